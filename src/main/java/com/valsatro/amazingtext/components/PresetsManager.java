/*
 * Shows the app's text-widget presets in two tabs, the built-in defaults and the user's own, each
 * as a HorizontalGridView driven by a PresetWidgetAdapter over a list from PresetsLoader. Both
 * adapters share the activity's support FragmentManager. The result is preset to cancelled as soon
 * as the layout is set. On platforms where SdkReflect.isAtLeastHoneycomb30 is false, a
 * CustomActionBar supplies the title. The nested task draws a widget's preview bitmap off the UI
 * thread, swapping a progress bar for the image when it finishes.
 */
package com.valsatro.amazingtext.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;
import com.valsatro.components.CustomActionBar;
import com.valsatro.components.HorizontalGridView;
import com.valsatro.lib.utils.SdkReflect;

public class PresetsManager extends FragmentActivity {
	private static final String TAB_DEFAULT_PRESETS_TAG = "DEFAULT_TAB";
	private static final String TAB_USER_PRESETS_TAG = "USER_TAB";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for a 32-bit window surface.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        
        setContentView(R.layout.presets_manager_tabs);
        
        // A caller that started this activity for a result gets RESULT_CANCELED unless setResult
        // is called again before it finishes.
        setResult(Activity.RESULT_CANCELED);
        
        if (!SdkReflect.isAtLeastHoneycomb30()) {
        	setupCustomActionBar();
        }
        
        // setup horizontal gridview (tab views)
        HorizontalGridView defaultPresetsHorizontalGridView = (HorizontalGridView) findViewById(R.id.presets_default_horizontal_gridview);
        HorizontalGridView userPresetsHorizontalGridView = (HorizontalGridView) findViewById(R.id.presets_user_horizontal_gridview);

        FragmentManager fm = getSupportFragmentManager();
        PresetWidgetAdapter defaultPresetsAdapter = new PresetWidgetAdapter(
        		this, 
        		fm, 
        		PresetsLoader.getDefaultPresets(), 
        		defaultPresetsHorizontalGridView,
        		false);
        defaultPresetsHorizontalGridView.setGridAdapter(defaultPresetsAdapter);
        
        PresetWidgetAdapter userPresetsAdapter = new PresetWidgetAdapter(
        		this, 
        		fm,              
        		PresetsLoader.getUserPresets(), 
        		userPresetsHorizontalGridView,
        		false);
        // The user list can be empty, so this grid gets a layout to show in that case; the default
        // grid gets none.
        userPresetsHorizontalGridView.setEmptyViewResourceId(R.layout.presets_manager_user_emptyview);
        userPresetsHorizontalGridView.setGridAdapter(userPresetsAdapter);
        
        // setup tabbed view
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost found with findViewById must have setup() called before addTab, or adding tabs
        // fails.
        tabHost.setup();
        
        // Content is given by view id, so each tab shows the grid that already has its adapter set
        // above.
        TabHost.TabSpec defaultTabSpec = tabHost
        		.newTabSpec(TAB_DEFAULT_PRESETS_TAG)
        		.setContent(R.id.presets_default_horizontal_gridview);
        TabHost.TabSpec userTabSpec = tabHost
        		.newTabSpec(TAB_USER_PRESETS_TAG)
        		.setContent(R.id.presets_user_horizontal_gridview);

        LayoutInflater inflater = LayoutInflater.from(this);
        
        // Inflated with no parent, so this view has no LayoutParams until the TabHost adds it.
        View tabIndicatorView = inflater.inflate(R.layout.tab_indicator_holo, null);
        TextView tabIndicatorTextView = (TextView) tabIndicatorView.findViewById(android.R.id.title);
        tabIndicatorTextView.setText("DEFAULT");
        defaultTabSpec.setIndicator(tabIndicatorView);
        
        View userTabIndicatorView = inflater.inflate(R.layout.tab_indicator_holo, null);
        TextView userTabIndicatorTextView = (TextView) userTabIndicatorView.findViewById(android.R.id.title);
        userTabIndicatorTextView.setText("USER PRESETS");
        userTabSpec.setIndicator(userTabIndicatorView);
        
        tabHost.addTab(defaultTabSpec);
        tabHost.addTab(userTabSpec);
        
        // Must run after addTab, because only then does the indicator have LayoutParams to change.
        tabIndicatorView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.action_bar_default_height);
    }
	
	private void setupCustomActionBar() {
		CustomActionBar customActionBar = new CustomActionBar(this);
		customActionBar.setTitle(getResources().getString(R.string.app_name));
        customActionBar.show();
	}        
    
	/*** Options menu items ids***/
	private static final int OPTIONS_MENU_MORE_PRESETS = 10;
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return true;
    }
    
    /**
     * Only OPTIONS_MENU_MORE_PRESETS does anything: it opens the store for the plus version
     * through AmazingTextApplication.
     */
    private void onOptionsItemSelectedItemId(int itemId) {
    	switch (itemId) {
    	case OPTIONS_MENU_MORE_PRESETS:
    		AmazingTextApplication.launchMarketForPlusVersion(this);
    		break;
    	default:
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Returns true for every item, so no selection reaches the superclass.
    	onOptionsItemSelectedItemId(item.getItemId());
    	return true;
    }
    
	/**
	 * Static, so the task holds no hidden reference to the activity. Its lifecycle is
	 * onPreExecute, then doInBackground, then onPostExecute on the UI thread.
	 */
	static class UpdatePresetImagePreviewTask extends AsyncTask<Void, Void, Integer> {
		private static final int UWP_RESULT_OK = 0;
		private static final int UWP_RESULT_OUT_OF_MEMORY_ERROR = 1;
		private static final int UWP_RESULT_EXCEPTION = 2;
		
		private Context mContext;
		private ATWidget mWidget;
		private ProgressBar mProgressBar;
		private ImageView mImagePreview;

		/**
		 * Written on the worker thread and read in onPostExecute; it stays null when generation
		 * throws.
		 */
		private Bitmap mBitmap = null;
		
		public UpdatePresetImagePreviewTask(Context context, ATWidget widget, ImageView imagePreview, ProgressBar progressBar) {
			mContext = context;
			mWidget = widget;
			
			mImagePreview = imagePreview;
			mProgressBar = progressBar;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Both
				// catches log and leave mBitmap null.
				mBitmap = mWidget.generatePreviewBitmapAndCacheIt(mContext);
			} catch (OutOfMemoryError oom) {
				L.e(oom);
				return UWP_RESULT_OUT_OF_MEMORY_ERROR;
			} catch (Exception e) {
				L.e(e);
				return UWP_RESULT_EXCEPTION;
			}

			return UWP_RESULT_OK;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// The result code is ignored here and only the bitmap decides. On null, the progress
			// bar is hidden and the image stays hidden.
			if (mBitmap == null) {
				L.w("Null bitmap");
				// INVISIBLE keeps the bar's space in the layout. On success it becomes GONE so the
				// image takes its place.
				mProgressBar.setVisibility(View.INVISIBLE);
			} else {
				mImagePreview.setImageBitmap(mBitmap);

				mImagePreview.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
			}
		}
		
        @Override
        protected void onPreExecute() {
        	// Runs on the UI thread before the background work starts, so a reused view never
        	// shows an old image beside the spinner.
        	mImagePreview.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
        }
	}


}
