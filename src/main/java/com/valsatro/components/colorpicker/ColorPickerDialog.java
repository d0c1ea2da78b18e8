/*
 * Wraps a ColorPickerView in an AlertDialog. The old-colour panel is painted once with the initial
 * colour. The new-colour panel follows the picker through onColorChanged, which the picker calls
 * on every touch that moves a marker.
 */
package com.valsatro.components.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;

/**
 * A dialog holding a ColorPickerView, with the initial colour and the picked one side by side.
 * The caller adds its own buttons and reads getColor().
 */
public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener {

    private final ColorPickerView mColorPicker;
    private final View mNewColorPanel;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
        setView(layout);
        setTitle("Pick a color");

        mColorPicker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
        mNewColorPanel = layout.findViewById(R.id.new_color_panel);
        layout.findViewById(R.id.old_color_panel).setBackgroundColor(initialColor);

        // setColor does not notify the listener, so the new-colour panel is painted here by hand
        // and starts out equal to the old one.
        mColorPicker.setOnColorChangedListener(this);
        mColorPicker.setColor(initialColor);
        mNewColorPanel.setBackgroundColor(initialColor);
    }

    public void setAlphaSliderVisible(boolean visible) {
        mColorPicker.setAlphaSliderVisible(visible);
    }

    /**
     * The colour is opaque unless setAlphaSliderVisible(true) has been called.
     */
    public int getColor() {
        return mColorPicker.getColor();
    }

    @Override
    public void onColorChanged(int color) {
        mNewColorPanel.setBackgroundColor(color);
    }
}
