/*
 * Stores theme index 3 under CURRENT_THEME in the default shared preferences before
 * GesturesActivity is built. It then compares the toolbar background and the status bar colour
 * with entry 3 of the theme_primary and theme_primary_dark arrays.
 */
package com.jalrito.assistivetouch;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Job 16: the saved theme index picks the style and the colours BaseActivity gives the toolbar
 * and the system bars.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void themeIndexColoursToolbarAndBars() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the index is already stored when the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("CURRENT_THEME", 3).commit();

        GesturesActivity activity = Robolectric.buildActivity(GesturesActivity.class).setup().get();

        int primary = context.getResources().getIntArray(R.array.theme_primary)[3];
        int primaryDark = context.getResources().getIntArray(R.array.theme_primary_dark)[3];
        // The cast expects the toolbar's background to be a plain ColorDrawable holding the
        // theme's primary colour.
        ColorDrawable toolbar = (ColorDrawable) activity.findViewById(R.id.toolbar).getBackground();
        assertEquals(primary, toolbar.getColor());
        assertEquals(primaryDark, activity.getWindow().getStatusBarColor());
    }
}
