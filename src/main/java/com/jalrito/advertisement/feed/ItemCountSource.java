package com.jalrito.advertisement.feed;

/**
 * An item count source (used by AdPlacement)
 *
 */
public interface ItemCountSource {

    /**
     * @return the number of items represented by this count source
     */
    int getCount();
}
