package com.jalrito.assistivetouch.apps;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrito.assistivetouch.ChooseGesturesActivity;
import com.jalrito.assistivetouch.MainActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.recycler.item.content.ContentItem;
import com.jalrito.utilscommon.view.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists apps with a search filter and fast-scroll section letters. A picked app goes back to the
 * host: MainActivity puts it in the panel slot, ChooseGesturesActivity saves its package name as
 * the gesture's action.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder>
        implements Filterable, RecyclerViewFastScroller.SectionTitleProvider {

    private final Activity activity;
    private List<AppInfo> allApps;
    private List<AppInfo> filteredApps;
    private AppFilter filter;

    public AppListAdapter(Activity activity, List<AppInfo> apps) {
        this.activity = activity;
        this.allApps = apps;
        this.filteredApps = apps;
    }

    /**
     * Replaces the list; an active filter result is dropped.
     */
    public void setApps(List<AppInfo> apps) {
        this.allApps = apps;
        this.filteredApps = apps;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppInfo app = filteredApps.get(position);
        holder.nameText.setText(app.label);
        holder.packageText.setText(app.packageName);
        holder.iconView.setImageDrawable(app.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).finishWithApp(app.packageName);
                } else if (activity instanceof ChooseGesturesActivity) {
                    ((ChooseGesturesActivity) activity)
                            .finishWithResult(new ContentItem(app.packageName, app.label, 0));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredApps.size();
    }

    @Override
    public String getSectionName(int position) {
        return Character.toString(Character.toUpperCase(filteredApps.get(position).label.charAt(0)));
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new AppFilter();
        return filter;
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView packageText;
        private final ImageView iconView;

        AppViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            packageText = itemView.findViewById(R.id.app_package);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Keeps the apps whose label or package name contains the query, ignoring case. An empty
     * query shows all apps.
     */
    private class AppFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<AppInfo> source = allApps;
            if (constraint != null && constraint.length() > 0) {
                String query = constraint.toString().toLowerCase();
                List<AppInfo> filteredList = new ArrayList<>();
                for (AppInfo app : source) {
                    if (app.label.toLowerCase().contains(query)
                            || app.packageName.toLowerCase().contains(query)) {
                        filteredList.add(app);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            } else {
                results.values = source;
                results.count = source.size();
            }
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredApps = (List<AppInfo>) results.values;
            notifyDataSetChanged();
        }
    }
}
