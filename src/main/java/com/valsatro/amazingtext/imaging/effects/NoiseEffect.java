/*
 * Sprinkles random speckles over a bitmap. For a chosen share of pixels it ORs in a random color,
 * which can only set channel bits, so no channel ever gets darker. The strength comes from
 * NoiseEffectParams, and the source is recycled once the result is built.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valsatro.amazingtextplus.R;

import java.util.Random;

public class NoiseEffect extends Effect {
    public static final int COLOR_MIN = 0;
    public static final int COLOR_MAX = 255;

    public NoiseEffect(EffectParams params) {
        super("Noise", params);
    }

    @Override
    public int getPreviewResource() {
        return R.drawable.effect_preview_noise;
    }

    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        NoiseEffectParams params = (NoiseEffectParams) mParams;
        int noiseStrength = params.getStrength();

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        int A, R, G, B;
        int[] pixels = new int[width * height];
        srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Fixed seed so the same text always gets the same noise
        Random random = new Random(123456);

        // Three channel draws and one chance draw happen for every pixel, whether or not the noise
        // is applied. Each pixel position therefore gets the same values for a given bitmap size.
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                A = pixels[index] >>> 24;
                R = random.nextInt(COLOR_MAX);
                G = random.nextInt(COLOR_MAX);
                B = random.nextInt(COLOR_MAX);

                int noisePixel = Color.argb(A, R, G, B);
                // nextInt(100) gives 0 to 99, so a strength of 15 selects about 15 of every 100
                // pixels. A strength of 100 or more hits every pixel, and 0 or less hits none.
                if (random.nextInt(100) < noiseStrength) {
                    // The noise alpha equals the pixel's own alpha, so the OR leaves alpha
                    // unchanged while each color channel can only rise.
                    pixels[index] |= noisePixel;
                }
            }

        Bitmap bmOut = Bitmap.createBitmap(width, height, srcBitmap.getConfig());
        bmOut.setPixels(pixels, 0, width, 0, 0, width, height);

        // Delete immediately original source bitmap
        srcBitmap.recycle();

        return bmOut;
    }
}
