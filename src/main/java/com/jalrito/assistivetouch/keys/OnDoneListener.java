package com.jalrito.assistivetouch.keys;

/**
 * Called on the main thread when a flashlight task finishes.
 */
public interface OnDoneListener {
    void onDone();
}
