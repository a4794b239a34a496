/*
 * Tests AppRecommender.getRecommendApp by setting the two remote-config JSON lists as
 * FirebaseRemoteConfig defaults and reading its pick for the Robolectric application. One case
 * lists only apps that must be excluded and expects null; the other expects the entry with
 * appPriority 1 even though it is not first.
 */
package com.jalrito.utilscommon.kts;

import android.content.pm.PackageInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrito.utilscommon.kts.model.RecommendApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: AppRecommender picks the house ad from the remote-config lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommenderTest {

    @Test
    public void installedBannedAndRelatedAppsAreNeverRecommended() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // An installed app is on the list but must be skipped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // This app's own package is listed too, and it must never recommend itself.
        String self = RuntimeEnvironment.getApplication().getPackageName();
        // Each entry is excluded for a different reason: installed, bannedApp true, grouped with
        // this app in the relate list, or this app itself.
        setLists("[{\"id\":\"com.example.installed\"},"
                        + "{\"id\":\"com.example.banned\",\"bannedApp\":true},"
                        + "{\"id\":\"com.example.sister\"},{\"id\":\"" + self + "\"}]",
                "[{\"apps\":[\"" + self + "\",\"com.example.sister\"]}]");

        assertNull(AppRecommender.getInstance().getRecommendApp(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void priorityOneWinsOverPlainApps() {
        // Plain entries surround the priority one, so list order alone would pick com.example.a;
        // the empty relate string leaves no groups.
        setLists("[{\"id\":\"com.example.a\"},{\"id\":\"com.example.first\",\"appPriority\":1},"
                + "{\"id\":\"com.example.b\"}]", "");

        RecommendApp app = AppRecommender.getInstance().getRecommendApp(RuntimeEnvironment.getApplication());

        assertEquals("com.example.first", app.getId());
    }

    /**
     * Both lists are written on every call, so each test sets the full input it depends on.
     */
    private static void setLists(String recommend, String relate) {
        Map<String, Object> values = new HashMap<>();
        values.put("recommend_app_json", recommend);
        values.put("relate_app_json", relate);
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }
}
