/*
 * Static helpers that format messages as "tag: message" under one fixed log tag at a chosen
 * priority. Each one writes to the Crashlytics log and, if that call throws, writes the same text
 * to Logcat at the matching level instead.
 */
package com.jalrito.utilscommon.kts;

import android.util.Log;

public class Logger {

  public static void logVerbose(String tag, String message) {
    try {
      com.crashlytics.android.Crashlytics.log(Log.VERBOSE, "com.jalrito.assistivetouch", tag + ": " + message);
    } catch (Exception e) {
      Log.v("com.jalrito.assistivetouch", tag + ": " + message);
    }
  }

  public static void logError(String tag, String message) {
    try {
      com.crashlytics.android.Crashlytics.log(Log.ERROR, "com.jalrito.assistivetouch", tag + ": " + message);
    } catch (Exception e) {
      Log.e("com.jalrito.assistivetouch", tag + ": " + message);
    }
  }

  public static void logDebug(String tag, String message) {
    try {
      com.crashlytics.android.Crashlytics.log(Log.DEBUG, "com.jalrito.assistivetouch", tag + ": " + message);
    } catch (Exception e) {
      Log.d("com.jalrito.assistivetouch", tag + ": " + message);
    }
  }

  public static void logInfo(String tag, String message) {
    try {
      com.crashlytics.android.Crashlytics.log(Log.INFO, "com.jalrito.assistivetouch", tag + ": " + message);
    } catch (Exception e) {
      Log.i("com.jalrito.assistivetouch", tag + ": " + message);
    }
  }
}
