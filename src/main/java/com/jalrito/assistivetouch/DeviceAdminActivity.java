/*
 * Opens the system screen that asks the user to activate this app's device administrator,
 * SampleDeviceAdminReceiver, with an explanation message. The activity closes as soon as that
 * screen returns.
 */
package com.jalrito.assistivetouch;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalrito.assistivetouch.deviceAdmin.SampleDeviceAdminReceiver;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class DeviceAdminActivity extends AppCompatActivity {

    private AppPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);

        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mAdminName = new ComponentName(this, SampleDeviceAdminReceiver.class);

        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.message_active_admin));
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not OK, or that has a request code other than 100, is passed on to the
        // base class; with the request code 123 used above, that covers every result. The activity
        // finishes either way.
        if (resultCode != Activity.RESULT_OK || requestCode != 100) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        finish();
    }
}
