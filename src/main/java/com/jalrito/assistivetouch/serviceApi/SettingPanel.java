/*
 * Opens the settings layout over the service's page indicator container with a circular reveal
 * from the touch point, and closes it with the matching shrink. show stores the point as layout
 * tags that the animated hide reads back, so that path needs a show first. The container behind is
 * hidden when the reveal ends and shown again before the shrink begins. One animator field is
 * shared, and each call cancels the previous animation first.
 */
package com.jalrito.assistivetouch.serviceApi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.RelativeLayout;

import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.kts.BenchmarkLogger;

public class SettingPanel {
    private final MainService service;
    public RelativeLayout settingLayout;

    /**
     * Only its size is used, for the reveal radius.
     */
    private final RelativeLayout contextView;
    // The reveal or shrink last started; the next show or hide cancels it first.
    private Animator alphaAnimator;

    public SettingPanel(final RelativeLayout drawView, MainService service) {
        this.service = service;

        settingLayout = drawView.findViewById(R.id.layoutSetting);
        contextView = drawView.findViewById(R.id.contextView);
    }

    public void show(final int xClicked, final int yClicked) {
        // Cancelling fires the old animator's end listener now, so a running shrink cannot hide
        // the layout after this reveal starts.
        if (alphaAnimator != null) alphaAnimator.cancel();
        service.updatePanelBackground(settingLayout);
        settingLayout.bringToFront();
        // Requests a new layout from the parent after the child is raised, so the new drawing
        // order takes effect.
        settingLayout.getParent().requestLayout();
        settingLayout.setTag(R.id.x, xClicked);
        settingLayout.setTag(R.id.y, yClicked);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && service.settings.isAnimationEnabled()) {
            Point pointClick = new Point(xClicked, yClicked);
            Point pointCenter = new Point(contextView.getWidth() / 2, contextView.getHeight() / 2);
            // Radius large enough to cover the whole view from the touch point
            float radius = (float) Math.hypot((contextView.getWidth() / 2f), (contextView.getHeight() / 2f))
                    + (float) Math.sqrt(Math.pow(pointClick.y - pointCenter.y, 2) + Math.pow(pointClick.x - pointCenter.x, 2));

            alphaAnimator = ViewAnimationUtils.createCircularReveal(settingLayout, xClicked, yClicked, 0f, radius);
            // The BenchmarkLogger lines mark when the animator is built, starts and ends, for
            // timing the reveal.
            BenchmarkLogger.getInstance().logVerbose(getClass().getSimpleName(), "init");

            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    settingLayout.setVisibility(View.VISIBLE);
                    BenchmarkLogger.getInstance().logVerbose(getClass().getSimpleName(), "onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    BenchmarkLogger.getInstance().logVerbose(getClass().getSimpleName(), "onAnimationEnd");
                    // The container behind goes away only after the circle covers it.
                    service.pageIndicatorContainer.setVisibility(View.INVISIBLE);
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
            settingLayout.setVisibility(View.VISIBLE);
            service.pageIndicatorContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void hide() {
        if (alphaAnimator != null) alphaAnimator.cancel();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && service.settings.isAnimationEnabled()) {
            // Shown before the shrink so it is uncovered as the circle closes back into the stored
            // point.
            service.pageIndicatorContainer.setVisibility(View.VISIBLE);
            Point pointClick = new Point((int) settingLayout.getTag(R.id.x), (int) settingLayout.getTag(R.id.y));
            Point pointCenter = new Point(contextView.getWidth() / 2, contextView.getHeight() / 2);
            float radius = (float) Math.hypot((contextView.getWidth() / 2f), (contextView.getHeight() / 2f))
                    + (float) Math.sqrt(Math.pow(pointClick.y - pointCenter.y, 2) + Math.pow(pointClick.x - pointCenter.x, 2));

            // With the view size unchanged, the start radius equals the one show used, so the
            // shrink retraces the reveal.
            alphaAnimator = ViewAnimationUtils.createCircularReveal(settingLayout, (int) settingLayout.getTag(R.id.x),
                    (int) settingLayout.getTag(R.id.y), radius, 0);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    settingLayout.setVisibility(View.INVISIBLE);
                }
            });
            alphaAnimator.start();
        } else {
            service.pageIndicatorContainer.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.INVISIBLE);
        }
    }
}
