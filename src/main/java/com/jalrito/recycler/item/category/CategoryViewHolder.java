/*
 * Holds the header's title text and viewAll view, looked up once when the holder is created so
 * each bind can use them directly.
 */
package com.jalrito.recycler.item.category;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mopub.mobileads.R;

/**
 * View Holder for category header
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {
  public final TextView title;
  public final View viewAll;

  public CategoryViewHolder(View itemView) {
    super(itemView);

    title = itemView.findViewById(R.id.title);
    viewAll = itemView.findViewById(com.jalrito.assistivetouch.R.id.viewAll);
  }
}
