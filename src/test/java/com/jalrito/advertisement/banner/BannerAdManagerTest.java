/*
 * Runs the ad code under Robolectric and checks it only through logs. A network counts as asked
 * when anything was logged under its tag. An outcome counts as reached when an Answers log names
 * it. After starting the screen or manager, each test idles the main looper so posted work
 * completes, then inspects the banner container and the logs.
 */
package com.jalrito.advertisement.banner;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrito.assistivetouch.AdvancedSettingActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the banner waterfall of AdvancedSettingActivity and the interstitial sequence, with the
 * ad networks' stand-ins answering "no fill".
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

    @Before
    public void clearRemoteConfig() {
        // Resets the defaults to empty, so a recommend list set by one test does not carry over to
        // the next.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>emptyMap());
    }

    @Test
    public void bannerFallsThroughTheNetworksToTheHouseAd() {
        // A recommend list with one app, whose title the house ad must show.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(
                "recommend_app_json", "[{\"id\":\"com.example.other\",\"title\":\"Other app\"}]"));

        RelativeLayout banner = startAdvancedSettings();

        // All three networks must have been tried before the house ad is placed.
        assertTrue(asked("AdMob") && asked("FacebookAds") && asked("MoPub"));
        assertEquals(1, banner.getChildCount());
        assertEquals("Other app", ((TextView) banner.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void bannerEndsWithNothingWhenNoAppIsRecommendable() {
        // With empty defaults there is no app to recommend, so the waterfall ends with the banner
        // NoThing event and an empty container.
        RelativeLayout banner = startAdvancedSettings();

        assertTrue(asked("AdMob") && asked("FacebookAds") && asked("MoPub"));
        assertEquals(0, banner.getChildCount());
        assertTrue(answered("banner NoThing"));
    }

    @Test
    public void interstitialSequenceEndsWithNoAd() {
        // A plain Activity is enough to host the interstitial manager.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialManager interstitial = new InterstitialManager(activity);

        interstitial.prepareSequence();
        // Runs the callbacks the request sequence posted, so every network has answered before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(asked("AdMob") && asked("FacebookAds") && asked("MoPub"));
        assertTrue(answered("Interstitial NoThing"));
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void premiumUserGetsNoAdRequests() {
        // Set before any ad code runs, so every request path below sees a premium user.
        new AppPreferences(RuntimeEnvironment.getApplication()).setPremium(true);

        RelativeLayout banner = startAdvancedSettings();
        new InterstitialManager(RuntimeEnvironment.getApplication()).prepareSequence();
        new NativeAdLoader(RuntimeEnvironment.getApplication()).loadAds();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, banner.getChildCount());
        // Nothing was logged under any network tag, so none was asked.
        assertFalse(asked("AdMob") || asked("FacebookAds") || asked("MoPub"));
    }

    private RelativeLayout startAdvancedSettings() {
        Activity activity = Robolectric.buildActivity(AdvancedSettingActivity.class).setup().get();
        // Lets ad loading posted during setup finish before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (RelativeLayout) activity.findViewById(R.id.mainAdViewLayout);
    }

    private static boolean asked(String network) {
        return !ShadowLog.getLogsForTag(network).isEmpty();
    }

    private static boolean answered(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            // Matches any Answers log whose message contains name= followed by the event.
            if (item.msg.contains("name=" + event)) {
                return true;
            }
        }
        return false;
    }
}
