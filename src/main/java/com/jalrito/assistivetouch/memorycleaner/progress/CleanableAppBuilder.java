/*
 * Mutable holder filled step by step during the scan. Its fields are package-private, so
 * CleanableApp.create in the same package reads them directly rather than through getters.
 */
package com.jalrito.assistivetouch.memorycleaner.progress;

import android.graphics.drawable.Drawable;

/**
 * Collects what the scan learns about one process before it becomes a CleanableApp.
 */
public class CleanableAppBuilder {

    String packageName;
    String label;
    Drawable icon;
    long memorySize;
    /**
     * Defaults to false, so a process never marked as a user app is not cleanable.
     */
    boolean userApp;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /** In bytes. */
    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    /** Only user apps are killed; system apps are left running. */
    public boolean isCleanable() {
        return userApp;
    }
}
