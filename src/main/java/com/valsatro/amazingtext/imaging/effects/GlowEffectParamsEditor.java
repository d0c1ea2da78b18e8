/*
 * Builds the glow settings view from a GlowEffectParams and copies the user's choices back only
 * when save is called. getView fills the color selector and a size seekbar from the params, and
 * save writes them back. save depends on getView having run first, because the seekbar field is
 * assigned there.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;
import com.valsatro.components.ColorSelector;
import com.valsatro.components.SeekbarSelector;
import com.valsatro.components.colorpicker.ColorPickerView;

public class GlowEffectParamsEditor extends EffectParamsEditor {
    /**
     * Holds the latest color picked until save, so discarding the editor leaves the params
     * unchanged.
     */
    private int mCurrentGlowColor;

    private SeekbarSelector mGlowSizeSeekbarSelector;

    public GlowEffectParamsEditor(Context context, EffectParams effectParams) {
        super(context, effectParams);
    }

    private GlowEffectParams getGlowParams() {
        return (GlowEffectParams) mEffectParams;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.effect_editor_glow, null);

        GlowEffectParams params = getGlowParams();

        // Seeded before the listener is attached, so save keeps the stored color if the user never
        // picks one.
        mCurrentGlowColor = params.getGlowColor();
        ColorSelector colorSelector = (ColorSelector) view.findViewById(R.id.selector_color);
        colorSelector.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mCurrentGlowColor = color;
            }
        });
        colorSelector.setCurrentColor(mCurrentGlowColor);

        mGlowSizeSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.seekbar_selector);
        // Glow size is limited to 1 to 50 here. The editor therefore never saves zero, the value
        // at which GlowEffect skips drawing.
        mGlowSizeSeekbarSelector.setSeekbarCustomBounds(1, 50);
        mGlowSizeSeekbarSelector.setSeekbarValue(params.getGlowSize());

        return view;
    }

    @Override
    public void save() {
        GlowEffectParams params = getGlowParams();

        params.setGlowColor(mCurrentGlowColor);
        params.setGlowSize(mGlowSizeSeekbarSelector.getSeekbarValue());
    }
}
