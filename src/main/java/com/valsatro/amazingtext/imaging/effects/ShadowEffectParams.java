/*
 * Holds the drop-shadow settings: x and y offsets, shadow color and blur size, each with a
 * default. The offsets and blur size are in the units ShadowEffect passes through dpToPx.
 * serialize writes all four under short JSON keys, and deserialize reads them back with per-key
 * fallback to the defaults; getParamsEditor hands this same instance to a
 * ShadowEffectParamsEditor.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.graphics.Color;

import com.valsatro.amazingtext.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ShadowEffectParams extends EffectParams {
    /**
     * Defaults place the shadow down and right of the source (6, 6), in black, with blur size 3.
     */
    private static final int DEFAULT_X_OFFSET = 6;
    private static final int DEFAULT_Y_OFFSET = 6;
    private static final int DEFAULT_COLOR = Color.BLACK;
    private static final int DEFAULT_BLUR_SIZE = 3;

    private static final class JSONKeys {
        public static final String X_OFFSET = "xOff";
        public static final String Y_OFFSET = "yOff";
        public static final String COLOR = "col";
        public static final String BLUR_SIZE = "blSz";
    }

    private int mXOffset = DEFAULT_X_OFFSET, mYOffset = DEFAULT_Y_OFFSET;
    private int mColor = DEFAULT_COLOR;
    private int mBlurSize = DEFAULT_BLUR_SIZE;

    @Override
    public EffectParamsEditor getParamsEditor(Context context) {
        ShadowEffectParamsEditor editor = new ShadowEffectParamsEditor(context, this);
        return editor;
    }

    @Override
    public boolean hasParamsEditor() {
        return true;
    }

    public int getXOffset() {
        return mXOffset;
    }

    public int getYOffset() {
        return mYOffset;
    }

    public int getColor() {
        return mColor;
    }

    public int getBlurSize() {
        return mBlurSize;
    }

    /**
     * Setters store values without checks; a negative offset moves the shadow to the other side,
     * and ShadowEffect raises a blur that converts to 0 px up to 1.
     */
    public void setXOffset(int value) {
        mXOffset = value;
    }

    public void setYOffset(int value) {
        mYOffset = value;
    }

    public void setColor(int value) {
        mColor = value;
    }

    public void setBlurSize(int value) {
        mBlurSize = value;
    }

    @Override
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSONKeys.X_OFFSET, getXOffset());
            jsonObject.put(JSONKeys.Y_OFFSET, getYOffset());
            jsonObject.put(JSONKeys.COLOR, getColor());
            jsonObject.put(JSONKeys.BLUR_SIZE, getBlurSize());
        } catch (JSONException je) {
            L.e(je);
        }

        return jsonObject;
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
        setXOffset(jsonObject.optInt(JSONKeys.X_OFFSET, DEFAULT_X_OFFSET));
        setYOffset(jsonObject.optInt(JSONKeys.Y_OFFSET, DEFAULT_Y_OFFSET));
        setColor(jsonObject.optInt(JSONKeys.COLOR, DEFAULT_COLOR));
        setBlurSize(jsonObject.optInt(JSONKeys.BLUR_SIZE, DEFAULT_BLUR_SIZE));
    }
}
