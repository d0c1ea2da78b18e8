/*
 * Compound control showing a title, a value label and a seek bar, with the bar's 0-based progress
 * mapped onto a range that starts at mMinValue. Every value read or written goes through that
 * offset: value = progress + min. The label shows that value plus a suffix. Progress changes
 * refresh the label and reach an optional outside listener with the shifted value.
 */
package com.valsatro.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsatro.amazingtextplus.R;

public class SeekbarSelector extends RelativeLayout {

	private TextView mText;
	private TextView mValue;
	private SeekBar mSeekbar;
	private LayoutInflater mInflater;
	
	private SeekBar.OnSeekBarChangeListener mOnSeekbarChangedListener;
	
	/**
	 * Offset added to the bar's progress. setSeekbarMaxValue reads it, so set the minimum first,
	 * as setSeekbarCustomBounds does. Example: min 10, then max 50, gives a bar max of 40, and
	 * progress 15 reads as 25.
	 */
	private int mMinValue = 0;
	private String mValueSuffix = "";
	
	public SeekbarSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekbarSelector(Context context) {
		this(context, null, 0);
	}

	public SeekbarSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.selector_seekbar_merge, this, true);
		
		mText = (TextView) findViewById(R.id.text);
		mValue = (TextView) findViewById(R.id.value);
		mSeekbar = (SeekBar) findViewById(R.id.seekbar);
		
		String titleString = null;
		boolean isTitleBold = false;
		
		// Title and bold flag come from the shared Selector styleable. Without attributes, the
		// title keeps its inflated text and is set to normal weight.
		if (attrs != null){
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Selector);
			
			titleString = a.getString(R.styleable.Selector_title);
			isTitleBold = a.getBoolean(R.styleable.Selector_titleBold, false);
			
			a.recycle();
		}
		
		if (titleString != null){
			setText(titleString);
		}
		
		setTextBold(isTitleBold);
		
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mOnSeekbarChangedListener != null)
					mOnSeekbarChangedListener.onStopTrackingTouch(seekBar);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mOnSeekbarChangedListener != null)
					mOnSeekbarChangedListener.onStartTrackingTouch(seekBar);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateValueText();
				
				if (mOnSeekbarChangedListener != null)
					mOnSeekbarChangedListener.onProgressChanged(seekBar, getSeekbarValue(), fromUser);
			}
		});
		
		setClickable(false);
		
	}
	
	public void setSeekbarMinValue(int value) {
		mMinValue = value;
	}
	
	public void setSeekbarMaxValue(int value) {
		// The bar's max is the span above the current minimum. Changing the minimum afterwards
		// shifts the whole range without updating the bar.
		mSeekbar.setMax(value - mMinValue);
	}
	
	public void setSeekbarCustomBounds(int minValue, int maxValue) {
		setSeekbarMinValue(minValue);
		setSeekbarMaxValue(maxValue);
	}
	
	public void setSeekbarValue(int value) {
		mSeekbar.setProgress(value - mMinValue);
		updateValueText();
	}
	
	private void updateValueText() {
		mValue.setText(getSeekbarValue() + mValueSuffix);
	}

	public int getSeekbarValue() {
		return mSeekbar.getProgress() + mMinValue;
	}
	
	public void setText(CharSequence text) {
		mText.setText(text);
	}
	
	public void setTextBold(boolean isBold) {
		mText.setTypeface(mText.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL);
	}
	
	public void setOnSeekbarChangedListener(SeekBar.OnSeekBarChangeListener listener) {
		this.mOnSeekbarChangedListener = listener;
	}
	
	/**
	 * The new suffix appears only at the next label refresh, which comes from a progress change or
	 * setSeekbarValue.
	 */
	public void setSeekbarSuffix(String suffix) {
		mValueSuffix = suffix;
	}

}
