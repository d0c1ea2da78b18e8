/*
 * Holds a base color and a depth for the sepia effect, each with a default. Both serialize as ints
 * under short JSON keys, and deserialize restores them, substituting the defaults for missing or
 * unreadable keys. getParamsEditor returns a SepiaEffectParamsEditor that writes into this same
 * instance.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.graphics.Color;

import com.valsatro.amazingtext.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SepiaEffectParams extends EffectParams {
    private static final int DEFAULT_BASE_COLOR = Color.rgb(10, 200, 10);
    private static final int DEFAULT_DEPTH = 1;

    private static final class JSONKeys {
        public static final String BASE_COLOR = "color";
        public static final String DEPTH = "depth";
    }

    /**
     * Packed ARGB int as produced by Color.rgb, so the default is fully opaque.
     */
    private int mBaseColor = DEFAULT_BASE_COLOR;
    private int mDepth = DEFAULT_DEPTH;

    @Override
    public EffectParamsEditor getParamsEditor(Context context) {
        EffectParamsEditor editor = new SepiaEffectParamsEditor(context, this);
        return editor;
    }

    @Override
    public boolean hasParamsEditor() {
        return true;
    }

    public int getDepth() {
        return mDepth;
    }

    public int getBaseColor() {
        return mBaseColor;
    }

    /**
     * Depth is not range-checked here; the editor offers only 1 to 50.
     */
    public void setDepth(int depth) {
        mDepth = depth;
    }

    public void setBaseColor(int baseColor) {
        mBaseColor = baseColor;
    }

    @Override
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSONKeys.BASE_COLOR, getBaseColor());
            jsonObject.put(JSONKeys.DEPTH, getDepth());
        } catch (JSONException je) {
            L.e(je);
        }

        return jsonObject;
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
        setBaseColor(jsonObject.optInt(JSONKeys.BASE_COLOR, DEFAULT_BASE_COLOR));
        setDepth(jsonObject.optInt(JSONKeys.DEPTH, DEFAULT_DEPTH));
    }
}
