// Stand-in for the Facebook Audience Network banner view: no network, so every load answers "no fill" on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private AdListener adListener;

    /**
     * The size is ignored here, whereas the Audience Network SDK uses it to set the banner's
     * height.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Log.d("FacebookAds", "banner " + placementId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, new AdError("No fill"));
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
