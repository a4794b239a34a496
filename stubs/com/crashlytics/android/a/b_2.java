// Stand-in for the Crashlytics events API (Answers): writes each event to Logcat.
package com.crashlytics.android.a;

import android.util.Log;

public class b_2 {

    private static final String TAG = "Answers";
    private static final b_2 instance = new b_2();

    public static b_2 c() {
        return instance;
    }

    /** Logs a screen-view event. */
    public void a(m event) {
        Log.d(TAG, event.toString());
    }

    /** Logs a named event with its attributes. */
    public void a(n event) {
        Log.d(TAG, event.toString());
    }
}
