// Stand-in for the AdMob banner listener: every callback does nothing until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Loaded. */
    public void a() {
    }

    /** Clicked (opened). */
    public void e() {
    }
}
