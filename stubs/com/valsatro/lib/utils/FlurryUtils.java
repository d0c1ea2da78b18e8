package com.valsatro.lib.utils;

import android.content.Context;

/**
 * Stand-in for the analytics service: it keeps the calls the app makes and sends nothing.
 */
public final class FlurryUtils
{
	public static String FLURRY_API_KEY;

	private FlurryUtils()
	{
	}

	public static void startSession(final Context context)
	{
	}

	public static void endSession(final Context context)
	{
	}

	public static void logAction(final String action)
	{
	}
}
