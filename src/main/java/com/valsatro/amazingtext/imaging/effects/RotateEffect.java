/*
 * Rotates the source bitmap by the angle held in its RotateEffectParams and returns the result as
 * a new bitmap; the effect reports itself as unavailable in the free tier.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.valsatro.amazingtextplus.R;

public class RotateEffect extends Effect {
    public RotateEffect(EffectParams params) {
        super("Rotate", params);
    }

    @Override
    public int getPreviewResource() {
        return R.drawable.effect_preview_rotate;
    }

    @Override
    public boolean isAvailableInFree() {
        return false;
    }

    @Override
    public Bitmap apply(Bitmap srcBitmap) {
        RotateEffectParams params = (RotateEffectParams) getParams();
        int rotationAngle = params.getRotationAngle();

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        Matrix matrix = new Matrix();
        // Rotation is about the centre, with integer halves for odd sizes; createBitmap with a
        // matrix sizes the output to the rotated bounds, so a 200x100 bitmap turned 90 degrees
        // comes back 100x200, unfiltered.
        matrix.setRotate(rotationAngle, width / 2, height / 2);
        Bitmap newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, false);

        return newBitmap;
    }
}
