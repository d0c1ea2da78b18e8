/*
 * Keeps the colour as hue (0..360), saturation and value (0..1) and alpha (0..255), and maps it to
 * and from three stacked panels. onMeasure derives the height from the width. onSizeChanged lays
 * out the rectangles that onDraw paints and onTouchEvent hit-tests. Each touch on a panel updates
 * the fields, redraws and reports getColor() to the listener; setColor reports nothing.
 */
package com.valsatro.components.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Where the user picks a colour: a saturation/value square, a hue bar under it and, while it is
 * visible, an alpha bar at the bottom.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int PANEL_NONE = 0;
    private static final int PANEL_SAT_VAL = 1;
    private static final int PANEL_HUE = 2;
    private static final int PANEL_ALPHA = 3;

    /**
     * Bar height is 28dp. The gap between panels and the marker circle's radius are a third of it,
     * and the marker stroke is a ninth.
     */
    private final float mBarHeight;
    private final float mSpacing;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mHue;
    private float mSat;
    private float mVal = 1f;
    private int mAlpha = 0xff;
    private boolean mShowAlphaSlider;
    /**
     * Holds the panel picked by the last ACTION_DOWN. Move events keep feeding that panel even
     * after the finger leaves its rectangle, until UP or CANCEL.
     */
    private int mTouchedPanel = PANEL_NONE;
    private OnColorChangedListener mListener;

    private final RectF mSatValRect = new RectF();
    private final RectF mHueRect = new RectF();
    private final RectF mAlphaRect = new RectF();

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        mSpacing = mBarHeight / 3;
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setStrokeWidth(mSpacing / 3);
        mMarkerPaint.setColor(Color.WHITE);
        mMarkerPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * requestLayout is needed because the alpha bar changes the measured height.
     */
    public void setAlphaSliderVisible(boolean visible) {
        mShowAlphaSlider = visible;
        requestLayout();
        invalidate();
    }

    /**
     * Without the alpha slider the colour is always opaque.
     */
    public int getColor() {
        // mAlpha is kept while the slider is hidden, so showing the slider again brings it back.
        return Color.HSVToColor(mShowAlphaSlider ? mAlpha : 0xff, new float[] { mHue, mSat, mVal });
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        // For greys the saturation is 0 and the hue comes back as 0, so a hue picked earlier is
        // lost.
        Color.colorToHSV(color, hsv);
        mHue = hsv[0];
        mSat = hsv[1];
        mVal = hsv[2];
        mAlpha = Color.alpha(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (mBarHeight * 10);
        }
        int bars = mShowAlphaSlider ? 2 : 1;
        // Height is 0.6 of the width for the square, plus one bar and gap for each bar shown;
        // heightMeasureSpec is ignored. At 2x density (bar 56px, gap about 18.7px), a width of 560
        // gives 336 + 74.7, cast to 410, or 485 with the alpha bar.
        int height = (int) (width * 0.6f + bars * (mBarHeight + mSpacing));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSatValRect.set(0, 0, w, w * 0.6f);
        mHueRect.set(0, mSatValRect.bottom + mSpacing, w, mSatValRect.bottom + mSpacing + mBarHeight);
        mAlphaRect.set(0, mHueRect.bottom + mSpacing, w, mHueRect.bottom + mSpacing + mBarHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pureHue = Color.HSVToColor(new float[] { mHue, 1f, 1f });
        Shader valShader = new LinearGradient(0, mSatValRect.top, 0, mSatValRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader satShader = new LinearGradient(mSatValRect.left, 0, mSatValRect.right, 0, Color.WHITE, pureHue, Shader.TileMode.CLAMP);
        // Multiplies a white-to-black gradient (value, top to bottom) by a white-to-pure-hue
        // gradient (saturation, left to right). The top-left corner is white, the top-right the
        // pure hue, and the bottom edge black.
        mPaint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(mSatValRect, mPaint);
        // The marker centre is x = sat * width and y = (1 - val) * height, the inverse of the
        // touch mapping below.
        canvas.drawCircle(mSatValRect.left + mSat * mSatValRect.width(), mSatValRect.top + (1 - mVal) * mSatValRect.height(), mSpacing, mMarkerPaint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // The stops are 0, 60, ..., 300, and then red again because 360 % 360 is 0, so the bar
            // ends where it starts.
            hues[i] = Color.HSVToColor(new float[] { i * 60 % 360, 1f, 1f });
        }
        mPaint.setShader(new LinearGradient(mHueRect.left, 0, mHueRect.right, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(mHueRect, mPaint);
        float hueX = mHueRect.left + mHue / 360f * mHueRect.width();
        canvas.drawRect(hueX - mSpacing / 2, mHueRect.top, hueX + mSpacing / 2, mHueRect.bottom, mMarkerPaint);

        if (mShowAlphaSlider) {
            int opaque = Color.HSVToColor(new float[] { mHue, mSat, mVal });
            // Masking off the top byte gives the same colour fully transparent at the left end and
            // opaque at the right end.
            mPaint.setShader(new LinearGradient(mAlphaRect.left, 0, mAlphaRect.right, 0, opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
            canvas.drawRect(mAlphaRect, mPaint);
            float alphaX = mAlphaRect.left + mAlpha / 255f * mAlphaRect.width();
            canvas.drawRect(alphaX - mSpacing / 2, mAlphaRect.top, alphaX + mSpacing / 2, mAlphaRect.bottom, mMarkerPaint);
        }
        mPaint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Panels are checked top to bottom; a press on a gap, or on the alpha bar while it is
            // hidden, picks none.
            mTouchedPanel = mSatValRect.contains(x, y) ? PANEL_SAT_VAL
                    : mHueRect.contains(x, y) ? PANEL_HUE
                    : mShowAlphaSlider && mAlphaRect.contains(x, y) ? PANEL_ALPHA
                    : PANEL_NONE;
        }
        switch (mTouchedPanel) {
            case PANEL_SAT_VAL:
                mSat = fraction(x, mSatValRect.left, mSatValRect.width());
                mVal = 1 - fraction(y, mSatValRect.top, mSatValRect.height());
                break;
            case PANEL_HUE:
                // A touch halfway across the hue bar gives hue 180; fraction pins positions past
                // either end to 0 or 360.
                mHue = fraction(x, mHueRect.left, mHueRect.width()) * 360f;
                break;
            case PANEL_ALPHA:
                // Truncates, so three quarters across gives (int) 191.25 = 191.
                mAlpha = (int) (fraction(x, mAlphaRect.left, mAlphaRect.width()) * 255);
                break;
            default:
                // Touches that began outside every panel go to View and change nothing.
                return super.onTouchEvent(event);
        }
        // The reset comes after the final position is applied, so the point where the finger lifts
        // still counts.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mTouchedPanel = PANEL_NONE;
        }
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
        return true;
    }

    private static float fraction(float position, float start, float length) {
        return Math.max(0f, Math.min(1f, (position - start) / length));
    }
}
