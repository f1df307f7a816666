// Stand-in for the ad library's full-screen ad, which no registry here serves. It loads and shows
// no ad, so its listener is never told of one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Fetches nothing here, while the ad library's version loads an ad and tells its listener
	 * through onAdLoaded or onAdFailedToLoad.
	 */
	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
