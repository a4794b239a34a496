/*
 * Lets the user pick an item from two tabs, features and apps, shown in a ViewPager.
 * GesturePagerAdapter builds the tab fragments and caches them by position until the pager
 * destroys them. finishWithResult stores the chosen item's title in preferences under the key
 * passed in the TYPE_CLICK extra, then returns RESULT_OK and closes.
 */
package com.jalrito.assistivetouch;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.jalrito.assistivetouch.fragment.ChooseAppsFragment;
import com.jalrito.assistivetouch.fragment.FeatureTabFragment;
import com.jalrito.recycler.item.content.ContentItem;
import com.jalrito.utilscommon.BaseActivity;
import com.jalrito.utilscommon.BaseFragment;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class ChooseGesturesActivity extends BaseActivity {

    private ViewPager viewPager;
    private GesturePagerAdapter pagerAdapter;
    private String logTag = "MainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new AppPreferences(getApplicationContext());
        setContentView(R.layout.activity_main);
        setupToolbar(getResources().getString(R.string.please_choose));

        if (toolbar != null){
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        pagerAdapter = new GesturePagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the two pages, so both tab fragments stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void finishWithResult(ContentItem item){

        // The key comes from the caller's TYPE_CLICK extra and the value is the item title. The
        // choice is read back from preferences, because the result intent carries no data.
        preferences.saveString(getIntent().getStringExtra("TYPE_CLICK"), item.getTitle());

        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        // On Lollipop and later the whole task is removed as well, so this screen does not remain
        // in the recent apps list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    private class GesturePagerAdapter extends FragmentStatePagerAdapter {

        private final Context context;
        private final String [] titles;
        /**
         * Fragments keyed by page position, filled by getFragment and cleared for a page in
         * destroyItem.
         */
        private SparseArray<Fragment> fragments;

        public GesturePagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
            fragments = new SparseArray<Fragment>();

            titles = new String [] {
                    context.getString(R.string.features),
                    context.getString(R.string.app)
            };
        }


        @Override
        public Fragment getItem(int position) {
            Logger.logVerbose(logTag, "position"+position);
            return getFragment(position);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        /**
         * Returns the cached fragment for a page or creates one. Position 0 is the features tab, 1
         * is the apps tab, and any other position falls back to the features tab.
         */
        public Fragment getFragment(int position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }

            BaseFragment f = null;
            switch (position) {
                case 0:
                    f = new FeatureTabFragment();
                    break;
                case 1:
                    f = new ChooseAppsFragment();
                    break;
                default:
                    f = new FeatureTabFragment();
            }

            fragments.put(position, f);

            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the cached fragment, so a later getFragment creates a new one instead of
            // reusing a destroyed page.
            if (fragments.indexOfKey(position) >= 0) {
                fragments.remove(position);
            }

            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Makes sure a fragment is cached before the base class asks getItem for one, so both
            // return the same instance.
            getFragment(position);
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // The tab count follows the titles array, so a new tab needs both a title and a case
            // in getFragment.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
