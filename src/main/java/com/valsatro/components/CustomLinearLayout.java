/*
 * A LinearLayout subclass whose constructors both end in setup(), which has an empty body, so it
 * lays out exactly like LinearLayout.
 */
package com.valsatro.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        this(context, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
    }
}
