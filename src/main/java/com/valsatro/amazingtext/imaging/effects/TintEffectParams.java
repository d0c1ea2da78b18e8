/*
 * Holds the tint color and opacity percentage, defaulting to red at 65. Both serialize as ints
 * under short JSON keys and come back through deserialize, which falls back to the defaults for
 * missing or unreadable keys. getParamsEditor binds a TintEffectParamsEditor to this instance, and
 * TintEffect reads the values when it draws.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.graphics.Color;

import com.valsatro.amazingtext.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class TintEffectParams extends EffectParams {
    private static final int DEFAULT_COLOR = Color.RED;
    private static final int DEFAULT_OPACITY = 65; // percentage

    private static final class JSONKeys {
        public static final String COLOR = "col";
        public static final String OPACITY = "op";
    }

    private int mColor = DEFAULT_COLOR;
    /**
     * Percentage meant as 0..100; TintEffect scales it to an alpha byte, and values outside that
     * range are not clamped here.
     */
    private int mOpacity = DEFAULT_OPACITY;

    @Override
    public EffectParamsEditor getParamsEditor(Context context) {
        TintEffectParamsEditor editor = new TintEffectParamsEditor(context, this);
        return editor;
    }

    @Override
    public boolean hasParamsEditor() {
        return true;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getOpacity() {
        return mOpacity;
    }

    public void setOpacity(int opacity) {
        mOpacity = opacity;
    }

    @Override
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSONKeys.COLOR, getColor());
            jsonObject.put(JSONKeys.OPACITY, getOpacity());
        } catch (JSONException je) {
            L.e(je);
        }

        return jsonObject;
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
        setColor(jsonObject.optInt(JSONKeys.COLOR, DEFAULT_COLOR));
        setOpacity(jsonObject.optInt(JSONKeys.OPACITY, DEFAULT_OPACITY));
    }
}
