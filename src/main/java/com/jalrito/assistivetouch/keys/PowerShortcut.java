/*
 * Builds the power item with key "POWER_KEY", a label and an icon; the class has no action of its
 * own.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;

public class PowerShortcut {
    private Context context;

    public PowerShortcut(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("POWER_KEY");
        note.setCategory(category);
        note.setPosition(position);

        note.setName(context.getString(R.string.power));
        note.setIcon(R.drawable.ic_power_settings_new_white_24dp);

        return note;
    }
}
