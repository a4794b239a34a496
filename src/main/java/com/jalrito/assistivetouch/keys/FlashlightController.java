/*
 * Switches the camera torch on and off and mirrors its state into a stored item's icon and checked
 * flag. The flashOn field is the shared state: createItem and updateItem read it, and the
 * background tasks change it only when a switch reports success. Switching runs in AsyncTasks, and
 * when a task ends the registered listener is told on the main thread; calling updateItem then
 * shows the new state. On the newer path TorchUtils does the work; on the older path a Camera held
 * in the camera field keeps the torch lit.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.kts.BenchmarkLogger;
import com.jalrito.utilscommon.kts.Logger;

public class FlashlightController {
    private final Context context;
    /**
     * Starts false, so a new controller assumes the torch is off whatever the device state is.
     */
    private boolean flashOn = false;
    /**
     * Held only on the older path, from turning on until turning off; while held, the camera is
     * busy for other apps.
     */
    private Camera camera;

    public FlashlightController(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("FLASHLIGHT_KEY");
        note.setCategory(category);
        note.setPosition(position);

        note.setName(context.getString(R.string.flashlight));
        note.setIcon(flashOn ? R.drawable.ic_flash_on_white_24dp : R.drawable.ic_flash_off_white_24dp);
        note.setChecked(flashOn);

        return note;
    }

    /**
     * Saves through NoteRepository. Call it after a task finishes, otherwise the stored item keeps
     * the old state.
     */
    public void updateItem(Note note) {
        note.setIcon(flashOn ? R.drawable.ic_flash_on_white_24dp : R.drawable.ic_flash_off_white_24dp);
        note.setChecked(flashOn);

        NoteRepository.updateNote(context, note);
    }

    private boolean turnOnTorch() {
        // Marshmallow+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return TorchUtils.turnOnTorch(context);
        }

        // Lollipop or lower
        try {
            // Camera.open() throws if another client holds the camera, which ends in the catch
            // below with false.
            camera = Camera.open();
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);

            // Nexus devices get a dummy preview texture
            if (Build.MODEL.contains("Nexus"))
                camera.setPreviewTexture(new SurfaceTexture(0));

            // On this path the preview is kept running while the torch is on, and turnOffTorch
            // stops it again.
            camera.startPreview();
            return true;
        } catch (Exception e) {
            Logger.logError("FlashlightController", ExceptionFormatter.format(e));
            // A camera opened before the failure is let go, so the next toggle can open it again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        return false;
    }

    private boolean turnOffTorch() {
        //Marshmallow+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return TorchUtils.turnOffTorch(context);
        }

        //Lollipop or lower
        try {
            // With no camera held, for example when this instance never turned the torch on,
            // nothing is switched and false is returned, so flashOn stays as it was.
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
                // The field is cleared after release so the next turnOnTorch opens a new instance.
                camera.release();
                camera = null;
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void setFlashOn(boolean flashOn) {
        this.flashOn = flashOn;
    }

    /**
     * isChecked is the current state, not the wanted one: true starts the off task and false the
     * on task. For example, with flashOn true a call tries to turn off and, on success, sets
     * flashOn to false.
     */
    public void setFlashlight(boolean isChecked) {
        if (isChecked)
            new FlashOffTask().execute();
        else
            new FlashOnTask().execute();
    }

    private class FlashOnTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Runs on a worker thread. flashOn changes only when turnOnTorch reports success, yet the
         * task always returns true.
         */
        protected Boolean doInBackground(Void... params) {
            BenchmarkLogger.getInstance().logDebug("FlashlightController", "Task ON Flashlight");
            if (turnOnTorch()) {
                setFlashOn(true);
            }
            BenchmarkLogger.getInstance().logDebug("FlashlightController", "End Task ON Flashlight");
            return true;
        }

        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (listener != null)
                listener.onDone();
        }
    }

    private OnDoneListener listener;

    /**
     * Registering also starts a toggle from the current flashOn, so each call both replaces the
     * listener and flips the torch once.
     */
    public void setListener(OnDoneListener listener) {
        this.listener = listener;
        setFlashlight(flashOn);
    }

    private class FlashOffTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {
            BenchmarkLogger.getInstance().logDebug("FlashlightController", "Task OFF Flashlight");
            if (turnOffTorch()) {
                setFlashOn(false);
            }
            BenchmarkLogger.getInstance().logDebug("FlashlightController", "End Task OFF Flashlight");
            return null;
        }

        /**
         * Runs on the main thread after the worker finishes, whether or not the switch succeeded.
         */
        protected void onPostExecute(final Void success) {
            super.onPostExecute(success);
            if (listener != null)
                listener.onDone();
        }
    }


}
