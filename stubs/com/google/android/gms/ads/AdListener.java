// Stand-in for the ad library's listener, which no registry here serves: the two events Sms
// overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
