// Stand-in for the Fabric SDK start-up: logs the kits it is given to Logcat.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric instance;

    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        // Only logs; the real Fabric.with initializes the kits.
        Log.d("Fabric", "started with " + kits.length + " kit(s)");
        return instance;
    }
}
