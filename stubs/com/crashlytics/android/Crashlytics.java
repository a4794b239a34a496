// Stand-in for the Crashlytics SDK: writes to Logcat.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logException(Throwable throwable) {
        // The throwable is only printed here; the Crashlytics SDK records it as a non-fatal issue
        // for its crash reports.
        Log.e(TAG, "non-fatal exception", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "key " + key + " = " + value);
    }
}
