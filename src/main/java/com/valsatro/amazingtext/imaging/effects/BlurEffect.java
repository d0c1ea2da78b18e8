/*
 * Blurs a bitmap on a padded canvas. Pixels are copied into four premultiplied float planes,
 * shifted by the radius. boxBlur runs a horizontal and then a vertical sliding-window pass over
 * each plane, and the planes are turned back into ARGB ints. The two 1D passes together give a
 * (2r+1)x(2r+1) box, and the cost per value does not grow with the radius.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;

import com.valsatro.amazingtextplus.R;

/**
 * Blurs the source by a box blur of radius strength, run horizontally then vertically. The output
 * is padded by strength on every side so the blurred edges are not cut off.
 */
public class BlurEffect extends Effect {
	public BlurEffect(EffectParams params) {
		super("Blur", params);
	}

	@Override
	public boolean requireTrim() {
		return true;
	}

	@Override
	public int getPreviewResource() {
		return R.drawable.effect_preview_blur;
	}

	@Override
	public Bitmap apply(Bitmap srcBitmap) {
		int radius = ((BlurEffectParams) mParams).getStrength();
		// A radius of 0 or less returns the same bitmap, not recycled. Any other radius recycles
		// srcBitmap, so callers must keep only the returned bitmap.
		if (radius <= 0) {
			return srcBitmap;
		}

		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		// A 100x50 source with radius 3 gives a 106x56 output, with the source placed at (3, 3).
		int width = srcWidth + 2 * radius;
		int height = srcHeight + 2 * radius;

		int[] srcPixels = new int[srcWidth * srcHeight];
		srcBitmap.getPixels(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

		// Premultiplied channels (a, r*a, g*a, b*a), so transparent pixels add no dark fringe.
		float[][] channels = new float[4][width * height];
		for (int y = 0; y < srcHeight; y++) {
			for (int x = 0; x < srcWidth; x++) {
				int p = srcPixels[y * srcWidth + x];
				int index = (y + radius) * width + x + radius;
				float a = (p >>> 24) / 255f;
				channels[0][index] = p >>> 24;
				channels[1][index] = ((p >> 16) & 0xff) * a;
				channels[2][index] = ((p >> 8) & 0xff) * a;
				channels[3][index] = (p & 0xff) * a;
			}
		}

		for (float[] channel : channels) {
			boxBlur(channel, width, height, radius, 1, width);
			boxBlur(channel, height, width, radius, width, 1);
		}

		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int a = Math.round(channels[0][i]);
			// Where the rounded alpha is 0, the pixel stays 0 (fully transparent) and no division
			// happens. The min calls cap the values that a tiny alpha pushes past 255: a
			// channels[0] of 0.6 rounds to 1 but scales by 425.
			if (a > 0) {
				float unpremultiply = 255f / channels[0][i];
				pixels[i] = (a << 24)
						| (Math.min(255, Math.round(channels[1][i] * unpremultiply)) << 16)
						| (Math.min(255, Math.round(channels[2][i] * unpremultiply)) << 8)
						| Math.min(255, Math.round(channels[3][i] * unpremultiply));
			}
		}

		Bitmap bmOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
		srcBitmap.recycle();
		return bmOut;
	}

	/**
	 * Averages each value with its neighbours up to radius away along one direction: a line of
	 * length values, step apart, with lines lineStep apart. Values past the ends count as zero.
	 */
	private static void boxBlur(float[] data, int length, int lines, int radius, int step, int lineStep) {
		// The line is copied first because results are written back into data while the window
		// still needs the values they replace.
		float[] line = new float[length];
		float window = 2 * radius + 1;
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < length; i++) {
				line[i] = data[start + i * step];
			}
			float sum = 0;
			// The window starts centred on index 0 and holds indices 0..radius; the part left of 0
			// adds nothing.
			for (int i = 0; i <= radius && i < length; i++) {
				sum += line[i];
			}
			for (int i = 0; i < length; i++) {
				data[start + i * step] = sum / window;
				if (i + radius + 1 < length) {
					sum += line[i + radius + 1];
				}
				if (i - radius >= 0) {
					sum -= line[i - radius];
				}
			}
		}
	}
}
