/*
 * Edits the sepia base color and depth through a color selector and a seekbar built in getView.
 * Color changes are captured by a listener into mCurrentColor rather than read back from the
 * selector, while depth is read from its seekbar; save copies both into the shared
 * SepiaEffectParams. getView must be called before save.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;
import com.valsatro.components.ColorSelector;
import com.valsatro.components.SeekbarSelector;
import com.valsatro.components.colorpicker.ColorPickerView;

public class SepiaEffectParamsEditor extends EffectParamsEditor {
    private SeekbarSelector mDepthSeekbarSelector;

    /**
     * Seeded from the params in getView and updated on each color change; save writes this cached
     * value.
     */
    private int mCurrentColor;

    public SepiaEffectParamsEditor(Context context, EffectParams effectParams) {
        super(context, effectParams);
    }

    private SepiaEffectParams getSepiaParams() {
        return (SepiaEffectParams) mEffectParams;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.effect_editor_sepia, null);
        SepiaEffectParams params = getSepiaParams();

        mCurrentColor = params.getBaseColor();
        ColorSelector colorSelector = (ColorSelector) view.findViewById(R.id.selector_color);
        // Alpha slider hidden, so only the color's RGB is picked in this editor.
        colorSelector.setAlphaSliderVisibility(false);
        // The listener is attached before setCurrentColor, so if that call fires it, the listener
        // only writes back the same value.
        colorSelector.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mCurrentColor = color;
            }
        });
        colorSelector.setCurrentColor(mCurrentColor);

        mDepthSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.seekbar_selector);
        mDepthSeekbarSelector.setSeekbarCustomBounds(1, 50);
        mDepthSeekbarSelector.setSeekbarValue(params.getDepth());

        return view;
    }

    @Override
    public void save() {
        SepiaEffectParams params = getSepiaParams();
        params.setBaseColor(mCurrentColor);
        params.setDepth(mDepthSeekbarSelector.getSeekbarValue());

    }
}
