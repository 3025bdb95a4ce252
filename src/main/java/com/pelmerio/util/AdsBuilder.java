/*
 * Creates a banner ad view from the given key, adds it to a LinearLayout found in the activity and
 * makes that container visible; load and destroy act only when the view was created.
 */
package com.pelmerio.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

@SuppressWarnings("deprecation")
public class AdsBuilder {

	private AdView adView = null;

	@SuppressWarnings("deprecation")
	public AdsBuilder(Activity activity, int adContainerId, String apiKey) {

		try {
			adView = new AdView(activity, AdSize.BANNER, apiKey);

			LinearLayout layout = (LinearLayout) activity.findViewById(adContainerId);
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);

		} catch (Exception e) {
			// A failure after the view is built leaves adView set, so load still requests an ad
			// for an unattached view.
			e.printStackTrace();
		}
	}

	public void destroy() {
		if (adView != null) {
			adView.destroy();
		}
	}

	public void load() {
		if (adView != null) {
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}
	}
}
