/*
 * Asks the user for the CALL_PHONE permission and then dials the number passed in the PHONE_NUMBER
 * extra. A dialog that cannot be dismissed offers to grant the permission. Granting requests it
 * under request code 4, or, when it is already held, calls onRequestPermissionsResult directly
 * with a granted result, so both paths dial through the same code. Declining opens a second dialog
 * that either sends the user to the app's system settings or shows a denial toast and closes.
 */
package com.jalrito.assistivetouch;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class CallPhonePermissionActivity extends AppCompatActivity {

    private AppPreferences prefs;
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");

        new MaterialDialog.Builder(this)
        .iconRes(R.mipmap.ic_launcher)
        .title(R.string.app_name)
        .content(R.string.dialog_content_call_phone)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Runtime permissions exist only from Android 6.0; on older versions the activity
                // just finishes without dialing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        CallPhonePermissionActivity.this.requestPermissions(
                                new String[]{android.Manifest.permission.CALL_PHONE},
                                4);
                    } else {
                        // Already held: the call goes ahead as after a grant.
                        onRequestPermissionsResult(4, new String[]{android.Manifest.permission.CALL_PHONE},
                                new int[]{PackageManager.PERMISSION_GRANTED});
                    }
                } else {
                    finish();
                }
            }
        })
        .positiveText(R.string.grant_permission)
        .negativeText(R.string.cancel)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                new MaterialDialog.Builder(CallPhonePermissionActivity.this)
                .title(R.string.tips)
                .content(R.string.require_permission_setting)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Opens this app's details page in system settings. The activity is not
                        // finished here, so it stays open behind that page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .positiveText(R.string.go_to_set)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Refusing both dialogs ends the flow with a toast and closes the
                        // activity.
                        Toast.makeText(getApplicationContext(), R.string.alert_window_permission_denied, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(false)
                .show();
            }
        })
        .cancelable(false)
        .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 4: {
                // Dials only when the first result is a grant. An empty result array, as when a
                // request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    //noinspection MissingPermission
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.alert_window_permission_denied, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Every other path, including unknown request codes, closes the activity once it is
        // handled.
        finish();
    }
}
