/*
 * Builds and refreshes the sound-related tiles of a grid, and carries out their actions through
 * the system AudioManager. Each create method returns a new Note with a fixed key, a grid category
 * and a position. Sound mode tiles take their name and icon from the current ringer mode.
 * refreshSoundModeItems rewrites every stored SOUND_MODE_KEY note after a mode change.
 * toggleSoundMode and the volume methods change system state and return false when missing Do Not
 * Disturb access on Android M or later stops them; they then open that access screen and, shortly
 * after, a guide screen.
 */
package com.jalrito.assistivetouch.keys;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.jalrito.assistivetouch.GuideActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.ServiceKeys;
import com.jalrito.utilscommon.kts.Logger;

import java.util.List;

public class AudioController {

    public final AudioManager audioManager;
    private Context context;

    public AudioController(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only builds the note in memory; nothing here writes it to NoteRepository.
     */
    public Note createVolumeItem(int position, int gridCategoryId) {
        Note note = new Note();
        note.setKey("VOLUME_KEY");
        note.setCategory(gridCategoryId);
        note.setPosition(position);
        note.setName(context.getString(R.string.volume));
        note.setIcon(R.drawable.ic_volume_up_white_24dp);
        return note;
    }

    /**
     * Name and icon reflect the ringer mode at call time, so a later mode change leaves this note
     * stale until updateSoundModeItem runs on it.
     */
    public Note createSoundModeItem(int position, int gridCategoryId) {
        Note note = new Note();
        note.setKey("SOUND_MODE_KEY");
        note.setCategory(gridCategoryId);
        note.setPosition(position);
        applySoundModeIcon(note);
        return note;
    }

    /**
     * Returns false only when no sound mode note is stored; a failure while loading or saving is
     * logged and still reported as true.
     */
    public boolean refreshSoundModeItems() {
        try {
            List<Note> gridItems = NoteRepository.loadNotesByKey(context, "SOUND_MODE_KEY");
            if (gridItems.size() == 0) {
                return false;
            }
            for (Note gridItem : gridItems) {
                updateSoundModeItem(gridItem);
            }
        } catch (Exception e) {
            MainApplication.logException(e);
        }
        return true;
    }

    /**
     * Reads the current ringer mode on each call, then writes the note back through
     * NoteRepository.
     */
    public void updateSoundModeItem(Note note) {
        applySoundModeIcon(note);
        NoteRepository.updateNote(context, note);
    }

    private void applySoundModeIcon(Note note) {
        // Any mode other than these three leaves the note's name and icon as they were; the last
        // case needs no break, since nothing follows it.
        switch (getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL: {
                note.setIcon(R.drawable.ic_notifications_active_white_24dp);
                note.setName(context.getString(R.string.ring));
            }
            break;

            case AudioManager.RINGER_MODE_VIBRATE: {
                note.setIcon(R.drawable.ic_vibration_white_24dp);
                note.setName(context.getString(R.string.vibration));
            }
            break;

            case AudioManager.RINGER_MODE_SILENT: {
                note.setIcon(R.drawable.ic_notifications_off_white_24dp);
                note.setName(context.getString(R.string.silent));
            }

        }
    }

    public Note createVolumeUpItem(int position, int gridCategoryId) {
        Note note = new Note();
        note.setKey("VOLUME_UP_KEY");
        note.setCategory(gridCategoryId);
        note.setPosition(position);
        note.setName(context.getString(R.string.volume_up));
        note.setIcon(R.drawable.ic_volume_up_white_24dp);
        return note;
    }

    public Note createVolumeDownItem(int position, int gridCategoryId) {
        Note note = new Note();
        note.setKey("VOLUME_DOWN_KEY");
        note.setCategory(gridCategoryId);
        note.setPosition(position);
        note.setName(context.getString(R.string.volume_down));
        note.setIcon(R.drawable.ic_volume_down_white_24dp);
        return note;
    }

    // Cycles normal -> vibrate -> silent -> normal; leaving or entering silent needs Do Not Disturb access.
    public boolean toggleSoundMode() {
        Logger.logVerbose(getClass().getSimpleName(), "changeSoudMode");
        // True once a mode is set; false when the notification service is missing or the needed
        // access is absent.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager n = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (n != null) {
                    if (n.isNotificationPolicyAccessGranted()) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        return true;
                    } else {
                        openDndAccessSettings();
                    }
                } else {
                    return false;
                }
            } else {
                // Before M there is no notification policy access to check, so the mode is set
                // directly.
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                return true;
            }
        } else if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            // Reached for any mode other than vibrate and silent; with the platform values NORMAL
            // = 2 and VIBRATE = 1, normal steps down 2 - 1 = 1, to vibrate, with no access check.
            audioManager.setRingerMode(audioManager.getRingerMode() - 1);
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager n = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (n != null) {
                    if (n.isNotificationPolicyAccessGranted()) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        return true;
                    } else {
                        openDndAccessSettings();
                    }
                } else {
                    return false;
                }
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                return true;
            }
        }
        // Reached only after openDndAccessSettings, when access was not granted; the ringer mode
        // is left unchanged.
        return false;
    }

    /**
     * NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK clears the task it
     * opens in. The Handler binds to the calling thread's Looper, so the caller's thread must have
     * one. The guide screen, which asks for Do Not Disturb access, starts one second after the
     * settings screen.
     */
    private void openDndAccessSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, GuideActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra(ServiceKeys.messageKey, context.getString(R.string.please_allow_do_not_disturb_state));
                context.startActivity(i);
            }
        }, 1000);

    }

    /**
     * FLAG_SHOW_UI shows the system volume panel. After a failure the result is false only on M or
     * later with access not granted, once settings are opened; any other failure, a missing
     * notification service included, still returns true.
     */
    public boolean setStreamVolume(int streamType, int volume) {
        try {
            audioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_SHOW_UI);
            return true;
        } catch (Exception ex) {
            MainApplication.logExceptionWithDetails(ex, "setVolume", getClass().getSimpleName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager n = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (n != null) {
                    if (!n.isNotificationPolicyAccessGranted()) {
                        openDndAccessSettings();
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public boolean increaseVolume(int streamType) {
        int volume = getVolume(streamType);
        // Steps by one unit and stops at the stream maximum: at 6 of 7 the volume becomes 7; at 7
        // of 7 nothing is set and true is returned.
        if (volume < getMaxVolume(streamType)) {
            return setStreamVolume(streamType, volume + 1);
        }
        return true;
    }

    public boolean decreaseVolume(int streamType) {
        int volume = getVolume(streamType);
        // Clamps at zero the same way: at 0 no call is made and true is returned.
        if (volume > 0) {
            return setStreamVolume(streamType, volume - 1);
        }
        return true;
    }

    public int getVolume(int streamType) {
        return audioManager.getStreamVolume(streamType);
    }

    public int getMaxVolume(int streamType) {
        return audioManager.getStreamMaxVolume(streamType);
    }

    public int getRingerMode() {
        return audioManager.getRingerMode();
    }
}
