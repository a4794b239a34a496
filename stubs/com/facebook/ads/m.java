// Stand-in for the Facebook Audience Network native ad: no network, so every load answers "no fill" on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.List;

public class m implements a_2 {

    private final String placementId;
    private o listener;

    public m(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Sets the listener. */
    public void a(o listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void i() {
        Log.d("FacebookAds", "native " + placementId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(m.this, new b_2("No fill"));
                }
            }
        });
    }

    /** Registers the views that take clicks; no ad is ever loaded, so there is nothing to register. */
    public void a(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }

    /** Unregisters the views. */
    public void A() {
    }

    /** Destroys. */
    public void j() {
        listener = null;
    }

    /** Title (none: nothing is loaded). */
    public String p() {
        return null;
    }

    /** Social context. */
    public String r() {
        return null;
    }

    /** Call to action. */
    public String s() {
        return null;
    }

    /** Subtitle (body). */
    public String t() {
        return null;
    }

    /** Whether there is a call to action. */
    public boolean l() {
        return false;
    }
}
