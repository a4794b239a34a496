/*
 * Opens the notification shade and builds the notification item of the menu. The shade is opened
 * by reflection on the status bar service, because that method is not part of the public SDK. Any
 * failure along the way is logged and the call does nothing.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.os.Build;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.kts.Logger;

import java.lang.reflect.Method;

public class ExpandNotificationControl {
    Context context;

    public ExpandNotificationControl(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("EXPAND_NOTIFICATION_KEY");
        note.setCategory(category);
        note.setPosition(position);
        note.setName(context.getString(R.string.notification));
        note.setIcon(R.drawable.ic_notifications_white_24dp);
        return note;
    }


    /**
     * From API 17 the method is expandNotificationsPanel, before that expand. Both are looked up
     * by name on android.app.StatusBarManager and invoked on the "statusbar" service object.
     */
    public void expandNotificationPanel() {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method expand;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                expand = statusbarManager.getMethod("expandNotificationsPanel");
            } else {
                expand = statusbarManager.getMethod("expand");
            }
            expand.invoke(statusBarService);
        } catch (Exception e) {
            Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
        }
    }

}
