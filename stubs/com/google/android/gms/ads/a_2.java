// Stand-in for the AdMob interstitial listener: every callback does nothing until overridden.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** Failed to load, with the error code. */
    public void a(int errorCode) {
    }

    /** Loaded. */
    public void a() {
    }

    /** Closed. */
    public void c() {
    }

    /** Clicked (opened). */
    public void e() {
    }
}
