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

/**
 * Appends a flipped, fading copy of the bottom part of the source below it, separated by a gap.
 */
public class ReflectionEffect extends Effect {
    public ReflectionEffect(EffectParams params) {
        super("Reflection", params);
    }

    @Override
    public int getPreviewResource() {
        return R.drawable.effect_preview_reflection;
    }

    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        ReflectionEffectParams params = (ReflectionEffectParams) getParams();
        int reflectionGap = params.getReflectionGap();
        double reflectionSizePercentage = ((double) params.getReflectionSize()) / 100;
        int opacity = (int) (((double) params.getReflectionOpacity() / 100) * 255);

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        // A negative gap overlaps the reflection with the text; this limits the overlap to the
        // source height.
        if (-reflectionGap > height) {
            reflectionGap = -height;
        }

        // This will not scale but will flip on the Y axis
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        // Create a Bitmap with the flip matrix applied to it.
        // We only want the bottom X% of the image of original image
        int reflectionHeight = (int) (height * reflectionSizePercentage);
        Bitmap reflectionImage = Bitmap.createBitmap(
                srcBitmap, 0, height - reflectionHeight, width, reflectionHeight, matrix, false);

        // Canvas drawing onto the reflection itself
        Canvas rCanvas = new Canvas(reflectionImage);

        // Fade the reflection out with a gradient starting at the chosen opacity
        int initialGradientColor = Color.argb(opacity, 0xff, 0xff, 0xff);
        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(
                0f, 0f, 0f, reflectionImage.getHeight(), initialGradientColor, 0x00ffffff, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // DST_IN keeps the reflection's pixels scaled by the gradient's alpha: the chosen opacity
        // at the top, fully transparent at the bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        rCanvas.drawRect(0, 0, width, reflectionImage.getHeight(), paint);

        // Create a new bitmap with same width but taller to fit reflection
        int newHeight = height + reflectionHeight + reflectionGap;
        // Keeps the height at least 1, since a bitmap cannot have zero height.
        if (newHeight <= 0) {
            newHeight = 1;
        }
        Bitmap bitmapWithReflection = Bitmap.createBitmap(
                width, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);

        // Draw the original source bitmap
        canvas.drawBitmap(srcBitmap, 0, 0, null);

        // Draw the reflection
        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        reflectionImage.recycle();

        // Delete immediately original source bitmap
        srcBitmap.recycle();

        return bitmapWithReflection;
    }
}
