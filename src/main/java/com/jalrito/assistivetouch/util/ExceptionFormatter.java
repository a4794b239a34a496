/*
 * Groups unrelated static helpers: a throwable's stack trace as text, dp-to-pixel conversion by
 * the system display density, the rule for offering the rate prompt, and opening the app's store
 * page.
 */
package com.jalrito.assistivetouch.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.jalrito.utilscommon.preferences.AppPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionFormatter {

    /** The exception's stack trace as text, for the log. */
    public static String format(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 and becomes 5.
        return Math.round(dpToPx((float) dp));
    }

    public static float dpToPx(float dp) {
        // Uses the system resources, so no Context is needed; at density 2.0, 8 dp gives 16 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The rate prompt is offered from the third open of the app on. */
    public static boolean shouldShowRatePrompt(AppPreferences prefs) {
        return prefs.getOpenAppCount() >= 3;
    }

    public static void openRatePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Needed because the given context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
