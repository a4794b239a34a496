package com.jalrito.assistivetouch;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.jalrito.assistivetouch.fragment.ActionTabFragment;
import com.jalrito.assistivetouch.fragment.ContactTabFragment;
import com.jalrito.assistivetouch.fragment.MainAppsFragment;
import com.jalrito.utilscommon.BaseActivity;

/**
 * The slot chooser: the floating panel opens it with the CATEGORY and POSITION of an empty slot,
 * and the pick of its Actions, Apps or Contacts tab is broadcast to MainService for that slot.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setupToolbar(getResources().getString(R.string.please_choose));

        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ChooserPagerAdapter(this, getSupportFragmentManager()));
        // Keeps all three tab fragments alive.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the picked app's package name as APP_NAME with CONTROL_SERVICE set to UPDATE_APP for
     * this slot, then closes.
     */
    public void finishWithApp(String packageName) {
        Intent intent = new Intent();
        intent.setAction("main_service_api");
        intent.putExtra("CATEGORY", getIntent().getIntExtra("CATEGORY", -1));
        intent.putExtra("POSITION", getIntent().getIntExtra("POSITION", -1));
        intent.putExtra("APP_NAME", packageName);
        intent.putExtra("CONTROL_SERVICE", "UPDATE_APP");
        sendBroadcast(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    private static class ChooserPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles;

        ChooserPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            // Order must match getItem: 0 actions, 1 apps, 2 contacts.
            titles = new String[]{
                    context.getString(R.string.tab_actions),
                    context.getString(R.string.app),
                    context.getString(R.string.tab_contacts)
            };
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new MainAppsFragment();
                case 2:
                    return new ContactTabFragment();
                default:
                    return new ActionTabFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
