/*
 * Drives AudioController.toggleSoundMode against Robolectric's AudioManager, reading the ringer
 * mode back after each call. With notification policy access granted, three calls from normal walk
 * through vibrate, silent and normal again, each returning true. Without that access the step into
 * silent is refused: the call returns false, the mode stays, and two activities start in order,
 * the notification policy access settings at once and the guide after a delay on the main looper.
 */
package com.jalrito.assistivetouch.keys;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.jalrito.assistivetouch.GuideActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.ServiceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** Normal -> vibrate -> silent -> normal, with Do Not Disturb access. */
    @Test
    public void soundModeCyclesNormalVibrateSilent() {
        // Without this grant the step from vibrate to silent is refused, as the second test shows.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // A fixed starting mode makes each of the three toggles land on a known state.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        AudioController controller = new AudioController(app);

        assertTrue(controller.toggleSoundMode());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        assertTrue(controller.toggleSoundMode());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        assertTrue(controller.toggleSoundMode());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
    }

    /** Without access, vibrate stays and the access settings open, then the guide over them. */
    @Test
    public void silentWithoutDndAccessOpensSettingsAndGuide() {
        // No access is granted here, so the controller sees notification policy access as denied.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        assertFalse(new AudioController(app).toggleSoundMode());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        // getNextStartedActivity removes the intent it returns, so the next call yields the guide
        // started afterwards.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The guide is not started at once; idling the main looper for a second runs the posted
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(app.getString(R.string.please_allow_do_not_disturb_state), guide.getStringExtra(ServiceKeys.messageKey));
    }
}
