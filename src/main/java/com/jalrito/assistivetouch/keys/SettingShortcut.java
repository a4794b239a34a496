/*
 * Builds the settings item with key "SETTING_KEY", a label and an icon; the class has no action of
 * its own.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;

public class SettingShortcut {
    private Context context;

    public SettingShortcut(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("SETTING_KEY");
        note.setCategory(category);
        note.setPosition(position);

        note.setName(context.getString(R.string.setting));
        note.setIcon(R.drawable.ic_settings_white_24dp);

        return note;
    }
}
