/*
 * Reports and toggles the default Bluetooth adapter and keeps the Bluetooth menu items' icon and
 * checked flag in step with it. isBluetoothEnabled and toggleBluetooth write the shared
 * bluetoothOn field. refreshItem draws on that field rather than reading the adapter, so a fresh
 * state read must come before it. updateBluetoothItems does that read, then refreshes and saves
 * each stored item. A device without an adapter is treated as Bluetooth off.
 */
package com.jalrito.assistivetouch.keys;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.widget.Toast;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

import java.util.List;

public class BluetoothControl {

    /**
     * Null when the device has no Bluetooth adapter; toggleBluetooth asks for it again before use.
     */
    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    /**
     * Cached state shared by the methods; it holds whatever the last read or accepted toggle left.
     */
    private boolean bluetoothOn;

    public BluetoothControl(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("BLUETOOTH_KEY");
        note.setCategory(category);
        note.setPosition(position);
        note.setName(context.getString(R.string.bluetooth));
        bluetoothOn = isBluetoothEnabled();
        note.setIcon(bluetoothOn ? R.drawable.ic_bluetooth_white_24dp : R.drawable.ic_bluetooth_disabled_white_24dp);
        note.setChecked(bluetoothOn);
        return note;
    }

    /**
     * Returns false only when no stored item has the Bluetooth key. Otherwise it returns true,
     * also after a logged exception, in which case items after the failing one are left unchanged.
     */
    public boolean updateBluetoothItems() {
        try {
            bluetoothOn = isBluetoothEnabled();
            List<Note> notes = NoteRepository.loadNotesByKey(context, "BLUETOOTH_KEY");
            if (notes.size() == 0) {
                return false;
            }
            for (Note note : notes) {
                refreshItem(note);
            }
        } catch (Exception e) {
            MainApplication.logException(e);
        }
        return true;
    }

    /**
     * Uses the cached bluetoothOn, not a new read, then saves the item; call isBluetoothEnabled
     * first when the adapter may have changed.
     */
    public void refreshItem(Note note) {
        note.setIcon(bluetoothOn ? R.drawable.ic_bluetooth_white_24dp : R.drawable.ic_bluetooth_disabled_white_24dp);
        note.setChecked(bluetoothOn);
        NoteRepository.updateNote(context, note);
    }


    public Boolean isBluetoothEnabled() {
        try {
            if (bluetoothAdapter != null) {
                bluetoothOn = bluetoothAdapter.isEnabled();
            } else {
                bluetoothOn = false;
            }
        } catch (NullPointerException npe) {
            Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(npe));
            bluetoothOn = false;
        }
        return bluetoothOn;
    }

    /**
     * enable and disable only request the change. bluetoothOn is updated only when the request is
     * accepted, so a refused request leaves the old state.
     */
    public void toggleBluetooth() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        try {
            if (isBluetoothEnabled()) {
                if (bluetoothAdapter.disable()) {
                    bluetoothOn = false;
                }

            } else {
                if (bluetoothAdapter.enable()) {
                    bluetoothOn = true;
                }

            }
        } catch (NullPointerException npe) {
            Toast.makeText(context,R.string.bluetooth_not_support,Toast.LENGTH_SHORT).show();
            bluetoothOn = false;
        }
    }
}
