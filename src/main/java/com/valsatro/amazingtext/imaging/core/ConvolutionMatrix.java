/*
 * Filters a bitmap with a grid of weights, a divisor (Factor) and an added bias (Offset). Fill the
 * matrix with setAll or applyConfig before calling computeConvolution3x3. That method reads only
 * the first three rows and columns of Matrix, so the matrix must be at least 3x3.
 */
package com.valsatro.amazingtext.imaging.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A square matrix of weights run over each pixel's neighbourhood.
 */
public class ConvolutionMatrix {
	public double[][] Matrix;
	public double Factor = 1;
	public double Offset = 1;

	public ConvolutionMatrix(int size) {
		Matrix = new double[size][size];
	}

	public void setAll(double value) {
		for (double[] row : Matrix) {
			java.util.Arrays.fill(row, value);
		}
	}

	/**
	 * Copies the first Matrix.length values of each config row, so config needs at least that many
	 * rows and columns, or the copy throws.
	 */
	public void applyConfig(double[][] config) {
		for (int y = 0; y < Matrix.length; y++) {
			System.arraycopy(config[y], 0, Matrix[y], 0, Matrix.length);
		}
	}

	/**
	 * Each colour channel becomes the weighted sum of the 3x3 neighbourhood divided by Factor plus
	 * Offset, clamped to 0..255; alpha is kept. Pixels outside the bitmap count as transparent.
	 */
	public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		// The sums always read the untouched pixels array, so a pixel that is already filtered
		// never feeds its neighbours; every entry of out is overwritten below.
		int[] out = pixels.clone();

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double r = 0, g = 0, b = 0;
				for (int j = 0; j < 3; j++) {
					for (int i = 0; i < 3; i++) {
						int px = x + i - 1, py = y + j - 1;
						int p = px < 0 || py < 0 || px >= width || py >= height ? 0 : pixels[py * width + px];
						double w = matrix.Matrix[j][i];
						r += Color.red(p) * w;
						g += Color.green(p) * w;
						b += Color.blue(p) * w;
					}
				}
				int index = y * width + x;
				// With only the centre weight set to 1, Factor 1 and Offset 1, a red of 100
				// becomes 100 / 1 + 1 = 101.
				out[index] = Color.argb(pixels[index] >>> 24,
						clamp(r / matrix.Factor + matrix.Offset),
						clamp(g / matrix.Factor + matrix.Offset),
						clamp(b / matrix.Factor + matrix.Offset));
			}
		}

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Clamps first, then truncates: 200.7 gives 200 and -3 gives 0.
	 */
	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, value));
	}
}
