/*
 * Builds and refreshes the airplane-mode item of the shortcut menu, and opens the system screen
 * where the user can change the mode. createItem and updateAirplaneItems both read the current
 * state through isAirplaneModeOn and store it in airplaneOn. They then derive the item's icon and
 * checked flag from that state, so new and stored items follow the same rule. updateAirplaneItems
 * writes the refreshed items back through NoteRepository, while openAirplaneSettings only launches
 * a settings activity and changes nothing itself.
 */
package com.jalrito.assistivetouch.keys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

import java.util.List;

public class AirplaneModeControl {
    private Context context;
    /**
     * Last state read by createItem or updateAirplaneItems; it is overwritten before each use, so
     * no value carries over between calls.
     */
    private Boolean airplaneOn;

    public AirplaneModeControl(Context context) {
        this.context = context;
    }

    /**
     * Returns an unsaved item whose key is the one updateAirplaneItems later looks up, with the
     * active icon and checked set when airplane mode is on.
     */
    public Note createItem(int position, int category) {
        airplaneOn = isAirplaneModeOn();
        Note note = new Note();
        note.setKey("AIR_PLANE_MODE_KEY");
        note.setCategory(category);
        note.setPosition(position);
        note.setName(context.getString(R.string.airplane));
        note.setIcon(airplaneOn ? R.drawable.ic_airplanemode_active_white_24dp : R.drawable.ic_airplanemode_inactive_white_24dp);
        note.setChecked(airplaneOn);
        return note;
    }

    /**
     * Returns false only when no stored item has the airplane key. Otherwise it returns true, also
     * when an exception was logged partway, in which case items before the failure stay updated
     * and later ones do not.
     */
    public boolean updateAirplaneItems() {
        try {
            airplaneOn = isAirplaneModeOn();
            List<Note> notes = NoteRepository.loadNotesByKey(context, "AIR_PLANE_MODE_KEY");
            if (notes.size() == 0) {
                return false;
            }
            for (Note note : notes) {
                note.setIcon(airplaneOn ? R.drawable.ic_airplanemode_active_white_24dp : R.drawable.ic_airplanemode_inactive_white_24dp);
                note.setChecked(airplaneOn);
                NoteRepository.updateNote(context, note);
            }
        } catch (Exception e) {
            MainApplication.logException(e);
        }
        return true;
    }

    public void openAirplaneSettings() {
        // Below API 17 the airplane-mode settings screen is opened directly; from API 17 on, the
        // wireless settings screen is opened instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                // NEW_TASK is needed because the context may not be an activity, and starting an
                // activity from a non-activity context without it fails.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ane) {
                Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(ane));
            }
        } else {
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(anfe));
            }
        }
    }

    /**
     * Checks the state of Airplane Mode.
     *
     * @return true if enabled.
     */
    public boolean isAirplaneModeOn() {
        // A missing setting falls back to 0, so the mode reads as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
