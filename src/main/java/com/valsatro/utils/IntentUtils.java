/*
 * Converts intents to URI strings and back. When the newer call throws, it logs the error and
 * falls back to the deprecated toURI or getIntent. It can also dump an intent's action and extras
 * for debugging.
 */
package com.valsatro.utils;

import android.content.Intent;
import android.os.Bundle;

import com.valsatro.amazingtext.log.L;

import java.util.Set;

public class IntentUtils
{
	private IntentUtils()
	{
		//	Add private constructor to enforce static usage
	}
	
	////////////////////////////////////////////////////////////////////////
	////	PUBLIC
	////////////////////////////////////////////////////////////////////////
	public static String toUri(final Intent in)
	{
		String out = null;
		
		try
		{
			final int defaultIntentFlags = 0;
			// Flags of 0 ask for the default "intent:" URI form.
			out = in.toUri(defaultIntentFlags);
		}
		catch (Exception ex)
		{
			L.e("IntentUtils.toUri() failed", ex);
			
			//	Fallback - old method
			out = in.toURI();
		}
		
		return out;
	}
	
	public static Intent parseUri(final String uri)
	{
		// Stays null when both parse attempts fail, so callers must check the result for null.
		Intent out = null;
		
		try
		{
			final int defaultFlags = 0;
			out = Intent.parseUri(uri, defaultFlags);
		}
		catch (Exception ex)
		{
			L.e("IntentUtils.parseUri() failed", ex);
			
			//	Fallback - old method
			try
			{
				out = Intent.getIntent(uri);
			}
			catch (Exception ex1)
			{
				L.e("IntentUtils.parseUri() failed", ex1);
			}
		}
		
		return out;
	}
	
	public static void logIntent(final Intent intent)
	{
		L.d("Intent: " + intent);
		L.d("\tAction: " + intent.getAction());
		final Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent has no extras, so in that case only the intent
		// and its action are logged.
		if (null != bundle)
		{
			final Set<String> keys = bundle.keySet();
			L.d("\tExtras:");
			for (String key : keys)
			{
				final Object value = bundle.get(key);
				// The value is concatenated through toString, so a null value prints as "null".
				L.d("\t\t[" + key + "] : [" + value + "]");
			}
		}		
	}
}
