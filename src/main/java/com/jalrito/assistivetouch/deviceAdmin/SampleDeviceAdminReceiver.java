/*
 * Receives the system's device-admin lifecycle callbacks for this app and records enabling and
 * disabling through MainApplication.logAction. Disabling also shows a short toast to the user.
 */
package com.jalrito.assistivetouch.deviceAdmin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

public class SampleDeviceAdminReceiver extends DeviceAdminReceiver {
    @Override
    public void onDisabled(Context context, Intent intent) {
        // The toast and the log entry run before the superclass call.
        Toast.makeText(context, R.string.deactivated_admin, Toast.LENGTH_SHORT).show();
        MainApplication.logAction("DeviceAdmin Disabled");
        super.onDisabled(context, intent);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // Delegating adds no app-specific warning text to the confirmation shown when the user
        // asks to disable the admin.
        return super.onDisableRequested(context, intent);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        Logger.logVerbose(getClass().getSimpleName(), "onEnabled");
        MainApplication.logAction("DeviceAdmin Enabled");
        super.onEnabled(context, intent);
    }
}
