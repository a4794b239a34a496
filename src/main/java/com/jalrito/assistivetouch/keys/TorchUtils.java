/*
 * Switches the camera flash torch on or off through the camera2 CameraManager, always on the first
 * camera in the id list.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class TorchUtils {
    /**
     * Returns false only on CameraAccessException; it also returns true when no camera service is
     * available and nothing was switched. An empty camera list throws
     * ArrayIndexOutOfBoundsException to the caller.
     */
    public static boolean turnOnTorch(Context context) {
        final CameraManager cameraManager = (CameraManager)
                context.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (cameraManager != null) {
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, true);
            }
        } catch (CameraAccessException e) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors turnOnTorch with the torch set off, with the same return values and the same
     * first-camera choice.
     */
    public static boolean turnOffTorch(Context context) {
        final CameraManager cameraManager = (CameraManager)
                context.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (cameraManager != null) {
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, false);
            }
        } catch (CameraAccessException e) {
            return false;
        }
        return true;
    }
}
