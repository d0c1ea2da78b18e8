/*
 * Edits a tint effect's color and opacity. getView builds the form from the stored tint parameters
 * and keeps the picked color in a field. save writes that color and the seekbar value back into
 * the same params object. getView must run before save, because the seekbar that save reads is
 * only found and assigned in getView.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;
import com.valsatro.components.ColorSelector;
import com.valsatro.components.SeekbarSelector;
import com.valsatro.components.colorpicker.ColorPickerView;

public class TintEffectParamsEditor extends EffectParamsEditor {

    /**
     * Holds the color picked so far; it starts from the stored color in getView and reaches the
     * params only when save runs.
     */
    private int mCurrentColor;
    private SeekbarSelector mOpacitySeekbarSelector;

    public TintEffectParamsEditor(Context context, EffectParams effectParams) {
        super(context, effectParams);
    }

    private TintEffectParams getTintParams() {
        return (TintEffectParams) mEffectParams;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.effect_editor_tint, null);

        TintEffectParams tintParams = getTintParams();

        mCurrentColor = tintParams.getColor();

        ColorSelector colorSelector = (ColorSelector) v.findViewById(R.id.selector_color);
        // The alpha slider is hidden because opacity is set on the separate seekbar.
        colorSelector.setAlphaSliderVisibility(false);
        colorSelector.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                // Only the field changes here, so an edit that is never saved leaves the params
                // unchanged.
                mCurrentColor = newColor;
            }
        });
        colorSelector.setCurrentColor(mCurrentColor);

        mOpacitySeekbarSelector = (SeekbarSelector) v.findViewById(R.id.seekbar_selector);
        // Opacity is shown as a percentage from 1 to 100. The stored value is used as is, so an
        // opacity of 50 shows as 50%.
        mOpacitySeekbarSelector.setSeekbarCustomBounds(1, 100);
        mOpacitySeekbarSelector.setSeekbarSuffix("%");
        mOpacitySeekbarSelector.setSeekbarValue(tintParams.getOpacity());

        return v;
    }

    @Override
    public void save() {
        TintEffectParams tintParams = getTintParams();

        tintParams.setColor(mCurrentColor);
        // This reads the seekbar assigned in getView, so calling save before getView would fail on
        // a null field.
        tintParams.setOpacity(mOpacitySeekbarSelector.getSeekbarValue());
    }
}
