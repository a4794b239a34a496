// Stand-in for the AdMob banner sizes.
package com.google.android.gms.ads;

public final class AdSize {

    /** Phone banner, 320x50. */
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Full banner, 468x60. */
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    /** Leaderboard, 728x90. */
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
