// Stand-in for the Facebook Audience Network AdChoices marker: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, Ad ad, boolean expandable) {
        super(context);
    }
}
