package com.jalrito.assistivetouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.jalrito.utilscommon.ServiceKeys;

/**
 * Shows the boost that ClearRamControl runs: each BOOST_ACTION message while it runs, then the MB
 * freed (OPTIMIZE_RAM, a long) when FINISH arrives. Opened with OPTIMIZE_RAM true, a repeat tap
 * within 15 s, it says the phone was just optimized.
 */
public class PhoneBoostActivity extends AppCompatActivity {

    private TextView boostMessage;

    private final BroadcastReceiver boostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("FINISH", false)) {
                boostMessage.setText(getString(R.string.boost_freed, intent.getLongExtra("OPTIMIZE_RAM", 0)));
            } else if (intent.hasExtra(ServiceKeys.messageKey)) {
                boostMessage.setText(intent.getStringExtra(ServiceKeys.messageKey));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        boostMessage = findViewById(R.id.boostMessage);
        showRepeat(getIntent());
        // From Android 13 a receiver for the app's own broadcasts is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(boostReceiver, new IntentFilter("BOOST_ACTION"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(boostReceiver, new IntentFilter("BOOST_ACTION"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showRepeat(intent);
    }

    private void showRepeat(Intent intent) {
        if (intent.getBooleanExtra("OPTIMIZE_RAM", false)) {
            boostMessage.setText(R.string.boost_just_optimized);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(boostReceiver);
        super.onDestroy();
    }
}
