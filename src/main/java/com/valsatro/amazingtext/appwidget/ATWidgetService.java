/*
 * Renders one app widget for each queued intent on the IntentService worker thread. It looks up
 * the stored widget for the id. If there is none, it shows a "deleted" layout; otherwise it first
 * shows a loading layout and then builds the final views. The image comes from one of two places:
 * a PNG in the files directory, served through ATWidgetDataProviderAbstract's URI, or a bitmap
 * attached directly on low-density screens. Failures post a message to mHandler to show a toast
 * and leave an error layout on screen, which opens the editor when clicked.
 */
package com.valsatro.amazingtext.appwidget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.valsatro.amazingtext.AmazingTextWidget;
import com.valsatro.amazingtext.components.ATAction;
import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.WidgetEditor;
import com.valsatro.amazingtext.components.WidgetsManager;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;
import com.valsatro.components.FontAlignSelector;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ATWidgetService extends IntentService {
	/**
	 * Message codes sent to mHandler; any other code shows no toast.
	 */
	private static final int UWP_RESULT_OUT_OF_MEMORY_ERROR = 1;
	private static final int UWP_RESULT_EXCEPTION = 2;
	
	public ATWidgetService() {
		super("ATWidgetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		L.d("ATWidgetService.onHandleIntent()");
		// An intent without an id falls back to 0.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		// The default is true, so an intent that lacks the flag always renders a new bitmap.
		boolean forceGenerateBitmap = intent.getBooleanExtra(ATWidgetProvider.EXTRA_FORCE_GENERATE_BITMAP, true);
		L.d("ATWidgetService.onHandleIntent() - appWidgetId: " + appWidgetId);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		updateWidget(this, appWidgetManager, appWidgetId, forceGenerateBitmap);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, which
	 * is the main thread, so toasts are shown there and not on the worker thread that runs
	 * onHandleIntent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String toastMsg = null;
			
			switch (msg.what) {
			case UWP_RESULT_OUT_OF_MEMORY_ERROR:
				toastMsg = "AmazingText: Image is too large. Please reduce the font size.";
				break;
				
			case UWP_RESULT_EXCEPTION:
				toastMsg = "AmazingText: An error has occured.";
				break;
			}
			
			if (toastMsg != null) {
				Toast toast = Toast.makeText(ATWidgetService.this, toastMsg, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	};
	
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean forceGenerateBitmap) {
		L.d("ATWidgetService.updateWidget() - appWidgetId: " + appWidgetId);
		// A null result means no stored widget maps to this app widget id.
		ATWidget widget = WidgetsManager.getWidgetByAppWidgetId(context, appWidgetId);
		
		if (widget == null) {
			L.d("Widget deleted..");
			RemoteViews errorRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_deleted);
			appWidgetManager.updateAppWidget(appWidgetId, errorRemoteViews);
		} else {
			Intent imageEditorIntent = new Intent(context, WidgetEditor.class);
			// A fresh URI makes this intent differ from earlier ones. With appWidgetId as the
			// request code and FLAG_CANCEL_CURRENT, each widget gets its own editor pending
			// intent, replaced on every update.
			imageEditorIntent.setData(ATWidgetProvider.getDummyUri());
			imageEditorIntent.putExtra(WidgetEditor.EXTRA_WIDGET_ID, widget.getId());
			PendingIntent imageEditorIntentPendingIntent = PendingIntent.getActivity(context, appWidgetId, imageEditorIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
            // On the first update, the "created" layout is shown and the flag is cleared and
            // saved, so later updates do not open the editor again. NEW_TASK is required to start
            // an activity from a service. Execution then goes on and the loading layout replaces
            // this view.
            if (widget.isNewlyCreatedWidget()) {
	            RemoteViews newWidgetRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_created);
	            newWidgetRemoteViews.setOnClickPendingIntent(R.id.appwidget_created_layout, imageEditorIntentPendingIntent);
				appWidgetManager.updateAppWidget(appWidgetId, newWidgetRemoteViews);
				widget.setIsNewlyCreatedWidget(false);
				WidgetsDb.getInstance().updateWidget(widget);
				imageEditorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(imageEditorIntent);
            }

			L.d("ATWidgetService.updateWidget() - appWidgetId: " + appWidgetId + " - Setting loadingRemoteViews..");
			
			// The loading layout is shown before the bitmap work, which may be slow, and clicking
			// it already opens the editor.
			RemoteViews loadingRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_loading);
			loadingRemoteViews.setOnClickPendingIntent(R.id.appwidget_loading_layout, imageEditorIntentPendingIntent);
			
			appWidgetManager.updateAppWidget(appWidgetId, loadingRemoteViews);
			
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            
			int gravity;
			// Any alignment other than left or right is centered.
			switch (widget.getFontSettings().getFontAlignment()) {
			case FontAlignSelector.FONT_ALIGN_LEFT:
				gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				break;
				
			case FontAlignSelector.FONT_ALIGN_RIGHT:
				gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				break;
				
			default:
				gravity = Gravity.CENTER;
			}
			
			// setGravity is called by name on the root layout view inside the remote process.
			remoteViews.setInt(R.id.appwidget_layout, "setGravity", gravity);
            
            boolean useImageViewUri = false;
            boolean upsizeImage = false;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float densityScale = dm.density;
            int density = dm.densityDpi;

            // DENSITY_DEFAULT is 160 dpi. At 160 or above the image goes through a URI; above 160
            // it is also scaled up. Below 160 the bitmap is attached directly. For example,
            // densityDpi 320 with density 2.0 takes the URI path with upscaling.
            if (density >= DisplayMetrics.DENSITY_DEFAULT) {
                useImageViewUri = true;
                if (density > DisplayMetrics.DENSITY_DEFAULT) {
                    upsizeImage = true;
                }
            }

            L.d("ATWidgetService.updateWidget() - Device - Density: " + density + " Density scale: " + densityScale + " " + "useImageViewuri: " + useImageViewUri + " upsizeImage: " + upsizeImage);

            Bitmap bitmap = null;
            Uri bitmapUri = null;

            try {
                
                if (useImageViewUri && ! forceGenerateBitmap){
	                // check if there already is bitmap to be used
	                String filename = "AmazingText_" + appWidgetId + ".png";
	                File fileToLoad = new File(context.getFilesDir(), filename);
	                if (fileToLoad.exists()) {
	                	bitmapUri = ATWidgetDataProviderAbstract.CONTENT_URI_MESSAGES.buildUpon().appendEncodedPath(Integer.toString(appWidgetId)).build();
	                }
                }
                
                if (bitmapUri == null) {
	                // if bitmapUri is not set by now, the bitmap has to be generated
            		bitmap = AmazingTextWidget.generateTextBitmap(context, widget);
	                
	                if (useImageViewUri) {
	                    if (upsizeImage) {
	                            // upsize image
	                            Bitmap oldBitmap = bitmap;
	                            // The size is scaled by density and cast to int, which truncates:
	                            // a 301x100 bitmap at 1.5 becomes 451x150.
	                            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * densityScale), (int) (bitmap.getHeight() * densityScale), true);
	                            // The unscaled original is no longer needed once the scaled copy
	                            // exists, so its memory is freed here.
	                            oldBitmap.recycle();
	                    }

	                    String filename = "AmazingText_" + appWidgetId + ".png";
	                    // openFileOutput writes into getFilesDir, the same directory the provider
	                    // reads from and onDeleted cleans. MODE_PRIVATE overwrites any earlier PNG
	                    // for this id.
	                    FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
	                    BufferedOutputStream bos = new BufferedOutputStream(fos);
	                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
	                    bos.flush();
	                    bos.close();
	                    fos.flush();
	                    fos.close();

	                    bitmapUri = ATWidgetDataProviderAbstract.CONTENT_URI_MESSAGES.buildUpon().appendEncodedPath(Integer.toString(appWidgetId))
	                                    .build();
	
	                    L.d("Bitmap Uri: " + bitmapUri);
	
	                    // After saving, the bitmap is recycled and set to null, so the code below
	                    // takes the URI branch and never attaches the recycled bitmap.
	                    bitmap.recycle();
	                    bitmap = null;
	                }
                }
            } catch (OutOfMemoryError e) {
                    L.e(e);
                    mHandler.sendEmptyMessage(UWP_RESULT_OUT_OF_MEMORY_ERROR);
                    bitmap = null;
                    bitmapUri = null;
            } catch (Exception e) {
                    L.e(e);
                    mHandler.sendEmptyMessage(UWP_RESULT_EXCEPTION);
                    bitmap = null;
                    bitmapUri = null;
            }
            
            // Both values are null only after a caught failure.
            if (bitmap == null && bitmapUri == null) {
            	L.d("ATWidgetService.updateWidget() - Null Bitmap && BitmapUri");
            	setErrorRemoteViews(context, appWidgetManager, appWidgetId, imageEditorIntentPendingIntent);
            } else {
            	// bitmap is still set only on the low-density path, where no file was written.
            	if (bitmap != null) {
            		L.d("ATWidgetService.updateWidget() - setting Bitmap");
            		remoteViews.setImageViewBitmap(R.id.image, bitmap);
            	} else {
            		L.d("ATWidgetService.updateWidget() - setting Uri");
                    remoteViews.setImageViewUri(R.id.image, bitmapUri);
            	}

                // Click action of the widget
                ATAction widgetAction = widget.getAction(); 
				// Any type other than these two opens the editor.
				if (widgetAction.getType() == ATAction.ACTION_DO_NOTHING) {
                	// Do nothing
                	Intent intent = new Intent();
    				// Reusing appWidgetId as the request code with FLAG_CANCEL_CURRENT replaces
    				// any earlier click intent for this widget with this empty one.
    				PendingIntent doNothingPendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        			remoteViews.setOnClickPendingIntent(R.id.appwidget_layout, doNothingPendingIntent);
                } else if (widgetAction.getType() == ATAction.ACTION_START_APP_SHORTCUT) {
                	// launch the application shortcut
                	PendingIntent actionPendingIntent = PendingIntent.getActivity(context, appWidgetId, widgetAction.getLaunchIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
                	// The intent that the click starts comes from the stored action.
                	remoteViews.setOnClickPendingIntent(R.id.appwidget_layout, actionPendingIntent);
                } else {
                	// Covers every other action type and sends the click to the same editor intent
                	// used by the loading layout.
                	remoteViews.setOnClickPendingIntent(R.id.appwidget_layout, imageEditorIntentPendingIntent);
                }

                // Tell the AppWidgetManager to perform an update on the current
                // app widget
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
            
		}
	}
	
	/**
	 * Clicking the error layout opens the editor through the pending intent that updateWidget
	 * built.
	 */
	private void setErrorRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, PendingIntent imageEditorIntentPendingIntent) {
		RemoteViews errorRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_error);
		errorRemoteViews.setOnClickPendingIntent(R.id.appwidget_error_layout, imageEditorIntentPendingIntent);
		appWidgetManager.updateAppWidget(appWidgetId, errorRemoteViews);
	}
}
