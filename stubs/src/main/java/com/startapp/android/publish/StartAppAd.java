// Stand-in for the interstitial ad SDK's StartAppAd: no interstitial can be had, so none is shown.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
	}

	/** Tells the listener at once that no ad was displayed. */
	public void showAd(AdDisplayListener adDisplayListener) {
		// The real SDK can display a loaded interstitial; here none ever is.
		adDisplayListener.adNotDisplayed(new Ad());
	}

	public void loadAd() {
	}

	public void onResume() {
	}
}
