// Stand-in for a loaded MoPub native ad: never made, as every request answers "no fill".
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private NativeAd() {
    }

    public View createAdView(Context context, ViewGroup parent) {
        return null;
    }

    public void renderAdView(View view) {
    }

    public void prepare(View view) {
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public void destroy() {
    }
}
