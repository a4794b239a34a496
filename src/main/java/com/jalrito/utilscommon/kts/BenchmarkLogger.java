/*
 * Writes log lines suffixed with the milliseconds elapsed since the previous log call, or since
 * construction. Each line goes to the Crashlytics log and falls back to Logcat if that call
 * throws. lastTime is static, so all instances share one clock that the constructor and every log
 * call reset.
 */
package com.jalrito.utilscommon.kts;

import android.util.Log;

public class BenchmarkLogger {

  public static BenchmarkLogger instance;

  private static long lastTime;

  public BenchmarkLogger() {
    lastTime = System.currentTimeMillis();
  }

  public static BenchmarkLogger getInstance() {
    if (instance == null) {
      instance = new BenchmarkLogger();
    }
    return instance;
  }

  public void logVerbose(String tag, String message) {
    long current = System.currentTimeMillis();
    try {
      com.crashlytics.android.Crashlytics.log(Log.VERBOSE, "com.jalrito.assistivetouch",
          tag + ": " + message + ": BenchMark-" + (current - lastTime));
    } catch (Exception e) {
      Log.v("com.jalrito.assistivetouch", tag + ": " + message + ": BenchMark-" + (current - lastTime));
    }
    // Taken after logging, so the next delta leaves out this call's own logging time. A call
    // starting at 1000 and ending at 1003, followed by one at 1010, reports 7.
    lastTime = System.currentTimeMillis();
  }

  public void logDebug(String tag, String message) {
    long current = System.currentTimeMillis();
    try {
      com.crashlytics.android.Crashlytics.log(Log.DEBUG, "com.jalrito.assistivetouch",
          tag + ": " + message + ": BenchMark-" + (current - lastTime));
    } catch (Exception e) {
      Log.d("com.jalrito.assistivetouch", tag + ": " + message + ": BenchMark-" + (current - lastTime));
    }
    lastTime = System.currentTimeMillis();
  }
}
