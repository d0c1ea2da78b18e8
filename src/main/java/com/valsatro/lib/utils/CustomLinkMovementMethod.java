/*
 * One instance is created lazily and shared by every caller, and LinkMovementMethod's touch
 * handling is wrapped in a catch-all.
 */
package com.valsatro.lib.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes links answer taps, like LinkMovementMethod, but a link that no installed app can open
 * does nothing instead of crashing.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod
{
	private static CustomLinkMovementMethod sInstance;

	public static CustomLinkMovementMethod getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new CustomLinkMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event)
	{
		try
		{
			// Any exception, such as the ActivityNotFoundException raised by a link with no
			// handler, is swallowed, and the touch is still reported as handled.
			return super.onTouchEvent(widget, buffer, event);
		}
		catch (Exception e)
		{
			return true;
		}
	}
}
