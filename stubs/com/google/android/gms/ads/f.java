// Stand-in for the AdMob interstitial: no network, so every load answers "no fill" on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class f {

    private static final int ERROR_CODE_NO_FILL = 3;

    private a_2 listener;
    private String adUnitId;

    public f(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads; the listener is read when the answer arrives, so it may be set after this call. */
    public void a(c request) {
        Log.d("AdMob", "interstitial " + adUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Shows: nothing is ever loaded, so nothing shows. */
    public void a() {
        Log.d("AdMob", "interstitial " + adUnitId + ": not loaded");
    }
}
