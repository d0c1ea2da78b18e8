/*
 * Receives app widget lifecycle callbacks and hands the rendering of each widget to
 * ATWidgetService, starting it with an intent that carries the app widget id and a
 * force-regenerate flag. System updates queue every id without forcing, so the service may reuse a
 * cached PNG. updateAppWidgetsWithWidgetId refreshes every home-screen instance that shows one
 * stored widget. On deletion, the stored mapping and the cached PNG for each removed id are
 * cleared before the base class is called.
 */
package com.valsatro.amazingtext.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsatro.amazingtext.components.WidgetsManager;
import com.valsatro.amazingtext.log.L;

import java.io.File;
import java.util.List;

public class ATWidgetProvider extends AppWidgetProvider {
	/**
	 * Prefixing the extra key with the package name keeps it from clashing with extras from other
	 * sources.
	 */
	public static final String EXTRA_FORCE_GENERATE_BITMAP = ATWidgetProvider.class.getPackage().getName() + ".EXTRA_FORCE_GENERATE_BITMAP";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// Passing false lets the service serve an existing PNG instead of rendering the text
			// again.
			updateWidget(context, appWidgetId, false);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		L.d("ATWidgetProvider.onDeleted()");
		
		for (int appWidgetId : appWidgetIds) {
			L.d("ATWidgetProvider.onDeleted() - removing from homescreen appWidgetId: " + appWidgetId);
			WidgetsManager.deleteAppWidget(context, appWidgetId);
			
			// A failure here is only logged, so the loop goes on to clean up the remaining ids.
			try {
				String filename = "AmazingText_" + appWidgetId + ".png";
				File fileToDelete = new File(context.getFilesDir(), filename);
				if (fileToDelete.exists()) {
					if (fileToDelete.delete()) {
						L.d("Png deleted");
					} else {
						L.d("Png NOT deleted");
					}
				} else {
					L.d("png doesn't exist");
				}
			} catch (Exception e) {
				L.e(e);
			}
		}
		
		super.onDeleted(context, appWidgetIds);
	}
	
	public final static void updateAppWidgetsWithWidgetId(Context context, long widgetId, boolean forceGenerateBitmap) {
		// One stored widget can back several app widget ids, and each of them is refreshed with
		// the same flag.
		List<Integer> appWidgets = WidgetsManager.getAppWidgetsIdsByWidgetId(context, widgetId);
		
		for (int appWidgetId : appWidgets) {
			updateWidget(context, appWidgetId, forceGenerateBitmap);
		}
	}
	
	public final static void updateWidget(Context context, int appWidgetId, boolean forceGenerateBitmap) {
		// let the service build and apply the widget's views
		Intent newIntent = new Intent(context, ATWidgetService.class);
		newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		newIntent.putExtra(EXTRA_FORCE_GENERATE_BITMAP, forceGenerateBitmap);
		context.startService(newIntent);
	}
	
	public static Uri getDummyUri() {
		// a different uri on every call, so intents with different extras are not treated as equal
		return Uri.parse("content://" + System.currentTimeMillis());
	}
}
