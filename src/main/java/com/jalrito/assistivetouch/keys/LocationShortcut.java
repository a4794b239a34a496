/*
 * Shows GPS state on stored items and opens the location settings screen. GPS is not switched from
 * here, so the item only reflects the state. createItem and refreshItem read that state from the
 * location manager each time they run. refreshAll loads every stored item keyed "LOCATION_KEY" and
 * saves each back with the current icon and checked flag.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.kts.Logger;

import java.util.List;

public class LocationShortcut {
    private Context context;
    private LocationManager locationManager;

    public LocationShortcut(Context context) {
        this.context = context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("LOCATION_KEY");
        note.setCategory(category);
        note.setPosition(position);

        note.setName(context.getString(R.string.gps));

        boolean isGpsEnabled = isGpsEnabled();
        note.setIcon(isGpsEnabled ? R.drawable.ic_gps_fixed_white_24dp : R.drawable.ic_gps_off_white_24dp);
        note.setChecked(isGpsEnabled);

        return note;
    }

    /**
     * Returns false only when no items are stored. An exception while loading or saving is logged
     * and true is still returned, so true does not prove every item was updated.
     */
    public boolean refreshAll() {
        try {
            List<Note> notes = NoteRepository.loadNotesByKey(context, "LOCATION_KEY");
            if (notes.size() == 0)
                return false;
            for (Note note : notes) {
                refreshItem(note);
            }
        } catch (Exception e) {
            Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
        }
        return true;
    }

    private void refreshItem(Note note) {
        boolean isGpsEnabled = isGpsEnabled();
        note.setIcon(isGpsEnabled ? R.drawable.ic_gps_fixed_white_24dp : R.drawable.ic_gps_off_white_24dp);
        note.setChecked(isGpsEnabled);
        NoteRepository.updateNote(context, note);
    }

    /**
     * NEW_TASK lets this start from a non-activity context. There is no catch here, so a failure
     * to start the screen goes to the caller.
     */
    public void openLocationSettings() {
        Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(viewIntent);
    }

    /**
     * Checks only the GPS provider; with network location on and GPS off, this still reports
     * false.
     */
    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
