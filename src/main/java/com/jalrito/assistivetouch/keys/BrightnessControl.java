/*
 * Reads and writes the system screen brightness, brightness mode and screen-off timeout, and
 * builds the display item of the menu. Every getter goes straight to Settings.System and falls
 * back to 0 or false when the setting is absent. The setters write through the same content
 * resolver, which on Android needs permission to modify system settings. Timeouts go through the
 * fixed timeoutOptionsMs list: getTimeoutIndex maps the current value to a position in it and
 * setScreenTimeout maps a position back to milliseconds, so a picker can work in indexes only.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.provider.Settings;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.kts.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrightnessControl {

    /**
     * Choices in milliseconds, from 15 seconds to 30 minutes in ascending order; positions here
     * are the indexes used by getTimeoutIndex and setScreenTimeout.
     */
    public static final List<Integer> timeoutOptionsMs = new ArrayList<>(Arrays.asList(15000, 30000, 60000, 120000, 300000, 600000, 1800000));
    private Context context;

    public BrightnessControl(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("BRIGHTNESS_KEY");
        note.setCategory(category);
        note.setPosition(position);
        note.setName(context.getString(R.string.display));
        note.setIcon(R.drawable.ic_settings_brightness_white_24dp);
        return note;
    }

    /**
     * Returns 0 when the brightness setting is missing, which cannot be told apart from a stored
     * value of 0.
     */
    public int getBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Logger.logDebug(getClass().getSimpleName(), ExceptionFormatter.format(e));
        }
        return brightness;
    }

    /**
     * Any mode other than manual or automatic, or a missing setting, reads as manual.
     */
    public boolean isAutoBrightness() {
        try {
            int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                return false;
            } else if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            Logger.logDebug(getClass().getSimpleName(), ExceptionFormatter.format(e));
        }
        // Default to false.
        return false;
    }

    public void setAutoBrightness(boolean auto) {
        if (!auto) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } else {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
    }

    public void setBrightness(int brightnessValue) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
    }

    /**
     * Below one minute the label is in seconds, otherwise in whole minutes with the remainder
     * dropped: 30000 gives 30 seconds and 90000 gives 1 minute. A missing setting gives 0 and so a
     * label of 0 seconds.
     */
    public String getScreenTimeoutLabel() {
        int timeout = getScreenTimeout();
        String timeoutString;
        if (timeout < 1 * 60 * 1000) {
            timeoutString = context.getString(R.string.screen_timeout_sec, (timeout / 1000));
        } else {
            timeoutString = context.getString(R.string.screen_timeout_min, (timeout / 1000 / 60));
        }
        return timeoutString;
    }

    /**
     * Returns -1 when the current timeout is not one of the listed options, for example 45000 ms
     * set elsewhere.
     */
    public int getTimeoutIndex() {
        return timeoutOptionsMs.indexOf(getScreenTimeout());
    }

    public int getScreenTimeout() {
        int timeout = 0;
        try {
            timeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            Logger.logDebug(getClass().getSimpleName(), ExceptionFormatter.format(e));
        }
        return timeout;
    }

    /**
     * The index must lie within timeoutOptionsMs; any other value throws IndexOutOfBoundsException
     * before anything is written.
     */
    public void setScreenTimeout(int index) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                timeoutOptionsMs.get(index));
    }
}
