package com.jalrito.assistivetouch;

import android.content.Intent;
import android.support.v7.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the margin row's summary follows the chosen entry, and a change to an appearance key
 * asks the service to reload the floating button.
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
        assertEquals(margin.getEntries()[0], margin.getSummary());

        margin.setValue(margin.getEntryValues()[1].toString());

        assertEquals(margin.getEntries()[1], margin.getSummary());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent reload = sent.get(sent.size() - 1);
        assertEquals("main_service_api", reload.getAction());
        assertEquals("RELOAD_FLOATING_BUTTON", reload.getStringExtra("CONTROL_SERVICE"));
        assertEquals("margin_float_button", reload.getStringExtra("CATEGORY"));
    }
}
