/*
 * Application entry point that sets up analytics, crash reporting, ad session state, locale and
 * the local database once per process. It also exposes static helpers that send screen views,
 * custom events and exceptions to Answers and Crashlytics. The steps in onCreate run in sequence
 * and end with opening the greenDAO database, whose single session getDatabase then hands out. The
 * static helpers reach their libraries through singletons, so any class can call them without a
 * reference to this object.
 */
package com.jalrito.utilscommon;

import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrito.advertisement.banner.AdSessionManager;
import com.jalrito.assistivetouch.database.DaoMaster;
import com.jalrito.assistivetouch.database.DaoSession;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.kts.Logger;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends MultiDexApplication {

    private FirebaseAnalytics firebaseAnalytics;
    private DaoSession database;
    private AdSessionManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Init ads session management
        adManager = new AdSessionManager(getApplicationContext());
        // Runs on every process start, before any activity is created.
        adManager.clearSessionData();
        Fabric.with(this, new Crashlytics());
        // Applies the stored language to the application's base context, as BaseActivity does for
        // each activity's context.
        ThemeManager.init(getApplicationContext()).applyLocale(getBaseContext());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        initDatabase();
    }

    public static void trackScreenView(String screenName) {
        // The name is whatever the caller passes; BaseActivity passes its subclass's simple name,
        // so an activity class called SettingsActivity is logged as "SettingsActivity".
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(screenName)
                .putContentType("Screenview")
                .putContentId("Screenview"));
    }

    public static void logError(String error) {
        Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("name", error));
    }

    public static void logAction(String action) {
        // Actions are sent with an empty position attribute.
        logEvent("Action", action, "");
    }

    public static void logHomeAd(String keyAd, String providerAd) {
        // The ad helpers send the key as name and "provider - key" as position, e.g.
        // logHomeAd("top", "net") sends event HomeAds with name "top" and position "net - top".
        logEvent("HomeAds", keyAd, providerAd + " - " + keyAd);
    }

    public static void logHomeAdClick(String keyAd, String providerAd) {
        logEvent("HomeAdsClick", keyAd, providerAd + " - " + keyAd);
    }

    public static void logAd(String keyAd, String providerAd) {
        logEvent("Ads", keyAd, providerAd + " - " + keyAd);
    }

    public static void logAdClick(String keyAd, String providerAd) {
        logEvent("AdsClick", keyAd, providerAd + " - " + keyAd);
    }

    public static void logEvent(String event, String name, String type) {
        // Events built here carry two attributes, the name and the value passed as type.
        Answers.getInstance().logCustom(new CustomEvent(event)
                .putCustomAttribute("name", name)
                .putCustomAttribute("posision", type)
        );
    }

    public static void logException(Exception exception) {
        // Writes the formatted exception to the local log first, then records it in Crashlytics as
        // a non-fatal report.
        Logger.logError("com.jalrito.assistivetouch", ExceptionFormatter.format(exception));
        Crashlytics.logException(exception);
    }

    public static void logExceptionWithDetails(Exception exception, String title, String message) {
        Logger.logError("com.jalrito.assistivetouch", ExceptionFormatter.format(exception));
        // The keys are set before logException so that this report carries them.
        Crashlytics.setString("title", title);
        Crashlytics.setString("message", message);
        Crashlytics.logException(exception);
    }

    private void initDatabase() {
        // The anonymous subclass only calls super in onUpgrade, so it behaves like DevOpenHelper.
        org.greenrobot.greendao.database.Database db = new DaoMaster.DevOpenHelper(this, "com.jalrito.assistivetouch.db") {
            @Override
            public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
                super.onUpgrade(db, oldVersion, newVersion);
            }
        }.getWritableDb();
        // getWritableDb above creates or upgrades the database file synchronously during startup;
        // the session is built once here and shared by every getDatabase caller.
        database = new DaoMaster(db).newSession();
    }

    public DaoSession getDatabase() {
        return database;
    }
}
