/*
 * Lists the user's presets in one grid and, when an edit returns, reloads that widget from
 * WidgetsDb and swaps it into the adapter. Static helpers keep a SharedPreferences map from
 * home-screen app widget ids to stored widget ids. Each entry is kept under "appwidget_<id>", and
 * -1 means no mapping. They cross that map with the app widget ids the system reports for this
 * app's own providers, to count or find the widgets still placed. setAppWidgetWidgetId and
 * deleteAppWidget write the map, and the other helpers only read it.
 */
package com.valsatro.amazingtext.components;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtextplus.R;
import com.valsatro.components.CustomActionBar;
import com.valsatro.components.HorizontalGridView;
import com.valsatro.lib.utils.SdkReflect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetsManager extends FragmentActivity {
	/**
	 * Built from AmazingTextApplication's package name plus a fixed suffix. Every static helper
	 * here reads or writes this one file.
	 */
	public static final String PREFERENCES_NAME = AmazingTextApplication.class
			.getPackage().getName() + ".WIDGETS_PREFS";

	/**
	 * onActivityResult acts only on OK results that carry this request code.
	 */
	public static final int REQUEST_CODE_START_WIDGET_EDITOR = 50;

	private HorizontalGridView mHorizontalGridView;

	private PresetWidgetAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		setContentView(R.layout.widgets_manager);

		if (!SdkReflect.isAtLeastHoneycomb30()) {
			setupCustomActionBar();
		}

		// setup horizontal gridview
		mHorizontalGridView = (HorizontalGridView) findViewById(R.id.widgets_manager_gridview);

		FragmentManager fm = getSupportFragmentManager();
		List<ATWidget> widgetsList = PresetsLoader.getUserPresets();

		mAdapter = new PresetWidgetAdapter(this, fm, widgetsList,
				mHorizontalGridView, true);
		mHorizontalGridView.setEmptyViewResourceId(R.layout.widgets_manager_emptyview);
		mHorizontalGridView.setGridAdapter(mAdapter);
    }

	private void setupCustomActionBar() {
		CustomActionBar customActionBar = new CustomActionBar(this);
		customActionBar.setTitle(getResources().getString(R.string.app_name));
		customActionBar.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results go to the superclass; OK results with any other request code are dropped.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
			case REQUEST_CODE_START_WIDGET_EDITOR:
				if (data != null) {
					// A missing extra yields -1, which skips the reload.
					long widgetId = data.getLongExtra(WidgetEditor.EXTRA_WIDGET_ID, -1);
					
					if (widgetId != -1) {
						ATWidget editedWidget = WidgetsDb.getInstance().getWidget(widgetId);
						// The widget is replaced before notifyDataSetChanged, so the grid redraws
						// with the edited copy.
						mAdapter.replace(editedWidget);
						mAdapter.notifyDataSetChanged();
					}
				}

				break;
			default:
				
				break;
			}
		}
	}
	
	public static final class PreferencesKeys {
		public static final String APPWIDGET_WIDGET_ID_PREFIX = "appwidget_";

		/**
		 * For example, app widget id 42 gives the key "appwidget_42".
		 */
		public static final String getAppWidgetWidgetIdKey(int appWidgetId) {
			return APPWIDGET_WIDGET_ID_PREFIX + appWidgetId;
		}
	}
	
	/**
	 * Returns null when the app widget id has no mapping; otherwise returns whatever WidgetsDb
	 * holds for the stored id.
	 */
	public static ATWidget getWidgetByAppWidgetId(Context context, int appWidgetId) {
		ATWidget widget = null;
		
		long widgetId = getAppWidgetWidgetId(context, appWidgetId);

		if (widgetId != -1) {
			widget = WidgetsDb.getInstance().getWidget(widgetId);
		}

		return widget;
	}

    private static List<AppWidgetProviderInfo> getInstalledAppWidgetProviders(Context context) {
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

    	List<AppWidgetProviderInfo> widgetProviders = appWidgetManager.getInstalledProviders();
    	
    	List<AppWidgetProviderInfo> installedProviders = new ArrayList<AppWidgetProviderInfo>();

		for (AppWidgetProviderInfo widgetProviderInfo : widgetProviders) {
			// Keeps only providers whose package matches getThisVersionPackageName, so other apps'
			// widgets are left out. The list is empty when none match.
			if (AmazingTextApplication.getThisVersionPackageName().equals(widgetProviderInfo.provider.getPackageName())) {
				installedProviders.add(widgetProviderInfo);
			}
		}
    	
    	return installedProviders;
    }

    public static final List<Integer> getSystemAliveAppWidgetsIds(Context context) {
    	ArrayList<Integer> aliveAppWidgetIds = new ArrayList<Integer>();

    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

    	List<AppWidgetProviderInfo> widgetProviders = getInstalledAppWidgetProviders(context);

		for (AppWidgetProviderInfo widgetProviderInfo : widgetProviders) {
			// Ids are appended provider by provider, so the list is grouped by provider.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetProviderInfo.provider);

			for (int appWidgetId : appWidgetIds) {
				aliveAppWidgetIds.add(appWidgetId);
			}
		}
		
		return aliveAppWidgetIds;
    }

	// @return widgetIds to amount of widgets with the same widgetId
	public static Map<Long, Integer> getAliveWidgetsIds(Context context) {
		Map<Long, Integer> widgetIdsMap = new HashMap<Long, Integer>();

		List<Integer> systemAliveAppWidgetsIds = getSystemAliveAppWidgetsIds(context);
		
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		// For example, alive ids 3, 7 and 9 mapped to 5, 5 and none give {5=2}; unmapped ids are
		// skipped.
		for (int i = 0; i < systemAliveAppWidgetsIds.size(); i++) {
			int appWidgetId = systemAliveAppWidgetsIds.get(i);
			long widgetId = prefs.getLong(PreferencesKeys.getAppWidgetWidgetIdKey(appWidgetId), -1);
			
			if (widgetId != -1) {
				// An absent key starts the count at 0 before the increment.
				Integer count = widgetIdsMap.get(widgetId);
				if (count == null) {
					count = 0;
				}
				count++;
				widgetIdsMap.put(widgetId, count);
			}
		}
		
		return widgetIdsMap;
	}
	
	/**
	 * Scans every alive id. Passing -1 returns the alive ids that have no mapping, since a missing
	 * key also reads as -1.
	 */
	public static List<Integer> getAppWidgetsIdsByWidgetId(Context context, long widgetId) {
		List<Integer> systemAliveAppWidgetsIds = getSystemAliveAppWidgetsIds(context);
		
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		List<Integer> appWidgetIds = new ArrayList<Integer>();

		for (int i = 0; i < systemAliveAppWidgetsIds.size(); i++) {
			int appWidgetId = systemAliveAppWidgetsIds.get(i);
			long prefWidgetId = prefs.getLong(PreferencesKeys.getAppWidgetWidgetIdKey(appWidgetId), -1);
			
			if (prefWidgetId == widgetId) {
				appWidgetIds.add(appWidgetId);
			}
		}
		
		return appWidgetIds;
	}
	
	public static long getAppWidgetWidgetId(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(PreferencesKeys.getAppWidgetWidgetIdKey(appWidgetId), -1);
	}

	public static void setAppWidgetWidgetId(Context context, int appWidgetId,
			long widgetId) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		prefEditor.putLong(PreferencesKeys.getAppWidgetWidgetIdKey(appWidgetId),
				widgetId);
		// commit writes synchronously on the calling thread.
		prefEditor.commit();
	}

	public static void deleteAppWidget(Context context, int appWidgetId) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// After removal, getAppWidgetWidgetId returns -1 for this id again.
		prefEditor.remove(PreferencesKeys.getAppWidgetWidgetIdKey(appWidgetId));
		prefEditor.commit();
	}
}
