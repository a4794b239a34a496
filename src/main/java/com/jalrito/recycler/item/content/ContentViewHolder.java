/*
 * Holds a content row's text and image views, found once when the holder is created so binds can
 * set them without searching the layout again.
 */
package com.jalrito.recycler.item.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrito.assistivetouch.R;

public class ContentViewHolder extends RecyclerView.ViewHolder {
  public final TextView contentText;
  public final ImageView image;

  public ContentViewHolder(View itemView) {
    super(itemView);

    contentText = itemView.findViewById(R.id.content);
    image = itemView.findViewById(R.id.image);
  }
}
