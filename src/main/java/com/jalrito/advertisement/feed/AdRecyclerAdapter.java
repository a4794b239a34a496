/*
 * Wraps a ContentAdapter and inserts ad rows into a RecyclerView list. The adapter serves as the
 * ItemCountSource for its AdPlacement, which decides which list rows are ads and maps the other
 * rows to content positions. Ad rows get view type 1 and show a NativeAdLoader from AdCache inside
 * a FrameLayout, while every other row is created and bound by the content adapter.
 * setContentAdapter must run before rows are bound, because binding, view types and getCount call
 * the content adapter without a null check.
 */
package com.jalrito.advertisement.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrito.advertisement.banner.NativeAdLoader;
import com.jalrito.advertisement.banner.NativeAdLoader.LayoutType;
import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class AdRecyclerAdapter<T, V extends View> extends RecyclerView.Adapter implements ItemCountSource {

    private ContentAdapter<T, V> contentAdapter;
    private AdPlacement positions;
    private LayoutType adType;
    AdCache adCache;

    private final String tag = AdRecyclerAdapter.class.getCanonicalName();
    Context context;

    /**
     * Defaults to BANNER2 ads, an interval of 10 and a single ad. Saved ad ids are cleared, and
     * the cache keeps the application context rather than this one.
     */
    public AdRecyclerAdapter(Context context) {
        this.adType = LayoutType.BANNER2;
        this.positions = new AdPlacement(this);

        AppPreferences prefs = new AppPreferences(context);
        prefs.clearAdIds();

        setAdInterval(10);
        setMaxAds(1);

        this.context = context;

        this.adCache = new AdCache(context.getApplicationContext());
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because ad holders and ContentAdapter holders are both ContentViewHolder
        // instances.
        bindItem((ContentViewHolder<V>) holder,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public void setContentAdapter(ContentAdapter<T, V> contentAdapter) {
        this.contentAdapter = contentAdapter;

        // Observer redirect
        this.contentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            // Ad rows shift with the content, so any range change redraws the whole list.
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Number of content items, used by AdPlacement
     * @return the content adapter's item count
     */
    @Override
    public int getCount() {
        return contentAdapter.getItemCount();
    }


    public void setAdInterval(int interval) {
        this.positions.setInterval(interval);
    }

    public void setAdOffset(int offset) {
        this.positions.setOffset(offset);
    }

    public void setMaxAds(int maxAds) {
        this.positions.setMaxAds(maxAds);
    }

    public void setAdType(LayoutType adType) {
        this.adType = adType;
    }

    public void bindItem(ContentViewHolder<V> holder,
                     int position) {

        if (holder == null) return;

        if (holder.getItemViewType() == 1) {
            NativeAdLoader adItem = (NativeAdLoader) getItem(position);
            if (adItem != null) {
                try {
                    if (holder.getView() != null) {
                        FrameLayout parentLayout = (FrameLayout) holder.getView();
                        // The ad view is re-added only when the frame is empty or was last bound
                        // to another row, so rebinding the same row keeps the ad already shown.
                        if (parentLayout.getChildAt(0) == null ||
                                (parentLayout.getTag() != null && !parentLayout.getTag().equals(position))) {
                            View ad = adItem.showAd();
                            if (ad != null) {
                                parentLayout.removeAllViews();
                                parentLayout.addView(ad);
                            }
                        }
                        // Bind the layout to this position
                        parentLayout.setTag(position);
                    }
                } catch (Exception e) {
                    MainApplication.logException(e);
                }

            }

        } else {
            // With interval 10, offset 0 and one ad, list row 5 binds content row 4.
            int contentPosition = positions.toContentPosition(position);

            if (holder.getView() != null) {
                // Tag the view with its position in the list including ads
                holder.getView().setTag(R.id.tag_position_with_ad, position);
            }
            contentAdapter.onBindViewHolder(holder, contentPosition);
        }
    }


    /**
     * Ad rows get an empty FrameLayout from createAdLayout. Every other type goes to the content
     * adapter, whose holders are ContentViewHolder instances, so bindItem can read their view.
     */
    public final ContentViewHolder<V> createItemViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new ContentViewHolder<V>(createAdLayout(viewGroup, viewType));
        }
        return this.contentAdapter.createItemViewHolder(viewGroup, viewType);
    }

    private V createAdLayout(ViewGroup viewGroup, int viewType) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return (V) frameLayout;
    }


    @Override
    public int getItemCount() {
        if (this.contentAdapter != null) {
            int count = 0;

            // Make room for ads
            int adCount = this.positions.getAdCount();

            // An empty content list shows no ads at all; otherwise the ads add to the count, so 25
            // items with one ad give 26 rows.
            count = this.contentAdapter.getItemCount() > 0 ? this.contentAdapter.getItemCount() + adCount : 0;

            return count;
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the raw row position, so they move whenever rows are inserted or removed.
        return position;
    }

    public Object getItem(int position) {
        if (this.positions.isAdPosition(position)) {
            int adPos = this.positions.getAdIndex(position);
            // The cache is keyed by ad index rather than list row, so a given ad slot returns the
            // same ad while the content around it shifts.
            return this.adCache.getOrLoadAd(adPos, adType);
        } else {
            int contentPosition = this.positions.toContentPosition(position);
            return this.contentAdapter.getItem(contentPosition);
        }
    }

    // Get View Type of new item in get View xem đoạn này là kiểu view ads hay kiểu ko phải ads
    @Override
    public int getItemViewType(int position) {
        // Returns 1 for ad rows, so the content adapter must not use 1 itself, or its rows would
        // be created and bound as ads.
        if (this.positions.isAdPosition(position))
            return 1; // PostItemType.AD
        else {
            int convertedPos = this.positions.toContentPosition(position);
            return this.contentAdapter.getItemViewType(convertedPos);
        }
    }

    public void releaseAds() {
        // Destroys only the ads held by the cache; the pool in AdPrefetcher is left as it is.
        this.adCache.release();
    }

}
