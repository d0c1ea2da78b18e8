/*
 * Shows one seekbar for noise strength, seeded from NoiseEffectParams, and writes the chosen value
 * back in save. save relies on getView having assigned the seekbar field first.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;
import com.valsatro.components.SeekbarSelector;

public class NoiseEffectParamsEditor extends EffectParamsEditor {
    private SeekbarSelector mNoiseStrengthSeekbarSelector;

    public NoiseEffectParamsEditor(Context context, EffectParams effectParams) {
        super(context, effectParams);
    }

    private NoiseEffectParams getNoiseParams() {
        return (NoiseEffectParams) mEffectParams;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.effect_editor_noise, null);

        NoiseEffectParams params = getNoiseParams();

        mNoiseStrengthSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.seekbar_selector);
        // Bounds of 1 to 100 match the percentage chance NoiseEffect rolls per pixel, so a saved
        // strength is never zero.
        mNoiseStrengthSeekbarSelector.setSeekbarCustomBounds(1, 100);
        mNoiseStrengthSeekbarSelector.setSeekbarValue(params.getStrength());

        return view;
    }

    @Override
    public void save() {
        NoiseEffectParams params = getNoiseParams();

        params.setStrength(mNoiseStrengthSeekbarSelector.getSeekbarValue());
    }
}
