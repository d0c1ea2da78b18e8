/*
 * Recolors the source bitmap with the tint color and opacity from TintEffectParams, returning a
 * new ARGB_8888 bitmap of the same size and leaving the source untouched.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.valsatro.amazingtextplus.R;

public class TintEffect extends Effect {
    public TintEffect(EffectParams params) {
        super("Tint", params);
    }

    @Override
    public int getPreviewResource() {
        return R.drawable.effect_preview_tint;
    }

    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        TintEffectParams params = (TintEffectParams) mParams;

        int color = params.getColor();
        int colorOpacityPercentage = params.getOpacity();
        // Maps the percentage to an alpha byte and truncates: 65 gives 0.65*255 = 165.75, so 165;
        // 100 gives 255 and 0 gives 0. The color's own alpha is replaced.
        int colorOpacity = (int) (colorOpacityPercentage / 100d * 0xff);
        int tintColor = Color.argb(colorOpacity, Color.red(color), Color.green(color), Color.blue(color));

        Bitmap bmOut = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOut);

        Paint ptTint = new Paint();
        // SRC_ATOP blends the tint only where the source has alpha, so transparent areas stay
        // transparent while opaque pixels shift toward the tint in proportion to its alpha.
        ColorFilter cf = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        ptTint.setColorFilter(cf);

        canvas.drawBitmap(srcBitmap, 0f, 0f, ptTint);

        return bmOut;
    }
}
