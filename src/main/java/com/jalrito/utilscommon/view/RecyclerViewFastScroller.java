/*
 * Keeps a draggable handle in step with a RecyclerView in both directions. List scrolling reaches
 * updateBubbleAndHandlePosition through the scroll listener, which moves the handle to the
 * matching height. A drag moves the handle and bubble under the finger and scrolls the list to the
 * item at that height. While a drag is in progress, the handle's selected state stops list scroll
 * events from moving it. Nothing happens until both setViewsToUseWithScrollBar and setRecyclerView
 * have been called.
 */
package com.jalrito.utilscommon.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A fast scroller beside a RecyclerView: a handle that follows the list and can be dragged, and a
 * bubble showing the section of the dragged-to item when the adapter is a SectionTitleProvider.
 * The handle and the scroll bar are shown only while the list is longer than its view.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    private TextView bubble;
    private View handle;
    private ImageView scrollBar;
    private RecyclerView recyclerView;
    /**
     * This view's height from onSizeChanged; it is 0 until the first layout.
     */
    private int height;

    /**
     * Registered on the list by setRecyclerView.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateBubbleAndHandlePosition();
        }
    };

    public interface SectionTitleProvider {
        String getSectionName(int position);
    }

    public RecyclerViewFastScroller(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * Inflates the bubble and handle layout into this view; scrollBar is the track drawn behind
     * the handle.
     */
    public void setViewsToUseWithScrollBar(int layoutResId, int bubbleResId, int handleResId,
                                           ImageView scrollBar) {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById finds them.
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = findViewById(bubbleResId);
        if (bubble != null) {
            // Hidden until a drag starts.
            bubble.setVisibility(INVISIBLE);
        }
        handle = findViewById(handleResId);
        this.scrollBar = scrollBar;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaches from the previous list, so only one list moves the handle.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(onScrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        // Repositions the handle for the new height.
        updateBubbleAndHandlePosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle's column starts a drag.
                if (handle == null || event.getX() < handle.getX()) {
                    return false;
                }
                // A selected handle makes updateBubbleAndHandlePosition return early, so the
                // list's own scroll events do not fight the finger.
                handle.setSelected(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                setBubbleAndHandlePosition(y);
                setRecyclerViewPosition(y);
                if (bubble != null) {
                    bubble.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handle != null) {
                    handle.setSelected(false);
                }
                if (bubble != null) {
                    bubble.setVisibility(INVISIBLE);
                }
                return true;
        }
        // Other actions are handled by the default behaviour.
        return super.onTouchEvent(event);
    }

    /**
     * Scrolls the list to the item at the same proportion of its length as y is of this view's
     * height, and shows that item's section in the bubble.
     */
    private void setRecyclerViewPosition(float y) {
        // A height of 0 would make the proportion below meaningless.
        if (recyclerView == null || recyclerView.getAdapter() == null || height == 0) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        float proportion = y / height;
        // For a height of 1000 and 40 items, y 250 gives item 10. y 1000 gives 40, which is
        // clamped to 39. A finger dragged above the view gives a negative index, which is clamped
        // to 0.
        int targetPos = clamp(0, itemCount - 1, (int) (proportion * itemCount));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPos, 0);
        if (bubble != null && recyclerView.getAdapter() instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) recyclerView.getAdapter()).getSectionName(targetPos));
        }
    }

    private void updateBubbleAndHandlePosition() {
        if (handle == null || recyclerView == null || handle.isSelected()) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        int range = recyclerView.computeVerticalScrollRange();
        // The handle and track are shown only when the content is longer than the visible part.
        int visibility = range > extent ? VISIBLE : INVISIBLE;
        handle.setVisibility(visibility);
        if (scrollBar != null) {
            scrollBar.setVisibility(visibility);
        }
        if (range > extent) {
            // Maps the offset, from 0 to range - extent, onto 0 to height. Range 5000, extent 1000
            // and offset 2000 with a height of 1000 give 500. Running only when range > extent
            // keeps the divisor above 0.
            setBubbleAndHandlePosition(height * (float) offset / (range - extent));
        }
    }

    private void setBubbleAndHandlePosition(float y) {
        int handleHeight = handle.getHeight();
        // Centres the handle on y and keeps it inside the view. With height 1000 and a handle of
        // 100, y 500 gives 450, y 20 gives 0 and y 990 gives 900.
        handle.setY(clamp(0, height - handleHeight, (int) (y - handleHeight / 2)));
        if (bubble != null) {
            int bubbleHeight = bubble.getHeight();
            // Places the bubble's bottom at y. Its lowest top is height minus its own height minus
            // half the handle: with a bubble of 80 and a handle of 100 in a height of 1000, that
            // limit is 870.
            bubble.setY(clamp(0, height - bubbleHeight - handleHeight / 2, (int) (y - bubbleHeight)));
        }
    }

    /**
     * The maximum wins when the two bounds cross: clamp(0, -20, 5) gives -20.
     */
    private static int clamp(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }
}
