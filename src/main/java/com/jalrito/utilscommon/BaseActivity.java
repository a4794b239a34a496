/*
 * Base activity that applies the saved theme and locale before the platform's own onCreate runs,
 * and reports a screen view named after the concrete subclass. It also gives subclasses a toolbar
 * setup that colours the toolbar and, on API 21 and later, the status and navigation bars from the
 * current theme. ThemeManager.init rereads the stored theme on every creation, so a changed theme
 * shows up in the next activity created.
 */
package com.jalrito.utilscommon;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class BaseActivity extends AppCompatActivity {

    private Context appContext;
    protected ThemeManager themeManager;
    protected Toolbar toolbar;
    public AppPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        appContext = getApplicationContext();
        themeManager = ThemeManager.init(appContext);
        // setTheme runs before super.onCreate so the chosen style is in place before any view is
        // created.
        setTheme(themeManager.getThemeStyle());

        MainApplication.trackScreenView(getClass().getSimpleName());
        themeManager.applyLocale(getBaseContext());

        super.onCreate(savedInstanceState);
    }

    protected void setupToolbar(String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(themeManager.getPrimaryDarkColor());
            window.setNavigationBarColor(themeManager.getPrimaryDarkColor());
        }

        // Call after setContentView; a layout without a view with id toolbar skips every toolbar
        // step.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
            toolbar.setBackgroundColor(themeManager.getPrimaryColor());
        }
    }
}
