/* Stand-in for Google Mobile Ads' interstitial: there is no ad service here, so no ad loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Always false here, unlike the real ad once loaded.
		return false;
	}

	public void show() {
	}
}
