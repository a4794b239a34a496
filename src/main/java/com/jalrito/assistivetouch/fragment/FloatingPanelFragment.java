/*
 * Settings screen for the floating panel's background opacity, with a three-column grid of preview
 * items from ItemPreviewAdapter. The seek bar stores its progress directly as the opacity
 * percentage and applies it to the preview panel's background at once. When the drag ends, it
 * broadcasts an update to the service.
 */
package com.jalrito.assistivetouch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.adapter.ItemPreviewAdapter;
import com.jalrito.utilscommon.BaseFragment;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class FloatingPanelFragment extends BaseFragment {

    private AppPreferences settings;

    private RelativeLayout panel;

    private SeekBar opacitySeekBar;
    private TextView opacityText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_floating_panel_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settings = new AppPreferences(getActivity().getApplicationContext());

        opacityText = view.findViewById(R.id.textPanelOpacity);
        opacityText.setText(String.valueOf(settings.getPanelOpacity()));

        opacitySeekBar = view.findViewById(R.id.seekBarPanelOpacity);
        // Range 0 to 100 with no offset, so unlike the button the panel background can be made
        // fully transparent.
        opacitySeekBar.setMax(100);
        // Set before the listener is attached, so the initial position neither writes settings nor
        // broadcasts.
        opacitySeekBar.setProgress(settings.getPanelOpacity());

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setPanelOpacity(progress);
                opacityText.setText(String.valueOf(progress));
                updatePanelAlpha();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent();
                intent.setAction("main_service_api");
                // Uses the same action as the button screen but carries the panel command.
                intent.putExtra("CONTROL_SERVICE", "UPDATE_FLOATING_PANEL");
                getActivity().sendBroadcast(intent);
            }
        });

        panel = view.findViewById(R.id.contextView);
        updatePanelAlpha();

        ItemPreviewAdapter itemPreviewAdapter = new ItemPreviewAdapter(getActivity(), 1);
        RecyclerView demoPanel = view.findViewById(R.id.demoPanel);
        // Lays the preview items out three per row.
        demoPanel.setLayoutManager(new GridLayoutManager(getContext(), 3));
        demoPanel.setAdapter(itemPreviewAdapter);

    }

    private void updatePanelAlpha() {
        // Guards against a callback arriving before panel is found. Only the background drawable's
        // alpha changes, so the preview items stay fully opaque.
        if (panel != null) {
            // Scales the percentage to the 0 to 255 drawable alpha with integer division, e.g. 50
            // gives 12750 / 100 = 127.
            panel.getBackground().setAlpha((255 * settings.getPanelOpacity()) / 100);
        }
    }

}
