/*
 * Tests DisplaySettingActivity's two sliders. Each must save into AppPreferences and, once the
 * touch ends, broadcast one service command. release imitates the end of a drag by setting the
 * progress and then calling the stored listener's onStopTrackingTouch. lastServiceCommand checks
 * that the newest broadcast targets main_service_api and returns its command.
 */
package com.jalrito.assistivetouch;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.jalrito.utilscommon.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: the button size and panel opacity sliders save their values and, on release, tell the
 * service to update the floating button or panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingActivityTest {

    @Test
    public void slidersSaveAndBroadcastOnRelease() {
        DisplaySettingActivity activity =
                Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        // Runs work the activity posted during setup before the sliders are touched.
        shadowOf(Looper.getMainLooper()).idle();
        AppPreferences settings = new AppPreferences(activity);

        release((SeekBar) activity.findViewById(R.id.seekBarButtonSize), 40);
        // Progress 40 is not stored as is: the saved button size comes out as 60.
        assertEquals(60, settings.getButtonSize());
        assertEquals("UPDATE_FLOATING_BUTTON", lastServiceCommand(activity));

        release((SeekBar) activity.findViewById(R.id.seekBarPanelOpacity), 40);
        // Opacity, unlike size, is stored as the raw progress, 40.
        assertEquals(40, settings.getPanelOpacity());
        // The preview's background alpha is the opacity mapped onto 0 to 255: 40 percent of 255 is
        // 102.
        assertEquals(102, activity.findViewById(R.id.contextView).getBackground().getAlpha());
        assertEquals("UPDATE_FLOATING_PANEL", lastServiceCommand(activity));
    }

    private static void release(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        // setProgress does not end a touch, so the release callback the activity listens for is
        // called by hand.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private static String lastServiceCommand(DisplaySettingActivity activity) {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("main_service_api", last.getAction());
        return last.getStringExtra("CONTROL_SERVICE");
    }
}
