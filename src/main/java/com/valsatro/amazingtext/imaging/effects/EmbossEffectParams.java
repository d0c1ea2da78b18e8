/*
 * Emboss has no settings. It writes an empty JSON object and ignores whatever it is given to read.
 */
package com.valsatro.amazingtext.imaging.effects;

import org.json.JSONObject;

public class EmbossEffectParams extends EffectParams {
	
	@Override
	public JSONObject serialize() {
		return new JSONObject();
	}
	
	@Override
	public void deserialize(JSONObject jsonObject) {
	}
}
