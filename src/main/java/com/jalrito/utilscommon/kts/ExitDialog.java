/*
 * Shows a prompt when the user leaves. While connected, it shows either the rate dialog, on a
 * chance roll, or a dialog recommending an app with an install button. When offline or with no app
 * to offer, it shows a plain exit confirmation. The exit listener is read at click time, so it
 * only needs to be set before the user taps.
 */
package com.jalrito.utilscommon.kts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.model.RecommendApp;
import com.jalrito.utilscommon.preferences.AppPreferences;
import com.jalrito.utilscommon.view.ViewStyler;

import java.util.Random;

public class ExitDialog {

  private final Context context;
  private ExitListener listener;

  public ExitDialog(Context context) {
    this.context = context;
  }

  public void showExitPrompt() {
    if (AppRecommender.getInstance().isNetworkAvailable(context)) {
      final AppPreferences prefs = new AppPreferences(context);
      boolean showRate = ExceptionFormatter.shouldShowRatePrompt(prefs);
      // Occasionally ask for a rating instead of recommending an app
      int random = new Random().nextInt(5);
      // nextInt(5) == 1 gives a 1-in-5 chance, and only when the rate prompt is due and rate
      // review is enabled.
      if (showRate && random == 1 && prefs.isRateReviewEnabled()) {
        new RateDialog(context).setListener(new RateDialog.RateListener() {
          @Override public void onRateConfirmed() {
            // Rating turns off future rate prompts and does not call the exit listener, so the app
            // stays open.
            prefs.setRateReview(false);
          }

          @Override public void onRateCancelled() {
            // With a listener set, the rate dialog's negative button reads Exit, so cancelling it
            // proceeds to exit.
            if (listener != null) {
              listener.onExitConfirmed();
            }
          }
        }).show();
      } else {
        // The one-argument overload passes fromHome false, so stored ad ids are not filtered here.
        final RecommendApp app = AppRecommender.getInstance().getRecommendApp(context);
        if (app != null) {
          // The impression is logged before the dialog is built, so it counts even if building
          // fails.
          MainApplication.logHomeAd("ExitApp" + app.getId(), context.getClass().getSimpleName());
          MaterialDialog dialog =
              new MaterialDialog.Builder(context).title(R.string.try_our_new_app)
                  .customView(R.layout.recommend_app_dialog, true)
                  .positiveText(R.string.exit)
                  .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // The positive button is Exit; the negative Cancel only dismisses.
                    @Override public void onClick(MaterialDialog dialog, DialogAction action) {
                      if (listener != null) {
                        listener.onExitConfirmed();
                      }
                    }
                  })
                  .negativeText(R.string.cancel)
                  .build();
          View d = dialog.getCustomView();
          if (d != null) {
            // Icon and title ids come from the com.mopub.mobileads resource class and must exist
            // in the recommend_app_dialog layout, or the setText and load calls below fail.
            final ImageView iconImg = d.findViewById(com.mopub.mobileads.R.id.icon);
            final TextView titleTxt = d.findViewById(com.mopub.mobileads.R.id.title);
            TextView install = d.findViewById(R.id.install);
            ViewStyler.applyButtonStyle(context, install);
            install.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                MainApplication.logHomeAdClick(app.getId(), context.getClass().getSimpleName());
                try {
                  // The market scheme opens the store app. If starting it throws, for example with
                  // no handler, the web store page for the same id opens instead.
                  context.startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse("market://details?id=" + app.getId())));
                } catch (Exception e) {
                  context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                      "https://play.google.com/store/apps/details?id="
                          + app.getId())));
                }
              }
            });
            final TextView descrip = d.findViewById(R.id.description);

            titleTxt.setText(app.getTitle());
            descrip.setText(app.getDescription());



            // Glide loads the icon asynchronously, so the dialog may show before the image
            // arrives.
            Glide.with(context)
                .load(app.getUrlIcon())
                .into(iconImg);
          }
          dialog.show();
        } else {
          showExitConfirm();
        }
      }
    } else {
      showExitConfirm();
    }
  }

  /**
   * Used when offline or when no app is recommended; only OK reaches the exit listener.
   */
  private void showExitConfirm() {
    new MaterialDialog.Builder(context).iconRes(R.mipmap.ic_launcher)
        .title(context.getResources().getString(R.string.exit))
        .content(context.getResources().getString(R.string.are_you_sure))
        .positiveText(android.R.string.ok)
        .negativeText(R.string.cancel)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(MaterialDialog dialog, DialogAction action) {
            if (listener != null) {
              listener.onExitConfirmed();
            }
          }
        })
        .show();
  }

  /**
   * Returns this so the call can be chained after the constructor.
   */
  public ExitDialog setExitListener(ExitListener listener) {
    this.listener = listener;
    return this;
  }

  public interface ExitListener {
    void onExitConfirmed();
  }
}
