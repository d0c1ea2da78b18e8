/*
 * Holds the blur effect's single strength setting and stores it in JSON under one key. It also
 * supplies a BlurEffectParamsEditor dialog, which edits this same object in place.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;

import com.valsatro.amazingtext.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class BlurEffectParams extends EffectParams {
	
	/**
	 * Used both for new params and as the fallback when stored JSON lacks the key.
	 */
	private static final int DEFAULT_BLUR_STRENGTH = 5;
	
	private int mStrength = DEFAULT_BLUR_STRENGTH;	
	
	@Override
	public EffectParamsEditor getParamsEditor(final Context context) {
		BlurEffectParamsEditor editor = new BlurEffectParamsEditor(context, this);
		return editor;
	}
	
	@Override
	public boolean hasParamsEditor() {
		return true;
	}
	
	public int getStrength() {
		return mStrength;
	}
	
	public void setStrength(int strength) {
		mStrength = strength;
	}
	
    
	@Override
	public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSONKeys.BLUR_STRENGTH, getStrength());            
        } catch (JSONException je) {
            L.e(je);
        }
        return jsonObject;
	}
    
	@Override
	public void deserialize(JSONObject jsonObject) {
		// optInt returns 5 when the key is missing or its value cannot be read as a number, so an
		// empty params object still yields a usable strength.
		setStrength(jsonObject.optInt(JSONKeys.BLUR_STRENGTH, DEFAULT_BLUR_STRENGTH));
	}
	
    private static final class JSONKeys {
        public static final String BLUR_STRENGTH = "blurStrength";
    }
}
