/*
 * Holds the glow size and color used by GlowEffect, hands out a GlowEffectParamsEditor bound to
 * this same instance, and stores both values as JSON ints under fixed keys.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;

import com.valsatro.amazingtext.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class GlowEffectParams extends EffectParams {
    private static final int DEFAULT_GLOW_SIZE = 16;
    /**
     * Opaque yellow in ARGB.
     */
    private static final int DEFAULT_GLOW_COLOR = 0xffffff00;

    private int mGlowSize = DEFAULT_GLOW_SIZE;
    private int mGlowColor = DEFAULT_GLOW_COLOR;

    @Override
    public EffectParamsEditor getParamsEditor(Context context) {
        GlowEffectParamsEditor editor = new GlowEffectParamsEditor(context, this);
        return editor;
    }

    @Override
    public boolean hasParamsEditor() {
        return true;
    }

    public int getGlowSize() {
        return mGlowSize;
    }

    public int getGlowColor() {
        return mGlowColor;
    }

    public void setGlowSize(int glowSize) {
        mGlowSize = glowSize;
    }

    public void setGlowColor(int glowColor) {
        mGlowColor = glowColor;
    }

    /**
     * A JSONException is only logged, so the returned object may lack keys; deserialize then falls
     * back to the defaults for those keys.
     */
    @Override
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(JSONKeys.GLOW_SIZE, getGlowSize());
            jsonObject.put(JSONKeys.GLOW_COLOR, getGlowColor());
        }
        catch (JSONException je) {
            L.e(je);
        }

        return jsonObject;
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
        // Missing keys fall back to the defaults. Stored values are taken as they are, without the
        // 1 to 50 range that the editor enforces.
        setGlowSize(jsonObject.optInt(JSONKeys.GLOW_SIZE, DEFAULT_GLOW_SIZE));
        setGlowColor(jsonObject.optInt(JSONKeys.GLOW_COLOR, DEFAULT_GLOW_COLOR));
    }

    /**
     * These strings are the stored format, so renaming them stops previously saved settings from
     * loading.
     */
    private static final class JSONKeys {
        public static final String GLOW_SIZE = "glowSize";
        public static final String GLOW_COLOR = "glowColor";
    }
}
