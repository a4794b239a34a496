/*
 * Gives every item of a grid-managed RecyclerView an equal inset on all four sides, so neighbours
 * end up one full spacing apart; any other layout manager makes it throw.
 */
package com.jalrito.recycler;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;

  public GridSpacingItemDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    RecyclerView.LayoutManager mgr = parent.getLayoutManager();
    // Example: spacing 10 gives 5 per side, so two neighbours sit 10 apart; an odd spacing of 7
    // floors to 3, leaving a gap of 6.
    if (mgr instanceof GridLayoutManager) {
      // half of the spacing on every side of each item
      outRect.left = (int) Math.floor(spacing / 2.0F);
      outRect.right = (int) Math.floor(spacing / 2.0F);
      outRect.bottom = (int) Math.floor(spacing / 2.0F);
      outRect.top = (int) Math.floor(spacing / 2.0F);
    } else {
      throw new UnsupportedClassVersionError("Unsupported LayoutManager");
    }
  }
}
