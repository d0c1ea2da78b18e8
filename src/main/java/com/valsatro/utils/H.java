/*
 * Sends calls that exist only from API level 11 through the H.HInterface interface, so that only
 * HImpl refers to the newer framework members. H holds one static HInterface, which is created by
 * reflection when the class is initialized. Each static wrapper forwards to that instance without
 * any check. Constants are also returned by methods, so H never names the API 11 fields itself.
 * Callers must make sure the device is on API 11 or later before calling any wrapper: otherwise
 * INSTANCE is null and the call throws NullPointerException.
 */
package com.valsatro.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Paint;
import android.view.MenuItem;
import android.view.View;
import android.widget.RemoteViews;

import com.valsatro.amazingtext.log.L;
import com.valsatro.lib.utils.SdkReflect;

/**
 * All usages of API level 11 are done only in HImpl, which is only
 * loaded on Android 3.0 and later.
 */
public final class H
{
	/**
	 * Set once, when H is initialized; it stays null if the SDK check fails or reflection throws.
	 */
	private static final HInterface INSTANCE = getInstance();
	
	////////////////////////////////////////////////////////////////////////
	////	PRIVATE
	////////////////////////////////////////////////////////////////////////
	private final static HInterface getInstance()
	{
		HInterface out = null;
		
		// On older devices this branch is skipped, so HImpl is never loaded there.
		if (SdkReflect.isAtLeastHoneycomb30())
		{
			try
			{
				/*
				 * To avoid importing class which has been introduced together with Android 3.0
				 * we use some tricks to dynamically instantiate it.
				 */
				final Class<?> classHimpl;
				// The class name is built from H's own package, so HImpl must stay in this package
				// under this exact name; otherwise a ClassNotFoundException is caught here.
				classHimpl = Class.forName(H.class.getPackage().getName() + ".HImpl");
				// newInstance needs an accessible no-argument constructor, which HImpl gets by
				// default because it declares none.
				out = (HInterface) classHimpl.newInstance(); 
			}
			catch (Exception ex)
			{
				// The failure goes to L.e and out stays null.
				L.e("H.getInstance()", ex);
			}
		}
		
		return out;
	}

	private H()
	{
		//	Add private constructor to enforce static usage.
	}
	
	/**
	 * Each method name pairs the framework type with the member it wraps, as in Type_member.
	 */
	public interface HInterface
	{
		////////////////////////////////////////////////////////////////////////
		////	Methods added to API level 11 
		////////////////////////////////////////////////////////////////////////
		void View_setLayerType(View view, int layerType, Paint paint);
		int View_LAYER_TYPE_SOFTWARE();
		void MenuItem_setShowAsAction(MenuItem item, int type);
		void RemoteViews_removeAllViews(RemoteViews rw, int viewId);
		void RemoteViews_addView(RemoteViews rw, int viewId, RemoteViews nestedView);
		void RemoteViews_setRemoteAdapter(RemoteViews rw, int appWidgetId, int viewId, Intent intent);
		void RemoteViews_setPendingIntentTemplate(RemoteViews rw, int viewId, PendingIntent pendingIntentTemplate);
		void AppWidgetManager_notifyAppWidgetViewDataChanged(AppWidgetManager awm, int appWidgetId, int viewId);
		int MenuItem_SHOW_AS_ACTION_IF_ROOM();
		int MenuItem_SHOW_AS_ACTION_WITH_TEXT();
		int MenuItem_SHOW_AS_ACTION_ALWAYS();
	}
	
	////////////////////////////////////////////////////////////////////////
	////	API 11+
	////////////////////////////////////////////////////////////////////////
	public static void View_setLayerType(final View view, final int layerType, final Paint paint)
	{
		// Each wrapper like this one passes its arguments straight through, with no null or
		// version check.
		INSTANCE.View_setLayerType(view, layerType, paint);
	}
	
	public static int View_LAYER_TYPE_SOFTWARE()
	{
		return INSTANCE.View_LAYER_TYPE_SOFTWARE();
	}
	
	public static void MenuItem_setShowAsAction(final MenuItem menuItem, final int actionEnum)
	{
		INSTANCE.MenuItem_setShowAsAction(menuItem, actionEnum);
	}
	
	public static int MenuItem_SHOW_AS_ACTION_IF_ROOM()
	{
		return INSTANCE.MenuItem_SHOW_AS_ACTION_IF_ROOM();
	}
	
	public static int MenuItem_SHOW_AS_ACTION_WITH_TEXT()
	{
		return INSTANCE.MenuItem_SHOW_AS_ACTION_WITH_TEXT();
	}
	
	public static int MenuItem_SHOW_AS_ACTION_ALWAYS()
	{
		return INSTANCE.MenuItem_SHOW_AS_ACTION_ALWAYS();
	}
	
	public static void RemoteViews_removeAllViews(RemoteViews rw, int viewId)
	{
		INSTANCE.RemoteViews_removeAllViews(rw, viewId);
	}
	
	public static void RemoteViews_addView(RemoteViews rw, int viewId, RemoteViews nestedView)
	{
		INSTANCE.RemoteViews_addView(rw, viewId, nestedView);
	}
	
	public static void RemoteViews_setRemoteAdapter(RemoteViews rw, int appWidgetId, int viewId, Intent intent)
	{
		INSTANCE.RemoteViews_setRemoteAdapter(rw, appWidgetId, viewId, intent);
	}
	
	public static void RemoteViews_setPendingIntentTemplate(RemoteViews rw, int viewId, PendingIntent pendingIntentTemplate)
	{
		INSTANCE.RemoteViews_setPendingIntentTemplate(rw, viewId, pendingIntentTemplate);
	}
	
	public static void AppWidgetManager_notifyAppWidgetViewDataChanged(AppWidgetManager awm, int appWidgetId, int viewId)
	{
		INSTANCE.AppWidgetManager_notifyAppWidgetViewDataChanged(awm, appWidgetId, viewId);
	}
}
