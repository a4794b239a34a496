/*
 * Builds AdvancedSettingActivity under Robolectric and reaches AdvancedSettingsFragment in
 * content_frame to test two paths. Setting the margin ListPreference must update its summary and
 * broadcast a reload command carrying the changed key. A restore confirmed from its dialog must
 * leave its progress dialog closed once the activity goes through pause, stop and destroy.
 */
package com.jalrito.assistivetouch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.ListPreference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the margin row's summary follows the chosen entry, and a change to an appearance key
 * asks the service to reload the floating button; the restore's progress dialog closes with the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingActivityTest {

    @Test
    public void marginSummaryFollowsListAndChangeReloadsButton() {
        AdvancedSettingActivity activity =
                Robolectric.buildActivity(AdvancedSettingActivity.class).setup().get();
        AdvancedSettingsFragment fragment = (AdvancedSettingsFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListPreference margin = (ListPreference) fragment.findPreference("margin_float_button");
        // Before any change, the summary equals the first entry, so the stored default matches the
        // first entry value.
        assertEquals(margin.getEntries()[0], margin.getSummary());

        // setValue goes through the preference's own change path, so the fragment's summary and
        // broadcast logic run without a click.
        margin.setValue(margin.getEntryValues()[1].toString());

        assertEquals(margin.getEntries()[1], margin.getSummary());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is inspected, since setup may have sent others before it.
        Intent reload = sent.get(sent.size() - 1);
        assertEquals("main_service_api", reload.getAction());
        assertEquals("RELOAD_FLOATING_BUTTON", reload.getStringExtra("CONTROL_SERVICE"));
        // CATEGORY carries the key of the preference that changed, not a number.
        assertEquals("margin_float_button", reload.getStringExtra("CATEGORY"));
    }

    @Test
    public void restoreStartedBeforeTheScreenClosesEndsWithoutItsDialog() {
        // Runs AsyncTask work inline on the calling thread, so the restore runs as soon as it is
        // started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<AdvancedSettingActivity> controller =
                Robolectric.buildActivity(AdvancedSettingActivity.class).setup();
        AdvancedSettingsFragment fragment = (AdvancedSettingsFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.findPreference("restore_database").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();

        // Destroying the screen while the restore dialog is up must close it; a dialog still
        // showing after destroy would outlive its window.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // Drains main-thread work posted during the restore after the screen is gone, so any late
        // callback runs against the destroyed activity within the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
