/*
 * Builds and launches shortcut items that stand for installed apps, keeping the package name in
 * the item's name field. createItem stores the package there, and launchItem and getAppInfo later
 * read it back from the same field, so that field must hold a package name, not a display label.
 * Launching goes through the package manager's launch intent. If starting the activity fails, a
 * short toast is shown and the error is logged.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.kts.Logger;

public class AppShortcut {
    Context context;
    PackageManager packageManager;

    public AppShortcut(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
    }

    /**
     * The key "APP_KEY" marks the item as an app shortcut. Unlike other items, the name holds
     * packageName rather than a translated label.
     */
    public Note createItem(int position, int category, String packageName) {
        Note note = new Note();
        note.setKey("APP_KEY");
        note.setCategory(category);
        note.setPosition(position);

        note.setName(packageName);

        return note;
    }

    public void launchPackage(String packageName) {
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        // A package with no launcher activity gives a null intent; nothing happens then and no
        // message is shown.
        if (launchIntent != null) {
            try {
                context.startActivity(launchIntent);
            } catch (Exception e) {
                Toast.makeText(context, packageName + " " + context.getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
            }
        }
    }

    public void launchItem(Note note) {
        Intent launchIntent = packageManager.getLaunchIntentForPackage(note.getName());
        if (launchIntent != null) {
            try {
                context.startActivity(launchIntent);
            } catch (Exception e) {
                Toast.makeText(context, note.getName() + " " + context.getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
            }
        }
    }

    /**
     * Returns null when the stored package is not installed, so callers must check the result
     * before using it.
     */
    public ApplicationInfo getAppInfo(Note note) {
        try {
            return packageManager.getApplicationInfo(note.getName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
        }
        return null;
    }
}
