/*
 * On Android 6.0 and later, checks whether the app may change system settings. If it may not, it
 * opens the system screen for granting that permission. One second later it starts GuideActivity
 * with a message asking the user to allow it.
 */
package com.jalrito.assistivetouch.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.jalrito.assistivetouch.GuideActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.ServiceKeys;

public class WriteSettingsHelper {
    public static boolean ensureWriteSettings(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // A no-argument Handler posts to the calling thread's Looper, so this must be
                // called on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, GuideActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(ServiceKeys.messageKey, context.getString(R.string.please_allow_modify_system_setting));
                        context.startActivity(intent);
                    }
                }, 1000);

                // false means the permission is still missing. The user grants it outside this
                // call, so the caller must check again later.
                return false;
            }
        }
        return true;
    }
}
