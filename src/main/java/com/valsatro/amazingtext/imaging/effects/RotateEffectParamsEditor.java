/*
 * Shows a single seekbar for the rotation angle, loaded from the RotateEffectParams given at
 * construction, and writes the seekbar value back on save. getView must run before save, because
 * save reads the seekbar field that getView assigns.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;
import com.valsatro.components.SeekbarSelector;

public class RotateEffectParamsEditor extends EffectParamsEditor {
    private SeekbarSelector mRotationAngleSeekbarSelector;

    public RotateEffectParamsEditor(Context context, EffectParams effectParams) {
        super(context, effectParams);
    }

    private RotateEffectParams getRotateParams() {
        return (RotateEffectParams) mEffectParams;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.effect_editor_rotate, null);
        RotateEffectParams params = getRotateParams();

        mRotationAngleSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.seekbar_selector);
        // 0..359 covers a full turn without offering 360, which would rotate the same as 0.
        mRotationAngleSeekbarSelector.setSeekbarCustomBounds(0, 359);
        mRotationAngleSeekbarSelector.setSeekbarSuffix("\ufffd");
        mRotationAngleSeekbarSelector.setSeekbarValue(params.getRotationAngle());

        return view;
    }

    @Override
    public void save() {
        RotateEffectParams params = getRotateParams();
        params.setRotationAngle(mRotationAngleSeekbarSelector.getSeekbarValue());
    }
}
