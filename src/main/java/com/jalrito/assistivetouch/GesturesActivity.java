package com.jalrito.assistivetouch;

import android.os.Bundle;
import android.view.MenuItem;

import com.jalrito.utilscommon.BaseActivity;

/**
 * Holds GesturesFragment, the actions of the floating button's clicks.
 */
public class GesturesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setupToolbar(getString(R.string.gestures));

        if (toolbar != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new GesturesFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
