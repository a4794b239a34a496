package com.jalrito.advertisement.feed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Job 15: AdRecyclerAdapter puts its ad rows by interval and offset among a content adapter's
 * rows and hands the content adapter positions without the ads.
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

        assertEquals(27, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(13));
        assertEquals(0, adapter.getItemViewType(24));
        assertEquals("item 1", bind(adapter, 1));
        assertEquals("item 12", bind(adapter, 14));
        assertEquals("item 24", bind(adapter, 26));
    }

    private static String bind(AdRecyclerAdapter<String, TextView> adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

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
