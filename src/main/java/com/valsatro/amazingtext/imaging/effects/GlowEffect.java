/*
 * Adds a colored, blurred halo around the opaque parts of a bitmap and draws the unchanged source
 * on top of it. apply reads the size and color from GlowEffectParams and grows the canvas by the
 * glow size on every side. It then paints a blurred alpha mask in the glow color and draws the
 * source over it. Whenever a glow is drawn the input is recycled, so callers must use only the
 * returned bitmap.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.valsatro.amazingtextplus.R;

public class GlowEffect extends Effect {
    public GlowEffect(EffectParams params) {
        super("Glow", params);
    }

    @Override
    public boolean requireTrim() {
        return true;
    }

    @Override
    public int getPreviewResource() {
        return R.drawable.effect_preview_glow;
    }

    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        GlowEffectParams params = (GlowEffectParams) getParams();

        // Cache paint params
        int glowSize = params.getGlowSize();
        Bitmap bmOut;
        Canvas canvas;

        // A size of zero or less skips all drawing and returns the input bitmap itself, without
        // recycling it.
        if (glowSize <= 0) {
            bmOut = srcBitmap;
        } else {
            // Create new image
            int extraSize = glowSize * 2;
            int newWidth = srcBitmap.getWidth() + extraSize;
            int newHeight = srcBitmap.getHeight() + extraSize;
            bmOut = Bitmap.createBitmap(
                    newWidth, newHeight, Bitmap.Config.ARGB_8888);

            canvas = new Canvas(bmOut);

            // Clear background
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Init blur paint
            Paint ptBlur = new Paint();
            ptBlur.setMaskFilter(new BlurMaskFilter(glowSize, BlurMaskFilter.Blur.NORMAL));

            int[] offsetXY = new int[2];
            // extractAlpha blurs only the alpha channel and writes into offsetXY where the blurred
            // mask sits relative to the source. Adding half the padding lines the mask up with the
            // source drawn below.
            Bitmap bmAlpha = srcBitmap.extractAlpha(ptBlur, offsetXY);

            // Init glow color paint
            Paint ptAlphaColor = new Paint();
            // An alpha-only bitmap is drawn tinted with the paint color, which turns the mask into
            // the glow color.
            ptAlphaColor.setColor(params.getGlowColor());

            canvas.drawBitmap(bmAlpha, offsetXY[0] + extraSize / 2, offsetXY[1] + extraSize / 2, ptAlphaColor);

            bmAlpha.recycle();

            // Draw original source bitmap
            canvas.drawBitmap(srcBitmap, extraSize / 2, extraSize / 2, null);

            // Delete immediately first original source bitmap
            srcBitmap.recycle();
        }

        return bmOut;
    }
}
