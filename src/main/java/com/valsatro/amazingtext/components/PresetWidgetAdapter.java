/*
 * Supplies the cells of a horizontal paged grid of widget presets, one per item in the shared
 * list. Each cell shows a cached preview or starts a task to render one, then shows either a
 * marker for widgets that have live instances or a delete button for user presets without them.
 * Deleting removes the item, its cached preview, its database row and each linked app widget with
 * its snapshot file. Tapping a cell opens the editor in manager mode, or returns the serialized
 * preset as the activity result. notifyDataSetChanged swaps in a new adapter, which is also how
 * the alive counts are refreshed.
 */
package com.valsatro.amazingtext.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;
import com.valsatro.components.HorizontalGridPager;
import com.valsatro.components.HorizontalGridView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PresetWidgetAdapter extends HorizontalGridPager.AbstractGridAdapter<ATWidget> {
	
	private HorizontalGridView mHorizontalGridView;
	/**
	 * True in the widgets manager, where a tap opens the editor; false when the grid is used to
	 * pick a preset, where a tap returns it to the caller.
	 */
	private boolean mWidgetsManagerMode;
	
	/**
	 * Count per widget id from WidgetsManager.getAliveWidgetsIds, read once in the constructor; it
	 * is refreshed only when notifyDataSetChanged builds a new adapter.
	 */
	private Map<Long, Integer> mAliveWidgetsMap;
	
	public PresetWidgetAdapter(Activity activity, FragmentManager fm,
			List<ATWidget> presetsList, HorizontalGridView horizontalGridView, boolean widgetsManagerMode) {
		super(activity, fm, presetsList);
		
		mHorizontalGridView = horizontalGridView;
		mWidgetsManagerMode = widgetsManagerMode;
		
		mAliveWidgetsMap = WidgetsManager.getAliveWidgetsIds(activity);
	}
	
	public void notifyDataSetChanged() {
		// Instead of refreshing views in place, a fresh adapter over the same list is installed,
		// which re-reads the alive counts and redraws every cell.
		PresetWidgetAdapter presetsAdapter = 
				new PresetWidgetAdapter(mActivity, mFragmentManager, mItemsList, 
						mHorizontalGridView, mWidgetsManagerMode);		
		mHorizontalGridView.setGridAdapter(presetsAdapter);
	}
	
	/**
	 * Replaces the widget having the same id with a new one. Doesn't call notifyDataSetChanged
	 * @param newWidget item whose id is used to find the one to replace
	 */
	public void replace(ATWidget newWidget) {
		// Only the first item with a matching id is replaced; with no match the list is left as it
		// is.
		for (int i = 0; i < mItemsList.size(); i++) {
			ATWidget widget = mItemsList.get(i);
			if (widget.getId() == newWidget.getId()) {
				mItemsList.set(i, newWidget);
				break;
			}
		}
	}
	
	@Override
	public View getView(LayoutInflater layoutInflater, final int position) {
        L.d("PresetsManager.PresetAdapter.getView(): position: " + position);
        
        // A new view is inflated on every call; none is reused.
        View itemView = layoutInflater.inflate(R.layout.preset_manager_item, null);

        final ATWidget w = mItemsList.get(position);        
        ImageView presetImageView = (ImageView) itemView.findViewById(R.id.image);
        
        Bitmap presetBitmap = 
				w.getPreviewBitmapFromCache(mActivity);
		
		// With no cached preview, a task is started that is handed the image view and progress bar
		// to fill in; otherwise the cached bitmap is shown at once.
		if (presetBitmap == null) {			
			ProgressBar presetProgressBar = 
					(ProgressBar) itemView.findViewById(R.id.progressbar);
			
			PresetsManager.UpdatePresetImagePreviewTask task = 
					new PresetsManager.UpdatePresetImagePreviewTask(
							mActivity, w, presetImageView, presetProgressBar);
			
			task.execute();
			
			
		} else {
			presetImageView.setImageBitmap(presetBitmap);
		}
        
        Integer aliveInstancesCount = mAliveWidgetsMap.get(w.getId());
        // Widgets with at least one live instance show the marker label and never get a delete
        // button; a missing map entry counts as zero.
        if (aliveInstancesCount != null && aliveInstancesCount > 0) {
        	TextView aliveTextView =
        			(TextView) itemView.findViewById(R.id.text);
        	aliveTextView.setTypeface(FontsLoader.getDefaultFont().getTypeface(mActivity));
        	aliveTextView.setVisibility(View.VISIBLE);        			
        } else {
        	// Preinstalled presets get no delete button, so only user presets with no live
        	// instances reach this branch.
        	if (!w.isPreinstalledPreset()) {
	        	ImageButton deleteBtn = 
	            		(ImageButton) itemView.findViewById(R.id.delete_btn);
	            deleteBtn.setVisibility(View.VISIBLE);
	            deleteBtn.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				    	builder.setMessage("Delete this widget?");
				    	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				    		@Override
				    		public void onClick(DialogInterface dialog, int id) {
				    			// Removal uses the position captured when this view was built,
				    			// then clears the cached preview and the database row.
				    			mItemsList.remove(position);
				    			
								w.deleteCachedPreviewBitmap(mActivity);
				    			
				    			WidgetsDb.getInstance().deleteWidget(w.getId());
				    			
				    			List<Integer> appWidgetIds = WidgetsManager.getAppWidgetsIdsByWidgetId(mActivity, w.getId());
				    			// Each app widget linked to this widget id is deleted along with
				    			// its snapshot file, e.g. app widget id 42 maps to
				    			// 'AmazingText_42.png' in the app's files folder; an exception on
				    			// one file is caught so the loop goes on.
				    			for (int appWidgetId : appWidgetIds) {
				    				WidgetsManager.deleteAppWidget(mActivity, appWidgetId);
				    				
				    				try {
										String filename = "AmazingText_" + appWidgetId + ".png";
										File file = new File(mActivity.getFilesDir(), filename);
										if(file.exists()){
										    file.delete();
										}
									} catch (Exception e) {
										L.e(e);
									}
				    			}
				    			
				    			// Rebuilds the grid so the removed item and the shifted positions
				    			// of later items show up.
				    			notifyDataSetChanged();
				    		}
				    	});
				    	builder.setNeutralButton("Cancel", null);
				    	
				    	AlertDialog alert = builder.create();
				    	alert.show();
					}
				});
        	}
        }
            
        
        itemView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mWidgetsManagerMode) {
					Intent intent = new Intent(mActivity, WidgetEditor.class);
					intent.putExtra(WidgetEditor.EXTRA_WIDGET_ID, w.getId());
					// The editor's result comes back to this activity's onActivityResult.
					mActivity.startActivityForResult(intent, WidgetsManager.REQUEST_CODE_START_WIDGET_EDITOR);
				} else {
					// Sending data to parent activity intent
    				Intent intent = new Intent();
    				// The caller gets the preset as its serialized string under the 'preset'
    				// extra, and this activity closes.
    				intent.putExtra("preset", w.serialize().toString());

    				mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
			}
		});
        
        return itemView;
	}
}
