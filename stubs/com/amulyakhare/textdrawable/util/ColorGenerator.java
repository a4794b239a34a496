// Replacement for the letter-avatar colour generator: the same key always gives the same colour.
package com.amulyakhare.textdrawable.util;

import android.graphics.Color;

public class ColorGenerator {

    /** The shared generator. */
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            Color.rgb(229, 57, 53), Color.rgb(216, 27, 96), Color.rgb(142, 36, 170),
            Color.rgb(94, 53, 177), Color.rgb(57, 73, 171), Color.rgb(30, 136, 229),
            Color.rgb(0, 137, 123), Color.rgb(67, 160, 71), Color.rgb(244, 81, 30),
            Color.rgb(109, 76, 65), Color.rgb(84, 110, 122)});

    private final int[] colors;

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    /** The colour for the key, picked from its hash. */
    public int getColor(Object key) {
        return colors[(key.hashCode() & 0x7fffffff) % colors.length];
    }
}
