/*
 * Overlays a two-color linear gradient on the drawn pixels of a bitmap while keeping its
 * transparency. apply turns the stored opacity percentage into one alpha shared by both colors. It
 * builds a top-to-bottom gradient rotated about the bitmap center by the stored angle, draws the
 * source into a new bitmap and paints the gradient over it. The source bitmap is left as it is.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.valsatro.amazingtextplus.R;

public class GradientTintEffect extends Effect {
    public GradientTintEffect(EffectParams params) {
        super("Gradient Tint", params);
    }

    @Override
    public int getPreviewResource() {
        return R.drawable.effect_preview_gradient_tint;
    }

    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        GradientTintEffectParams params = (GradientTintEffectParams) mParams;

        int startColorBase = params.getStartColor();
        int endColorBase = params.getEndColor();
        int opacityPercentage = params.getOpacity();
        // Converts the percentage to a 0-255 alpha, truncating: 65 gives 0.65 * 255 = 165.75, so
        // 165.
        int opacity = (int) (((double) opacityPercentage / 100) * 255);

        // Each color's own alpha is dropped in favor of the shared opacity.
        int startColor = Color.argb(opacity,
                Color.red(startColorBase), Color.green(startColorBase), Color.blue(startColorBase));
        int endColor = Color.argb(opacity,
                Color.red(endColorBase), Color.green(endColorBase), Color.blue(endColorBase));
        float angle = params.getAngle();

        Bitmap bmOut = Bitmap.createBitmap(
                srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOut);

        Paint ptTint = new Paint();
        LinearGradient shader;
        shader = new LinearGradient(0f, 0f, 0f, srcBitmap.getHeight(),
                startColor, endColor, Shader.TileMode.CLAMP);

        Matrix m = new Matrix();
        // Rotating the shader's local matrix about the center turns the gradient's direction. At 0
        // degrees the start color is at the top and the end color at the bottom, and CLAMP extends
        // the end colors past the gradient ends.
        m.setRotate(angle, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
        shader.setLocalMatrix(m);

        ptTint.setShader(shader);
        // SRC_ATOP paints the tint only where the canvas already has coverage, weighted by its
        // alpha, so transparent areas stay transparent.
        ptTint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        Paint p = new Paint();
        canvas.drawBitmap(srcBitmap, 0, 0, p);
        // The source must already be drawn, because the tint rectangle composites against what is
        // on the canvas.
        canvas.drawRect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), ptTint);

        return bmOut;
    }
}
