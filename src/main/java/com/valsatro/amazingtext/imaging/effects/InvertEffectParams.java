/*
 * Inversion takes no settings, so serializing writes an empty object and reading one changes
 * nothing.
 */
package com.valsatro.amazingtext.imaging.effects;

import org.json.JSONObject;

public class InvertEffectParams extends EffectParams {
    @Override
    public JSONObject serialize() {
        return new JSONObject();
    }

    @Override
    public void deserialize(JSONObject jsonObject) {

    }
}
