/*
 * Holds the start and end colors, the opacity percentage and the rotation angle for
 * GradientTintEffect. It builds the matching editor and stores all four values as JSON ints under
 * short keys.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;

import com.valsatro.amazingtext.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class GradientTintEffectParams extends EffectParams {
    /**
     * By default the gradient runs from opaque black to opaque yellow, at 65 percent opacity with
     * no rotation.
     */
    private static final int DEFAULT_START_COLOR = 0xff000000;
    private static final int DEFAULT_END_COLOR = 0xffffff00;
    private static final int DEFAULT_OPACITY = 65;
    private static final int DEFAULT_ANGLE = 0;

    private int mStartColor = DEFAULT_START_COLOR;
    private int mEndColor = DEFAULT_END_COLOR;
    /**
     * A percentage: GradientTintEffect scales it to a 0-255 alpha, and the editor limits it to 1
     * to 100.
     */
    private int mOpacity = DEFAULT_OPACITY;
    /**
     * Degrees of rotation about the bitmap center; the editor offers 0 to 359.
     */
    private int mAngle = DEFAULT_ANGLE;

    @Override
    public EffectParamsEditor getParamsEditor(Context context) {
        GradientTintEffectParamsEditor editor =
                new GradientTintEffectParamsEditor(context, this);
        return editor;
    }

    @Override
    public boolean hasParamsEditor() {
        return true;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }

    public int getOpacity() {
        return mOpacity;
    }

    public int getAngle() {
        return mAngle;
    }

    public void setStartColor(int startColor) {
        mStartColor = startColor;
    }

    public void setEndColor(int endColor) {
        mEndColor = endColor;
    }

    public void setOpacity(int opacity) {
        mOpacity = opacity;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }

    /**
     * If a put fails, the error is only logged and the partly filled object is still returned.
     */
    @Override
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(JSONKeys.START_COLOR, getStartColor());
            jsonObject.put(JSONKeys.END_COLOR, getEndColor());
            jsonObject.put(JSONKeys.OPACITY, getOpacity());
            jsonObject.put(JSONKeys.ANGLE, getAngle());
        }
        catch (JSONException je) {
            L.e(je);
        }

        return jsonObject;
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
        setStartColor(jsonObject.optInt(JSONKeys.START_COLOR, DEFAULT_START_COLOR));
        setEndColor(jsonObject.optInt(JSONKeys.END_COLOR, DEFAULT_END_COLOR));
        setOpacity(jsonObject.optInt(JSONKeys.OPACITY, DEFAULT_OPACITY));
        setAngle(jsonObject.optInt(JSONKeys.ANGLE, DEFAULT_ANGLE));
    }

    /**
     * These short strings are the stored format; changing them makes saved settings load as
     * defaults.
     */
    private static final class JSONKeys {
        public static final String START_COLOR = "startC";
        public static final String END_COLOR = "endC";
        public static final String OPACITY = "op";
        public static final String ANGLE = "angle";
    }
}
