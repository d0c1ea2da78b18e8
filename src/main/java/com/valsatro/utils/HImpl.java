/*
 * Implements H.HInterface by calling each API 11 framework method or constant directly, one
 * framework call per interface method. Only H creates it, by reflection and after its SDK check.
 */
package com.valsatro.utils;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Paint;
import android.view.MenuItem;
import android.view.View;
import android.widget.RemoteViews;

/**
 * TargetApi only silences lint's new-API check for this class; it adds no runtime guard, so
 * correct use depends on the version check in H.
 */
@TargetApi(11)
public class HImpl implements H.HInterface
{
	public void View_setLayerType(final View view, final int layerType, final Paint paint)
	{
		view.setLayerType(layerType, paint);
	}
	
	public int View_LAYER_TYPE_SOFTWARE()
	{
		return View.LAYER_TYPE_SOFTWARE;
	}
	
	public void MenuItem_setShowAsAction(final MenuItem menuItem, final int actionEnum)
	{
		menuItem.setShowAsAction(actionEnum);
	}
	
	public void RemoteViews_removeAllViews(RemoteViews rw, int viewId)
	{
		rw.removeAllViews(viewId);
	}

	public void RemoteViews_addView(RemoteViews rw, int viewId, RemoteViews nestedView)
	{
		rw.addView(viewId, nestedView);
	}
	
	public void RemoteViews_setRemoteAdapter(RemoteViews rw, int appWidgetId, int viewId, Intent intent)
	{
		// Uses the RemoteViews overload that takes the widget id together with the view id and the
		// service intent.
		rw.setRemoteAdapter(appWidgetId, viewId, intent);
	}
	
	public void RemoteViews_setPendingIntentTemplate(RemoteViews rw, int viewId, PendingIntent pendingIntentTemplate)
	{
		rw.setPendingIntentTemplate(viewId, pendingIntentTemplate);
	}

	public void AppWidgetManager_notifyAppWidgetViewDataChanged(AppWidgetManager awm, int appWidgetId, int viewId)
	{
		// Asks the widget host to reload the collection data for the given widget and view.
		awm.notifyAppWidgetViewDataChanged(appWidgetId, viewId);
	}
	
	public int MenuItem_SHOW_AS_ACTION_IF_ROOM()
	{
		return MenuItem.SHOW_AS_ACTION_IF_ROOM;
	}
	
	public int MenuItem_SHOW_AS_ACTION_WITH_TEXT()
	{
		return MenuItem.SHOW_AS_ACTION_WITH_TEXT;
	}
	
	public int MenuItem_SHOW_AS_ACTION_ALWAYS()
	{
		return MenuItem.SHOW_AS_ACTION_ALWAYS;
	}	
}
