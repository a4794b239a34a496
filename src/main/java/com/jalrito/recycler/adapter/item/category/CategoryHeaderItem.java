/*
 * Immutable header row whose title and name are the same string.
 */
package com.jalrito.recycler.adapter.item.category;

import com.jalrito.recycler.item.CategoryItem;

/**
 * A category header: a CategoryItem of view type 0 whose name CategoryRenderer shows.
 */
public class CategoryHeaderItem implements CategoryItem {
  private final String name;

  public CategoryHeaderItem(String name) {
    this.name = name;
  }

  @Override
  public int getViewType() {
    // The fixed type 0 lets the adapter tell headers from other CategoryItems.
    return 0;
  }

  @Override
  public String getTitle() {
    return name;
  }

  public String getName() {
    return name;
  }
}
