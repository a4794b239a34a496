/*
 * Tests SettingActivity and its fragment. The list shows four rows. The start_stop_service switch
 * first asks for READ_CONTACTS, and even after a refusal the default notes are built and
 * MainService is started. A second click broadcasts STOP. Separately, back opens an exit dialog
 * instead of finishing, and only its positive button finishes the screen.
 */
package com.jalrito.assistivetouch;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.serviceApi.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the launcher's rows, the start/stop switch (default notes built first, also when
 * READ_CONTACTS is refused) and the exit prompt on back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Robolectric gives each test a fresh application, so this field is not shared state between
     * the two tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchBuildsNotesWithoutContactsStartsServiceAndStops() {
        // Inline AsyncTask execution lets note building finish within the idle calls below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingFragment fragment = (SettingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The fragment's list holds four rows.
        assertEquals(4, fragment.getListView().getAdapter().getItemCount());

        SwitchPreferenceCompat startStop =
                (SwitchPreferenceCompat) fragment.findPreference("start_stop_service");
        startStop.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // Answers the request as refused by calling the activity's callback directly, since
        // Robolectric shows no system prompt.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Runs the work posted after the answer, which builds the notes and starts the service.
        shadowOf(Looper.getMainLooper()).idle();

        // Notes exist even though contacts were refused, so building them does not wait on that
        // permission.
        assertFalse(NoteRepository.isEmpty(app));
        assertEquals(MainService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Clicking the now-on switch turns it off, and stopping goes out as a STOP broadcast, not
        // as a stopService call.
        startStop.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent stop = sent.get(sent.size() - 1);
        assertEquals("main_service_api", stop.getAction());
        assertEquals("STOP", stop.getStringExtra("CONTROL_SERVICE"));
    }

    @Test
    public void backOffersExitWhoseConfirmationCloses() {
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Leaves the host with no active network before the screen starts, so the back path is
        // checked offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.onBackPressed();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Showing the prompt alone does not finish the activity.
        assertFalse(activity.isFinishing());

        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
