/*
 * Settings screen for the floating button's size and opacity. Each seek bar writes its value into
 * AppPreferences while it is dragged, updates its number label and resizes or fades a preview
 * image. When the drag ends, it broadcasts a request for the button to refresh. The bars start at
 * zero, so each stored value is the progress plus a fixed offset, and the initial progress is the
 * stored value minus that offset.
 */
package com.jalrito.assistivetouch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.BaseFragment;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class FloatingButtonFragment extends BaseFragment {

    private AppPreferences settings;

    private SeekBar sizeSeekBar;
    private TextView sizeText;
    private ImageView preview;
    private ViewGroup.LayoutParams layoutParams;

    private SeekBar opacitySeekBar;
    private TextView opacityText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_floating_button_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settings = new AppPreferences(getActivity().getApplicationContext());

        sizeText = view.findViewById(R.id.textButtonSize);
        sizeText.setText(String.valueOf(settings.getButtonSize()));

        sizeSeekBar = view.findViewById(R.id.seekBarButtonSize);
        // Size range is 20 to 80 dp: progress 0 to 60 plus 20, so a stored size of 50 puts the
        // thumb at 30.
        sizeSeekBar.setMax(60);
        // Set before the listener is attached, so the initial position neither writes settings nor
        // calls updatePreview; preview is looked up only at the end of onViewCreated.
        sizeSeekBar.setProgress(settings.getButtonSize() - 20);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saved on every change, not just on release, because updatePreview reads the
                // value back from settings.
                settings.setButtonSize(progress + 20);
                sizeText.setText(String.valueOf(progress + 20));
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The service is told only once the drag ends, with a single broadcast rather than
                // one for each step.
                Intent intent = new Intent();
                intent.setAction("main_service_api");
                intent.putExtra("CONTROL_SERVICE", "UPDATE_FLOATING_BUTTON");
                getActivity().sendBroadcast(intent);
            }
        });

        opacityText = view.findViewById(R.id.textButtonOpacity);
        opacityText.setText(String.valueOf(settings.getButtonOpacity()));

        opacitySeekBar = view.findViewById(R.id.seekBarButtonOpacity);
        // Opacity range is 5 to 100 percent: progress 0 to 95 plus 5, so the button is never saved
        // fully transparent.
        opacitySeekBar.setMax(95);
        opacitySeekBar.setProgress(settings.getButtonOpacity() - 5);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setButtonOpacity(progress + 5);
                opacityText.setText(String.valueOf(progress + 5));
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent();
                intent.setAction("main_service_api");
                intent.putExtra("CONTROL_SERVICE", "UPDATE_FLOATING_BUTTON");
                getActivity().sendBroadcast(intent);
            }
        });

        preview = view.findViewById(R.id.imageView);
        updatePreview();
    }

    /**
     * Reads both values from settings rather than from the seek bars, so it also serves the
     * initial call at the end of onViewCreated.
     */
    private void updatePreview() {
        layoutParams = preview.getLayoutParams();
        // Size is stored in dp and converted to pixels, and the same value sets both sides, so the
        // preview stays square.
        layoutParams.height = ExceptionFormatter.dpToPx(settings.getButtonSize());
        layoutParams.width = ExceptionFormatter.dpToPx(settings.getButtonSize());
        preview.setLayoutParams(layoutParams);
        // The percentage becomes view alpha, e.g. 40 gives 0.4.
        preview.setAlpha(settings.getButtonOpacity() / 100f);
    }

}
