/*
 * Stand-in for the old Google AdMob banner SDK (an ad service, not rebuilt here): an empty ad
 * request.
 */
package com.google.ads;

public class AdRequest {
}
