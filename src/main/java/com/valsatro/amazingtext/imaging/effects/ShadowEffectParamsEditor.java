/*
 * Builds the shadow editor from a color selector and three seekbars for x offset, y offset and
 * blur size, each loaded from the ShadowEffectParams given at construction. The chosen color is
 * tracked through a listener into mCurrentColor, and the seekbars are read directly when save
 * copies all four values back into the shared params. save uses fields assigned in getView, so it
 * must follow a getView call.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;
import com.valsatro.components.ColorSelector;
import com.valsatro.components.SeekbarSelector;
import com.valsatro.components.colorpicker.ColorPickerView;

public class ShadowEffectParamsEditor extends EffectParamsEditor {
    private SeekbarSelector mXOffsetSeekbarSelector;
    private SeekbarSelector mYOffsetSeekbarSelector;
    private SeekbarSelector mBlurSizeSeekbarSelector;

    /**
     * Last color reported by the selector, starting at the params' color; save writes this, not a
     * value read from the selector.
     */
    private int mCurrentColor;

    public ShadowEffectParamsEditor(Context context, EffectParams effectParams) {
        super(context, effectParams);
    }

    private ShadowEffectParams getShadowParams() {
        return (ShadowEffectParams) mEffectParams;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.effect_editor_shadow, null);
        ShadowEffectParams params = getShadowParams();

        mCurrentColor = params.getColor();
        ColorSelector colorSelector = (ColorSelector) view.findViewById(R.id.shadow_editor_color_selector);
        // No setAlphaSliderVisibility call here, unlike the sepia editor, so whatever alpha the
        // selector reports is stored in the shadow color.
        colorSelector.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mCurrentColor = color;
            }
        });
        colorSelector.setCurrentColor(mCurrentColor);

        mXOffsetSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.shadow_editor_xoffset_seekbar_selector);
        // Offsets span -50..50 so the shadow can fall on any side; blur starts at 1, matching the
        // effect's minimum radius.
        mXOffsetSeekbarSelector.setSeekbarCustomBounds(-50, 50);
        mXOffsetSeekbarSelector.setSeekbarValue(params.getXOffset());

        mYOffsetSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.shadow_editor_yoffset_seekbar_selector);
        mYOffsetSeekbarSelector.setSeekbarCustomBounds(-50, 50);
        mYOffsetSeekbarSelector.setSeekbarValue(params.getYOffset());

        mBlurSizeSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.shadow_editor_blur_size_seekbar_selector);
        mBlurSizeSeekbarSelector.setSeekbarCustomBounds(1, 30);
        mBlurSizeSeekbarSelector.setSeekbarValue(params.getBlurSize());

        return view;
    }

    @Override
    public void save() {
        ShadowEffectParams params = getShadowParams();
        params.setColor(mCurrentColor);
        params.setXOffset(mXOffsetSeekbarSelector.getSeekbarValue());
        params.setYOffset(mYOffsetSeekbarSelector.getSeekbarValue());
        params.setBlurSize(mBlurSizeSeekbarSelector.getSeekbarValue());
    }
}
