/*
 * Creates the lock-screen item and locks the device when this app is an active device admin for
 * SampleDeviceAdminReceiver. Without those rights a press opens DeviceAdminActivity instead. So
 * the first press leads to the admin screen, and presses after rights are granted lock at once.
 */
package com.jalrito.assistivetouch.keys;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.jalrito.assistivetouch.DeviceAdminActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.deviceAdmin.SampleDeviceAdminReceiver;
import com.jalrito.utilscommon.kts.Logger;

public class LockScreenShortcut {
    private Context context;

    public LockScreenShortcut(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("TURN_OFF_SCREEN_KEY");
        note.setCategory(category);
        note.setPosition(position);

        note.setName(context.getString(R.string.lock_screen));
        note.setIcon(R.drawable.ic_lock_white_24dp);

        return note;
    }

    public void lockScreen() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Must name the receiver that holds the admin rights, or isAdminActive stays false.
        ComponentName mComponentName = new ComponentName(context, SampleDeviceAdminReceiver.class);
        boolean admin = mDevicePolicyManager.isAdminActive(mComponentName);
        if (admin) {
            Logger.logVerbose(getClass().getSimpleName(), "Going to sleep now.");
            // lockNow turns the screen off and locks right away. It throws a SecurityException
            // when the admin is not active, which the check above avoids.
            mDevicePolicyManager.lockNow();
        } else {
            // Device admin is not active: open the device admin screen
            Intent intent = new Intent(context, DeviceAdminActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required to start an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
