/*
 * Shows the display settings as two tabs in a ViewPager, one for the floating button and one for
 * the floating panel, under a toolbar with an up arrow. FeaturePagerAdapter creates each tab's
 * fragment once and caches it by position.
 */
package com.jalrito.assistivetouch;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MenuItem;

import com.jalrito.assistivetouch.fragment.FloatingButtonFragment;
import com.jalrito.assistivetouch.fragment.FloatingPanelFragment;
import com.jalrito.utilscommon.BaseActivity;
import com.jalrito.utilscommon.BaseFragment;

public class DisplaySettingActivity extends BaseActivity {

    private ViewPager viewPager;
    private FeaturePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_setting);

        setupToolbar(getString(R.string.display_setting));

        if (toolbar != null){
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        pagerAdapter = new FeaturePagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);
        // No offscreen limit is set, so the pager's default of one page on each side applies,
        // which with two tabs keeps both alive.
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class FeaturePagerAdapter extends FragmentStatePagerAdapter {

        private final String [] titles;
        /**
         * Cache keyed by page position. Nothing removes its entries, so each page's fragment
         * instance is kept for the adapter's whole lifetime.
         */
        private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        public FeaturePagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            // Order must match getFragment: 0 button, 1 panel. getCount() returns this array's length.
            titles = new String [] {
                    context.getString(R.string.floating_button),
                    context.getString(R.string.floating_panel)
            };
        }


        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        /**
         * Returns the cached fragment or creates one. Position 0 is the button tab, 1 is the panel
         * tab, and any other position falls back to the button tab.
         */
        public Fragment getFragment(int position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }

            BaseFragment f = null;
            switch (position) {
                case 0:
                    f = new FloatingButtonFragment();
                    break;
                case 1:
                    f = new FloatingPanelFragment();
                    break;
                default:
                    f = new FloatingButtonFragment();
            }
            fragments.put(position, f);

            return f;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions come from the pager and stay below getCount, so the index always falls
            // within the titles array.
            return titles[position];
        }
    }
}
