/*
 * Exposes the connected accessibility service through a static field so other code can call its
 * global actions. The field is set on connection and cleared on unbinding or destruction.
 */
package com.jalrito.assistivetouch.serviceApi;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service through which MainService performs global actions such as back,
 * recent tasks and the power dialog. It reads no events.
 */
public class KeyHelpService extends AccessibilityService {

    /** Set while the system has the service connected, null otherwise. */
    public static KeyHelpService instance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared on both unbind and destroy, so callers must check for null before each use.
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
