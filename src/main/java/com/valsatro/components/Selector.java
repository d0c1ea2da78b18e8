/*
 * Compound row showing an icon, a title and an optional subtitle, inflated from a merge layout
 * into this RelativeLayout. Icon and title can come from the Selector XML attributes or from the
 * setters. The subtitle is hidden when set to null and shown otherwise.
 */
package com.valsatro.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsatro.amazingtextplus.R;
import com.valsatro.lib.utils.SdkReflect;
import com.valsatro.utils.H;

public class Selector extends RelativeLayout {

	protected TextView mTitleTextView;
	protected ImageView mIconImageView;
	protected TextView mSubTitleTextView;
	protected LayoutInflater mInflater;

	public Selector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Selector(Context context) {
		this(context, null, 0);
	}

	public Selector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Use a software layer on Honeycomb and later
		if (SdkReflect.isAtLeastHoneycomb30()) {
			H.View_setLayerType(this, H.View_LAYER_TYPE_SOFTWARE(), null);
		}

		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.selector_merge, this, true);

		mTitleTextView = (TextView) findViewById(R.id.text);
		mIconImageView = (ImageView) findViewById(R.id.image1);
		mSubTitleTextView = (TextView) findViewById(R.id.text2);

		String titleString = null;
		Drawable iconDrawable = null;

		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.Selector);

			iconDrawable = a.getDrawable(R.styleable.Selector_icon);
			titleString = a.getString(R.styleable.Selector_title);

			a.recycle();
		}

		// An absent attribute leaves whatever the inflated layout already shows.
		if (titleString != null) {
			mTitleTextView.setText(titleString);
		}

		if (iconDrawable != null) {
			mIconImageView.setImageDrawable(iconDrawable);
		}
	}

	public void setIcon(int resourceID) {
		mIconImageView.setImageResource(resourceID);
	}

	public void setText(CharSequence text) {
		mTitleTextView.setText(text);
	}

	/**
	 * Set/Change sub-text
	 * 
	 * @param text
	 *            null in order to "clear" sub-text
	 */
	public void setSubText(CharSequence text) {
		// Null hides the subtitle with GONE, so it takes no space. Any other text, including an
		// empty one, makes it visible.
		if (text == null) {
			mSubTitleTextView.setVisibility(View.GONE);
		} else {
			mSubTitleTextView.setText(text);
			mSubTitleTextView.setVisibility(View.VISIBLE);
		}
	}
}
