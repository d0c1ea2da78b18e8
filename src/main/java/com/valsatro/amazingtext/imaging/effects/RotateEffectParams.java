/*
 * Holds one rotation angle in degrees as an int, defaulting to 0. serialize writes it under a
 * single key and deserialize reads it back, using the default when the key is missing or
 * unreadable; getParamsEditor binds a RotateEffectParamsEditor to this instance.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;

import com.valsatro.amazingtext.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class RotateEffectParams extends EffectParams {
    private static final int DEFAULT_ROTATION_ANGLE = 0;

    private static final class JSONKeys {
        public static final String ROTATION_ANGLE = "angle";
    }

    private int mRotationAngle = DEFAULT_ROTATION_ANGLE;

    @Override
    public EffectParamsEditor getParamsEditor(Context context) {
        RotateEffectParamsEditor editor = new RotateEffectParamsEditor(context, this);
        return editor;
    }

    @Override
    public boolean hasParamsEditor() {
        return true;
    }

    public int getRotationAngle() {
        return mRotationAngle;
    }

    /**
     * No range check; the editor limits input to 0..359, but a deserialized value outside that
     * range is kept as is and passed straight to the rotation.
     */
    public void setRotationAngle(int angle) {
        mRotationAngle = angle;
    }

    @Override
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSONKeys.ROTATION_ANGLE, getRotationAngle());
        } catch (JSONException je) {
            L.e(je);
        }

        return jsonObject;
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
        setRotationAngle(jsonObject.optInt(JSONKeys.ROTATION_ANGLE, DEFAULT_ROTATION_ANGLE));
    }
}
