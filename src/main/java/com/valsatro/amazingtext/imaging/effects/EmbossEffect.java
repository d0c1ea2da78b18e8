/*
 * Produces an emboss look with a fixed 3×3 convolution and takes nothing from its params. The
 * kernel's four corners weigh -1, the centre 4 and the edges 0, so the weights sum to zero and a
 * uniform area gives a zero weighted sum before Factor 1 and Offset 127 are applied. Each call
 * builds a new matrix.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;

import com.valsatro.amazingtext.imaging.core.ConvolutionMatrix;
import com.valsatro.amazingtextplus.R;

public class EmbossEffect extends Effect {
		
	public EmbossEffect(EffectParams params) {
		super("Emboss", params);
	}
	
	@Override
	public int getPreviewResource() {
		return R.drawable.effect_preview_emboss;
	}
	
	@Override
	public Bitmap apply(final Bitmap srcBitmap) {		
        double[][] embossConfig = new double[][] {
                { -1, 0, -1 },
                { 0, 4, 0 },
                { -1, 0, -1 }
            };	    
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
        convMatrix.applyConfig(embossConfig);
        convMatrix.Factor = 1;
        convMatrix.Offset = 127;
        return ConvolutionMatrix.computeConvolution3x3(srcBitmap, convMatrix);		
	}
}
