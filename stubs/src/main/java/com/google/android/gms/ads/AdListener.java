// Stand-in for the banner ad SDK's AdListener: callbacks that the app overrides.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
