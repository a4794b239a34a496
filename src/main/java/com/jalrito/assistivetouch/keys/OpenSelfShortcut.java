/*
 * Creates the item that opens this app, and starts its SettingActivity.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.content.Intent;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.SettingActivity;
import com.jalrito.assistivetouch.database.Note;

public class OpenSelfShortcut {
    private Context context;

    public OpenSelfShortcut(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("OPEN_SELF_KEY");
        note.setCategory(category);
        note.setPosition(position);

        note.setName(context.getString(R.string.app_name));
        note.setIcon(R.mipmap.ic_launcher);

        return note;
    }

    public void openSelf() {
        Intent intent = new Intent(context, SettingActivity.class);
        // With CLEAR_TASK, activities already in the target task are removed, so SettingActivity
        // starts fresh as the root. NEW_TASK also allows starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
