/*
 * Shows one contact's name over the service's drawn view, with buttons that start a phone call, an
 * SMS view or an email compose screen through system intents. When there is more than one phone or
 * email, the buttons first list them in a popup. show stores the contact, the panel id and the
 * touch point (as layout tags), then reveals the layout in a circle from that point while the
 * panel behind is hidden. hide shrinks the circle back into the same point. Both share one
 * animator and cancel it first, and each of the three action methods ends by calling
 * service.showPanel.
 */
package com.jalrito.assistivetouch.serviceApi;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.assistivetouch.CallPhonePermissionActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.contact.ContactEntry;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay for one contact with call, SMS and email actions. panelId, set in show, decides which
 * panel it covers while open and restores on hide.
 */
public class ContactPanel {
    private final MainService service;
    public ConstraintLayout contactLayout;

    /**
     * Only its width and height are used, to size the reveal circle in show and hide.
     */
    private final RelativeLayout contextView;
    // The reveal or shrink last started; the next show or hide cancels it first.
    private Animator alphaAnimator;
    private final ImageView callButton;
    private final TextView contactName;
    private final ImageView smsButton;
    private final ImageView emailButton;
    private final ImageView backButton;

    /**
     * Set by show and read by the button listeners when tapped; while it is null, taps on call,
     * SMS and email do nothing.
     */
    private ContactEntry contact;
    /**
     * Saved by show but read through setPanelVisibility, which on the animated path runs only when
     * the reveal ends.
     */
    private int panelId;

    public ContactPanel(final RelativeLayout drawView, MainService service) {
        this.service = service;

        contactLayout = drawView.findViewById(R.id.layoutContact);
        contextView = drawView.findViewById(R.id.contextView);

        callButton = contactLayout.findViewById(R.id.imageCall);
        contactName = contactLayout.findViewById(R.id.textContact);
        smsButton = contactLayout.findViewById(R.id.imageSms);
        emailButton = contactLayout.findViewById(R.id.imageEmail);

        // At most one phone skips the chooser; two or more fill a popup with every value of
        // getPhones in index order.
        this.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contact != null) {
                    if (contact.getPhones().size() <= 1) {
                        callNumber(contact.getTitle());
                    } else {

                        List<String> lstString = new ArrayList<>();

                        for (int i = 0; i < contact.getPhones().size(); i++) {
                            lstString.add(contact.getPhones().valueAt(i));
                        }

                        // The item listener captures items, whose order matches the adapter's
                        // rows, so position picks the same string the user tapped.
                        final String[] items = lstString.toArray(new String[lstString.size()]);

                        final ListPopupWindow popupWindow = new ListPopupWindow(ContactPanel.this.service);
                        popupWindow.setAdapter(
                                new ArrayAdapter<>(ContactPanel.this.service, R.layout.list_item_textview, R.id.text, items));
                        popupWindow.setAnchorView(view);
                        // dpToPx scales 150 dp to pixels for this screen, and the cast drops the
                        // fraction.
                        popupWindow.setWidth((int) ExceptionFormatter.dpToPx(150f));
                        // A modal popup receives all touch and key input while open, and a touch
                        // outside it dismisses it instead of reaching the views below.
                        popupWindow.setModal(true);

                        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                callNumber(items[position]);
                            }
                        });
                        popupWindow.show();
                    }
                }
            }
        });

        // Same chooser rule as the call button, with the chosen string passed to sendSms.
        this.smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contact != null) {
                    if (contact.getPhones().size() <= 1) {
                        sendSms(contact.getTitle());
                    } else {
                        List<String> lstString = new ArrayList<>();

                        for (int i = 0; i < contact.getPhones().size(); i++) {
                            lstString.add(contact.getPhones().valueAt(i));
                        }

                        final String[] items = lstString.toArray(new String[lstString.size()]);

                        final ListPopupWindow popupWindow = new ListPopupWindow(ContactPanel.this.service);
                        popupWindow.setAdapter(
                                new ArrayAdapter<>(ContactPanel.this.service, R.layout.list_item_textview, R.id.text, items));
                        popupWindow.setAnchorView(view);
                        popupWindow.setWidth((int) ExceptionFormatter.dpToPx(150f));
                        popupWindow.setModal(true);

                        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                sendSms(items[position]);
                            }
                        });
                        popupWindow.show();
                    }
                }
            }
        });

        this.emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contact != null) {
                    // Only exactly one email skips the chooser. With none, the chooser branch
                    // would run with an empty list, but show hides the email button in that case.
                    if (contact.getEmails().size() == 1) {
                        sendEmail(contact.getEmails().valueAt(0));
                    } else {
                        List<String> lstString = new ArrayList<>();

                        for (int i = 0; i < contact.getEmails().size(); i++) {
                            lstString.add(contact.getEmails().valueAt(i));
                        }

                        final String[] items = lstString.toArray(new String[lstString.size()]);

                        final ListPopupWindow popupWindow = new ListPopupWindow(ContactPanel.this.service);
                        popupWindow.setAdapter(
                                new ArrayAdapter<>(ContactPanel.this.service, R.layout.list_item_textview, R.id.text, items));
                        popupWindow.setAnchorView(view);
                        // setDropDownGravity exists only from API 19, so older systems keep the
                        // default alignment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            popupWindow.setDropDownGravity(Gravity.RIGHT);
                        }
                        popupWindow.setWidth((int) ExceptionFormatter.dpToPx(200f));
                        // Logs the 200 dp width as the raw float and after the int cast, for
                        // example 525.0 and 525 at a density of 2.625.
                        Logger.logVerbose(getClass().getSimpleName(),
                                "dp" + ExceptionFormatter.dpToPx(200f) + "-" + (int) ExceptionFormatter.dpToPx(200f));
                        popupWindow.setModal(true);

                        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                sendEmail(items[position]);
                            }
                        });
                        popupWindow.show();
                    }
                }
            }
        });

        backButton = this.contactLayout.findViewById(R.id.btn_back_contact);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    /**
     * Opens a compose screen addressed to one email; the message/rfc822 type limits matches to
     * apps that accept that MIME type. With none, the ActivityNotFoundException becomes a toast,
     * and showPanel runs either way.
     */
    private void sendEmail(String email) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        // startActivity called on a context that is not an activity needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.service.startActivity(new Intent(intent));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this.service, R.string.no_email, Toast.LENGTH_SHORT).show();
        }
        this.service.showPanel();
    }

    /**
     * Views an sms: URI with the number appended as given. Any exception, not only a missing
     * handler, is logged and shown as a toast, and showPanel follows either way.
     */
    private void sendSms(String phoneNumber) {
        Intent intentSms = new Intent(Intent.ACTION_VIEW);
        intentSms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentSms.setData(Uri.parse("sms:" + phoneNumber));
        try {
            this.service.startActivity(intentSms);
        } catch (Exception e) {
            MainApplication.logException(e);
            Toast.makeText(this.service, R.string.not_found_sms, Toast.LENGTH_SHORT).show();
        }
        this.service.showPanel();
    }

    /**
     * Below Android 6.0, CALL_PHONE is granted at install, so only newer systems need the runtime
     * check. With the permission, ACTION_CALL places the call without a confirmation screen.
     */
    private void callNumber(String phoneNumber) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ActivityCompat.checkSelfPermission(service, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));

            this.service.startActivity(callIntent);
            this.service.showPanel();
        } else {
            // Permission missing: let an activity request it and place the call
            Intent callIntent = new Intent(this.service, CallPhonePermissionActivity.class);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK together with NEW_TASK clears any existing task of that activity before
            // it starts, so an older instance is not reused.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            callIntent.putExtra("PHONE_NUMBER", phoneNumber);
            ContactPanel.this.service.startActivity(callIntent);

            this.service.showPanel();
        }
    }

    /**
     * Cancelling first also fires the old animator's onAnimationEnd, so a running shrink finishes
     * hiding the layout now, and it cannot undo the new state later.
     */
    public void show(int xClicked, int yClicked, ContactEntry contactEntry, int panelId) {
        if (alphaAnimator != null) alphaAnimator.cancel();
        this.panelId = panelId;
        contact = contactEntry;
        service.updatePanelBackground(contactLayout);
        // Raised above its sibling panels so the reveal draws on top of them.
        contactLayout.bringToFront();
        // hide() reads these tags back and casts them to int, so on the animated path it must only
        // run after a show.
        contactLayout.setTag(R.id.x, xClicked);
        contactLayout.setTag(R.id.y, yClicked);

        contactName.setText(contactEntry.getName());

        // The animated path needs Lollipop, where createCircularReveal is available, and the
        // animation setting turned on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && service.settings.isAnimationEnabled()) {
            Point pointClick = new Point(xClicked, yClicked);
            Point pointCenter = new Point(contextView.getWidth() / 2, contextView.getHeight() / 2);
            // Radius large enough to cover the whole view from the touch point
            float radius = (float) Math.hypot((contextView.getWidth() / 2f), (contextView.getHeight() / 2f))
                    + (float) Math.sqrt(Math.pow(pointClick.y - pointCenter.y, 2) + Math.pow(pointClick.x - pointCenter.x, 2));

            // Example: a 1080×1920 view has a half-diagonal of about 1101.5, so a tap at the
            // centre gives a radius of about 1101.5 and a tap at (0,0) about 2202.9. No corner is
            // farther from the touch than touch-to-centre plus centre-to-corner.
            alphaAnimator = ViewAnimationUtils.createCircularReveal(contactLayout, xClicked, yClicked, 0f, radius);
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible only when the reveal starts, so the full layout never flashes
                    // before the circle grows.
                    contactLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The panel behind is hidden only once the circle covers it, so it stays
                    // visible through the reveal.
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
            // Without animation, the panel behind and this layout swap at once.
            setPanelVisibility(View.INVISIBLE);
            contactLayout.setVisibility(View.VISIBLE);
        }

        ((View) callButton.getParent()).setVisibility(View.VISIBLE);
        ((View) smsButton.getParent()).setVisibility(View.VISIBLE);
        ((View) emailButton.getParent()).setVisibility(View.VISIBLE);
        // All three button rows were just made visible, so a previous contact's hidden rows come
        // back. Empty lists hide them again, using INVISIBLE so each row keeps its space.
        if (contactEntry != null) {
            if (contactEntry.getPhones().size() == 0) {
                ((View) callButton.getParent()).setVisibility(View.INVISIBLE);
                ((View) smsButton.getParent()).setVisibility(View.INVISIBLE);
            }
            if (contactEntry.getEmails().size() == 0) {
                ((View) emailButton.getParent()).setVisibility(View.INVISIBLE);
            }
        } else {
            ((View) callButton.getParent()).setVisibility(View.INVISIBLE);
            ((View) smsButton.getParent()).setVisibility(View.INVISIBLE);
            ((View) emailButton.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverses show. The circle shrinks back into the stored touch point, and the layout is
     * hidden when it ends.
     */
    public void hide() {
        if (alphaAnimator != null) alphaAnimator.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && service.settings.isAnimationEnabled()) {
            // The panel behind is shown before the shrink starts, so it is uncovered as the circle
            // closes.
            setPanelVisibility(View.VISIBLE);
            Point pointClick = new Point((int) contactLayout.getTag(R.id.x), (int) contactLayout.getTag(R.id.y));
            Point pointCenter = new Point(contextView.getWidth() / 2, contextView.getHeight() / 2);
            float radius = (float) Math.hypot((contextView.getWidth() / 2f), (contextView.getHeight() / 2f))
                    + (float) Math.sqrt(Math.pow(pointClick.y - pointCenter.y, 2) + Math.pow(pointClick.x - pointCenter.x, 2));

            // The start and end radii are swapped from show, so with the same stored point and
            // view size the circle retraces the reveal.
            alphaAnimator = ViewAnimationUtils.createCircularReveal(contactLayout, (int) contactLayout.getTag(R.id.x),
                    (int) contactLayout.getTag(R.id.y), radius, 0);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The layout stays visible until the radius reaches zero, then becomes
                    // INVISIBLE so it no longer draws or takes touches.
                    contactLayout.setVisibility(View.INVISIBLE);
                }
            });
            alphaAnimator.start();
        } else {
            setPanelVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.INVISIBLE);
        }
    }

    // The panel behind this one: the setting panel for id 100, otherwise the main panel
    private void setPanelVisibility(int visibility) {
        // 100 is compared with the id passed to show; any other value, including the 0 the field
        // starts with, means the page indicator container.
        if (panelId == 100) {
            service.settingsPanel.settingLayout.setVisibility(visibility);
        } else {
            service.pageIndicatorContainer.setVisibility(visibility);
        }
    }
}
