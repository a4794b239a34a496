/*
 * Builds the unsaved menu item for the back key, with a fixed icon and a localized name; it holds
 * no state beyond the context.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;

public class BackKeyControl {

    private Context context;

    public BackKeyControl(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("BACK_KEY");
        note.setCategory(category);
        note.setPosition(position);
        note.setName(context.getString(R.string.back));
        note.setIcon(R.drawable.ic_back_key_custome);
        return note;
    }
}
