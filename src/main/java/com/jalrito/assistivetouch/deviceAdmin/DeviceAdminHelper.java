/*
 * Wraps the system DevicePolicyManager around one fixed admin component,
 * SampleDeviceAdminReceiver, so callers can ask whether that receiver is an active device admin
 * and deactivate it.
 */
package com.jalrito.assistivetouch.deviceAdmin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class DeviceAdminHelper {
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    private Context context;

    public DeviceAdminHelper(Context context) {
        this.context = context;
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Both methods use the component built here, so they always refer to the same receiver.
        adminComponent = new ComponentName(context, SampleDeviceAdminReceiver.class);
    }

    public boolean isAdminActive() {
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    public void removeAdmin() {
        devicePolicyManager.removeActiveAdmin(adminComponent);
    }
}
