/*
 * Builds and refreshes the grid tile for Wi-Fi and switches Wi-Fi on or off through WifiManager.
 * With Wi-Fi on, the tile shows the current connection's SSID, a Wi-Fi icon and a checked state.
 * With Wi-Fi off, it shows a generic label and an off icon. The wifiEnabled field caches the last
 * state read or set, and updateWifiItem draws from that cache instead of asking WifiManager.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

import java.util.List;

public class WifiController {
    private WifiManager wifiManager;
    private Context context;
    /**
     * False until createWifiItem, refreshWifiItems or a successful toggleWifi sets it.
     */
    private boolean wifiEnabled;

    public WifiController(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public Note createWifiItem(int position, int category) {
        Note note = new Note();
        note.setKey("WIFI_KEY");
        note.setCategory(category);
        note.setPosition(position);
        wifiEnabled = isWifiEnabled();
        note.setName(wifiEnabled ? getSsid() : context.getString(R.string.wifi));
        note.setIcon(wifiEnabled ? R.drawable.ic_network_wifi_white_24dp : R.drawable.ic_signal_wifi_off_white_24dp);
        note.setChecked(wifiEnabled);
        return note;
    }

    /**
     * Reads the state once, then rewrites every stored WIFI_KEY note; returns true even when
     * nothing is stored or a step fails, with the failure logged.
     */
    public boolean refreshWifiItems() {
        try {
            wifiEnabled = isWifiEnabled();
            List<Note> wifiItems = NoteRepository.loadNotesByKey(context, "WIFI_KEY");
            for (Note wifiItem : wifiItems) {
                updateWifiItem(wifiItem);
            }
        } catch (Exception e) {
            Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
            MainApplication.logException(e);
        }
        return true;
    }

    /**
     * Uses the cached wifiEnabled, so a call before anything has set the field draws the note as
     * off; a null note is skipped.
     */
    public void updateWifiItem(Note wifiItem) {
        if (wifiItem  != null) {
            wifiItem.setName(wifiEnabled ? getSsid() : context.getString(R.string.wifi));
            wifiItem.setIcon(wifiEnabled ? R.drawable.ic_network_wifi_white_24dp : R.drawable.ic_signal_wifi_off_white_24dp);
            wifiItem.setChecked(wifiEnabled);
            NoteRepository.updateNote(context, wifiItem);
        }
    }

    private String getSsid() {
        return wifiManager.getConnectionInfo().getSSID();
    }

    public Boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void toggleWifi() {
        if (wifiManager.isWifiEnabled()) {
            // The cache changes only when setWifiEnabled reports success, so a refused call leaves
            // it as it was.
            if (wifiManager.setWifiEnabled(false)) {
                wifiEnabled = false;
            }
        } else {
            if (wifiManager.setWifiEnabled(true)) {
                wifiEnabled = true;
            }
        }
    }
}
