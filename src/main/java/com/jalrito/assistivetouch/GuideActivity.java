package com.jalrito.assistivetouch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalrito.utilscommon.ServiceKeys;

/**
 * Shown over a settings screen: the MESSAGE extra, or without one how to turn on the
 * accessibility service. A tap closes it.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        String message = getIntent().getStringExtra(ServiceKeys.messageKey);
        if (message == null) {
            message = getString(R.string.guide_enable_accessibility, getString(R.string.app_name));
        }
        ((TextView) findViewById(R.id.guideMessage)).setText(message);
        findViewById(R.id.guideLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
