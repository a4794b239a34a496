/*
 * Shows four sliders for the ringer, media, alarm and voice call streams, and writes each drag to
 * the system volume through the service's volume controller. Each slider's range and start
 * position are read once, when the panel is built. show records the touch point as tags, along
 * with a mode, then reveals the layout in a circle. Meanwhile the panel behind it is hidden: the
 * settings layout for mode 100, or else the page indicator container. hide restores that panel and
 * shrinks the circle back into the same point; both share one animator and cancel it first.
 */
package com.jalrito.assistivetouch.serviceApi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalrito.assistivetouch.R;

public class VolumePanel {
    private final MainService service;
    public final ConstraintLayout volumeLayout;

    /**
     * Only its size is used, for the reveal radius.
     */
    private final RelativeLayout contextView;
    // The reveal or shrink last started; the next show or hide cancels it first.
    private Animator alphaAnimator;

    private final SeekBar ringerSeekBar;
    private final SeekBar mediaSeekBar;
    private final SeekBar alarmSeekBar;
    private final SeekBar voiceCallSeekBar;
    private final ImageView backButton;
    /**
     * Saved by show and read by setPanelVisibility, which on the animated path runs when the
     * reveal ends.
     */
    private int mode;

    public VolumePanel(final RelativeLayout drawView, MainService service) {
        this.service = service;
        volumeLayout = drawView.findViewById(R.id.lay_volume);
        contextView = drawView.findViewById(R.id.contextView);

        ringerSeekBar = volumeLayout.findViewById(R.id.sb_volume_ringer);
        // The bar's range is the stream's maximum and its start is the current volume, so one step
        // is one volume index; a stream with maximum 15 at volume 7 gives a bar from 0 to 15 set
        // at 7.
        ringerSeekBar.setMax(service.getShortcutActions().getVolumeController_().getMaxVolume(AudioManager.STREAM_RING));
        ringerSeekBar.setProgress(service.getShortcutActions().getVolumeController_().getVolume(AudioManager.STREAM_RING));
        ringerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags are written to the stream; programmatic progress changes arrive
                // with fromUser false. A false result from setStreamVolume leads to service.showPanel.
                if (fromUser && !VolumePanel.this.service.getShortcutActions().getVolumeController_().setStreamVolume(AudioManager.STREAM_RING, i)) {
                    VolumePanel.this.service.showPanel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mediaSeekBar = volumeLayout.findViewById(R.id.sb_volume_media);
        mediaSeekBar.setMax(service.getShortcutActions().getVolumeController_().getMaxVolume(AudioManager.STREAM_MUSIC));
        mediaSeekBar.setProgress(service.getShortcutActions().getVolumeController_().getVolume(AudioManager.STREAM_MUSIC));
        mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Same rule as the ringer slider, applied to STREAM_MUSIC.
                if (fromUser && !VolumePanel.this.service.getShortcutActions().getVolumeController_().setStreamVolume(AudioManager.STREAM_MUSIC, i)) {
                    VolumePanel.this.service.showPanel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        alarmSeekBar = volumeLayout.findViewById(R.id.sb_volume_alarm);
        alarmSeekBar.setMax(service.getShortcutActions().getVolumeController_().getMaxVolume(AudioManager.STREAM_ALARM));
        alarmSeekBar.setProgress(service.getShortcutActions().getVolumeController_().getVolume(AudioManager.STREAM_ALARM));
        alarmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Same rule as the ringer slider, applied to STREAM_ALARM.
                if (fromUser && !VolumePanel.this.service.getShortcutActions().getVolumeController_().setStreamVolume(AudioManager.STREAM_ALARM, i)) {
                    VolumePanel.this.service.showPanel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        voiceCallSeekBar = volumeLayout.findViewById(R.id.sb_volume_voice_call);
        voiceCallSeekBar.setMax(service.getShortcutActions().getVolumeController_().getMaxVolume(AudioManager.STREAM_VOICE_CALL));
        voiceCallSeekBar.setProgress(service.getShortcutActions().getVolumeController_().getVolume(AudioManager.STREAM_VOICE_CALL));
        voiceCallSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Same rule as the ringer slider, applied to STREAM_VOICE_CALL.
                if (fromUser && !VolumePanel.this.service.getShortcutActions().getVolumeController_().setStreamVolume(AudioManager.STREAM_VOICE_CALL, i)) {
                    VolumePanel.this.service.showPanel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Tapping back runs hide, which on the animated path reads the tags that show stored.
        backButton = drawView.findViewById(R.id.btn_back_volume);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    public void show(final int xClicked, final int yClicked, int mode) {
        // Cancelling fires the old animator's end listener now, so a running shrink hides the
        // layout before this reveal starts, not after.
        if (alphaAnimator != null) alphaAnimator.cancel();
        service.updatePanelBackground(volumeLayout);
        // Saved before any animation, because setPanelVisibility reads it when the reveal ends.
        this.mode = mode;
        volumeLayout.bringToFront();
        // Requests a new layout from the parent after the child is raised, so the new drawing
        // order takes effect.
        volumeLayout.getParent().requestLayout();
        volumeLayout.setTag(R.id.x, xClicked);
        volumeLayout.setTag(R.id.y, yClicked);

        // The radius is computed here even when animation is off. Example: a 720×1280 view has a
        // half-diagonal of about 734.3, so a tap at the corner (720,1280) gives about 1468.6.
        Point pointClick = new Point(xClicked, yClicked);
        Point pointCenter = new Point(contextView.getWidth() / 2, contextView.getHeight() / 2);
        // Radius large enough to cover the whole view from the touch point
        float radius = (float) Math.hypot((contextView.getWidth() / 2f), (contextView.getHeight() / 2f))
                + (float) Math.sqrt(Math.pow(pointClick.y - pointCenter.y, 2) + Math.pow(pointClick.x - pointCenter.x, 2));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && service.settings.isAnimationEnabled()) {
            alphaAnimator = ViewAnimationUtils.createCircularReveal(volumeLayout, xClicked, yClicked, 0f, radius);
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible only when the reveal starts, so the full layout never flashes
                    // first.
                    volumeLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The panel behind is hidden only once the circle covers it.
                    setPanelVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            alphaAnimator.start();
        } else {
            setPanelVisibility(View.INVISIBLE);
            volumeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (alphaAnimator != null) alphaAnimator.cancel();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && service.settings.isAnimationEnabled()) {
            // The panel behind is shown before the shrink, so it is uncovered as the circle
            // closes.
            setPanelVisibility(View.VISIBLE);
            Point pointClick = new Point((int) volumeLayout.getTag(R.id.x), (int) volumeLayout.getTag(R.id.y));
            Point pointCenter = new Point(contextView.getWidth() / 2, contextView.getHeight() / 2);
            float radius = (float) Math.hypot((contextView.getWidth() / 2f), (contextView.getHeight() / 2f))
                    + (float) Math.sqrt(Math.pow(pointClick.y - pointCenter.y, 2) + Math.pow(pointClick.x - pointCenter.x, 2));

            // The start and end radii are swapped from show, so the circle closes into the stored
            // touch point.
            alphaAnimator = ViewAnimationUtils.createCircularReveal(volumeLayout, (int) volumeLayout.getTag(R.id.x),
                    (int) volumeLayout.getTag(R.id.y), radius, 0);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // INVISIBLE after the shrink, so the layout no longer draws or takes touches.
                    volumeLayout.setVisibility(View.INVISIBLE);
                }
            });
            alphaAnimator.start();
        } else {
            setPanelVisibility(View.VISIBLE);
            volumeLayout.setVisibility(View.INVISIBLE);
        }
    }

    // The panel behind this one: the setting panel for mode 100, otherwise the main panel
    private void setPanelVisibility(int visibility) {
        // Any mode other than 100, including the field's initial 0, restores the page indicator
        // container instead of the settings layout.
        if (this.mode == 100) {
            service.settingsPanel.settingLayout.setVisibility(visibility);
        } else {
            service.pageIndicatorContainer.setVisibility(visibility);
        }
    }
}
