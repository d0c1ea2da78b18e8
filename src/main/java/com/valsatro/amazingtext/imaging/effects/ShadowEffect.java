/*
 * Draws a blurred, colored copy of the source's alpha behind the source, shifted by the params' x
 * and y offsets, onto a new, larger ARGB_8888 bitmap. Offsets and blur size come from
 * ShadowEffectParams and are converted with dpToPx first. The output grows by the absolute offsets
 * plus a blur margin on each side, and requireTrim returns true.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtextplus.R;

public class ShadowEffect extends Effect {

    public ShadowEffect(EffectParams params) {
        super("Shadow", params);
    }

    @Override
    public boolean requireTrim() {
        return true;
    }

    @Override
    public boolean isAvailableInFree() {
        return false;
    }

    @Override
    public int getPreviewResource() {
        return R.drawable.effect_preview_shadow;
    }


    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        ShadowEffectParams params = (ShadowEffectParams) mParams;

        int xOffset = AmazingTextApplication.dpToPx(params.getXOffset());
        int yOffset = AmazingTextApplication.dpToPx(params.getYOffset());
        int shadowColor = params.getColor();
        int shadowBlurSize = AmazingTextApplication.dpToPx(params.getBlurSize());
        // Keeps the blur radius at least 1, so the mask filter gets a positive radius and the
        // canvas keeps a margin.
        if(shadowBlurSize==0) shadowBlurSize = 1;

        // Create our final bitmap
        int newWidth = srcBitmap.getWidth() + Math.abs(xOffset) + shadowBlurSize * 2;
        // E.g. a 100x50 source with pixel offsets 12 and -12 and blur 6 gives 124x74.
        int newHeight = srcBitmap.getHeight() + Math.abs(yOffset) + shadowBlurSize * 2;
        Bitmap bmOut = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOut);

        // Setup the blur
        Paint ptBlur = new Paint();
        ptBlur.setMaskFilter(new BlurMaskFilter(shadowBlurSize, BlurMaskFilter.Blur.NORMAL));

        // Create an alpha bitmap to draw the shadow
        int[] offsetXY = new int[2];
        Bitmap bmAlpha = srcBitmap.extractAlpha(ptBlur, offsetXY);
        // (shadowBlurSize*2)/2 equals shadowBlurSize; offsetXY from extractAlpha moves the blurred
        // mask back by how far the blur spreads past the source edges. A positive offset moves the
        // shadow, and a negative one leaves it at the margin and moves the source instead.
        int shadowX = (xOffset < 0 ? 0 : xOffset) + (shadowBlurSize*2)/2 + offsetXY[0];
        int shadowY = (yOffset < 0 ? 0 : yOffset) + (shadowBlurSize*2)/2 + offsetXY[1];

        // Draw the blurred alpha in the shadow color
        Paint ptAlphaColor = new Paint();
        ptAlphaColor.setColor(shadowColor);
        canvas.drawBitmap(bmAlpha, shadowX, shadowY, ptAlphaColor);
        // The alpha bitmap is only needed for this draw, so it is released right away.
        bmAlpha.recycle();

        // In the example above the source lands at (6, 18): 6 is the blur margin, and the extra 12
        // makes room for the shadow shifted 12 px up.
        int srcX = (xOffset < 0 ? Math.abs(xOffset) : 0) + (shadowBlurSize*2)/2;
        int srcY = (yOffset < 0 ? Math.abs(yOffset) : 0) + (shadowBlurSize*2)/2;
        // Draw the source image on top of the shadow
        canvas.drawBitmap(srcBitmap, srcX, srcY, null);

        return bmOut;
    }
}
