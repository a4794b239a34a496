/*
 * Fills a three-column grid with the action list that NoteRepository.buildActionList returns, and
 * reloads it on a swipe refresh. onCreateView sets up the refresh listener, an adapter with header
 * (type 0) and content (type 1) renderers, and a span lookup, and then calls loadItems. loadItems
 * hands the new list and diffCallback to the adapter, which matches old and new items by title and
 * builds a payload only when a content item's text changed.
 */
package com.jalrito.assistivetouch.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrito.assistivetouch.ChooseGesturesActivity;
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
import com.jalrito.utilscommon.kts.Logger;

/**
 * Shows the action list from NoteRepository in a three-column grid. A content click passes the
 * item to ChooseGesturesActivity when getActivity() is one; otherwise the click does nothing.
 */
public class FeatureTabFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Shared by both renderers. Header clicks do nothing.
     */
    private final OnContentClickListener itemListener = new OnContentClickListener() {
        @Override
        public void onContentClick(ContentItem item) {

            // The check is also false when the fragment is detached and getActivity() returns
            // null, so the click is then ignored.
            if (getActivity() instanceof ChooseGesturesActivity) {
                ((ChooseGesturesActivity) getActivity())
                        .finishWithResult(item);
            }
        }

        @Override
        public void onCategoryClick(CategoryHeaderItem categoryItem) {

        }
    };

    /**
     * Items are matched by title and compared with equals. A payload flag is set only for two
     * content items whose content text differs, and null is returned otherwise.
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
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadItems();
                    }
                }
        );

        adapter = new MultiTypeAdapter();
        adapter.registerRenderer(new CategoryRenderer(0, getContext(), itemListener));
        adapter.registerRenderer(new ContentRenderer(1, getContext(), itemListener));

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

        // The first load runs synchronously before the view is returned.
        loadItems();

        return view;
    }

    private void loadItems() {
        // The repository is queried again on every call, so a swipe picks up changes made since
        // the last load.
        adapter.updateItems(NoteRepository.buildActionList(getContext()), diffCallback);
        // Cleared right away, since the load has already finished on this thread.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Only calls super. No reload happens when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
