/*
 * Stand-in for the old Google AdMob banner SDK (an ad service, not rebuilt here): the banner size
 * constant only.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
