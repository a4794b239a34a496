// Stand-in for the AdMob interstitial: no network, so every load answers "no fill" on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads; the listener is read when the answer arrives, so it may be set after this call. */
    public void loadAd(AdRequest request) {
        // An unset unit id just prints as null here; the AdMob InterstitialAd throws
        // IllegalStateException when loading without one.
        Log.d("AdMob", "interstitial " + adUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Nothing is ever loaded, so nothing shows. */
    public void show() {
        Log.d("AdMob", "interstitial " + adUnitId + ": not loaded");
    }
}
