/*
 * Estimates a bitmap's memory in kilobytes at 4 bytes per pixel, multiplying in long; 100×100
 * gives 40000 bytes, which is 39.0625.
 */
package com.valsatro.amazingtext.imaging.core;

public final class BitmapUtils {
    
    private BitmapUtils() {
    }
    
    /**
     * Estimate bitmap's size in kb.
     */
    public static final double estimateBitmapSize(final int width, final int height) {
        final long sizeBytes = (long) width * height * 4;
        return sizeBytes / 1024.0;
    }
}
