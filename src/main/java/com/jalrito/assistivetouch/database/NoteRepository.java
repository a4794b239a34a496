/*
 * Static helpers around the note table, all reached through the application database's NoteDao.
 * refreshNotes rebuilds the whole table. It clears it, then writes notes for matching installed
 * apps and for up to nine contacts as it finds them. Last, it writes the two fixed control groups
 * it built at the start. insertNote fills a (position, category) slot only when that slot is
 * empty, while upsertNote can also replace the occupant when the new note has a better rank. Both
 * depend on loadNoteByPosition, which treats more than one match in a slot as an error.
 * buildActionList separately returns a fixed menu of action keys with labels and icons.
 */
package com.jalrito.assistivetouch.database;

import android.content.Context;
import android.os.Build;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.apps.AppInfo;
import com.jalrito.assistivetouch.apps.AppLoader;
import com.jalrito.assistivetouch.contact.ContactEntry;
import com.jalrito.assistivetouch.contact.ContactLoader;
import com.jalrito.assistivetouch.keys.ControlFactory;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.recycler.item.content.ContentItem;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NoteRepository {

    /**
     * Returns a new list of twelve selectable actions in a fixed order, with NONE_KEY first. Each
     * entry pairs a key string with a localized label and an icon, so adding an action means
     * adding one entry here.
     */
    public static ArrayList<ContentItem> buildActionList(Context context) {
        ArrayList<ContentItem> list = new ArrayList<>();
        list.add(new ContentItem("NONE_KEY", context.getString(R.string.none),
                R.drawable.ic_block_white_24dp));

        list.add(new ContentItem("FLOATING_PANEL_KEY", context.getString(R.string.floating_panel),
                R.drawable.ic_launch_white_24dp));

        list.add(new ContentItem("HIDE_BUTTON_KEY", context.getString(R.string.hide_button),
                R.drawable.ic_visibility_off_white_24dp));

        list.add(new ContentItem("BACK_KEY", context.getString(R.string.back),
                R.drawable.ic_back_key_custome));

        list.add(new ContentItem("CLEARRAM_KEY", context.getString(R.string.boost),
                R.drawable.ic_clean_memory_white_24dp_custome));

        list.add(new ContentItem("EXPAND_NOTIFICATION_KEY", context.getString(R.string.notification),
                R.drawable.ic_notifications_white_24dp));

        list.add(new ContentItem("FLASHLIGHT_KEY", context.getString(R.string.flashlight),
                R.drawable.ic_flash_on_white_24dp));

        list.add(new ContentItem("HOMEPRESS_KEY", context.getString(R.string.main_screen),
                R.drawable.ic_home_white_24dp));

        list.add(new ContentItem("MULTIPTASK_KEY", context.getString(R.string.recentTasks),
                R.drawable.ic_systemtask_custome));

        list.add(new ContentItem("OPEN_SELF_KEY", context.getString(R.string.app_name),
                R.mipmap.ic_launcher));

        list.add(new ContentItem("POWER_KEY", context.getString(R.string.power),
                R.drawable.ic_power_settings_new_white_24dp));

        list.add(new ContentItem("TURN_OFF_SCREEN_KEY", context.getString(R.string.lock_screen),
                R.drawable.ic_lock_white_24dp));
        return list;
    }

    /**
     * Wipes the table and rebuilds it. The order matters: the two fixed control groups in citems
     * are created first but written only by saveNotes at the end. The app and contact notes are
     * written as they are found, so every slot check inside the loops sees only notes from this
     * run.
     */
    public static void refreshNotes(Context context) {
        ControlFactory controlFactory = new ControlFactory(context);
        deleteAllNotes(context);

        List<Note> citems = new ArrayList<>();

        // Within each group the first argument runs 0 to 8 and the second is fixed (0 here, 100
        // below). List order does not matter, so the power item gets 8 although it is listed
        // fourth.
        citems.add(controlFactory.getExpandNotificationController().createItem(0, 0));
        citems.add(controlFactory.getSettingController().createItem(1, 0));
        citems.add(controlFactory.getTurnOffScreenController().createItem(2, 0));
        citems.add(controlFactory.getPowerController().createItem(8, 0));
        citems.add(controlFactory.getClearRamController().createItem(3, 0));
        citems.add(controlFactory.getHomePressController().createItem(4, 0));
        citems.add(controlFactory.getMultitaskController().createItem(5, 0));
        citems.add(controlFactory.getFlashlightController().createItem(6, 0));
        citems.add(controlFactory.getBackController().createItem(7, 0));

        // The volume controller supplies two items here, down at 0 and up at 1.
        citems.add(controlFactory.getVolumeController_().createVolumeDownItem(0, 100));
        citems.add(controlFactory.getVolumeController_().createVolumeUpItem(1, 100));
        citems.add(controlFactory.getWifiController().createWifiItem(2, 100));
        citems.add(controlFactory.getBluetoothController().createItem(3, 100));
        citems.add(controlFactory.getBackViewController_().createItem(4, 100));
        citems.add(controlFactory.getMobileDataController().createItem(5, 100));
        citems.add(controlFactory.getLocationController().createItem(6, 100));
        citems.add(controlFactory.getAirplaneController().createItem(7, 100));
        citems.add(controlFactory.getRotateController().createItem(8, 100));

        // Each installed app runs through the chain below. The first branch that matches decides
        // its note, and an app that matches no branch gets none.
        List<AppInfo> appInfoList = new AppLoader(context.getPackageManager()).loadApps();

        // Records the best (lowest) rank stored so far for each position in this run, and every
        // upsertNote call shares it. It is keyed by position alone, which is enough because every
        // app note here passes 1 as the second argument.
        Map<Integer, Integer> priorityMap = new HashMap<>();

        for (AppInfo applicationInfo : appInfoList) {
            Logger.logVerbose("com.example.assistivetouch", "applicationInfo" + applicationInfo.packageName);

            // Branch order settles overlaps. Exact package names are tested before the broader
            // contains tests, and an earlier branch beats a later one. For example,
            // com.facebook.orca hits its exact test (first argument 5) before the facebook test
            // (first argument 6) is reached. A name containing both video and talk takes the video
            // branch (first argument 4).
            if (applicationInfo.packageName.equals(context.getPackageName())) {
                upsertNote(context, priorityMap, 1, controlFactory.getSoundController().createItem(0, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.trim().equals("com.google.android.apps.inbox")) {
                upsertNote(context, priorityMap, 1, controlFactory.getSoundController().createItem(1, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.equals("com.google.android.gm")) {
                upsertNote(context, priorityMap, 2, controlFactory.getSoundController().createItem(1, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.equals("com.android.email")) {
                upsertNote(context, priorityMap, 3, controlFactory.getSoundController().createItem(1, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("email")) {
                upsertNote(context, priorityMap, 4, controlFactory.getSoundController().createItem(1, 1, applicationInfo.packageName));
                continue;
            }else if (applicationInfo.packageName.trim().equals("com.android.chrome")) {
                // Within one position a smaller rank wins. If com.android.browser (rank 2) was
                // stored first, com.android.chrome (rank 1) later replaces it. In the reverse
                // order the browser note is skipped.
                upsertNote(context, priorityMap, 1, controlFactory.getSoundController().createItem(2, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.trim().equals("com.android.browser")) {
                upsertNote(context, priorityMap, 2, controlFactory.getSoundController().createItem(2, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.trim().contains("browser")) {
                upsertNote(context, priorityMap, 3, controlFactory.getSoundController().createItem(2, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.equals("com.android.vending")) {
                upsertNote(context, priorityMap, 1, controlFactory.getSoundController().createItem(3, 1, applicationInfo.packageName));
                continue;
            }  else if (applicationInfo.packageName.equals("com.google.android.youtube")) {
                upsertNote(context, priorityMap, 1, controlFactory.getSoundController().createItem(4, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("video")) {
                upsertNote(context, priorityMap, 2, controlFactory.getSoundController().createItem(4, 1, applicationInfo.packageName));
                continue;
            }  else if (applicationInfo.packageName.equals("com.facebook.orca")) {
                upsertNote(context, priorityMap, 1, controlFactory.getSoundController().createItem(5, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("talk")) {
                upsertNote(context, priorityMap, 2, controlFactory.getSoundController().createItem(5, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("calendar")) {
                upsertNote(context, priorityMap, 3, controlFactory.getSoundController().createItem(5, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.equals("com.facebook.katana")) {
                upsertNote(context, priorityMap, 1, controlFactory.getSoundController().createItem(6, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("facebook")) {
                upsertNote(context, priorityMap, 2, controlFactory.getSoundController().createItem(6, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("map")) {
                upsertNote(context, priorityMap, 3, controlFactory.getSoundController().createItem(6, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.equals("com.google.android.apps.messaging")) {
                upsertNote(context, priorityMap, 1, controlFactory.getSoundController().createItem(7, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.equals("com.android.mms")) {
                upsertNote(context, priorityMap, 2, controlFactory.getSoundController().createItem(7, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("messaging")) {
                upsertNote(context, priorityMap, 3, controlFactory.getSoundController().createItem(7, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("mms")) {
                upsertNote(context, priorityMap, 4, controlFactory.getSoundController().createItem(7, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("conversation")) {
                upsertNote(context, priorityMap, 5, controlFactory.getSoundController().createItem(7, 1, applicationInfo.packageName));
                continue;
            }  else if (applicationInfo.packageName.equals("com.google.android.apps.photos")) {
                upsertNote(context, priorityMap, 1, controlFactory.getSoundController().createItem(8, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.equals("com.android.gallery3d")) {
                upsertNote(context, priorityMap, 2, controlFactory.getSoundController().createItem(8, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("gallery")) {
                upsertNote(context, priorityMap, 3, controlFactory.getSoundController().createItem(8, 1, applicationInfo.packageName));
                continue;
            } else if (applicationInfo.packageName.contains("photo")) {
                upsertNote(context, priorityMap, 4, controlFactory.getSoundController().createItem(8, 1, applicationInfo.packageName));
                continue;
            }
        }

        // Contacts are optional. Without permission this block is skipped, and any failure while
        // loading or inserting them is logged and swallowed, so saveNotes still runs.
        if (hasContactPermission(context)) {
            try {
                List<ContactEntry> phoneContacts = ContactLoader.loadPhoneContacts(context);
                // Newest first
                Collections.sort(phoneContacts, new Comparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByDate((ContactEntry) o1, (ContactEntry) o2);
                    }

                    // Sorts by id, largest first, and returns 0 for equal ids. Collections.sort is
                    // stable, so contacts with equal ids keep their loaded order.
                    public int compareByDate(ContactEntry d1, ContactEntry d2) {
                        if (d1.getId() > d2.getId()) {
                            return -1;
                        } else if (d1.getId() < d2.getId()) {
                            return 1;
                        } else
                            return 0;
                    }
                });
                // Counter and first argument for each contact note. The break below stops after
                // nine contacts, which take 0 to 8 in sorted order.
                int i = 0;
                for (ContactEntry contactEntry : phoneContacts) {
                    // Logging only; the id is handed to the formatter as a millisecond value.
                    Logger.logVerbose("com.example.assistivetouch", contactEntry.getName() + contactEntry.getId() + " " + new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.US).format(contactEntry.getId()));
                    if (i > 8) break;
                    // insertNote never overwrites, so if this slot is already taken, the existing
                    // note stays.
                    insertNote(context, controlFactory.getContactController_().createItem(i, 2, contactEntry.getLookupKey()));
                    i++;
                }
            } catch (Exception e) {
                MainApplication.logException(e);
            }
        }
        // Written last in one batch. These notes go in without any slot check, whatever else is
        // stored.
        saveNotes(context, citems);
    }

    /**
     * Runtime permission checks exist only from API 23, so earlier versions return true. A result
     * of 0 is PackageManager.PERMISSION_GRANTED.
     */
    private static boolean hasContactPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == 0;
        } else {
            return true;
        }
    }

    /**
     * Every repository call gets its DAO here. The cast needs the application object to be a
     * MainApplication; any other type makes it throw ClassCastException.
     */
    private static NoteDao getNoteDao(Context context) {
        NoteDao noteDao = ((MainApplication) context.getApplicationContext()).getDatabase().getNoteDao();
        return noteDao;
    }

    /**
     * Inserts all the notes in one greenDAO transaction, with no slot check, unlike insertNote.
     */
    public static void saveNotes(Context context, List<Note> notes) {
        getNoteDao(context).insertInTx(notes);
    }

    /**
     * Inserts only into an empty (position, category) slot and leaves an occupied slot unchanged.
     * Errors are logged but not thrown, including a slot that already holds several notes. Callers
     * therefore cannot tell whether the insert happened.
     */
    public static void insertNote(Context context, Note note) {
        try {
            Note oriNote = loadNoteByPosition(context, note.getPosition(), note.getCategory());
            if (oriNote == null) {
                Logger.logVerbose("NoteRepository", "insert position: " + note.getPosition() + "/ name : " + note.getName());
                getNoteDao(context).insert(note);
            }
        } catch (Exception e) {
            MainApplication.logException(e);
            Logger.logError("NoteRepository", ExceptionFormatter.format(e));
        }
    }

    // A lower priority value replaces the note already placed at the same position
    public static void upsertNote(Context context, Map<Integer, Integer> positions, int priority, Note note) {
        // Read before the query, so the comparison below uses the rank that an earlier call in the
        // same run recorded for this position.
        Integer oldPriority = positions.get(note.getPosition());
        try {
            Note oriNote = loadNoteByPosition(context, note.getPosition(), note.getCategory());
            if (oriNote == null) {
                Logger.logVerbose("NoteRepository", "insert position: " + note.getPosition() + "/ name : " + note.getName());
                getNoteDao(context).insert(note);
                positions.put(note.getPosition(), priority);
            } else if (oldPriority != null && oldPriority > priority) {
                // Taking over the stored id makes update overwrite that row in place instead of
                // adding a second note to the slot.
                note.setId(oriNote.getId());
                getNoteDao(context).update(note);
                positions.put(note.getPosition(), priority);
            }
        } catch (Exception e) {
            MainApplication.logException(e);
            Logger.logError("NoteRepository", ExceptionFormatter.format(e));
        }
    }

    public static void updateNote(Context context, Note note) {
        getNoteDao(context).update(note);
    }

    /**
     * Loads every note only to count them; an empty table gives true.
     */
    public static boolean isEmpty(Context context) {
        return loadAllNotes(context).size() == 0;
    }

    public static void deleteAllNotes(Context context) {
        getNoteDao(context).deleteAll();
    }

    /**
     * Any exception from the load or the delete is logged and swallowed, so a failed delete is
     * silent to the caller.
     */
    public static void deleteNote(Context context, long noteId) {
        try {
            Note note = loadNote(context, noteId);
            getNoteDao(context).delete(note);
        } catch (Exception e) {
            MainApplication.logException(e);
        }
    }

    public static Note loadNote(Context context, long noteId) {
        return getNoteDao(context).load(noteId);
    }

    public static List<Note> loadAllNotes(Context context) {
        return getNoteDao(context).loadAll();
    }

    /**
     * Throws only when the query result is null; an empty list is returned as it is.
     */
    public static List<Note> loadNotesByKey(Context context, String key) throws Exception {
        List<Note> notes = getNoteDao(context)
                .queryBuilder()
                .where(NoteDao.Properties.key.eq(key)
                )
                .list();
        if (notes == null) throw new Exception("getNoteFollowKey == null");
        return notes;
    }

    /**
     * Returns null for an empty slot and the note when exactly one matches. Two or more matches
     * throw. insertNote and upsertNote catch that exception and leave such a slot untouched.
     */
    public static Note loadNoteByPosition(Context context, int position, int category) throws Exception {
        List<Note> notes = getNoteDao(context)
                .queryBuilder()
                .where(NoteDao.Properties.category.eq(category), NoteDao.Properties.position.eq(position))
                .list();
        if (notes.size() == 0) return null;
        if (notes.size() != 1) throw new Exception("getNoteFollowPosition");
        else return notes.get(0);
    }
}
