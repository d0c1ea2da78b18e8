/*
 * Builds the gradient tint settings view, with two color selectors and two seekbars seeded from a
 * GradientTintEffectParams. Listeners track the picked colors in fields, and save writes all four
 * values back. getView must run before save, because the seekbar fields that save reads are
 * assigned there. Until save is called, the params object keeps its old values.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;
import com.valsatro.components.ColorSelector;
import com.valsatro.components.SeekbarSelector;
import com.valsatro.components.colorpicker.ColorPickerView;

public class GradientTintEffectParamsEditor extends EffectParamsEditor {
    /**
     * Hold the colors picked so far. They start as the stored colors, so an untouched selector
     * saves its original value.
     */
    private int mCurrentStartColor;
    private int mCurrentEndColor;

    private SeekbarSelector mOpacitySeekbarSelector;
    private SeekbarSelector mAngleSeekbarSelector;

    public GradientTintEffectParamsEditor(Context context, EffectParams effectParams) {
        super(context, effectParams);
    }

    private GradientTintEffectParams getGradientTintParams() {
        return (GradientTintEffectParams) mEffectParams;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.effect_editor_gradient_tint, null);

        GradientTintEffectParams params = getGradientTintParams();

        mCurrentStartColor = params.getStartColor();
        ColorSelector startColorSelector = (ColorSelector) view.findViewById(R.id.selector_start_color);
        // The alpha slider is hidden because GradientTintEffect replaces each color's alpha with
        // the shared opacity, so a picked alpha would have no effect.
        startColorSelector.setAlphaSliderVisibility(false);
        startColorSelector.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mCurrentStartColor = color;
            }
        });
        startColorSelector.setCurrentColor(mCurrentStartColor);

        mCurrentEndColor = params.getEndColor();
        ColorSelector endColorSelector = (ColorSelector) view.findViewById(R.id.selector_end_color);
        endColorSelector.setAlphaSliderVisibility(false);
        endColorSelector.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mCurrentEndColor = color;
            }
        });
        endColorSelector.setCurrentColor(mCurrentEndColor);

        // Init opacity seekbar
        mOpacitySeekbarSelector = (SeekbarSelector) view.findViewById(R.id.gradient_opacity_seekbar_selector);
        // Starting at 1 keeps the tint from being saved fully transparent. In GradientTintEffect,
        // 1 to 100 maps to alpha 2 through 255; for example 1 gives 2.55, truncated to 2.
        mOpacitySeekbarSelector.setSeekbarCustomBounds(1, 100);
        mOpacitySeekbarSelector.setSeekbarSuffix("%");
        mOpacitySeekbarSelector.setSeekbarValue(params.getOpacity());

        // Init angle seekbar
        mAngleSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.gradient_angle_seekbar_selector);
        // 0 to 359 covers a full turn without repeating 0 as 360.
        mAngleSeekbarSelector.setSeekbarCustomBounds(0, 359);
        mAngleSeekbarSelector.setSeekbarSuffix("\ufffd");
        mAngleSeekbarSelector.setSeekbarValue(params.getAngle());

        return view;
    }

    @Override
    public void save() {
        GradientTintEffectParams params = getGradientTintParams();

        params.setStartColor(mCurrentStartColor);
        params.setEndColor(mCurrentEndColor);
        // Both seekbar values are stored as they are: the opacity stays a percentage and the angle
        // stays in degrees.
        params.setOpacity(mOpacitySeekbarSelector.getSeekbarValue());
        params.setAngle(mAngleSeekbarSelector.getSeekbarValue());
    }
}
