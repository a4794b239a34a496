/*
 * Tests AdRecyclerAdapter from the outside under Robolectric: how it counts and types rows once
 * ads are placed among the content, which content item each non-ad row binds to, and whether
 * content changes reach its own observers. It also checks that AdPrefetcher's fetching flag clears
 * after a failed round. The bind helper runs the adapter's real create-then-bind path. Numbers is
 * a fixed-size content adapter whose rows show "item N", so the bound text shows which content
 * index the outer adapter passed in.
 */
package com.jalrito.advertisement.feed;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: AdRecyclerAdapter puts its ad rows by interval and offset among a content adapter's
 * rows, hands the content adapter positions without the ads and passes its changes on;
 * AdPrefetcher loads again after a failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRecyclerAdapterTest {

    @Test
    public void adSlotsFollowIntervalAndOffset() {
        AdRecyclerAdapter<String, TextView> adapter = new AdRecyclerAdapter<>(RuntimeEnvironment.getApplication());
        adapter.setContentAdapter(new Numbers(25));
        adapter.setAdInterval(10);
        adapter.setAdOffset(2);
        adapter.setMaxAds(2);

        // Worked example: with 25 content rows, offset 2 and interval 10, the first ad sits at 2.
        // Ten content rows (items 2 to 11) fill positions 3 to 12, and the second ad sits at 13. A
        // third ad would fall at 24, but maxAds stops it, so the count is 25 + 2 = 27.
        assertEquals(27, adapter.getItemCount());
        // View type 1 marks an ad row and 0 a content row; position 24 is content only because of
        // the cap of two ads.
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(13));
        assertEquals(0, adapter.getItemViewType(24));
        // Position 1 lies before the first ad, so it maps straight to item 1.
        assertEquals("item 1", bind(adapter, 1));
        // Two ads (at 2 and 13) come before position 14, so it binds content index 14 - 2 = 12;
        // position 26 likewise gives 24, the last item.
        assertEquals("item 12", bind(adapter, 14));
        assertEquals("item 24", bind(adapter, 26));
    }

    @Test
    public void contentInsertionsAndRemovalsReachTheListsObservers() {
        AdRecyclerAdapter<String, TextView> adapter = new AdRecyclerAdapter<>(RuntimeEnvironment.getApplication());
        Numbers content = new Numbers(25);
        adapter.setContentAdapter(content);
        // A one-element array lets the anonymous observer bump a counter the test can read
        // afterwards.
        final int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        // Only onChanged is counted, so the expected total of 2 means each content insert and
        // remove reaches this observer as a whole-list change; a forwarded range event on its own
        // would leave the count at zero.
        content.notifyItemInserted(3);
        content.notifyItemRemoved(3);

        assertEquals(2, changes[0]);
    }

    @Test
    public void failedPrefetchLetsTheNextOneLoad() {
        AdPrefetcher prefetcher = new AdPrefetcher();
        // The field is set directly instead of through a call; the application lives for the whole
        // test, so the weak reference is not cleared mid-test.
        prefetcher.contextRef = new WeakReference<Context>(RuntimeEnvironment.getApplication());
        // The flag is already true right after the call, before any ad source has answered.
        prefetcher.prefetchAds();
        assertTrue(prefetcher.isFetching.get());

        // Every source answers no fill, the house ad list being empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Once every source has failed, the flag is back to false, so the next prefetchAds call
        // can set it again and start a new round.
        assertFalse(prefetcher.isFetching.get());
        prefetcher.prefetchAds();
        assertTrue(prefetcher.isFetching.get());
    }

    private static String bind(AdRecyclerAdapter<String, TextView> adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The holder is made with the view type of the same position, so ad and content rows each
        // get the kind of holder they bind into.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        // The cast holds only for content rows, whose views Numbers creates as TextViews; the test
        // calls this helper only for content positions.
        return ((TextView) holder.itemView).getText().toString();
    }

    /**
     * Content adapter with a fixed count whose item text is its own index, so any mismatch between
     * outer and content positions shows in the bound text.
     */
    private static class Numbers extends ContentAdapter<String, TextView> {
        private final int count;

        Numbers(int count) {
            this.count = count;
        }

        @Override
        public String getItem(int position) {
            return "item " + position;
        }

        @Override
        protected TextView createItemView(ViewGroup parent, int viewType) {
            return new TextView(parent.getContext());
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }
}
