/*
 * Shows the installed apps in a searchable, fast-scrolling list hosted by ChooseGesturesActivity.
 * onCreateView builds the views with an empty list. LoadAppsTask then queries AppLoader off the
 * main thread and passes the result to the adapter on the main thread. A load starts when the page
 * becomes visible while its list is still empty, or on a swipe-to-refresh. Search text only
 * filters the list the adapter already holds. The apps field is shared by the visibility check and
 * the task, which replaces it when a load ends.
 */
package com.jalrito.assistivetouch.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrito.assistivetouch.ChooseGesturesActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.apps.AppInfo;
import com.jalrito.assistivetouch.apps.AppListAdapter;
import com.jalrito.assistivetouch.apps.AppLoader;
import com.jalrito.utilscommon.BaseFragment;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.view.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

public class ChooseAppsFragment extends BaseFragment {

    /**
     * Replaced by the list each finished load returns, so its size tells setUserVisibleHint
     * whether anything has loaded yet.
     */
    private List<AppInfo> apps;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView appList;
    private AppListAdapter adapter;
    private PackageManager packageManager;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logVerbose("FeatureTabFragment", "onCreateView AppTabFragment");
        View v = inflater.inflate(R.layout.fragment_app_layout, container, false);

        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);
        refreshLayout = v.findViewById(R.id.refresh);
        // A pull-down starts a new background load, and publishApps hides the spinner when it
        // ends.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadApps();
            }
        });

        // Kept for LoadAppsTask, which reads it on its background thread; getActivity() needs the
        // fragment to be attached here.
        packageManager = getActivity().getPackageManager();
        apps = new ArrayList<>();

        appList = v.findViewById(R.id.recyclerViewApps);

        //Fast scroll
        final RecyclerViewFastScroller fastScroller = v.findViewById(R.id.fastscroller);
        final ImageView scrollBar = v.findViewById(R.id.scroll_bar);
        fastScroller.setRecyclerView(appList);
        // Drives the bubble and handle from the given layout and ids, plus the separate scroll bar
        // image, against appList.
        fastScroller.setViewsToUseWithScrollBar(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle,  scrollBar);

        // The cast needs the host to be a ChooseGesturesActivity, or it throws ClassCastException;
        // the adapter starts with the same empty list held in apps.
        adapter = new AppListAdapter((ChooseGesturesActivity)getActivity(), apps);
        appList.setLayoutManager(new LinearLayoutManager(getActivity()));
        appList.setAdapter(adapter);
        return v;
    }

    /**
     * Swipe-to-refresh entry; it does not turn on the spinner, because the SwipeRefreshLayout
     * already shows it during a pull.
     */
    private void loadApps() {
        new LoadAppsTask().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.search_menu, menu);
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(createQueryListener());
        // Ties the search box to the searchable configuration declared for the host activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke, including an empty query, so the list narrows while
                // typing; false lets the SearchView show any suggestions.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // False leaves a submitted query to the SearchView's default handling; the list is
                // already filtered by onQueryTextChange.
                return false;
            }
        };
    }

    /**
     * Each load makes a new instance, since an AsyncTask can be executed only once.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, List<AppInfo>> {

        private List<AppInfo> loadedApps;

        @Override
        protected List<AppInfo> doInBackground(Void... params) {
            return queryApps(params);
        }

        @Override
        protected void onPostExecute(List<AppInfo> apps) {
            publishApps(apps);
        }

        protected void publishApps(List<AppInfo> apps) {
            // Stored back on the fragment so the size check in setUserVisibleHint sees the loaded
            // count.
            ChooseAppsFragment.this.apps = apps;
            adapter.setApps(apps);
            refreshLayout.setRefreshing(false);
        }

        protected List<AppInfo> queryApps(Void... params) {
            loadedApps = new AppLoader(packageManager).loadApps();
            return loadedApps;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page made visible before its view existed starts its first load now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logVerbose(getClass().getSimpleName(),"setUserVisibleHint" + isVisibleToUser);
        // Waits for onCreateView, which sets apps and refreshLayout; onViewCreated then loads. A
        // loaded list is not reloaded on each tab switch, but an empty result is loaded again.
        if (isVisibleToUser && apps != null && apps.size() == 0) {
            new LoadAppsTask().execute();
            // Turned on here because this load did not come from a pull gesture; publishApps turns
            // it off.
            refreshLayout.setRefreshing(true);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        Logger.logVerbose(getClass().getSimpleName(), "onResume");
        super.onResume();
    }
}
