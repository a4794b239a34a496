package com.jalrito.assistivetouch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.jalrito.assistivetouch.serviceApi.MainService;

/**
 * Asks for drawing over other apps, then starts MainService once it is allowed.
 */
public class DrawOverLaysActivity extends AppCompatActivity {

    private static final int REQUEST_OVERLAY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (canDrawOverlays()) {
            startMainService();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_OVERLAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen reports no result code, so the permission itself is checked.
        if (requestCode == REQUEST_OVERLAY && canDrawOverlays()) {
            startMainService();
            return;
        }
        finish();
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private void startMainService() {
        startService(new Intent(this, MainService.class));
        finish();
    }
}
