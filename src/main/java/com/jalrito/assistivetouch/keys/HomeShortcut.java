/*
 * Creates the home-button item and takes the user to the home screen by starting the home app.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.content.Intent;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;

public class HomeShortcut {
    private Context context;

    public HomeShortcut(Context context) {
        this.context = context;
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("HOMEPRESS_KEY");
        note.setCategory(category);
        note.setPosition(position);

        note.setName(context.getString(R.string.main_screen));
        note.setIcon(R.drawable.ic_home_white_24dp);

        return note;
    }

    public void goHome() {
        try {
            // ACTION_MAIN with CATEGORY_HOME resolves to the current home app. NEW_TASK is needed
            // because the context may not be an activity.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startMain.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(startMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
