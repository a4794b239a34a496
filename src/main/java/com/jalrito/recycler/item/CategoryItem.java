package com.jalrito.recycler.item;

import com.jalrito.recycler.ViewItem;

/**
 * A view item that also carries a title naming its category.
 */
public interface CategoryItem extends ViewItem {

  /**
   * Get the name of the category
   *
   * @return category name
   */
  String getTitle();
}
