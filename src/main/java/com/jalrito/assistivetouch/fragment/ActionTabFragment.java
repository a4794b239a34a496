/*
 * Offers a fixed set of system actions in a grid and reports the picked one to whatever receives
 * the "main_service_api" broadcast. onCreateView builds the adapter, grid layout and refresh
 * listener, then calls loadItems. loadItems rebuilds the whole list with buildKeyList and hands it
 * to the adapter with diffCallback, which matches old and new items by title. Clicks on content
 * items carry the CATEGORY and POSITION extras from the host activity's intent. buildKeyList and
 * the click handler both call getActivity(), so they rely on the fragment being attached.
 */
package com.jalrito.assistivetouch.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.recycler.GridSpacingItemDecoration;
import com.jalrito.recycler.MultiTypeAdapter;
import com.jalrito.recycler.MultiTypeAdapter.ItemDiffCallback;
import com.jalrito.recycler.item.CategoryItem;
import com.jalrito.recycler.adapter.item.category.CategoryHeaderItem;
import com.jalrito.recycler.item.category.CategoryRenderer;
import com.jalrito.recycler.item.content.ContentItem;
import com.jalrito.recycler.item.content.ContentRenderer;
import com.jalrito.recycler.item.content.ContentRenderer.OnContentClickListener;
import com.jalrito.utilscommon.BaseFragment;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

import java.util.ArrayList;

/**
 * Offers fixed system actions in a three-column grid. Picking one broadcasts its key as NOTE_KEY
 * with CONTROL_SERVICE set to UPDATE_NOTE, then closes the activity.
 */
public class ActionTabFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Created in onCreateView. The span lookup, loadItems and the refresh listener all read it, so
     * none of them may run before onCreateView has set it.
     */
    private MultiTypeAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Passed to both renderers, so header and content rows report clicks here. Header clicks are
     * ignored, and every content click ends by closing the activity.
     */
    private final OnContentClickListener itemListener = new OnContentClickListener() {
        @Override
        public void onContentClick(ContentItem item) {
            // APP_KEY and CONTACT_KEY send no broadcast, but the activity is still closed below.
            // Neither key appears in the list built here.
            switch (item.getTitle()) {
                case "APP_KEY":
                case "CONTACT_KEY": {
                    break;
                }
                default: {
                    // The intent names no component, only an action, so it reaches any receiver
                    // registered for "main_service_api".
                    Intent intent = new Intent();
                    intent.setAction("main_service_api");
                    // CATEGORY and POSITION are copied from the activity's intent, and become -1
                    // when absent.
                    intent.putExtra("CATEGORY", getActivity().getIntent().getIntExtra("CATEGORY", -1));
                    intent.putExtra("POSITION", getActivity().getIntent().getIntExtra("POSITION", -1));
                    // The item title is the action key, such as "WIFI_KEY", not the shown label.
                    intent.putExtra("NOTE_KEY", item.getTitle());
                    intent.putExtra("CONTROL_SERVICE", "UPDATE_NOTE");
                    getActivity().sendBroadcast(intent);
                    break;
                }
            }

            // finishAndRemoveTask needs API 21 or higher and also drops the task from the
            // recent-apps list. Older devices only finish the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getActivity().finishAndRemoveTask();
            } else {
                getActivity().finish();
            }
        }

        @Override
        public void onCategoryClick(CategoryHeaderItem categoryItem) {

        }
    };

    /**
     * Passed to updateItems so the adapter can tell which rows to keep, change or move. It
     * compares by title first, then by equals, and builds a payload only when both items are
     * content items, that is view type 1.
     */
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
        Logger.logVerbose("FeatureTabFragment", "onCreateView videoTabRecyclerViewFragment");
        View view = inflater.inflate(R.layout.fragment_choose_layout, container, false);
        
        refreshLayout = view.findViewById(R.id.refresh);
        // A swipe rebuilds the list synchronously, so the spinner is cleared in the same call.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadItems();
                    }
                }
        );

        adapter = new MultiTypeAdapter();
        // The view-type numbers 0 and 1 must match the checks in getSpanSize and payloadOf.
        // Renumbering one without the others breaks the layout and the payloads.
        adapter.registerRenderer(new CategoryRenderer(0, getContext(), itemListener));
        adapter.registerRenderer(new ContentRenderer(1, getContext(), itemListener));

        // Three spans. getSpanSize returns 3 for full rows, so that value must stay equal to this
        // span count. For example, three content items fill one row, and a header takes a row by
        // itself.
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Content items take one column, everything else the whole row.
                if (adapter.getItemViewType(position) == 1) {
                    return 1;
                }
                return 3;
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(20));

        // The first load runs during view creation on the main thread, before the view is
        // returned.
        loadItems();

        return view;
    }
    
    private void loadItems() {
        // buildKeyList reads the activity's intent and NoteRepository on every call, so a refresh
        // can add or drop the settings entry.
        adapter.updateItems(buildKeyList(), diffCallback);
        // Always cleared, even on the first load from onCreateView where no spinner was started.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Builds the list of actions that can be picked.
     */
    private ArrayList<CategoryItem> buildKeyList() {
        // Items are shown in the order they are added here.
        final ArrayList<CategoryItem> categories = new ArrayList<>();

        categories.add(new ContentItem("BACK_KEY", getString(R.string.back), R.drawable.ic_back_key_custome));
        categories.add(new ContentItem("BLUETOOTH_KEY", getString(R.string.bluetooth), R.drawable.ic_bluetooth_white_24dp));
        categories.add(new ContentItem("AIR_PLANE_MODE_KEY", getString(R.string.airplane), R.drawable.ic_airplanemode_active_white_24dp));
        categories.add(new ContentItem("BRIGHTNESS_KEY", getString(R.string.display), R.drawable.ic_settings_brightness_white_24dp));
        categories.add(new ContentItem("CLEARRAM_KEY", getString(R.string.boost), R.drawable.ic_clean_memory_white_24dp_custome));
        categories.add(new ContentItem("EXPAND_NOTIFICATION_KEY", getString(R.string.notification), R.drawable.ic_notifications_white_24dp));
        categories.add(new ContentItem("FLASHLIGHT_KEY", getString(R.string.flashlight), R.drawable.ic_flash_on_white_24dp));
        categories.add(new ContentItem("HOMEPRESS_KEY", getString(R.string.main_screen), R.drawable.ic_home_white_24dp));
        categories.add(new ContentItem("LOCATION_KEY", getString(R.string.gps), R.drawable.ic_gps_fixed_white_24dp));
        categories.add(new ContentItem("MOBIDATA_KEY", getString(R.string.data), R.drawable.ic_network_cell_white_24dp));
        categories.add(new ContentItem("MULTIPTASK_KEY", getString(R.string.recentTasks), R.drawable.ic_systemtask_custome));
        categories.add(new ContentItem("WIFI_KEY", getString(R.string.wifi), R.drawable.ic_network_wifi_white_24dp));
        categories.add(new ContentItem("POWER_KEY", getString(R.string.power), R.drawable.ic_power_settings_new_white_24dp));
        categories.add(new ContentItem("OPEN_SELF_KEY", getString(R.string.app_name), R.mipmap.ic_launcher));
        categories.add(new ContentItem("ROTATE_KEY", getString(R.string.rotate), R.drawable.ic_screen_rotation_white_24dp));
        
        // The settings action is offered only once and never for category 100.
        if (getActivity().getIntent().getIntExtra("CATEGORY", -1) != 100) {
            try {
                // The entry is offered only while the repository holds no note under
                // "SETTING_KEY".
                if (NoteRepository.loadNotesByKey(getContext(), "SETTING_KEY").size() == 0) {
                    categories.add(new ContentItem("SETTING_KEY", getString(R.string.setting), R.drawable.ic_settings_white_24dp));
                }
            } catch (Exception e) {
                // If the repository lookup throws, the error is logged and the settings entry is
                // left out, and the rest of the list is still returned.
                MainApplication.logException(e);
            }
        }

        categories.add(new ContentItem("VOLUME_KEY", getString(R.string.volume), R.drawable.ic_volume_up_white_24dp));
        categories.add(new ContentItem("SOUND_MODE_KEY", getString(R.string.sound_mode), R.drawable.ic_notifications_active_white_24dp));
        categories.add(new ContentItem("VOLUME_UP_KEY", getString(R.string.volume_up), R.drawable.ic_volume_up_white_24dp));
        categories.add(new ContentItem("VOLUME_DOWN_KEY", getString(R.string.volume_down), R.drawable.ic_volume_down_white_24dp));

        return categories;
    }

    /**
     * Only calls super.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
