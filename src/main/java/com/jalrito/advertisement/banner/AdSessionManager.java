/*
 * Keeps an ad-session flag in a private SharedPreferences file, so the flag outlives this object,
 * and clears it again after a timer. startAdSession sets the flag and arms a 45-second reset on a
 * Handler. endAdSession clears the flag at once, clearSessionData wipes every key in that file,
 * and isAdSessionActive reads the flag back, false when it was never set.
 */
package com.jalrito.advertisement.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.jalrito.utilscommon.kts.Logger;

public class AdSessionManager {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private Handler resetHandler;

    public AdSessionManager(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("user_session_manager", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    /**
     * Each call schedules a 45 000 ms reset and cancels the one an earlier call left pending.
     */
    public void startAdSession() {
        editor.putBoolean("AdSession", true);
        editor.apply();
        if (resetHandler != null) {
            resetHandler.removeCallbacksAndMessages(null);
        }
        // new Handler() binds to the calling thread's Looper, so startAdSession must run on a
        // thread that has one, and the reset Runnable runs on that same thread.
        resetHandler = new Handler();
        resetHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.logVerbose(toString(), "reset ads session");
                editor.putBoolean("AdSession", false);
                editor.apply();
            }
        }, 45 * 1000);

    }

    public boolean isAdSessionActive() {
        return prefs.getBoolean("AdSession", false);
    }

    public void endAdSession() {
        editor.putBoolean("AdSession", false).apply();
    }

    public void clearSessionData() {
        editor.clear();
        editor.apply();
    }


}
