/*
 * Keeps a looping pager endless while its indicator sees only real pages. One
 * OnPageChangeListener, added in the constructor, does both jobs. It maps scroll progress and
 * selection to real page numbers before passing them to the optional PageChangeListener. When a
 * scroll comes to rest on a copy page, it jumps without animation to the matching real page.
 * Looping applies only while the adapter is a LoopPagerAdapter with both its looping and
 * hasMultiplePages flags set; otherwise positions pass through unchanged.
 */
package com.jalrito.assistivetouch.loppingviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager over a looping LoopPagerAdapter: when it settles on the copy of the last page (0) or
 * of the first page (count - 1) it jumps to the real page, and reports real page numbers to the
 * page indicator.
 */
public class LoopingViewPager extends ViewPager {

    /**
     * Positions arrive already mapped, from 0 to getIndicatorCount() - 1 while looping.
     */
    public interface PageChangeListener {
        void onIndicatorProgress(int position, float positionOffset);

        void onIndicatorPageChange(int position);
    }

    /**
     * Null until set; each callback checks it, so events before then are dropped.
     */
    private PageChangeListener indicatorPageChangeListener;

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onIndicatorProgress(getIndicatorPosition(position), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onIndicatorPageChange(getIndicatorPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter adapter = getAdapter();
                // Waiting for SCROLL_STATE_IDLE makes the jump happen only after the settle. With
                // 5 adapter pages (3 real), resting on 0 jumps to 3 and resting on 4 jumps to 1.
                // Each pair maps to the same indicator position (2, then 0), so the indicator does
                // not move.
                if (state == SCROLL_STATE_IDLE && isLooping(adapter)) {
                    if (getCurrentItem() == 0) {
                        setCurrentItem(adapter.getCount() - 2, false);
                    } else if (getCurrentItem() == adapter.getCount() - 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        }
        // A plain adapter reports its own count, and no adapter gives 0.
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setIndicatorPageChangeListener(PageChangeListener listener) {
        this.indicatorPageChangeListener = listener;
    }

    private boolean isLooping(PagerAdapter adapter) {
        return adapter instanceof LoopPagerAdapter && ((LoopPagerAdapter) adapter).looping
                && ((LoopPagerAdapter) adapter).hasMultiplePages;
    }

    // With 3 real pages, adapter positions 0..4 are indicator positions 2, 0, 1, 2, 0.
    private int getIndicatorPosition(int position) {
        PagerAdapter adapter = getAdapter();
        if (!isLooping(adapter)) {
            return position;
        }
        int realCount = getIndicatorCount();
        return (position - 1 + realCount) % realCount;
    }
}
