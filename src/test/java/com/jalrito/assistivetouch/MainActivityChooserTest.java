/*
 * Opens MainActivity with CATEGORY 1 and POSITION 4 extras, as the panel does for one slot, and
 * tests its action list. The last row is bound by hand to read its text. Then the first row is
 * clicked, which must broadcast UPDATE_NOTE naming the slot and the picked key, and finish the
 * activity.
 */
package com.jalrito.assistivetouch;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the panel's "+" opens MainActivity for a slot, whose Actions tab ends with volume down;
 * a pick there is broadcast to MainService as UPDATE_NOTE for that slot and the chooser closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityChooserTest {

    @Test
    public void actionPickIsBroadcastForTheSlot() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("CATEGORY", 1)
                .putExtra("POSITION", 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Lets the list attach and lay out; without it, findViewHolderForAdapterPosition would
        // find no holder for row 0.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView actions = (RecyclerView) activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = actions.getAdapter();
        int last = adapter.getItemCount() - 1;
        // The last row may be off screen with no holder, so one is created and bound straight
        // through the adapter.
        RecyclerView.ViewHolder volumeDown = adapter.createViewHolder(actions, adapter.getItemViewType(last));
        adapter.bindViewHolder(volumeDown, last);
        assertEquals(activity.getString(R.string.volume_down),
                ((TextView) volumeDown.itemView.findViewById(R.id.content)).getText().toString());
        // Row 0 is on screen after layout, and its action is BACK_KEY, as the broadcast check
        // below shows.
        actions.findViewHolderForAdapterPosition(0).itemView.performClick();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals("main_service_api", update.getAction());
        assertEquals("UPDATE_NOTE", update.getStringExtra("CONTROL_SERVICE"));
        assertEquals("BACK_KEY", update.getStringExtra("NOTE_KEY"));
        // The slot extras come back unchanged; the -1 defaults make a missing extra fail the
        // check.
        assertEquals(1, update.getIntExtra("CATEGORY", -1));
        assertEquals(4, update.getIntExtra("POSITION", -1));
        assertTrue(activity.isFinishing());
    }
}
