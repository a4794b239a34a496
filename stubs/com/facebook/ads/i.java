// Stand-in for the Facebook Audience Network interstitial: no network, so every load answers "no fill" on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class i implements a_2 {

    private final String placementId;
    private k listener;

    public i(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Sets the listener. */
    public void a(k listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void a() {
        Log.d("FacebookAds", "interstitial " + placementId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(i.this, new b_2("No fill"));
                }
            }
        });
    }

    /** Destroys. */
    public void b() {
        listener = null;
    }

    /** Shows: nothing is ever loaded, so nothing shows. */
    public boolean d() {
        return false;
    }
}
