/*
 * Shows and toggles mobile data through hidden ConnectivityManager methods reached by reflection.
 * The mobileDataOn field is shared: queryMobileDataEnabled, createItem and refreshAll load it from
 * the system, toggleMobileData flips it after a successful call, and refreshItem only reads it. So
 * refreshItem called alone shows whatever the last query or toggle left. When reflection fails,
 * toggling falls back to opening the data usage settings screen.
 */
package com.jalrito.assistivetouch.keys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MobileDataShortcut {
    private final ConnectivityManager connectivityManager;
    private Context context;

    public MobileDataShortcut(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("MOBIDATA_KEY");
        note.setCategory(category);
        note.setPosition(position);

        // Querying here also updates the shared field, so later refreshItem calls see this value.
        mobileDataOn = queryMobileDataEnabled();
        note.setName(mobileDataOn ? context.getString(R.string.data) : context.getString(R.string.data_off));
        note.setIcon(mobileDataOn ? R.drawable.ic_network_cell_white_24dp : R.drawable.ic_signal_cellular_0_bar_white_24dp);
        note.setChecked(mobileDataOn);


        return note;
    }

    /**
     * Returns false only when no "MOBIDATA_KEY" items are stored. Errors are logged and reported,
     * and true is still returned.
     */
    public boolean refreshAll() {
        try {
            mobileDataOn = queryMobileDataEnabled();
            List<Note> notes = NoteRepository.loadNotesByKey(context, "MOBIDATA_KEY");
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

    /**
     * Uses the cached mobileDataOn as it is and makes no new query.
     */
    public void refreshItem(Note note) {
        note.setName(mobileDataOn ? context.getString(R.string.data) : context.getString(R.string.data_off));
        note.setIcon(mobileDataOn ? R.drawable.ic_network_cell_white_24dp : R.drawable.ic_signal_cellular_0_bar_white_24dp);
        note.setChecked(mobileDataOn);

        NoteRepository.updateNote(context, note);
    }

    private boolean mobileDataOn;

    public void openDataSettings() {
        Intent viewIntent = new Intent(Intent.ACTION_MAIN);
        // An explicit component in the system settings app. If it cannot be started, startActivity
        // throws, and toggleMobileData catches that.
        viewIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(viewIntent);
    }

    public void toggleMobileData() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reads the private mService field of the manager's runtime class; the object found
            // there is searched for the setter.
            Field iConnectivityManagerField = Class.forName(cm.getClass().getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(cm);
            Class<?> IConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = IConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            // The new state is the inverse of the cached flag, not of a fresh query. For example,
            // with the cache false the call asks to enable data.
            setMobileDataEnabledMethod.invoke(iConnectivityManager, !mobileDataOn);
            // The cache flips only after invoke returns without throwing.
            mobileDataOn = !mobileDataOn;
        } catch (Exception e) {
            Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
            // Any reflection or permission failure opens the settings screen so the user can
            // switch by hand. A failure there is only reported.
            try {
                openDataSettings();
            } catch (Exception ex) {
                MainApplication.logException(ex);
            }
        }
    }

    public boolean queryMobileDataEnabled() {
        // Reset first so that any failure reports data as off and leaves the field false.
        mobileDataOn = false;
        try {
            Class<?> c = Class.forName(connectivityManager.getClass().getName());
            // getDeclaredMethod only finds methods declared on that exact runtime class, not
            // inherited ones.
            final Method m = c.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);
            mobileDataOn = ((Boolean) m.invoke(connectivityManager));
        } catch (Exception e) {
            Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
        }
        return mobileDataOn;
    }
}
