/*
 * Follows one gesture through two activities. The double_click row in GesturesFragment starts
 * ChooseGesturesActivity for a result. The test builds that chooser from the captured intent,
 * turns to its second page and clicks the first app row. It then checks that the pick was saved in
 * AppPreferences and hands the chooser's result back, so the row's summary can be read again.
 */
package com.jalrito.assistivetouch;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;

import com.jalrito.assistivetouch.fragment.ChooseAppsFragment;
import com.jalrito.utilscommon.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: a gesture row opens ChooseGesturesActivity; the app picked on its Apps tab is saved
 * for that gesture and comes back as the row's summary.
 */
@RunWith(RobolectricTestRunner.class)
public class GesturesActivityTest {

    @Test
    public void appPickedForGestureIsSavedAndShownAsSummary() {
        // Inline AsyncTask execution makes the app list load synchronously, so its rows exist when
        // the test clicks them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The fake launcher app is the only installed one, so it is row 0 of the apps list.
        TestFakes.installLauncherApp(RuntimeEnvironment.getApplication(), "org.example.agenda", "Agenda");
        GesturesActivity gestures = Robolectric.buildActivity(GesturesActivity.class).setup().get();
        GesturesFragment fragment = (GesturesFragment) gestures.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        Preference doubleClick = fragment.findPreference("double_click");
        // With no action saved, the double-click row reads "Home".
        assertEquals("Home", doubleClick.getSummary());

        doubleClick.performClick();
        ShadowActivity.IntentForResult request =
                shadowOf(gestures).getNextStartedActivityForResult();
        ChooseGesturesActivity chooser = Robolectric
                .buildActivity(ChooseGesturesActivity.class, request.intent).setup().get();
        ((ViewPager) chooser.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the pager create the Apps tab's fragment and bind its list before the list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView apps = null;
        // The apps list is found by fragment type, since the page index alone does not give the
        // fragment instance.
        for (Fragment tab : chooser.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ChooseAppsFragment) {
                apps = (RecyclerView) tab.getView().findViewById(R.id.recyclerViewApps);
            }
        }
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser has already saved the package name, not the label, before any result reaches
        // GesturesActivity.
        assertEquals("org.example.agenda", new AppPreferences(chooser).getDoubleClickAction());
        // The result is delivered by hand, because the two activities were built separately and
        // Robolectric does not pass results between them.
        shadowOf(gestures).receiveResult(request.intent, Activity.RESULT_OK,
                shadowOf(chooser).getResultIntent());
        // The summary now shows the label "Agenda", found from the stored package name.
        assertEquals("Agenda", doubleClick.getSummary());
    }
}
