/*
 * Reads an Apache HttpClient response body into a String; EntityUtils throws
 * IllegalArgumentException when the response has no entity.
 */
package com.valsatro.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public final class NetUtils
{
	private NetUtils()
	{
	}

	/**
	 * The body of the response as text, in the charset it declares (ISO-8859-1 when none).
	 */
	public static String getText(final HttpResponse response) throws IOException
	{
		return EntityUtils.toString(response.getEntity());
	}
}
