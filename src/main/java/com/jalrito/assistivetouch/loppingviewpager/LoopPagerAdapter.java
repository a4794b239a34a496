/*
 * Base PagerAdapter that can show a list as an endless loop by adding one extra page at each end.
 * Adapter positions are mapped back to real item indexes before subclasses create or bind a page.
 * Detached page views are kept per view type in viewCache and handed to the next instantiateItem
 * of that type, so subclasses only build views in createView and fill them in bindView. setItems
 * resets the cache and recomputes whether looping applies.
 */
package com.jalrito.assistivetouch.loppingviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jalrito.utilscommon.kts.Logger;

import java.util.List;

public abstract class LoopPagerAdapter<T> extends PagerAdapter {
    /**
     * Holds at most one spare view per view type. put overwrites an earlier entry, and
     * instantiateItem removes the entry it takes.
     */
    protected SparseArray<View> viewCache = new SparseArray<>();
    protected List<T> items;
    protected boolean looping = false; //endless looping
    protected boolean hasMultiplePages = true;
    protected Context context;
    /**
     * True only during notifyDataSetChanged, so pages destroyed in that pass are not cached.
     */
    private boolean notifying = false;

    public LoopPagerAdapter(Context context, List<T> items, boolean looping) {
        this.context = context;
        this.looping = looping;
        setItems(items);
    }

    public void setItems(List<T> items) {
        viewCache = new SparseArray<>();
        this.items = items;

        // Looping applies only with two or more items, so a single item gets no extra end pages.
        hasMultiplePages = items.size() > 1;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (looping && hasMultiplePages) {
            position = getRealPosition(position);
        }
        View view;
        int viewType = getViewType(position);
        if (viewCache.get(viewType, null) == null) {
            view = createView(viewType, position);
        } else {
            view = viewCache.get(viewType);
            viewCache.remove(viewType);
        }

        bindView(view, position, viewType);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (looping && hasMultiplePages)
            position = getRealPosition(position);
        Logger.logVerbose(getClass().getSimpleName(), "destroyItem" + position);
        View view = ((View) object);
        container.removeView(view);
        if (!notifying) {
            viewCache.put(getViewType(position), view);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        notifying = true;
        super.notifyDataSetChanged();
        notifying = false;
    }

    @Override
    public int getCount() {
        int realCount = items != null ? items.size() : 0;
        // Example: 3 items give 5 positions, where 0 and 4 are copies of the last and first items.
        if (looping && hasMultiplePages)
            return realCount + 2;
        return realCount;
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    private int getRealPosition(int position) {
        if (!looping || !hasMultiplePages) {
            return position;
        } else {
            // With 3 items the count is 5, so position 0 maps to 2, position 4 (greater than 3)
            // maps to 0, and positions 1 to 3 map to 0 to 2.
            if (position == 0) {
                position = getCount() - 1 - 2;
            } else if (position > getCount() - 2) {
                position = 0;
            } else {
                position = position - 1;
            }
        }
        return position;
    }

    /**
     * With looping over several pages, the leading copy shifts real pages by one, so the last sits
     * at size(). Otherwise this is size()-1, or -1 when empty.
     */
    public int getLastRealPosition() {
        if (looping && hasMultiplePages)
            return items != null ? items.size() : 0;
        else {
            return items != null ? items.size() - 1 : 0;
        }
    }

    protected int getViewType(int position) {
        return 0;
    }

    protected abstract View createView(int viewType, int position);

    protected abstract void bindView(View view, int position, int viewType);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page whenever the data
        // changes.
        return POSITION_NONE;
    }
}
