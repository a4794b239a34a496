package com.jalrito.recycler;

/**
 * The view type selects the ViewRenderer registered under the same type number.
 */
public interface ViewItem {

  /**
   * Get the view type of this object
   *
   * @return view type
   */
  int getViewType();
}
