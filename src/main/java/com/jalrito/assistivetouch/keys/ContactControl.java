/*
 * Builds the unsaved contacts item, taking its display name from the caller instead of a string
 * resource; it reads no device state.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;

public class ContactControl {

    private Context context;

    public ContactControl(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category, String appName) {
        Note note = new Note();
        note.setKey("CONTACT_KEY");
        note.setCategory(category);
        note.setPosition(position);
        note.setName(appName);
        note.setIcon(R.drawable.ic_contacts_white_24dp);
        return note;
    }
}
