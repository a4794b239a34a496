/*
 * Reads the secure setting that lists the enabled accessibility services and looks for
 * KeyHelpService in it.
 */
package com.jalrito.assistivetouch.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.jalrito.assistivetouch.serviceApi.KeyHelpService;

public class AccessibilityHelper {

    /** Whether KeyHelpService is among the accessibility services the user has turned on. */
    public static boolean isServiceEnabled(Context context) {
        ComponentName service = new ComponentName(context, KeyHelpService.class);
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A missing setting counts as not enabled.
        if (enabled == null) {
            return false;
        }
        // The value is a ':'-separated list of flattened component names. Unflattening compares
        // whole components, so both "pkg/.Class" and "pkg/pkg.Class" match. An entry that cannot
        // be parsed gives null and no match.
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
