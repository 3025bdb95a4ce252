/*
 * Stand-in for the old Google AdMob banner SDK (an ad service, not rebuilt here). It is a plain
 * empty View that only records its ad request: no network, no ads shown.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private AdRequest request = null;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void destroy() {
		request = null;
	}
}
