/*
 * Shows the current color as a black-outlined swatch in the selector's icon and, on click, opens a
 * ColorPickerDialog seeded with that color. Pressing Ok stores the picked color, redraws the
 * swatch through setCurrentColor and then tells the registered listener. Cancel leaves everything
 * unchanged. The alpha-slider flag and the current color are read each time the dialog opens, so
 * setters called between clicks take effect on the next opening.
 */
package com.valsatro.components;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.valsatro.components.colorpicker.ColorPickerDialog;
import com.valsatro.components.colorpicker.ColorPickerView;

/**
 * Makes use of {@link com.valsatro.components.colorpicker.ColorPickerDialog}
 */
public class ColorSelector extends Selector {

    /**
     * Starts at 0, which as an ARGB int is fully transparent, and the swatch is drawn only once
     * setCurrentColor runs.
     */
    private int mCurrentColor;
    private ColorPickerView.OnColorChangedListener mOnColorChangedListener;
    private boolean mShowAlphaSlider = true;

    public ColorSelector(Context context) {
        this(context, null, 0);
    }

    public ColorSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, so it starts from the latest stored color
                // and alpha flag.
                final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getContext(), mCurrentColor);
                colorPickerDialog.setAlphaSliderVisible(mShowAlphaSlider);
                colorPickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        int newColor = colorPickerDialog.getColor();
                        // The swatch is redrawn before the listener is called, so the icon already
                        // shows the new color when the listener runs.
                        setCurrentColor(newColor);

                        if (mOnColorChangedListener != null) {
                            mOnColorChangedListener.onColorChanged(newColor);
                        }
                    }
                });
                colorPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //do nothing
                    }
                });
                colorPickerDialog.show();
            }
        });
    }

    public ColorSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /* public methods */

    public void setCurrentColor(int color) {
        mCurrentColor = color;

        //for now we will just set a color item in the button
        //for this purpose we will create a drawable on the fly
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);

        //add a stroke - only black
        Resources r = getContext().getResources();
        int strokeDp = 1; //1dp, conver to pixels
        // Converts 1dp to pixels for the screen density and truncates the result: at density 2.0
        // the stroke is 2px, and at 1.5 it is 1px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeDp, r.getDisplayMetrics());
        drawable.setStroke(px, Color.BLACK);

        mIconImageView.setImageDrawable(drawable);
    }

    public void setOnColorChangedListener(final ColorPickerView.OnColorChangedListener onColorChangedListener) {
        mOnColorChangedListener = onColorChangedListener;
    }

    public void setAlphaSliderVisibility(boolean visibile) {
        mShowAlphaSlider = visibile;
    }
}
