package com.jalrito.assistivetouch;

import android.os.Bundle;

import com.jalrito.advertisement.banner.AdSessionManager;
import com.jalrito.advertisement.banner.InterstitialManager;
import com.jalrito.utilscommon.BaseActivity;
import com.jalrito.utilscommon.kts.AppRecommender;
import com.jalrito.utilscommon.kts.ExitDialog;
import com.jalrito.utilscommon.preferences.AppPreferences;

/**
 * The launcher: the main settings in SettingFragment. The interstitial loads while no ad session
 * is active; back offers the exit prompt.
 */
public class SettingActivity extends BaseActivity {

    public InterstitialManager interstitialManager;
    public AdSessionManager adTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setupToolbar(getString(R.string.app_name));

        preferences = new AppPreferences(this);
        preferences.countAppOpen();
        AppRecommender.getInstance().fetchRemoteConfig();

        adTracker = new AdSessionManager(this);
        interstitialManager = new InterstitialManager(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SettingFragment()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        interstitialManager.onAdStateChanged(adTracker);
        interstitialManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        interstitialManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        interstitialManager.destroy();
    }

    @Override
    public void onBackPressed() {
        new ExitDialog(this).setExitListener(new ExitDialog.ExitListener() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        }).showExitPrompt();
    }
}
