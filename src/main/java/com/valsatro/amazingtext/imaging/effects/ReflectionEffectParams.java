/*
 * Holds the three reflection settings (gap, size percentage and opacity percentage), each starting
 * from a fixed default. The settings round-trip through a JSON object with short keys: serialize
 * writes them and deserialize reads them back, falling back to each default when a key is missing.
 * getParamsEditor builds a ReflectionEffectParamsEditor bound to this same instance, so saving
 * that editor changes these fields directly.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;

import com.valsatro.amazingtext.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionEffectParams extends EffectParams {
    private static final int DEFAULT_REFLECTION_GAP = 0;
    private static final int DEFAULT_REFLECTION_SIZE = 55;
    private static final int DEFAULT_REFLECTION_OPACITY = 35;

    /**
     * Short key names stored in the serialized JSON; renaming one means previously saved objects
     * no longer restore that value and fall back to the default.
     */
    private static final class JSONKeys {
        public static final String REFLECTION_GAP = "gap";
        public static final String REFLECTION_SIZE_PERCENTAGE = "size";
        public static final String REFLECTION_OPACITY_PERCENTAGE = "op";
    }

    /**
     * Gap is stored as given; the editor lets it range from -100 to 100 with a px suffix, so
     * negative values are expected.
     */
    private int mReflectionGap = DEFAULT_REFLECTION_GAP;
    private int mReflectionSize = DEFAULT_REFLECTION_SIZE; //percentage
    private int mReflectionOpacity = DEFAULT_REFLECTION_OPACITY; //percentage

    @Override
    public EffectParamsEditor getParamsEditor(Context context) {
        ReflectionEffectParamsEditor editor = new ReflectionEffectParamsEditor(context, this);
        return editor;
    }

    @Override
    public boolean hasParamsEditor() {
        return true;
    }

    public int getReflectionGap() {
        return mReflectionGap;
    }

    public int getReflectionSize() {
        return mReflectionSize;
    }

    public int getReflectionOpacity() {
        return mReflectionOpacity;
    }

    public void setReflectionGap(int gap) {
        mReflectionGap = gap;
    }

    public void setReflectionSize(int size) {
        mReflectionSize = size;
    }

    public void setReflectionOpacity(int opacity) {
        mReflectionOpacity = opacity;
    }

    @Override
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSONKeys.REFLECTION_GAP, getReflectionGap());
            jsonObject.put(JSONKeys.REFLECTION_SIZE_PERCENTAGE, getReflectionSize());
            jsonObject.put(JSONKeys.REFLECTION_OPACITY_PERCENTAGE, getReflectionOpacity());
        } catch (JSONException je) {
            L.e(je);
        }

        return jsonObject;
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
        setReflectionGap(jsonObject.optInt(JSONKeys.REFLECTION_GAP, DEFAULT_REFLECTION_GAP));
        setReflectionSize(jsonObject.optInt(JSONKeys.REFLECTION_SIZE_PERCENTAGE, DEFAULT_REFLECTION_SIZE));
        setReflectionOpacity(jsonObject.optInt(JSONKeys.REFLECTION_OPACITY_PERCENTAGE, DEFAULT_REFLECTION_OPACITY));
    }
}
