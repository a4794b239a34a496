/*
 * Shows the phone's contacts in a searchable, fast-scrolling list inside a swipe-to-refresh
 * layout, and reports the picked contact by broadcast. A load can start from three places: the
 * page becoming visible while the list is empty, a swipe refresh, or a granted permission request.
 * Each of these checks the permission first. LoadContactsTask replaces the contacts field on a
 * background thread, then on the main thread passes it to the adapter and stops the spinner.
 * Search text from the options-menu SearchView goes to the adapter's filter.
 */
package com.jalrito.assistivetouch.fragment;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.contact.ContactAdapter;
import com.jalrito.assistivetouch.contact.ContactEntry;
import com.jalrito.assistivetouch.contact.ContactLoader;
import com.jalrito.recycler.MultiTypeAdapter.ItemDiffCallback;
import com.jalrito.recycler.item.CategoryItem;
import com.jalrito.recycler.item.content.ContentItem;
import com.jalrito.utilscommon.BaseFragment;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.view.RecyclerViewFastScroller;

import java.util.ArrayList;

/**
 * Lists the phone contacts with search and fast scroll. Picking a contact broadcasts its lookup
 * key and then closes the activity. Contacts are loaded off the main thread, and only once
 * READ_CONTACTS is held.
 */
public class ContactTabFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Built once in setupAdapter. Later loads give it new lists through updateItems instead of
     * replacing it.
     */
    private ContactAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Starts empty so the adapter can be built before any load. An empty list is also what makes
     * setUserVisibleHint start the first load.
     */
    private ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>(0);

    private final ItemDiffCallback<CategoryItem> diffCallback = new ItemDiffCallback<CategoryItem>() {
        @Override
        public boolean isItemSame(CategoryItem oldItem, CategoryItem newItem) {
            // Items with the same title are the same item.
            return oldItem.getTitle().equals(newItem.getTitle());
        }

        @Override
        public boolean isContentSame(CategoryItem oldItem, CategoryItem newItem) {
            //Use to check contents/properties of an item has changed or not
            return oldItem.equals(newItem);
        }

        @Override
        public Object payloadOf(CategoryItem oldItem, CategoryItem newItem) {
            //Compare old and new to decide the data to be updated.
            if (oldItem.getViewType() == 1
                    && newItem.getViewType() == 1) {
                final ContentItem oldContentItem = (ContentItem) oldItem;
                final ContentItem newContentItem = (ContentItem) newItem;

                final Bundle payload = new Bundle();
                if (!oldContentItem.getContent().equals(newContentItem.getContent())) {
                    payload.putBoolean(ContentItem.PAYLOAD_KEY, true);
                }
                return payload.size() == 0 ? null : payload;
            }
            return null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.logVerbose(getClass().getSimpleName(),"onCreateView ContactTabFragment");
        View view = inflater.inflate(R.layout.fragment_contact_layout, container, false);

        // Without this call onCreateOptionsMenu is never called, so the search field would not
        // appear.
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.share_add_contact_recyclerview);
        refreshLayout = view.findViewById(R.id.refresh);

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Logger.logVerbose(getClass().getSimpleName(),"onRefresh");
                        // Without the permission the spinner is stopped at once, because no task
                        // will finish to stop it.
                        if (checkContactsPermission()) {
                            new LoadContactsTask().execute();
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
        );

        final RecyclerViewFastScroller fastScroller =
                view.findViewById(R.id.fastscroller);
        final ImageView customScrollBar = view.findViewById(R.id.scroll_bar);

        // The fast scroller is tied to this RecyclerView before the layout manager and adapter are
        // set.
        fastScroller.setRecyclerView(recyclerView);
        fastScroller
                .setViewsToUseWithScrollBar(R.layout.recycler_view_fast_scroller__fast_scroller,
                        R.id.fastscroller_bubble,
                        R.id.fastscroller_handle,
                        customScrollBar);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before setAdapter, and it starts from the current contacts list,
        // which is empty on first creation.
        setupAdapter();
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * onQueryTextChange hands each query to the adapter's filter, and onQueryTextSubmit does
     * nothing. Both return false.
     */
    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.search_menu, menu);
        // The SearchManager supplies the searchable settings declared for the host activity's
        // component to the SearchView.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(createQueryListener());
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A click sends a "main_service_api" broadcast with CONTROL_SERVICE set to UPDATE_CONTACT.
     * CATEGORY and POSITION are copied from the activity's intent, and become -1 when that intent
     * lacks them.
     */
    private void setupAdapter() {
        // The adapter receives the contacts list as it is at this moment. Later loads point the
        // field at a new list, which reaches the adapter only through updateItems.
        adapter = new ContactAdapter(LayoutInflater.from(getActivity()), contacts);

        adapter.setOnItemClickListener(
                new ContactAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ContactEntry contact) {
                        Intent intent = new Intent();
                        intent.setAction("main_service_api");
                        intent.putExtra("CATEGORY", getActivity().getIntent().getIntExtra("CATEGORY", -1));
                        intent.putExtra("POSITION", getActivity().getIntent().getIntExtra("POSITION", -1));
                        intent.putExtra("CONTACT_ID", contact.getLookupKey());
                        intent.putExtra("CONTROL_SERVICE", "UPDATE_CONTACT");
                        getActivity().sendBroadcast(intent);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            getActivity().finishAndRemoveTask();
                        } else {
                            getActivity().finish();
                        }
                    }
                }
        );
    }

    /**
     * Returns true below API 23, since runtime permissions are checked only from that level. On
     * newer devices, when READ_CONTACTS is missing, each call shows an indefinite Snackbar whose
     * OK button asks for it, and returns false. A denied permission therefore leads to a Snackbar
     * every time a load is tried.
     */
    protected boolean checkContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int response = ActivityCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.READ_CONTACTS);
            if (response != PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(recyclerView, R.string.contact_permissions_not_granted,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 3 is the request code for the contacts permission
                                requestPermissions(new String[] {
                                                Manifest.permission.READ_CONTACTS },
                                        3);
                            }
                        })
                        .show();
                return false;
            }
            return true;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[], final int[] grantResults) {

        // Must match the request code 3 used when asking in checkContactsPermission and in the
        // Snackbar below, or the result is ignored.
        if (requestCode == 3) {
            // An empty results array, as when the request is interrupted, is treated as a denial
            // and offers the request again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Received permission result for show contact list permission.
                refreshLayout.setRefreshing(true);
                if (checkContactsPermission()) {
                    new LoadContactsTask().execute();
                }
            } else {
                Snackbar.make(recyclerView, R.string.contact_permissions_not_granted,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPermissions(new String[] {
                                                Manifest.permission.READ_CONTACTS },
                                        3);
                            }
                        })
                        .show();
            }
        }

        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);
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
        // Waits for onCreateView, which sets refreshLayout; onViewCreated then loads.
        if (isVisibleToUser && refreshLayout != null && contacts.size() == 0) {
            // Without the permission the spinner is not started, and only the Snackbar from
            // checkContactsPermission appears.
            if (checkContactsPermission()) {
                refreshLayout.setRefreshing(true);
                new LoadContactsTask().execute();
            }
        }

        // super is called on every path, so the fragment's stored visibility stays current even
        // when no load starts.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An inner, non-static class, so it holds the fragment and writes its contacts field from the
     * background thread. The main thread reads that field in onPostExecute.
     */
    public class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            updateContactsUi(aVoid);
        }

        protected void updateContactsUi(final Void ignore) {
            // If loading threw, contacts still holds the previous list, so the adapter is given
            // the old contents again.
            adapter.updateItems(contacts);

            // An empty result, including the first load failing, shows an indefinite "not found"
            // Snackbar. Any exception while building it is logged and not thrown.
            if (contacts.size() == 0) {
                try {
                    Snackbar.make(recyclerView, R.string.contact_not_found,
                            Snackbar.LENGTH_INDEFINITE).show();
                } catch (Exception e) {
                    MainApplication.logException(e);
                }
            }

            // Runs on every completion, so each load that set the spinner also clears it.
            refreshLayout.setRefreshing(false);
            super.onPostExecute(ignore);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadContacts(voids);
        }

        /**
         * Always returns null. The real result is delivered by reassigning the contacts field.
         */
        protected Void loadContacts(Void... voids) {
            try {
                // Errors are logged and the field is left unchanged.
                contacts = ContactLoader.loadPhoneContacts(getContext());
            } catch (Exception e) {
                MainApplication.logException(e);
            }
            return null;
        }
    }
}
