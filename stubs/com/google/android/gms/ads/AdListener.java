// Stand-in for the AdMob banner and interstitial listener: every callback does nothing until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    /** Clicked (opened). */
    public void onAdOpened() {
    }
}
