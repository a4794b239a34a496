/*
 * Behaves as a plain RelativeLayout and adds a slot for a HomeKeyListener, an interface with no
 * methods.
 */
package com.jalrito.assistivetouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the floating panel (home_popup). The service hands it a HomeKeyListener.
 */
public class CustomRelativeLayout extends RelativeLayout {

    public interface HomeKeyListener {
    }

    private HomeKeyListener homeKeyListener;

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setListenerHomeKey(HomeKeyListener homeKeyListener) {
        this.homeKeyListener = homeKeyListener;
    }
}
