/*
 * Builds market: URIs for package names, starts a view intent on them, and names the store for a
 * market code.
 */
package com.valsatro.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links to the store pages of packages.
 */
public final class Market
{
	private Market()
	{
	}

	public static String getMarketLinkForPackage(final String packageName)
	{
		// The package name is appended as is, with no URL encoding.
		return "market://details?id=" + packageName;
	}

	/**
	 * Opens the store page of the package; without a store app nothing happens.
	 */
	public static void launchMarketForPackage(final Context context, final String packageName)
	{
		try
		{
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketLinkForPackage(packageName))));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The store's name for a market code, e.g. "GO" gives "Google Play".
	 */
	public static String getDisplayText(final String marketCode)
	{
		// Any other code, null included, gives "Android Market".
		return "GO".equals(marketCode) ? "Google Play" : "Android Market";
	}
}
