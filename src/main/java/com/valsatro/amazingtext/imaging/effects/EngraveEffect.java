/*
 * Produces an engrave look with a fixed 3×3 convolution and ignores its params. Only two weights
 * are non-zero: corner cell [0][0] at -2 and the centre at 2. They sum to zero, so a uniform area
 * gives a zero weighted sum before Factor 1 and Offset 95.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;

import com.valsatro.amazingtext.imaging.core.ConvolutionMatrix;
import com.valsatro.amazingtextplus.R;

public class EngraveEffect extends Effect {
	
	public EngraveEffect(EffectParams params) {
		super("Engrave", params);
	}
	
	@Override
	public int getPreviewResource() {
		return R.drawable.effect_preview_engrave;
	}

	@Override
	public Bitmap apply(final Bitmap srcBitmap) {
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		// Every cell starts at zero, so only the two cells set next take part.
		convMatrix.setAll(0);
		convMatrix.Matrix[0][0] = -2;
		convMatrix.Matrix[1][1] = 2;
		convMatrix.Factor = 1;
		convMatrix.Offset = 95;
		
        return ConvolutionMatrix.computeConvolution3x3(srcBitmap, convMatrix);		
	}
}
