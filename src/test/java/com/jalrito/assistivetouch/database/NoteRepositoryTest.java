/*
 * Tests NoteRepository's static methods against the app database. refreshNotes must fill the main
 * and settings panels and the app slots. upsertNote keeps a slot's note unless a lower priority
 * number arrives. insertNote must leave an occupied slot alone, and loadNoteByPosition must fail
 * when one slot holds two notes. Notes are looked up by position and category; note() builds
 * APP_KEY notes that differ only in name, category and position.
 */
package com.jalrito.assistivetouch.database;

import android.content.Context;

import com.jalrito.assistivetouch.TestFakes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class NoteRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refreshNotesBuildsDefaultPanelsAndAppSlots() throws Exception {
        // The label is the package name, so getName below can be compared with the package.
        TestFakes.installLauncherApp(context, "com.android.chrome", "com.android.chrome");
        TestFakes.installLauncherApp(context, "org.example.videomaps", "org.example.videomaps"); // "video" comes before "map": slot 4, not slot 6
        // A stale app note at category 1, slot 3 must be gone after refreshNotes.
        NoteRepository.insertNote(context, note("stale", 1, 3));

        NoteRepository.refreshNotes(context);

        String[] main = {"EXPAND_NOTIFICATION_KEY", "SETTING_KEY", "TURN_OFF_SCREEN_KEY", "CLEARRAM_KEY",
                "HOMEPRESS_KEY", "MULTIPTASK_KEY", "FLASHLIGHT_KEY", "BACK_KEY", "POWER_KEY"};
        String[] settings = {"VOLUME_DOWN_KEY", "VOLUME_UP_KEY", "WIFI_KEY", "BLUETOOTH_KEY", "BACK_VIEW_KEY",
                "MOBIDATA_KEY", "LOCATION_KEY", "AIR_PLANE_MODE_KEY", "ROTATE_KEY"};
        for (int i = 0; i < 9; i++) {
            // Category 0 is the main panel and 100 the settings panel. Each has nine slots, 0 to
            // 8, filled in the order listed above.
            assertEquals(main[i], NoteRepository.loadNoteByPosition(context, i, 0).getKey());
            assertEquals(settings[i], NoteRepository.loadNoteByPosition(context, i, 100).getKey());
        }
        // Chrome lands in app category 1 at slot 2.
        assertEquals("com.android.chrome", NoteRepository.loadNoteByPosition(context, 2, 1).getName());
        assertEquals("org.example.videomaps", NoteRepository.loadNoteByPosition(context, 4, 1).getName());
        assertNull(NoteRepository.loadNoteByPosition(context, 6, 1));
        // Slot 3 is empty, so refreshNotes removed the stale note instead of keeping it beside the
        // defaults.
        assertNull(NoteRepository.loadNoteByPosition(context, 3, 1));
    }

    @Test
    public void upsertNoteReplacesSlotOnlyForBetterPriority() throws Exception {
        Map<Integer, Integer> priorities = new HashMap<>();
        // The map remembers the priority held by each slot across calls, and a lower number wins.
        // 3 is kept over 4, then replaced by 1.
        NoteRepository.upsertNote(context, priorities, 3, note("first", 1, 5));
        NoteRepository.upsertNote(context, priorities, 4, note("worse", 1, 5));
        assertEquals("first", NoteRepository.loadNoteByPosition(context, 5, 1).getName());

        NoteRepository.upsertNote(context, priorities, 1, note("better", 1, 5));
        assertEquals("better", NoteRepository.loadNoteByPosition(context, 5, 1).getName());
        // A replacement overwrites the slot in place, so only one note exists.
        assertEquals(1, NoteRepository.loadAllNotes(context).size());
    }

    @Test
    public void insertNoteNeverOverwrites() throws Exception {
        NoteRepository.insertNote(context, note("first", 2, 0));
        NoteRepository.insertNote(context, note("second", 2, 0));

        assertEquals("first", NoteRepository.loadNoteByPosition(context, 0, 2).getName());
        assertEquals(1, NoteRepository.loadAllNotes(context).size());
    }

    @Test
    public void loadNoteByPositionThrowsWhenTwoNotesShareASlot() {
        // saveNotes writes both notes without the slot check the other methods apply, leaving two
        // rows at category 0, slot 4.
        NoteRepository.saveNotes(context, Arrays.asList(note("a", 0, 4), note("b", 0, 4)));

        assertThrows(Exception.class, () -> NoteRepository.loadNoteByPosition(context, 4, 0));
    }

    private static Note note(String name, int category, int position) {
        // Builds an APP_KEY note; only name, category and position vary between tests.
        return new Note(null, "APP_KEY", name, 0, category, position, false);
    }
}
