// Stand-in for the MoPub static native ad renderer: holds its view binder.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
