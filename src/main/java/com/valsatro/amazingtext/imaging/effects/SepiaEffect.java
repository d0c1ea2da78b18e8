/*
 * Turns each pixel into a tinted grey. Its Rec. 601 luma gets depth times the base colour's
 * channel shares added, with both values read from SepiaEffectParams. srcBitmap is recycled once
 * the new bitmap is filled, so only the returned bitmap may be used.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valsatro.amazingtextplus.R;

/**
 * Turns each pixel to its grey level, then adds depth times the base colour's share of each
 * channel (channel / 255), clamped to 255. Alpha is kept.
 */
public class SepiaEffect extends Effect {
    public SepiaEffect(EffectParams params) {
        super("Sepia", params);
    }

    @Override
    public int getPreviewResource() {
        return R.drawable.effect_preview_sepia;
    }

    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        SepiaEffectParams params = (SepiaEffectParams) mParams;
        int depth = params.getDepth();
        int baseColor = params.getBaseColor();
        double red = Color.red(baseColor) / 255d;
        double green = Color.green(baseColor) / 255d;
        double blue = Color.blue(baseColor) / 255d;

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int[] pixels = new int[width * height];
        srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            int pixelColor = pixels[i];
            // The weights add up to 1, so grey stays within 0..255 before it is truncated.
            int grey = (int) (0.299 * Color.red(pixelColor) + 0.587 * Color.green(pixelColor) + 0.114 * Color.blue(pixelColor));
            // With depth 40 and base colour (255, 128, 0) the shares are 1, 0.502 and 0, so a grey
            // of 100 gives (140, 120, 100).
            pixels[i] = Color.argb(pixelColor >>> 24,
                    Math.min(255, (int) (grey + depth * red)),
                    Math.min(255, (int) (grey + depth * green)),
                    Math.min(255, (int) (grey + depth * blue)));
        }

        Bitmap bmOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
        srcBitmap.recycle();
        return bmOut;
    }
}
