/*
 * Parameter holder with no settings: serializes to an empty JSON object and ignores deserialize
 * input.
 */
package com.valsatro.amazingtext.imaging.effects;

import org.json.JSONObject;

public class ShadeEffectParams extends EffectParams {

    @Override
    public JSONObject serialize() {
        return new JSONObject();
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
    }
}
