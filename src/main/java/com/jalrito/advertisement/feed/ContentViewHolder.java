/*
 * A RecyclerView holder that keeps its item view under its own generic type, read back through
 * getView.
 */
package com.jalrito.advertisement.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ContentViewHolder<V extends View> extends RecyclerView.ViewHolder {
    private V view;

    public ContentViewHolder(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return this.view;
    }

}
