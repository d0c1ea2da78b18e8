/*
 * Produces a color negative of a bitmap pixel by pixel, keeping each pixel's alpha, and recycles
 * the source once the new bitmap is filled.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valsatro.amazingtextplus.R;

public class InvertEffect extends Effect {
    public InvertEffect(EffectParams params) {
        super("Invert", params);
    }

    @Override
    public int getPreviewResource() {
        return R.drawable.effect_preview_invert;
    }

    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        Bitmap bmOut = Bitmap.createBitmap(
                srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());

        int A, R, G, B;
        int pixelColor;
        int height = srcBitmap.getHeight();
        int width = srcBitmap.getWidth();
        int[] pixels = new int[width * height];
        int[] newPixels = new int[width * height];

        // Pixels are read row by row with a stride of width, so index y * width + x addresses
        // pixel (x, y).
        srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                pixelColor = pixels[index];
                // The unsigned shift keeps alpha in 0 to 255; a signed shift of an opaque pixel
                // such as 0xFF1020F0 would give -1.
                A = pixelColor >>> 24;
                // Each channel becomes 255 minus itself, so 0xFF1020F0 becomes A 255, R 239, G
                // 223, B 15.
                R = 255 - ((pixelColor >> 16) & 0xff);
                G = 255 - ((pixelColor >> 8) & 0xff);
                B = 255 - (pixelColor & 0xff);
                newPixels[index] = Color.argb(A, R, G, B);
            }

        bmOut.setPixels(newPixels, 0, width, 0, 0, width, height);

        // Delete immediately original source bitmap
        srcBitmap.recycle();

        // The source is recycled by this point, so only the returned bitmap is usable.
        return bmOut;
    }
}
