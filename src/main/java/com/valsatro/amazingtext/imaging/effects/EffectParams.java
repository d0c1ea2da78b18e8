/*
 * Base class for an effect's settings, stored as JSON through serialize and deserialize.
 * instantiate finds the settings class by adding "Params" to the effect's simple class name in
 * this package. It builds that class with its public no-argument constructor, then fills it from
 * the JSON. It returns null if any step throws.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;

import com.valsatro.amazingtext.log.L;

import org.json.JSONObject;

public abstract class EffectParams {
	
	private static final String PKG = EffectParams.class.getPackage().getName();
	
	public static EffectParams instantiate(String effectClassName, JSONObject jsonObject) {
		final String paramsClassName = effectClassName + "Params";
		EffectParams effectParams = null;
		try {
			@SuppressWarnings("unchecked")
			Class<EffectParams> paramsClass = (Class<EffectParams>) Class.forName(PKG+"."+paramsClassName);
			// Needs a public no-argument constructor. The params classes shown declare none, so
			// they get the default one.
			effectParams = paramsClass.newInstance();
			effectParams.deserialize(jsonObject);
		} catch (Exception e) {
			L.e(e);
		}
		return effectParams;
	}
	
    public abstract JSONObject serialize();
    public abstract void deserialize(JSONObject jsonObject);
	
    /**
     * The default is no editor. BlurEffectParams overrides both this and getParamsEditor.
     */
    public boolean hasParamsEditor() {
    	return false;
    }
    
    public EffectParamsEditor getParamsEditor(final Context context) {
    	return null;
    }
    
    @Override
    public String toString() {
        JSONObject json = serialize();        
        return json.toString();
    }	
}
