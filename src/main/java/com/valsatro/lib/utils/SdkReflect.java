/*
 * Holds one static check of Build.VERSION.SDK_INT; the class cannot be instantiated.
 */
package com.valsatro.lib.utils;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public final class SdkReflect
{
	private SdkReflect()
	{
	}

	/**
	 * True on Android 3.0 (API level 11) and later, where the system action bar exists.
	 */
	public static boolean isAtLeastHoneycomb30()
	{
		return Build.VERSION.SDK_INT >= 11;
	}
}
