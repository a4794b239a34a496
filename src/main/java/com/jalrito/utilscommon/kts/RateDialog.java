/*
 * Shows a star-rating dialog whose positive button stays disabled until a rating is set and whose
 * label follows the rating. Confirming at 4 stars or more opens the rate page through
 * ExceptionFormatter; lower ratings open a feedback web page. The listener is optional but must be
 * set before show, because hasListener fixes the negative button's label when the dialog is built.
 */
package com.jalrito.utilscommon.kts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatRatingBar;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.util.ExceptionFormatter;

public class RateDialog {

  private MaterialDialog dialog;
  private final Context context;
  private RateListener listener;
  private boolean hasListener = false;

  public RateDialog(Context context) {
    this.context = context;
  }

  public RateDialog setListener(RateListener listener) {
    this.hasListener = true;
    this.listener = listener;
    return this;
  }

  public void show() {
    int appName = R.string.five_stars;
    dialog = new MaterialDialog.Builder(context).customView(R.layout.rate_layout, false)
        .positiveText(appName)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(MaterialDialog materialDialog, DialogAction action) {
            // The listener runs before navigation, so its side effects happen even if starting the
            // activity fails.
            if (hasListener && listener != null) {
              listener.onRateConfirmed();
            }
            // ratingBar is assigned after build but before the dialog shows, so it is set by the
            // time this can run. The 4-star threshold must match the one in the rating listener.
            if (ratingBar != null && ratingBar.getRating() >= 4f) {
              ExceptionFormatter.openRatePage(context);
            } else {
              context.startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("https://app-links.example/rate")));
            }
          }
        })
        .negativeText(hasListener ? R.string.exit : R.string.cancel)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(MaterialDialog materialDialog, DialogAction action) {
            if (hasListener && listener != null) {
              listener.onRateCancelled();
            }
          }
        })
        .cancelable(true)
        .build();

    // Removes the custom view's default padding.
    dialog.getView().setPadding(0, 0, 0, 0);
    ratingBar = dialog.getView().findViewById(R.id.ratingBar);

    // Positive button stays disabled until a rating is given
    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Example: 3.5 enables the button with the feedback label, 4 switches it to the five-stars
        // label, and clearing back to 0 disables it again.
        if (rating == 0) {
          dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        } else if (rating >= 4) {
          dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
          dialog.getActionButton(DialogAction.POSITIVE).setText(R.string.five_stars);
        } else {
          dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
          dialog.getActionButton(DialogAction.POSITIVE).setText(R.string.feedback);
        }
      }
    });
    dialog.show();
  }

  /**
   * Assigned in show, so it is null until show has run.
   */
  private AppCompatRatingBar ratingBar;

  public interface RateListener {
    void onRateConfirmed();

    void onRateCancelled();
  }
}
