/*
 * Treats each img source as the name of a drawable resource in the app's own package, and returns
 * that drawable sized to its intrinsic dimensions.
 */
package com.valsatro.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Loads the images of Html.fromHtml, <img src="name" />, from the app's drawables. An unknown
 * name gives no image.
 */
public class ResourceImageGetter implements Html.ImageGetter
{
	private final Context mContext;

	public ResourceImageGetter(final Context context)
	{
		mContext = context;
	}

	@Override
	public Drawable getDrawable(final String source)
	{
		final int resId = mContext.getResources().getIdentifier(source, "drawable", mContext.getPackageName());
		if (resId == 0)
		{
			return null;
		}
		final Drawable drawable = mContext.getResources().getDrawable(resId);
		// Html's image spans draw a drawable within its bounds, and a drawable's bounds start
		// empty, so without this call the image would not show.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
