// Stand-in for the AdMob interstitial request and its builder (c.a_2): carries nothing.
package com.google.android.gms.ads;

public final class c {

    private c() {
    }

    public static final class a_2 {

        /** Builds the request. */
        public c a() {
            return new c();
        }
    }
}
