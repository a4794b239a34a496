/*
 * Builds the unsaved menu item keyed "BACK_VIEW_KEY", with a fixed arrow icon and the same
 * localized name as the back key item; it reads no device state.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;

public class BackViewKeyControl {

    private Context context;

    public BackViewKeyControl(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("BACK_VIEW_KEY");
        note.setCategory(category);
        note.setPosition(position);
        note.setIcon(R.drawable.ic_arrow_back_white_24dp);
        note.setName(context.getString(R.string.back));
        return note;
    }
}
