/*
 * Drives the floating popup panel of nine shortcut slots for one category inside MainService.
 * LoadItemsTask reads the slots in the background, deletes contact and app notes whose target no
 * longer resolves, and hands the list to updateItems on the main thread. updateItems diffs it
 * against a snapshot of copies and dispatches the changes. bindItem draws an add icon, app,
 * contact or control for each row. Listeners attached in onCreateViewHolder handle the rest: a
 * single tap opens the picker for an empty slot in menu mode or runs the slot's action through
 * MainService's controllers, a long press turns menu mode on, and the clear button deletes a slot.
 * Binding and taps need the context to be MainService.
 */
package com.jalrito.assistivetouch.adapter;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.jalrito.assistivetouch.MainActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.apps.AppInfo;
import com.jalrito.assistivetouch.contact.ContactEntry;
import com.jalrito.assistivetouch.contact.ContactLoader;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteDiffCallback;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.keys.OnDoneListener;
import com.jalrito.assistivetouch.serviceApi.MainService;
import com.jalrito.assistivetouch.tool.GestureTouchListener;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.assistivetouch.util.WriteSettingsHelper;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ItemViewHolder> {

    /**
     * Binding and tap handling run only when this is a MainService. With any other context, rows
     * get just their position tag.
     */
    private final Context context;
    /**
     * Live slot list indexed by slot position, with null for an empty slot. The clear button
     * changes it in place without going through updateItems.
     */
    private ArrayList<Note> items;
    /**
     * Copies of the notes as last dispatched, used as the old list in the next diff. Because they
     * are copies, controllers that change notes in items in place do not change this baseline.
     */
    private ArrayList<Note> shownItems;
    // Filled by the load in the background and read while binding on the main thread.
    private Map<String, ContactEntry> contacts = Collections.synchronizedMap(new HashMap<String, ContactEntry>());
    /**
     * 12 dp in pixels, the inner padding for icons drawn on the circle background.
     */
    private final int padding = ExceptionFormatter.dpToPx(12);
    private final int category;

    public PopupAdapter(Context context, int category) {
        this.category = category;
        this.context = context;
        items = new ArrayList<>();
        shownItems = new ArrayList<>();
        // Loading is asynchronous, so getItemCount returns 0 until the first task delivers its
        // list.
        reloadItems();
    }

    public void reloadItems() {
        // Each call starts a new task. Its list reaches updateItems when that task finishes.
        new LoadItemsTask().execute();
    }

    /**
     * doInBackground reads the repository off the main thread. onPostExecute passes the list to
     * updateItems on the main thread.
     */
    public class LoadItemsTask extends AsyncTask<Void, Void, ArrayList<Note>> {
        @Override
        protected ArrayList<Note> doInBackground(Void... voids) {
            return loadItems(voids);
        }

        protected ArrayList<Note> loadItems(Void... voids) {
            return loadItemsFromDb();
        }

        protected void deliverItems(ArrayList<Note> newItems) {
            updateItems(newItems);
        }

        @Override
        protected void onPostExecute(ArrayList<Note> items) {
            deliverItems(items);
        }
    }

    //updateItems when data set changed
    private synchronized void updateItems(ArrayList<Note> updated) {
        // The diff is computed before items and shownItems are replaced, comparing the previous
        // snapshot with the new list. RecyclerView then gets only the changes NoteDiffCallback
        // reports, not a full refresh.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new NoteDiffCallback(shownItems, updated));

        items.clear();
        // items keeps the same Note objects the task loaded. Only shownItems gets copies.
        items.addAll(updated);
        shownItems.clear();
        for (Note item : items) {
            if (item != null) {
                try {
                    // If copying throws, the snapshot holds null for that slot, so the next diff
                    // treats the slot as having been empty.
                    shownItems.add(item.copy());
                } catch (CloneNotSupportedException e) {
                    MainApplication.logException(e);
                    shownItems.add(null);
                }
            } else {
                shownItems.add(item);
            }
        }
        // Updates are dispatched after both lists are replaced, so the rebinds it triggers read
        // the new items.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Always returns nine entries, one per slot, in position order. Contact and app notes whose
     * target is gone are deleted from the repository and returned as null, so those slots show as
     * empty.
     */
    private ArrayList<Note> loadItemsFromDb() {
        ArrayList<Note> items = new ArrayList<>();

        for (int i = 0; i < 9; i++) {
            Note note = null;
            try {
                note = NoteRepository.loadNoteByPosition(context, i, category);

                if (note != null) {
                    //for contact
                    if ("CONTACT_KEY".equals(note.getKey())) {
                        ContactEntry contactEntry = ContactLoader.findContactById(context, note.getName());
                        // The entry is stored even when null. The note itself is then set to null
                        // below, so a missing contact never reaches binding.
                        contacts.put(note.getName(), contactEntry);

                        if (contactEntry == null) {
                            Logger.logVerbose(getClass().getSimpleName(), "user delete contact" + note.getName());
                            // The stale note is deleted by id before the slot is cleared, so the
                            // next load does not find it again.
                            NoteRepository.deleteNote(context, note.getId());
                            note = null;
                        }
                    }
                    //get appInfo
                    if (note != null&&"APP_KEY".equals(note.getKey())) {
                        // Casts context to MainService. With any other context the cast throws,
                        // the catch below logs it, and this slot is shown empty.
                        ApplicationInfo applicationInfo = ((MainService) context).getShortcutActions().getSoundController().getAppInfo(note);
                        // A null ApplicationInfo is taken to mean the app is no longer installed.
                        if (applicationInfo == null) {
                            Logger.logVerbose(getClass().getSimpleName(), "user delete app" + note.getName());
                            NoteRepository.deleteNote(context, note.getId());
                            note = null;
                        }
                    }
                }

                items.add(note);
            } catch (Exception e) {
                // Only this slot becomes empty, and the loop goes on with the remaining slots.
                Logger.logError(getClass().getSimpleName(), ExceptionFormatter.format(e));
                MainApplication.logException(e);
                items.add(null);
            }
        }
        return items;
    }


    @Override
    public void onBindViewHolder(PopupAdapter.ItemViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's base version calls the two-argument onBindViewHolder, so partial updates
        // from the diff still rebind the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public PopupAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Declared final so the listeners below can read the position tag that bindItem stores on
        // this view.
        final View itemView = inflater.inflate(R.layout.item_popup_view, parent, false);

        final ItemViewHolder holder = new ItemViewHolder(itemView);
        // The slot index is read from the view tag at click time, so the listener stays right
        // after the row is rebound to another position.
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Note note = items.get((Integer) itemView.getTag());
                try {
                    // If the delete fails, it is only logged, and the slot is still cleared in the
                    // list below.
                    NoteRepository.deleteNote(context, note.getId());
                } catch (Exception e) {
                    MainApplication.logException(e);
                }
                // shownItems is left as it was, so the next reload diffs against the snapshot
                // taken before this clear.
                items.set((Integer) itemView.getTag(), null);
                // Rebinding the slot draws it as empty, which shows the add icon while menu mode
                // is on.
                notifyItemChanged((Integer) itemView.getTag());
            }
        });


        // onTouch sets the icon's pressed state on down and clears it on up or cancel, then
        // returns whatever the base listener returns for the event.
        itemView.setOnTouchListener(new GestureTouchListener(context) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.iconView.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.iconView.setPressed(false);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        holder.iconView.setPressed(false);
                        break;
                }
                return super.onTouch(v, event);
            }

            @Override
            public void onSingleTap(MotionEvent event) {
                // Outside MainService, a tap does nothing here except call the base onSingleTap.
                if (context instanceof MainService) {
                    final Note note = items.get((Integer) itemView.getTag());
                    final MainService service = (MainService) context;

                    // In menu mode, an empty slot opens MainActivity with this category and slot
                    // position as extras, so the chosen shortcut can be stored there. The panel is
                    // hidden and the method returns without calling the base onSingleTap.
                    if ((note == null)
                            && (service.menuMode)) {
                        Logger.logVerbose("PopupAdapter", "vao add button : " + itemView.getTag());
                        Intent intent = new Intent(context, MainActivity.class);
                        // Starting an activity from a service context requires
                        // FLAG_ACTIVITY_NEW_TASK. Together with CLEAR_TASK, any existing task of
                        // the activity is cleared first.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("CATEGORY", category);
                        intent.putExtra("POSITION", (Integer) itemView.getTag());
                        context.startActivity(intent);
                        service.hidePopupPanel();
                        return;

                    } else if (note != null) {

                        Logger.logVerbose("PopupAdapter", "executeFollowKey" + note.getKey());
                        switch (note.getKey()) {
                            case "FLASHLIGHT_KEY":
                                // The tap only registers a listener. When the flashlight
                                // controller later calls onDone, the note is updated and
                                // service.refreshAll runs.
                                service.getShortcutActions().getFlashlightController().setListener(new OnDoneListener() {
                                    @Override
                                    public void onDone() {
                                        service.getShortcutActions().getFlashlightController().updateItem(note);
                                        service.refreshAll();
                                    }
                                });
                                break;

                            case "HOMEPRESS_KEY":
                                service.getShortcutActions().getHomePressController().goHome();
                                // Actions that hand control to another screen call showPanel
                                // afterwards.
                                service.showPanel();
                                break;
                            case "CLEARRAM_KEY":

                                service.getShortcutActions().getClearRamController().boostMemory();
                                service.showPanel();


                                break;
                            case "MULTIPTASK_KEY":
                                service.getShortcutActions().getMultitaskController().toggleRecentTasks();
                                service.showPanel();
                                break;
                            case "BACK_KEY":
                                // GLOBAL_ACTION_BACK needs API 16, and below that the tap does
                                // nothing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    service.performSystemAction(
                                            AccessibilityService.GLOBAL_ACTION_BACK);
                                }
                                break;
                            case "SETTING_KEY":

                                // The panel opens at the touch point in parent coordinates: the
                                // row's left and top plus the event's offset inside the row. For
                                // example, a row at left 200 tapped at x 30 gives x 230.
                                service.settingsPanel.show(itemView.getLeft() + (int) event.getX(), itemView.getTop() + (int) event.getY());

                                break;
                            case "BRIGHTNESS_KEY":
                                service.controlPanel.show(itemView.getLeft() + (int) event.getX(), itemView.getTop() + (int) event.getY(), category);
                                break;
                            case "TURN_OFF_SCREEN_KEY":
                                service.getShortcutActions().getTurnOffScreenController().lockScreen();
                                service.showPanel();
                                break;
                            case "VOLUME_KEY":
                                service.floatingPanel.show(itemView.getLeft() + (int) event.getX(), itemView.getTop() + (int) event.getY(), category);
                                break;
                            case "VOLUME_UP_KEY":
                                // Steps stream 2 (ring) by one. When it returns false, the panel is
                                // shown again.
                                if (!service.getShortcutActions().getVolumeController_().increaseVolume(2)) {
                                    service.showPanel();
                                }
                                break;
                            case "VOLUME_DOWN_KEY":
                                if (!service.getShortcutActions().getVolumeController_().decreaseVolume(2)) {
                                    service.showPanel();
                                }
                                break;
                            case "SOUND_MODE_KEY":
                                // toggleSoundMode returning true updates the note and refreshes
                                // all panels. False shows the panel instead.
                                if (service.getShortcutActions().getVolumeController_().toggleSoundMode()) {

                                    service.getShortcutActions().getVolumeController_().updateSoundModeItem(note);
                                    service.refreshAll();
                                } else {
                                    service.showPanel();
                                }

                                break;
                            case "ROTATE_KEY":
                                // Auto-rotate is toggled only when ensureWriteSettings returns
                                // true. Otherwise the panel is shown again.
                                if (WriteSettingsHelper.ensureWriteSettings(service)) {
                                    service.getShortcutActions().getRotateController().toggleAutoRotate();
                                    service.getShortcutActions().getRotateController().refreshItem(note);
                                    service.refreshAll();
                                } else {
                                    service.showPanel();

                                }
                                break;
                            case "BLUETOOTH_KEY":
                                service.getShortcutActions().getBluetoothController().toggleBluetooth();
                                service.getShortcutActions().getBluetoothController().refreshItem(note);
                                // Bluetooth rebinds only this row, unlike the Wi-Fi and mobile
                                // data cases, which call refreshAll.
                                notifyItemChanged((Integer) itemView.getTag());
                                break;
                            case "LOCATION_KEY":
                                service.getShortcutActions().getLocationController().openLocationSettings();
                                service.showPanel();
                                break;
                            case "WIFI_KEY":
                                service.getShortcutActions().getWifiController().toggleWifi();
                                service.getShortcutActions().getWifiController().updateWifiItem(note);
                                service.refreshAll();
                                break;
                            case "MOBIDATA_KEY":
                                service.getShortcutActions().getMobileDataController().toggleMobileData();
                                service.getShortcutActions().getMobileDataController().refreshItem(note);
                                service.refreshAll();
                                break;
                            case "BACK_VIEW_KEY":
                                service.settingsPanel.hide();
                                break;
                            case "EXPAND_NOTIFICATION_KEY":
                                service.getShortcutActions().getExpandNotificationController().expandNotificationPanel();
                                service.showPanel();
                                break;
                            case "OPEN_SELF_KEY":
                                service.getShortcutActions().getOpenSelfController().openSelf();
                                service.showPanel();
                                break;
                            case "POWER_KEY":
                                // The power dialog action needs API 21. Older versions open quick
                                // settings instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    service.performSystemAction(
                                            AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                                } else {
                                    service.performSystemAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                                }
                                service.showPanel();
                                break;
                            case "AIR_PLANE_MODE_KEY":
                                service.getShortcutActions().getAirplaneController().openAirplaneSettings();
                                service.getShortcutActions().getAirplaneController().updateAirplaneItems();
                                service.refreshAll();
                                break;
                            case "APP_KEY":
                                service.getShortcutActions().getSoundController().launchItem(note);
                                service.showPanel();
                                break;
                            case "CONTACT_KEY":
                                // The contact panel gets the entry cached during loading, looked
                                // up by the note's name.
                                service.shortcutPanel.show(itemView.getLeft() + (int) event.getX(), itemView.getTop() + (int) event.getY(), contacts.get(note.getName()), category);
                                break;
                        }
                    } else {
                        // An empty slot outside menu mode ignores the tap and skips the base
                        // onSingleTap.
                        return;
                    }
                }
                // Reached after a key action has run, or when the context is not MainService.
                super.onSingleTap(event);
            }

            @Override
            public void onDoubleTap(MotionEvent e) {
                super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long press turns on menu mode, in which bindItem shows clear buttons and add
                // icons on the next rebind.
                if (context instanceof MainService) {
                    ((MainService) context).setMenuMode(true);

                }
                super.onLongPress(e);
            }

        });

        return holder;
    }

    @Override
    public void onBindViewHolder(PopupAdapter.ItemViewHolder holder, int position) {
        // A full bind always goes through bindItem.
        bindItem(holder, position);
    }

    public void bindItem(PopupAdapter.ItemViewHolder holder, int position) {

        boolean isBackView = false;
        // Only a MainService context gets real content. Otherwise only the tag below is set.
        if (context instanceof MainService) {

            // The back-view slot never shows a clear button, even in menu mode.
            if (items.get(position) != null && "BACK_VIEW_KEY".equals(items.get(position).getKey())) {
                isBackView = true;
            } else {
                isBackView = false;
            }

            // The rows are recycled, so padding, title and background are reset before each bind.
            holder.iconView.setPadding(0, 0, 0, 0);
            holder.titleView.setText("");
            holder.iconBackground.setBackground(null);
            if (items.get(position) == null) {
                // In menu mode an empty slot shows a plus icon on the circle. Outside menu mode it
                // shows nothing.
                if (((MainService) context).menuMode && (!isBackView)) {
                    Logger.logVerbose(getClass().getSimpleName(), "null: " + position);
                    holder.iconBackground.setBackgroundResource(R.drawable.circle);
                    holder.iconView.setPadding(padding, padding, padding, padding);
                    holder.iconView.setImageResource(R.drawable.ic_add_white_24dp);
                    holder.titleView.setText("");
                    // INVISIBLE, unlike GONE, keeps the clear button's space in the layout, so the
                    // row size does not change.
                    holder.clearButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.clearButton.setVisibility(View.INVISIBLE);
                    holder.titleView.setText("");
                    holder.iconView.setImageDrawable(null);
                }
            } else {
                // Filled slots show the clear button only in menu mode, and never for the
                // back-view slot.
                holder.clearButton.setVisibility(((MainService) context).menuMode && (!isBackView)
                        ? View.VISIBLE : View.INVISIBLE);
                if (items.get(position).getKey().equals("APP_KEY")) {

                    AppInfo appInfo = new AppInfo();
                    // The app icon and label are loaded synchronously on the main thread here.
                    // When no ApplicationInfo is found, the AppInfo fields go to the views as
                    // constructed.
                    ApplicationInfo applicationInfo = ((MainService) context).getShortcutActions().getSoundController().getAppInfo(items.get(position));

                    if (applicationInfo != null) {
                        appInfo.icon = applicationInfo.loadIcon(context.getPackageManager());
                        appInfo.label = applicationInfo.loadLabel(context.getPackageManager()).toString();
                    }

                    holder.iconView.setImageDrawable(appInfo.icon);
                    holder.titleView.setText(appInfo.label);
                } else if (items.get(position).getKey().equals("CONTACT_KEY")) {
                    ContactEntry contactEntry = contacts.get(items.get(position).getName());
                    if (contactEntry != null) {
                        // Contacts get only a round letter drawable here. Its colour comes from
                        // the name, so one name always gets the same colour.
                        String nameSign = String.valueOf(contactEntry.getName().charAt(0));
                        TextDrawable drawable = TextDrawable.builder().buildRound(nameSign, ColorGenerator.MATERIAL.getColor(contactEntry.getName()));
                        holder.iconView.setImageDrawable(drawable);
                        holder.titleView.setText(contactEntry.getName());
                    }
                } else {
                    // The stored position, category and key are resolved by MainService's shortcut
                    // actions. If it returns null, the key is logged and the row stays blank after
                    // the reset.
                    Note note = ((MainService) context).getShortcutActions().createControl(items.get(position)
                            .getPosition(), items.get(position).getCategory(), items.get(position).getKey());
                    if (note != null) {
                        holder.iconView.setImageResource(note.getIcon());
                        holder.titleView.setText(note.getName());
                        holder.iconBackground.setBackgroundResource(R.drawable.circle);
                        holder.iconView.setPadding(padding, padding, padding, padding);
                    } else {
                        Logger.logError("PopupAdapter", "items.get(position).getKey()" + items.get(position).getKey());
                    }
                }
            }

        }
        // The tag is set for every row, including outside MainService, because the click and tap
        // listeners read the slot index from it.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row views looked up once when the row is created; the listeners in
     * onCreateViewHolder use clearButton and iconView.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout clearButton;
        private final ImageView clearImage;
        private final TextView titleView;
        private final ImageView iconView;
        private final RelativeLayout iconBackground;

        public ItemViewHolder(View itemView) {
            super(itemView);
            clearButton = itemView.findViewById(R.id.clear);
            clearImage = itemView.findViewById(R.id.clear_image);
            titleView = itemView.findViewById(R.id.textView);
            iconView = itemView.findViewById(R.id.image);
            iconBackground = itemView.findViewById(R.id.image_background);
        }
    }
}
