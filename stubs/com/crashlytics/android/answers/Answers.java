// Stand-in for the Crashlytics events API (Answers): writes each event to Logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.d(TAG, event.toString());
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, event.toString());
    }
}
