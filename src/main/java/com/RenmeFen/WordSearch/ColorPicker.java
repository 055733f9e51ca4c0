/*
 * Hands out colors from a fixed table, each chosen uniformly at random by one generator shared
 * across all callers, so calls may repeat a color.
 */
package com.RenmeFen.WordSearch;

import android.graphics.Color;

import java.util.Random;

/**
 * Picks random translucent colors for placed words.
 */
public class ColorPicker {

    /**
     * Any of the 20 entries can come back on each call, including the previous one.
     */
    public static int nextColor() {
        return colors[random.nextInt(colors.length)];
    }

    private final static Random random = new Random();
    /**
     * All entries use alpha 150 of 255; only red, green and blue differ.
     */
    private final static int[] colors = {
        Color.argb(150, 255, 173, 70),
        Color.argb(150, 250, 209, 101),
        Color.argb(150, 185, 154, 255),
        Color.argb(150, 164, 122, 226),
        Color.argb(150, 205, 116, 230),
        Color.argb(150, 154, 156, 255),
        Color.argb(150, 251, 233, 131),
        Color.argb(150, 255, 117, 55),
        Color.argb(150, 246, 145, 178),
        Color.argb(150, 73, 134, 231),
        Color.argb(150, 179, 220, 108),
        Color.argb(150, 250, 87, 60),
        Color.argb(150, 123, 209, 72),
        Color.argb(150, 159, 198, 231),
        Color.argb(150, 204, 166, 172),
        Color.argb(150, 202, 189, 191),
        Color.argb(150, 159, 225, 231),
        Color.argb(150, 66, 214, 146),
        Color.argb(150, 146, 225, 192),
        Color.argb(150, 194, 194, 194)
    };
}
