/*
 * Turns each PopupAdapter in a list into one pager page. Every page inflates the same item_pager
 * layout and shows that adapter's items in a three-column grid. LoopPagerAdapter handles the
 * looping and the reuse of views.
 */
package com.jalrito.assistivetouch.loppingviewpager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.adapter.PopupAdapter;

import java.util.ArrayList;

public class GridPagerAdapter extends LoopPagerAdapter<PopupAdapter> {
    public GridPagerAdapter(Context context, ArrayList<PopupAdapter> items, boolean loop) {
        super(context, items, loop);
    }

    @Override
    protected View createView(int viewType, int position) {
        return LayoutInflater.from(context).inflate(R.layout.item_pager, null);
    }

    @Override
    protected void bindView(View view, int position, int viewType) {
        RecyclerView recycler = view.findViewById(R.id.recycler);

        recycler.setLayoutManager(new GridLayoutManager(context, 3));
        // position is already an index into items, because LoopPagerAdapter maps looped positions
        // before it calls bindView.
        recycler.setAdapter(items.get(position));
    }

    @Override
    protected int getViewType(int position) {
        // Every page shares one view type, so any cached page view can be reused at another
        // position and then re-bound.
        return 100;
    }
}
