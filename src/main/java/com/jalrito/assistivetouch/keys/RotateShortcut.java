/*
 * Shows and toggles auto-rotate through the system ACCELEROMETER_ROTATION setting. The autoRotate
 * field caches that setting: readAutoRotate loads it, createItem and refreshAll call it first, and
 * refreshItem builds items from the cache. toggleAutoRotate writes the inverse of the cache and
 * then reads the setting again, so the cache matches the system afterwards.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.provider.Settings;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

import java.util.List;

public class RotateShortcut {
    private Context context;

    public RotateShortcut(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        readAutoRotate();
        Note note = new Note();
        note.setKey("ROTATE_KEY");
        note.setCategory(category);
        note.setPosition(position);

        note.setName(autoRotate ? context.getString(R.string.auto_rotate) : context.getString(R.string.lock_rotate));
        note.setIcon(autoRotate ? R.drawable.ic_screen_rotation_white_24dp : R.drawable.ic_screen_lock_rotation_white_24dp);
        note.setChecked(autoRotate);

        return note;
    }

    /**
     * Returns false only when no "ROTATE_KEY" items are stored. Caught errors are logged and
     * reported, and true is still returned.
     */
    public boolean refreshAll() {
        try {
            readAutoRotate();
            List<Note> notes = NoteRepository.loadNotesByKey(context, "ROTATE_KEY");
            if (notes.size() == 0)
                return false;
            for (Note note : notes) {
                refreshItem(note);
            }
        } catch (Exception e) {
            Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
            MainApplication.logException(e);
        }
        return true;
    }

    public void refreshItem(Note note) {
        note.setName(autoRotate ? context.getString(R.string.auto_rotate) : context.getString(R.string.lock_rotate));
        note.setIcon(autoRotate ? R.drawable.ic_screen_rotation_white_24dp : R.drawable.ic_screen_lock_rotation_white_24dp);
        note.setChecked(autoRotate);

        NoteRepository.updateNote(context, note);
    }

    private boolean autoRotate;

    /**
     * The setting compares equal to 1 for auto-rotate. If the setting is missing, the cached value
     * is kept, which is false on a new instance.
     */
    public boolean readAutoRotate() {
        try {
            autoRotate = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            MainApplication.logException(e);
        }

        return autoRotate;
    }

    public void toggleAutoRotate() {
        // Writes 0 when the cache says on, and 1 otherwise. For example, with autoRotate true the
        // setting becomes 0, and the read that follows sets autoRotate to false.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, autoRotate ? 0 : 1);

        readAutoRotate();
    }
}
