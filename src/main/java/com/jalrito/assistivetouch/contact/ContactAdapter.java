/*
 * Backs a RecyclerView list of contacts, keeping the full list alongside a filtered list that
 * every adapter callback reads from. ContactFilter searches the full list for a case-insensitive
 * substring of the name or title, and its result replaces the filtered list when published.
 * updateItems resets both lists to new data. Each row shows the name, the title and a circular
 * photo over a colored letter placeholder, and a click on a row is passed to the listener given to
 * setOnItemClickListener. getSectionName gives the fast scroller the first letter of the name at a
 * position.
 */
package com.jalrito.assistivetouch.contact;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.view.RecyclerViewFastScroller;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter implements Filterable, RecyclerViewFastScroller.SectionTitleProvider {

    /**
     * Source list that the filter searches; only the constructor and updateItems replace it.
     */
    private ArrayList<ContactEntry> allItems;
    /**
     * The list that positions, counts and section names index into. It starts as the same list
     * object as allItems and becomes the filter's result list after filtering.
     */
    private ArrayList<ContactEntry> filteredItems;
    private LayoutInflater inflater;
    private ContactFilter filter;
    private OnItemClickListener onItemClickListener;

    public ContactAdapter(LayoutInflater inflater, ArrayList<ContactEntry> items) {
        this.filteredItems = items;
        this.allItems = items;
        this.inflater = inflater;
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.onItemClickListener = mListener;
    }

    /**
     * Positions refer to the filtered list, so after a search position 0 is the first match, not
     * the first contact.
     */
    private ContactEntry getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_listview, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContactEntry item = getItem(position);

        // onCreateViewHolder only ever creates ContactViewHolder, so any other holder type is
        // treated as an error.
        if (holder instanceof ContactViewHolder) {
            ContactViewHolder holderCast = (ContactViewHolder) holder;
            holderCast.bind(item);
        } else {
            throw new IllegalStateException("Illegal state Exception onBindviewHolder");
        }

    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public String getSectionName(int position) {
        // The section label is the first character of the name, e.g. "Alice" gives "A"; charAt(0)
        // expects a non-empty name.
        return Character.toString(filteredItems.get(position).getName().charAt(0));
    }

    /**
     * Points both lists at the new data, so any filtered result is dropped until the filter runs
     * again.
     */
    public void updateItems(ArrayList<ContactEntry> items) {
        this.allItems = items;
        this.filteredItems = items;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request and reused afterwards.
        if (filter == null)
            filter = new ContactFilter();
        return filter;
    }

    public interface OnItemClickListener {
        void onItemClick(ContactEntry item);
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView packageText;
        private ImageView iconView;

        ContactViewHolder(View convertView) {
            super(convertView);
            nameText = convertView.findViewById(R.id.name);
            packageText = convertView.findViewById(R.id.app_package);
            iconView = convertView.findViewById(R.id.icon);
        }

        void bind(final ContactEntry entry) {
            nameText.setText(entry.getName());
            packageText.setText(entry.getTitle());
            // The first character becomes the placeholder letter, while the color is picked from
            // the whole name.
            String demoName = String.valueOf(entry.getName().charAt(0));
            // Letter placeholder shown until the contact photo is loaded
            TextDrawable drawable = TextDrawable.builder().buildRound(demoName, ColorGenerator.MATERIAL.getColor(entry.getName()));
            Glide.with(itemView).load(entry.getPhotoUri()).apply(RequestOptions.circleCropTransform().placeholder(drawable)).into(iconView);

            // The listener is set on each bind so that a recycled row reports the entry now bound
            // to it, not the entry it first showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener must be set before any row is
                    // tapped.
                    onItemClickListener.onItemClick(entry);
                }
            });
        }
    }

    private class ContactFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            Logger.logVerbose(getClass().getSimpleName(), "constraint" + constraint);
            // A null or empty query returns allItems itself, which restores the full list.
            // Otherwise both sides are lower-cased, so "an" matches the name "Ann" and also any
            // entry whose title contains "an".
            if (constraint != null && constraint.length() > 0) {
                final ArrayList<ContactEntry> filteredList = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    if (allItems.get(i).getName().toLowerCase().contains(constraint.toString().toLowerCase())
                            || allItems.get(i).getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(allItems.get(i));
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                results.count = allItems.size();
                results.values = allItems;
            }
            Logger.logVerbose(getClass().getSimpleName(), " results.count" + results.count);
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList of ContactEntry
            // in values.
            filteredItems = (ArrayList<ContactEntry>) results.values;
            notifyDataSetChanged();
        }
    }
}
