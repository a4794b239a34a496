package com.jalrito.assistivetouch.apps;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the lists show it.
 */
public class AppInfo {
    public String packageName;
    public String label;
    public Drawable icon;
}
