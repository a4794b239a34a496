/*
 * Maps rows of a list that mixes content rows with ad rows. The first ad sits at the first ad
 * position, and another ad follows after every interval content rows, up to maxAds ads. The
 * content count is read from the ItemCountSource on every call, and the interval must be nonzero
 * because getAdCount divides by it.
 */
package com.jalrito.advertisement.feed;

/**
 * Calculates position for ads based on interval, offset, and max ads.
 */
public class AdPlacement {

    protected int interval;
    protected int offset = 0;
    protected int maxAds;
    protected ItemCountSource itemSource;

    public AdPlacement(ItemCountSource itemSource) {
        this.itemSource = itemSource;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getMaxAds() {
        return maxAds;
    }

    public void setMaxAds(int maxAds) {
        this.maxAds = maxAds;
    }

    /**
     * Example: 25 content items, offset 0 and interval 10 give 25/10 + 1 = 3, which a maxAds of 1
     * caps at 1; an empty source gives 0.
     */
    public int getAdCount() {
        int adCount = 0;

        if (itemSource.getCount() > 0) {
            if (itemSource.getCount() >= getFirstAdPosition() + 1) {
                int c = itemSource.getCount() - getFirstAdPosition();
                int interval = getInterval();
                adCount = (c / interval) + 1;
            }
        }

        adCount = adCount < 0 ? 0 : adCount;
        adCount = Math.min(adCount, getMaxAds());

        return adCount;
    }

    /**
     * Subtracts the ads at or before this row, capped at the ad count. With interval 10, offset 0
     * and one ad, row 15 has ad index 1, so min(2, 1) = 1 and it maps to content row 14; a row
     * before the first ad position keeps its number.
     */
    public int toContentPosition(int position) {
        int adCount = getAdCount();
        int adIndex = Math.min(getAdIndex(position) + 1, adCount);
        return position - adIndex;
    }

    public boolean isAdPosition(int position) {
        return isOnInterval(position) && isValidAdIndex(position);
    }

    public int getAdIndex(int position) {
        int index = -1;
        if (position >= getFirstAdPosition()) {
            index = (position - getFirstAdPosition()) / (getInterval() + 1);
        }
        return index;
    }

    /**
     * Ad rows repeat every interval + 1 rows, so with offset 0 and interval 10 they fall on rows
     * 0, 11 and 22.
     */
    public boolean isOnInterval(int position) {
        return (position - getFirstAdPosition()) % (getInterval() + 1) == 0;
    }

    public int getFirstAdPosition() {
        return getOffset() > 0 ? getOffset() : 0;
    }

    public boolean isValidAdIndex(int position) {
        int adIndex = getAdIndex(position);
        return position >= getFirstAdPosition() && adIndex >= 0 && adIndex < getMaxAds();
    }
}
