/*
 * Base class for bitmap effects. Each effect has a display name and an EffectParams object.
 * EFFECTS holds twelve instances, each with default params. serialize writes the class's simple
 * name with its params JSON, and instantiate reverses this by reflection: it loads the params
 * class named className + "Params" and then the effect class from this package, calling its
 * constructor that takes EffectParams. trimBitmap crops a bitmap to the box around its
 * non-transparent pixels.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Bitmap;

import com.valsatro.amazingtext.log.L;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Effect {
	
	protected String mName;
	protected EffectParams mParams;
	
	
	/**
	 * Reflection only looks inside this package. Every effect class must live here and keep its
	 * simple name, because stored widget JSON refers to classes by that name.
	 */
	private static final String PKG = Effect.class.getPackage().getName();
	
	// EFFECTS
	//----------------------------------------------------------
	public static final List<Effect> EFFECTS = new ArrayList<Effect>();
	static {
		EFFECTS.add(new BlurEffect(new BlurEffectParams()));
		EFFECTS.add(new EmbossEffect(new EmbossEffectParams()));
		EFFECTS.add(new EngraveEffect(new EngraveEffectParams()));
		EFFECTS.add(new GlowEffect(new GlowEffectParams()));
		EFFECTS.add(new GradientTintEffect(new GradientTintEffectParams()));		
		EFFECTS.add(new InvertEffect(new InvertEffectParams()));		
		EFFECTS.add(new NoiseEffect(new NoiseEffectParams()));
		EFFECTS.add(new ReflectionEffect(new ReflectionEffectParams()));
		EFFECTS.add(new RotateEffect(new RotateEffectParams()));		
		EFFECTS.add(new SepiaEffect(new SepiaEffectParams()));
		EFFECTS.add(new ShadowEffect(new ShadowEffectParams()));		
		EFFECTS.add(new TintEffect(new TintEffectParams()));		
	}
	//----------------------------------------------------------
	
	public Effect(String name, EffectParams params) {
		mName = name;
		mParams = params;
	}
	
	
	
	/**
	 * Returns null when anything fails, for example a missing key, an unknown class, or a class
	 * with no public constructor taking EffectParams. If the params class fails to load, the
	 * effect is still built with null params.
	 */
	public static Effect instantiate(JSONObject jsonObject) {
		Effect effect = null;

		try {
			String className = jsonObject.getString("className");
			
			JSONObject paramsJSON = jsonObject.getJSONObject("params");
			EffectParams params = EffectParams.instantiate(className, paramsJSON);
			
			@SuppressWarnings("unchecked")
			Class<Effect> effectClass = (Class<Effect>) Class.forName(PKG+"."+className);
			// getConstructor finds only a public constructor whose declared parameter type is
			// exactly EffectParams, and the subclasses here declare theirs that way.
			Constructor<Effect> effectConstructor = effectClass.getConstructor(new Class[] {EffectParams.class});
			effect = (Effect) effectConstructor.newInstance(new Object[] { params });
		} catch (Exception e) {
			L.e(e);
		}
		return effect;
	}	
	
	public abstract int getPreviewResource();

	public boolean requireTrim() {
		return false;
	}
	
	public boolean isAvailableInFree() {
		return true;
	}
	
	public void setParams(EffectParams params) {
		mParams = params;
	}
	
	public EffectParams getParams() {
		return mParams;
	}
	
	public String getName() {
		return mName;
	}
	
	public abstract Bitmap apply(Bitmap srcBitmap);	
	
	/**
	 * The key names must match the ones instantiate reads. If put throws, the object is returned
	 * with whatever was added before the failure.
	 */
	public JSONObject serialize() {
		JSONObject jsonObject = new JSONObject();
		try {
			// class name
			jsonObject.put("className", this.getClass().getSimpleName());			
			
			// params
			jsonObject.put("params", mParams.serialize());
		} catch (JSONException je) {
			L.e(je);
		}
		return jsonObject;
	}
	
	/**
	 * Example: a 10×10 bitmap whose only visible pixels are at (2,3) and (5,7) gives minX 2, maxX
	 * 5, minY 3 and maxY 7. That crops to a 4×5 bitmap starting at (2,3).
	 */
	public static Bitmap trimBitmap(Bitmap srcBitmap) {
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();

		// initial values
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;

		// Holds one packed ARGB int per pixel, row by row, with the row stride equal to the width.
		int[] pixels = new int[srcWidth * srcHeight];
		srcBitmap.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

		for (int j = 0, index = 0; j < srcHeight; j++) {
			for (int i = 0; i < srcWidth; i++) {
				index = j * srcWidth + i;
				// The unsigned shift leaves the top 8 bits, the alpha value from 0 to 255. Any
				// pixel that is not fully transparent widens the box.
				int a = pixels[index] >>> 24;
				if (a != 0) {
					// trim
					if (i < minX) {
						minX = i;
					}
					if (i > maxX) {
						maxX = i;
					}
					if (j < minY) {
						minY = j;
					}
					if (j > maxY) {
						maxY = j;
					}
				}
			}
		}

		StringBuilder logDebug = new StringBuilder();
		logDebug.append("minX: ");
		logDebug.append(minX);
		logDebug.append(" minY: ");
		logDebug.append(minY);
		logDebug.append(" maxX: ");
		logDebug.append(maxX);
		logDebug.append(" maxY: ");
		logDebug.append(maxY);

		L.d(logDebug.toString());

		// With no visible pixel there is nothing to trim, and the bounds below would overflow.
		if (maxX < minX) {
			return srcBitmap;
		}

		// The bounds are inclusive, so 1 is added; minX 2 and maxX 5 span 4 columns.
		int trimmedWidth = maxX - minX + 1;
		int trimmedHeight = maxY - minY + 1;

		Bitmap trimmedBitmap = Bitmap.createBitmap(srcBitmap, minX, minY, trimmedWidth, trimmedHeight);

		return trimmedBitmap;
	}	
}
