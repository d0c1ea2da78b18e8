package com.valsatro.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the maker's cross-promotion ad library. It shows an ad it is given; there is no ad
 * server here, so the periodic ad is neither fetched nor shown.
 */
public final class ValsaTroUtils
{
	public static long SHOW_AD_EVERY_MS;
	public static boolean IS_P;
	public static boolean IS_TABLET;
	public static String MARKET_CODE;

	public static final String PREFERENCES_NAME = "com.valsatro.lib.utils.DA_PREFS";
	private static final String PREF_KEY_LAST_SHOWN_TIME = "lst";

	private ValsaTroUtils()
	{
	}

	/**
	 * Stores the time an ad was last shown.
	 */
	public static void saveLST(final Context context, final long time)
	{
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putLong(PREF_KEY_LAST_SHOWN_TIME, time).commit();
	}

	public static void showDADialog(final Context context, final AppAd ad, final boolean saveShownTime, final boolean logShown)
	{
		final View view = LayoutInflater.from(context).inflate(R.layout.da_ad_dialog_scroll, null);
		((TextView) view.findViewById(R.id.da_dialogMessage1)).setText(Html.fromHtml(ad.message1Html));
		((ImageView) view.findViewById(R.id.da_dialogImage)).setImageBitmap(ad.image);
		final TextView message2 = (TextView) view.findViewById(R.id.da_dialogMessage2);
		message2.setText(Html.fromHtml(ad.message2Html));
		message2.setMovementMethod(CustomLinkMovementMethod.getInstance());

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.da_icon);
		builder.setTitle(ad.title);
		builder.setView(view);
		builder.setPositiveButton(ad.buttonText, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int which)
			{
				try
				{
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.link)));
				}
				catch (Exception e)
				{
				}
			}
		});
		builder.setNegativeButton("Close", null);
		builder.show();
	}

	public static void showDADialogIfNeeded(final Activity activity)
	{
	}

	public static void startGetAdTaskIfNeeded(final Activity activity)
	{
	}
}
