/*
 * Binds three controls to a BrightnessControl that is fetched from the service on every use: a
 * brightness seek bar, an automatic-brightness switch and a screen-timeout seek bar stepping
 * through timeoutOptionsMs. show fills the controls from the current settings, records the touch
 * point and mode, and opens the panel with a circular reveal. hide shrinks it back into that same
 * point. The panel behind is hidden once this one is fully open and is uncovered again before it
 * closes.
 */
package com.jalrito.assistivetouch.serviceApi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.keys.BrightnessControl;
import com.jalrito.assistivetouch.util.WriteSettingsHelper;

/**
 * Brightness overlay for the BRIGHTNESS_KEY tile: screen brightness level, automatic brightness and
 * screen timeout. Settings are written only once WriteSettingsHelper reports they may be; otherwise
 * the panel is closed while the user is asked. mode decides which panel it covers.
 */
public class BrightnessPanel {
    private final MainService service;
    public final ConstraintLayout layout;

    /**
     * Only its size is used, to size the reveal circle.
     */
    private final RelativeLayout contextView;
    // The reveal or shrink last started; the next show or hide cancels it first.
    private Animator alphaAnimator;

    private final SeekBar brightnessSeekBar;
    private final CompoundButton autoBrightnessSwitch;
    private final SeekBar timeoutSeekBar;
    private final TextView timeoutText;
    private final ImageView backButton;
    /**
     * Set by each show and read again by hide through setPanelVisibility.
     */
    private int mode;

    public BrightnessPanel(final RelativeLayout drawView, MainService service) {
        this.service = service;
        layout = drawView.findViewById(R.id.lay_brightness);
        contextView = drawView.findViewById(R.id.contextView);

        brightnessSeekBar = layout.findViewById(R.id.sb_brightness);
        // The progress is passed unchanged to setBrightness and read back from getBrightness, so
        // the bar spans the 0 to 255 brightness levels.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // fromUser is false for the setProgress call in show, so filling the bar writes
                // nothing back.
                if (fromUser && canWrite()) {
                    getControl().setBrightness(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        autoBrightnessSwitch = layout.findViewById(R.id.switch_auto_brightness);
        // A click listener, not a checked-change one, so setChecked in show writes no setting.
        // isChecked already holds the toggled state when onClick runs.
        autoBrightnessSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canWrite()) {
                    getControl().setAutoBrightness(autoBrightnessSwitch.isChecked());
                }
            }
        });

        timeoutText = layout.findViewById(R.id.text_screen_timeout);
        timeoutSeekBar = layout.findViewById(R.id.sb_screen_timeout);
        // One step per timeout option: with five options the progress runs 0 to 4 and is passed to
        // setScreenTimeout as an index.
        timeoutSeekBar.setMax(BrightnessControl.timeoutOptionsMs.size() - 1);
        timeoutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser && canWrite()) {
                    getControl().setScreenTimeout(i);
                    // Read back after the write, so the label shows the value now in effect.
                    timeoutText.setText(getControl().getScreenTimeoutLabel());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backButton = layout.findViewById(R.id.btn_back_brightness);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    // True when settings may be written; otherwise the panel closes while the user is asked.
    private boolean canWrite() {
        if (WriteSettingsHelper.ensureWriteSettings(service)) {
            return true;
        }
        // The user's change is dropped here, not applied later.
        service.showPanel();
        return false;
    }

    private BrightnessControl getControl() {
        // Fetched on every call rather than kept in a field.
        return service.getShortcutActions().getBrightnessController();
    }

    /**
     * Reads the current settings into the views, then reveals the panel from the touch point like
     * the volume panel. mode is kept for hide().
     */
    public void show(final int xClicked, final int yClicked, int mode) {
        // Animator.cancel still runs the old animator's onAnimationEnd. A cancelled hide therefore
        // first sets the layout invisible, and the new reveal's start, or the else branch, makes
        // it visible again.
        if (alphaAnimator != null) alphaAnimator.cancel();
        // These programmatic changes are not user changes, so they only display the settings.
        brightnessSeekBar.setProgress(getControl().getBrightness());
        autoBrightnessSwitch.setChecked(getControl().isAutoBrightness());
        timeoutSeekBar.setProgress(getControl().getTimeoutIndex());
        timeoutText.setText(getControl().getScreenTimeoutLabel());

        service.updatePanelBackground(layout);
        this.mode = mode;
        // bringToFront only reorders the parent's children; the parent's layout request makes the
        // new order take effect.
        layout.bringToFront();
        layout.getParent().requestLayout();
        // The touch point is stored on the view so hide can shrink the panel back into it.
        layout.setTag(R.id.x, xClicked);
        layout.setTag(R.id.y, yClicked);

        // Circular reveal needs API 21. Below that, or with animations off, the panels swap at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && service.settings.isAnimationEnabled()) {
            alphaAnimator = ViewAnimationUtils.createCircularReveal(layout, xClicked, yClicked, 0f, getRadius(xClicked, yClicked));
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The layout appears only when the reveal starts, and the panel behind is
                    // hidden only when it ends, so the background shows around the growing circle.
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setPanelVisibility(View.INVISIBLE);
                }
            });
            alphaAnimator.start();
        } else {
            setPanelVisibility(View.INVISIBLE);
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (alphaAnimator != null) alphaAnimator.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && service.settings.isAnimationEnabled()) {
            // The panel behind is shown before the shrink, so it is uncovered as the circle
            // closes.
            setPanelVisibility(View.VISIBLE);
            // Precondition: show has run, since before that the tags are unset and unboxing them
            // would fail.
            int x = (int) layout.getTag(R.id.x);
            int y = (int) layout.getTag(R.id.y);
            alphaAnimator = ViewAnimationUtils.createCircularReveal(layout, x, y, getRadius(x, y), 0);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layout.setVisibility(View.INVISIBLE);
                }
            });
            alphaAnimator.start();
        } else {
            setPanelVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    // Radius large enough to cover the whole view from the touch point
    private float getRadius(int xClicked, int yClicked) {
        // Every point of the view lies within the half-diagonal of the centre, and the centre lies
        // within the touch distance of the touch point, so their sum covers the whole view. For a
        // 1080 by 1920 view the half-diagonal is about 1101. A touch at the centre gives about
        // 1101, and a touch at a corner gives about 2203, the full diagonal.
        Point pointCenter = new Point(contextView.getWidth() / 2, contextView.getHeight() / 2);
        return (float) Math.hypot((contextView.getWidth() / 2f), (contextView.getHeight() / 2f))
                + (float) Math.sqrt(Math.pow(yClicked - pointCenter.y, 2) + Math.pow(xClicked - pointCenter.x, 2));
    }

    // The panel behind this one: the setting panel for mode 100, otherwise the main panel
    private void setPanelVisibility(int visibility) {
        if (this.mode == 100) {
            service.settingsPanel.settingLayout.setVisibility(visibility);
        } else {
            service.pageIndicatorContainer.setVisibility(visibility);
        }
    }
}
