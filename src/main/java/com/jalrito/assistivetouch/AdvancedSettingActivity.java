/*
 * Shows the advanced settings screen: a toolbar with an up arrow, an AdvancedSettingsFragment
 * placed in content_frame, and a banner ad in mainAdViewLayout. The BannerAdManager follows the
 * activity lifecycle: it starts in onCreate, then resumes, pauses and is destroyed along with the
 * activity.
 */
package com.jalrito.assistivetouch;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.jalrito.advertisement.banner.BannerAdManager;
import com.jalrito.utilscommon.BaseActivity;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class AdvancedSettingActivity extends BaseActivity {

    private RelativeLayout adViewLayout;
    private BannerAdManager adController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setupToolbar(getResources().getString(R.string.advanced_setting));
        adViewLayout = findViewById(R.id.mainAdViewLayout);

        /* Initializes the banner adView control. */
        adController = new BannerAdManager(this, adViewLayout);
        adController.start();

        preferences = new AppPreferences(this);

        if (toolbar != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setElevation(20.0F);
            }
        }
        // replace swaps out any fragment already in content_frame, including one restored after
        // the activity is recreated, so only one settings fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AdvancedSettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adController != null)
            adController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adController != null)
            adController.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adController != null)
            adController.destroy();
    }
}
