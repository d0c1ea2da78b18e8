/*
 * Builds the reflection editor view and copies values between its three seekbars and the
 * ReflectionEffectParams passed to the constructor. getView inflates the layout, sets each
 * seekbar's bounds and suffix and loads the current value; save later reads the seekbars back into
 * the same params object. save relies on the seekbar fields assigned in getView, so getView must
 * run first.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;
import com.valsatro.components.SeekbarSelector;

public class ReflectionEffectParamsEditor extends EffectParamsEditor {
    private SeekbarSelector mGapSeekbarSelector;
    private SeekbarSelector mSizeSeekbarSelector;
    private SeekbarSelector mOpacitySeekbarSelector;

    public ReflectionEffectParamsEditor(Context context, EffectParams effectParams) {
        super(context, effectParams);
    }

    /**
     * Casts the shared params; a params object of any other type fails here with
     * ClassCastException.
     */
    private ReflectionEffectParams getReflectionParams() {
        return (ReflectionEffectParams) mEffectParams;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.effect_editor_reflection, null);
        ReflectionEffectParams params = getReflectionParams();

        mGapSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.reflection_gap_seekbar_selector);
        // Gap may go negative (-100 to 100), while size and opacity below start at 1, so neither
        // of those can be set to 0 from this editor.
        mGapSeekbarSelector.setSeekbarCustomBounds(-100, 100);
        mGapSeekbarSelector.setSeekbarSuffix("px");
        mGapSeekbarSelector.setSeekbarValue(params.getReflectionGap());

        mSizeSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.reflection_size_seekbar_selector);
        mSizeSeekbarSelector.setSeekbarCustomBounds(1, 100);
        mSizeSeekbarSelector.setSeekbarSuffix("%");
        mSizeSeekbarSelector.setSeekbarValue(params.getReflectionSize());

        mOpacitySeekbarSelector = (SeekbarSelector) view.findViewById(R.id.reflection_opacity_seekbar_selector);
        mOpacitySeekbarSelector.setSeekbarCustomBounds(1, 100);
        mOpacitySeekbarSelector.setSeekbarSuffix("%");
        mOpacitySeekbarSelector.setSeekbarValue(params.getReflectionOpacity());

        return view;
    }

    @Override
    public void save() {
        ReflectionEffectParams params = getReflectionParams();

        params.setReflectionGap(mGapSeekbarSelector.getSeekbarValue());
        params.setReflectionSize(mSizeSeekbarSelector.getSeekbarValue());
        params.setReflectionOpacity(mOpacitySeekbarSelector.getSeekbarValue());
    }
}
