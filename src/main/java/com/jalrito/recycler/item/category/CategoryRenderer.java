/*
 * Builds and binds category header rows: each holder shows the item's name and sends viewAll
 * clicks, together with that item, to the listener given at construction.
 */
package com.jalrito.recycler.item.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalrito.recycler.ViewRenderer;
import com.jalrito.recycler.adapter.item.category.CategoryHeaderItem;
import com.jalrito.assistivetouch.R;

/**
 * Renderer for category item. The category item has a viewAll button whose clicks go to the
 * listener.
 */
public class CategoryRenderer
    extends ViewRenderer<CategoryHeaderItem, CategoryViewHolder> {
  private final OnCategoryClickListener listener;

  public CategoryRenderer(int type, Context context,
      OnCategoryClickListener listener) {
    super(type, context);
    this.listener = listener;
  }

  @Override
  public CategoryViewHolder createViewHolder(ViewGroup viewGroup) {
    return newViewHolder(viewGroup);
  }

  @Override
  public void bindViewHolder(CategoryHeaderItem item, CategoryViewHolder vh) {
    bindItem(item, vh);
  }

  public void bindItem(final CategoryHeaderItem item, CategoryViewHolder vh) {
    vh.title.setText(item.getName());
    // A new listener is set on every bind, so a recycled holder reports the item it now shows, not
    // an earlier one.
    vh.viewAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onCategoryClick(item);
      }
    });
  }

  public CategoryViewHolder newViewHolder(ViewGroup parent) {
    return new CategoryViewHolder(inflate(R.layout.item_category, parent));
  }

  /**
   * ContentRenderer's listener extends this one, so one object can serve both renderers.
   */
  public interface OnCategoryClickListener {
    void onCategoryClick(CategoryHeaderItem category);
  }
}
