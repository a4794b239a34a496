/*
 * Builds and binds content rows: a full bind sets the text, image and click listener, while a
 * payload bind refreshes text and image only when the first payload Bundle carries PAYLOAD_KEY.
 */
package com.jalrito.recycler.item.content;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalrito.recycler.ViewRenderer;
import com.jalrito.recycler.item.category.CategoryRenderer;
import com.jalrito.assistivetouch.R;

import java.util.List;

public class ContentRenderer
    extends ViewRenderer<ContentItem, ContentViewHolder> {
  private final OnContentClickListener listener;

  public ContentRenderer(int type, Context context,
      OnContentClickListener listener) {
    super(type, context);
    this.listener = listener;
  }

  @Override
  public ContentViewHolder createViewHolder(ViewGroup viewGroup) {
    return newViewHolder(viewGroup);
  }

  @Override
  public void bindViewHolder(ContentItem item, ContentViewHolder vh) {
    bindItem(item, vh);
  }

  @Override
  public void bindViewHolder(ContentItem item, ContentViewHolder vh, List payloads) {
    bindItemWithPayloads(item, vh, payloads);
  }

  public void bindItemWithPayloads(final ContentItem item, ContentViewHolder vh, List payloads) {
    // Only the first payload is read and must be a Bundle; other keys are ignored. Example: a
    // Bundle holding PAYLOAD_KEY updates text and image, an empty Bundle changes nothing.
    for (String key : ((Bundle) payloads.get(0)).keySet()) {
      if (key.equals(ContentItem.PAYLOAD_KEY)) {
        vh.contentText.setText(item.getContent());
        vh.image.setImageResource(item.getImageRes());
      }
    }
  }

  public void bindItem(final ContentItem item, ContentViewHolder vh) {
    vh.contentText.setText(item.getContent());
    vh.image.setImageResource(item.getImageRes());
    // Clicks on the whole row report the item bound here; rebinding replaces the listener.
    vh.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onContentClick(item);
      }
    });
  }

  public ContentViewHolder newViewHolder(ViewGroup parent) {
    return new ContentViewHolder(inflate(R.layout.item_content, parent));
  }

  /**
   * Implementers must handle both category and content clicks.
   */
  public interface OnContentClickListener extends CategoryRenderer.OnCategoryClickListener {
    void onContentClick(ContentItem content);
  }
}
