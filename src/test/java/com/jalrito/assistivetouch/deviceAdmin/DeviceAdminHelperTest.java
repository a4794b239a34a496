/*
 * Runs DeviceAdminHelper and SampleDeviceAdminReceiver under Robolectric against the application
 * context. The admin state is set from outside through the shadow DevicePolicyManager, so the
 * helper is checked only as a reader of that state and as the caller of removeAdmin. The receiver
 * is called directly with a disabled broadcast and judged by the toast it leaves.
 */
package com.jalrito.assistivetouch.deviceAdmin;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jalrito.assistivetouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the admin is active once the receiver is enabled, not after removeAdmin. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void activeOnceEnabledAndNotAfterRemove() {
        DeviceAdminHelper helper = new DeviceAdminHelper(app);
        // A fresh Robolectric environment has no active admin, so this must read false before
        // anything is set.
        assertFalse(helper.isAdminActive());

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The component must name SampleDeviceAdminReceiver in this package; an admin set for any
        // other component leaves the helper reporting inactive.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, SampleDeviceAdminReceiver.class));
        assertTrue(helper.isAdminActive());

        helper.removeAdmin();
        assertFalse(helper.isAdminActive());
    }

    @Test
    public void disabledBroadcastShowsToast() {
        new SampleDeviceAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        // ShadowToast keeps the text of the latest toast, so this checks only the last one shown.
        assertEquals(app.getString(R.string.deactivated_admin), ShadowToast.getTextOfLatestToast());
    }
}
