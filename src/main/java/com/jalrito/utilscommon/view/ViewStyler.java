/*
 * Static helper with no state.
 */
package com.jalrito.utilscommon.view;

import android.content.Context;
import android.view.View;

import com.jalrito.utilscommon.ThemeManager;

/**
 * Styles views after the chosen app theme.
 */
public class ViewStyler {

    /**
     * Gives an install button the theme's primary colour, the colour of the toolbar.
     */
    public static void applyButtonStyle(Context context, View button) {
        // setBackgroundColor replaces the button's background drawable with a flat colour,
        // including any shape or pressed state it had.
        button.setBackgroundColor(ThemeManager.init(context).getPrimaryColor());
    }
}
