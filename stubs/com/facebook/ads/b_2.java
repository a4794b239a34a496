// Stand-in for the Facebook Audience Network error the interstitial and native listeners receive.
package com.facebook.ads;

public class b_2 {

    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
