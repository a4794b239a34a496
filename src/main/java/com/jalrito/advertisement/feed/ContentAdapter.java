/*
 * Base class for the content side of AdRecyclerAdapter. Subclasses supply items, counts and item
 * views, and the final createItemViewHolder always wraps the view in a ContentViewHolder, the type
 * the ad adapter casts to when binding.
 */
package com.jalrito.advertisement.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class ContentAdapter<T, V extends View> extends RecyclerView.Adapter {

    public abstract T getItem(int position) ;
    protected abstract V createItemView(ViewGroup parent, int viewType);

    @Override
    public abstract int getItemCount() ;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public final ContentViewHolder<V> createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContentViewHolder<V>(createItemView(viewGroup, viewType));
    }
}
