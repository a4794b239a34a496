/*
 * Shows a read-only preview of the nine shortcut slots saved for one category. The constructor
 * calls reloadItems, which reads every slot synchronously into a list indexed by slot position and
 * looks up contact notes up front into a map keyed by note name. onBindViewHolder resets each row
 * and then fills it according to the note's key. App icons load off the main thread on the serial
 * executor, contacts load through Glide with a letter placeholder, and any other key is resolved
 * by ControlFactory. Empty slots stay blank.
 */
package com.jalrito.assistivetouch.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.apps.AppInfo;
import com.jalrito.assistivetouch.contact.ContactEntry;
import com.jalrito.assistivetouch.contact.ContactLoader;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.keys.AppShortcut;
import com.jalrito.assistivetouch.keys.ControlFactory;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.BenchmarkLogger;
import com.jalrito.utilscommon.kts.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemPreviewAdapter extends RecyclerView.Adapter<ItemPreviewAdapter.ItemViewHolder> {

    /**
     * Turns a note whose key is neither app nor contact into a note that carries an icon resource
     * and display name.
     */
    private final ControlFactory shortcutResolver;
    private final Context context;
    /**
     * After reloadItems it holds exactly nine entries, one per slot, and the index equals the slot
     * position. Null marks a slot that is empty or failed to load.
     */
    List<Note> items;
    /**
     * Filled in reloadItems and read in loadHolderContent. Entries are never removed, and a value
     * can be null when the lookup finds no contact, which the bind step checks.
     */
    private Map<String, ContactEntry> contacts = new HashMap<>();
    /**
     * 12 dp converted to pixels, used as inner padding when a control icon sits on the circle
     * background.
     */
    private final int padding = ExceptionFormatter.dpToPx(12);
    private final int category;

    public ItemPreviewAdapter(Context context, int category) {
        shortcutResolver=new ControlFactory(context);
        this.category = category;
        this.context = context;
        // Reads the repository nine times on the calling thread before the adapter is used.
        reloadItems();
    }

    public void reloadItems() {
        // A new list replaces the old one, and nothing here notifies the RecyclerView of the
        // change.
        items = new ArrayList<>();

        // Slots 0 to 8 are read in order. A null note is still added, so later slots keep their
        // index. A slot whose load throws is logged and shown empty.
        for (int i = 0; i < 9; i++) {
            Note note = null;
            try {
                note = NoteRepository.loadNoteByPosition(context, i, category);

                if (note != null && "CONTACT_KEY".equals(note.getKey())) {
                    // The contact is looked up once at load time, with the note's name as the id,
                    // so binding needs only a map lookup.
                    contacts.put(note.getName(), ContactLoader.findContactById(context, note.getName()));
                }

                items.add(note);
            } catch (Exception e) {
                MainApplication.logException(e);
                items.add(null);
            }
        }
    }

    @Override
    public ItemPreviewAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_popup_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemPreviewAdapter.ItemViewHolder holder, int position) {
        // A holder marked non-recyclable is not handed to another position, so an app icon task
        // finishing late still writes to the row it was started for.
        holder.setIsRecyclable(false);
        // Padding and background are reset first. Only control keys put back the padding and the
        // circle, so other kinds show a bare icon.
        holder.iconView.setPadding(0, 0, 0, 0);
        holder.iconBackground.setBackgroundResource(R.drawable.circle_transparent);
        if (items.get(position) != null && "BACK_VIEW_KEY".equals(items.get(position).getKey())) {
        } else {
        }

        // The clear button is always hidden in this preview, whatever the slot holds.
        holder.clearButton.setVisibility(View.GONE);

        if (items.get(position) != null) {

            loadHolderContent(holder, position);
        }


        // The tag records the slot index for this row.
        holder.itemView.setTag(position);
    }

    private void loadHolderContent(ItemViewHolder holder, int position) {
        if (items.get(position).getKey().equals("APP_KEY")) {
            BenchmarkLogger.getInstance().logVerbose(getClass().getSimpleName(), "APP position: " + position + "/ name : " + items.get(position).getName());
            // The serial executor runs app lookups one at a time in bind order. Each result is
            // applied on the main thread in onPostExecute.
            new AppIconLoadTask(holder).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, items.get(position));
        } else if (items.get(position).getKey().equals("CONTACT_KEY")) {
            Logger.logVerbose(getClass().getSimpleName(), "CONTACT position: " + position + "/ name : " + items.get(position).getName());
            ContactEntry contactEntry = contacts.get(items.get(position).getName());
            if (contactEntry != null) {
                // The first letter of the contact name goes on a round drawable. Its colour is
                // derived from the name, so the same name always gets the same colour.
                String nameSign = String.valueOf(contactEntry.getName().charAt(0));
                TextDrawable drawable = TextDrawable.builder().buildRound(nameSign, ColorGenerator.MATERIAL.getColor(contactEntry.getName()));
                // Glide loads the contact photo URI with a circle crop and shows the letter
                // drawable as placeholder while loading.
                Glide.with(holder.itemView).load(contactEntry.getPhotoUri()).apply(RequestOptions.circleCropTransform().placeholder(drawable)).into(holder.iconView);
                holder.titleView.setText(contactEntry.getName());
            }
        } else {

            // The stored position, category and key are resolved into a displayable note. If it
            // returns null, the slot keeps its reset, blank look.
            Note note = shortcutResolver.createControl(items.get(position).getPosition(), items.get(position).getCategory(), items.get(position).getKey());

            if (note != null) {
                holder.iconView.setImageResource(note.getIcon());
                holder.titleView.setText(note.getName());
                holder.iconBackground.setBackgroundResource(R.drawable.circle);
                holder.iconView.setPadding(padding, padding, padding, padding);

            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reads an app note's ApplicationInfo in the background, then sets icon and label on the
     * holder it was given.
     */
    public class AppIconLoadTask extends AsyncTask<Note, Void, AppInfo> {
        private final ItemViewHolder holder;

        public AppIconLoadTask(ItemViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Only the first note passed is used. When no ApplicationInfo is found, the AppInfo is
         * returned with its fields as constructed, and those values go to the views.
         */
        protected AppInfo loadAppInfo(Note... appShortcuts) {
            AppInfo appInfo = new AppInfo();

            ApplicationInfo ai = new AppShortcut(context).getAppInfo(appShortcuts[0]);
            if (ai != null) {
                appInfo.icon = ai.loadIcon(context.getPackageManager());

                appInfo.label = ai.loadLabel(context.getPackageManager()).toString();
            }

            return appInfo;
        }

        protected void showAppInfo(AppInfo appInfo) {
            // AsyncTask's own onPostExecute does nothing, so the work here is setting the two
            // views.
            super.onPostExecute(appInfo);

            holder.iconView.setImageDrawable(appInfo.icon);
            holder.titleView.setText(appInfo.label);
        }

        @Override
        protected AppInfo doInBackground(Note... appShortcuts) {
            return loadAppInfo(appShortcuts);
        }

        @Override
        protected void onPostExecute(AppInfo appInfo) {
            showAppInfo(appInfo);
        }
    }

    /**
     * Looks up the views of item_popup_view once per created row.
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
