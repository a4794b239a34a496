// Stand-in for the Facebook Audience Network banner sizes.
package com.facebook.ads;

public final class AdSize {

    /** Banner 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    /** Banner 90 dp high. */
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "height " + height;
    }
}
