/*
 * Three image buttons, inflated from a merge layout directly into this RelativeLayout, work as a
 * single-choice alignment picker. A click deselects all three, selects the clicked one and reports
 * the alignment derived from which button is selected. updateFontAlignButtons sets the selection
 * from FontSettings without reporting. The layout itself is made non-clickable, so clicks are left
 * to the buttons.
 */
package com.valsatro.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.valsatro.amazingtext.components.FontSettings;
import com.valsatro.amazingtextplus.R;

/**
 * Shows the font align selector that you get when you click the font align button
 */
public class FontAlignSelector extends RelativeLayout {

    /**
     * These values are reported to the listener and are also what updateFontAlignButtons matches
     * FontSettings.getFontAlignment() against.
     */
    public static final int FONT_ALIGN_LEFT = 0;
    public static final int FONT_ALIGN_CENTER = 1;
    public static final int FONT_ALIGN_RIGHT = 2;

    private LayoutInflater mInflater;
    private ImageButton mAlignLeftBtn;
    private ImageButton mAlignCenterBtn;
    private ImageButton mAlignRightBtn;

    private OnFontAlignChangedListener mOnFontAlignChangedListener;

    public FontAlignSelector(Context context) {
        this(context, null);
    }

    public FontAlignSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontAlignSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the merge layout's children become children of this view and
        // the findViewById calls below can reach them.
        mInflater.inflate(R.layout.selector_font_align_merge, this, true);

        //initialize buttons
        mAlignLeftBtn = (ImageButton) findViewById(R.id.align_left_btn);
        mAlignCenterBtn = (ImageButton) findViewById(R.id.align_center_btn);
        mAlignRightBtn = (ImageButton) findViewById(R.id.align_right_btn);

        //set the onclick events foe the buttons
        View.OnClickListener onClickListener = new View.OnClickListener() {
            // Shared by all three buttons; deselecting first keeps exactly one button selected,
            // e.g. tapping right after left leaves only right selected and reports
            // FONT_ALIGN_RIGHT.
            @Override
            public void onClick(View v) {
                //first deselect all buttons
                deselectAllButtons();

                //select the current button that was clicked
                v.setSelected(true);

                //notify listners that the font has changed
                notifyOnFontAlignChangedListener();
            }
        };

        mAlignLeftBtn.setOnClickListener(onClickListener);
        mAlignCenterBtn.setOnClickListener(onClickListener);
        mAlignRightBtn.setOnClickListener(onClickListener);

        //we make the whole layout unclickable
        this.setClickable(false);
    }

    private void deselectAllButtons() {
        mAlignLeftBtn.setSelected(false);
        mAlignCenterBtn.setSelected(false);
        mAlignRightBtn.setSelected(false);
    }

    /* Custom listener methods */
    public void setOnFontAlignChangedListener(OnFontAlignChangedListener onFontAlignChangedListener) {
        mOnFontAlignChangedListener = onFontAlignChangedListener;
    }

    /**
     * Public, so callers can re-send the current selection; it does nothing while no listener is
     * set.
     */
    public void notifyOnFontAlignChangedListener() {
        if (mOnFontAlignChangedListener != null) {
            mOnFontAlignChangedListener.onFontAlignChanged(getAlignment());
        }
    }

    /* helper methods */

    //@return font alignment - LEFT/CENTER/RIGHT
    private int getAlignment() {
        // The buttons are checked left, then center, then right, and with none selected the result
        // stays center.
        int alignment = FONT_ALIGN_CENTER; //default is center

        if (mAlignLeftBtn.isSelected()) {
            alignment = FONT_ALIGN_LEFT;
        }
        else if (mAlignCenterBtn.isSelected()) {
            //center stays the default
        }
        else if (mAlignRightBtn.isSelected()) {
            alignment = FONT_ALIGN_RIGHT;
        }

        return alignment;
    }

    public void updateFontAlignButtons(FontSettings fontSettings) {
        this.deselectAllButtons();

        // Any value other than left or right, including an unknown one, selects center, and the
        // listener is not notified.
        int alignment = fontSettings.getFontAlignment();
        switch (alignment) {
            case FONT_ALIGN_LEFT:
                mAlignLeftBtn.setSelected(true);
                break;

            case FONT_ALIGN_RIGHT:
                mAlignRightBtn.setSelected(true);
                break;

            case FONT_ALIGN_CENTER:
            default:
                mAlignCenterBtn.setSelected(true);
                break;
        }
    }

    /* Custom Listener interfaces */
    public interface OnFontAlignChangedListener {
        /**
         * Receives FONT_ALIGN_LEFT, FONT_ALIGN_CENTER or FONT_ALIGN_RIGHT, the only values
         * getAlignment returns.
         */
        public void onFontAlignChanged(int alignment);
    }
}
