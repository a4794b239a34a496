// Stand-in for the Facebook Audience Network native banner ad: the native ad's stand-in with the
// banner's view registration; every load answers "no fill" on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAd {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Registers the views that take clicks; no ad is ever loaded, so there is nothing to register. */
    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
    }
}
