/*
 * Bold, italic and underline buttons, inflated from a merge layout into this RelativeLayout, work
 * as independent toggles whose selected state is the flag. Each click flips the clicked button and
 * reports all three flags together to the listener. updateFontParamsButtons sets the flags from
 * FontSettings. The layout itself is made non-clickable.
 */
package com.valsatro.components;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valsatro.amazingtext.components.FontSettings;
import com.valsatro.amazingtextplus.R;

/**
 * Shows the font params selector that you get when you click the font params(B,I,U) button
 */
public class FontParamsSelector extends RelativeLayout {

    private LayoutInflater mInflater;

    private Button mBoldBtn;
    private Button mItalicBtn;
    private Button mUnderlineBtn;

    private OnFontParamsChangedListener mOnFontParamsChangedListener;

    public FontParamsSelector(Context context) {
        this(context, null);
    }

    public FontParamsSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontParamsSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mInflater = LayoutInflater.from(context);
        // Attaching to this view lets the findViewById calls below find the three buttons.
        mInflater.inflate(R.layout.selector_font_params_merge, this, true);

        //initialize buttons
        mBoldBtn = (Button) findViewById(R.id.bold_btn);
        mItalicBtn = (Button) findViewById(R.id.italic_btn);
        mUnderlineBtn = (Button) findViewById(R.id.underline_btn);

        //set the onclick events foe the buttons
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the clicked button, so any combination of flags is possible; e.g.
                // bold on, then italic on, reports (true, true, false).
                v.setSelected(!v.isSelected());
                notifyOnFontParamsChangedListener();
            }
        };

        mBoldBtn.setOnClickListener(onClickListener);
        mItalicBtn.setOnClickListener(onClickListener);
        mUnderlineBtn.setOnClickListener(onClickListener);

        //make the underline button text underlined
        mUnderlineBtn.setText(Html.fromHtml("<u>U</u>"));

        //we make the whole layout unclickable
        this.setClickable(false);
    }

    /* Custom listener methods */
    public void setOnFontParamsChangedListener(OnFontParamsChangedListener onFontParamsChangedListener) {
        mOnFontParamsChangedListener = onFontParamsChangedListener;
    }

    public void notifyOnFontParamsChangedListener() {
        if (mOnFontParamsChangedListener != null) {
            // Sends the full state of all three buttons rather than the one that changed, so
            // listeners apply the flags as a set.
            mOnFontParamsChangedListener.onFontParamsChanged(isBold(), isItalic(), isUnderline());
        }
    }

    /* helper methods */
    public boolean isBold() {
        // Each button's selected state is the only record of its flag, since no separate field
        // holds it.
        return mBoldBtn.isSelected();
    }

    public boolean isItalic() {
        return mItalicBtn.isSelected();
    }

    public boolean isUnderline() {
        return mUnderlineBtn.isSelected();
    }

    /**
     * Sets each button to its flag in fontSettings. Does not notify the listener.
     */
    public void updateFontParamsButtons(FontSettings fontSettings) {
        mBoldBtn.setSelected(fontSettings.isBold());
        mItalicBtn.setSelected(fontSettings.isItalic());
        mUnderlineBtn.setSelected(fontSettings.isUnderline());
    }

    /* Custom Listener interfaces */
    public interface OnFontParamsChangedListener {
        /**
         * Called after each button click and on any direct notifyOnFontParamsChangedListener call.
         */
        public void onFontParamsChanged(boolean isBold, boolean isItalic, boolean isUnderline);
    }
}
