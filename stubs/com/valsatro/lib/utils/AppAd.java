package com.valsatro.lib.utils;

import android.graphics.Bitmap;

/**
 * Stand-in for the cross-promotion ad library's ad: what ValsaTroUtils.showDADialog shows.
 */
public class AppAd
{
	public final int id;
	public final String title;
	public final String message1Html;
	public final String message2Html;
	public final Bitmap image;
	public final String buttonText;
	public final String link;
	public final String imageUrl;
	public final String iconUrl;
	public final boolean isFromServer;

	public AppAd(final int id, final String title, final String message1Html, final String message2Html, final Bitmap image,
			final String buttonText, final String link, final String imageUrl, final String iconUrl, final boolean isFromServer)
	{
		this.id = id;
		this.title = title;
		this.message1Html = message1Html;
		this.message2Html = message2Html;
		this.image = image;
		this.buttonText = buttonText;
		this.link = link;
		this.imageUrl = imageUrl;
		this.iconUrl = iconUrl;
		this.isFromServer = isFromServer;
	}
}
