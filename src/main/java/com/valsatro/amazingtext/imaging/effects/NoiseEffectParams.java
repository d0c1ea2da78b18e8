/*
 * Holds the noise strength, a per-pixel percentage chance used by NoiseEffect. It builds the
 * matching editor and stores the value as JSON under one key.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;

import com.valsatro.amazingtext.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NoiseEffectParams extends EffectParams {
    private static final int DEFAULT_NOISE_STRENGTH = 15;

    private int mStrength = DEFAULT_NOISE_STRENGTH;

    @Override
    public EffectParamsEditor getParamsEditor(Context context) {
        NoiseEffectParamsEditor editor = new NoiseEffectParamsEditor(context, this);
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

        // A failed put is only logged, leaving an empty object that deserialize reads back as the
        // default strength of 15.
        try {
            jsonObject.put(JSONKeys.NOISE_STRENGTH, getStrength());
        }
        catch (JSONException je) {
            L.e(je);
        }

        return jsonObject;
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
        // Stored values are taken without the 1 to 100 bounds the editor applies.
        setStrength(jsonObject.optInt(JSONKeys.NOISE_STRENGTH, DEFAULT_NOISE_STRENGTH));
    }

    private static final class JSONKeys {
        public static final String NOISE_STRENGTH = "noiseStrength";
    }
}
