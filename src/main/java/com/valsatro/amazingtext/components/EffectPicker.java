/*
 * Shows every effect in Effect.EFFECTS as a preview image in a paged horizontal grid and lets the
 * user pick one. Tapping an item returns that effect, serialized to a JSON string under the
 * "effect" extra, with RESULT_OK and then closes the activity. Leaving any other way keeps the
 * RESULT_CANCELED set in onCreate. The options-menu handler maps item id 10 to opening the market
 * for the plus version.
 */
package com.valsatro.amazingtext.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.amazingtextplus.R;
import com.valsatro.components.CustomActionBar;
import com.valsatro.components.HorizontalGridPager;
import com.valsatro.components.HorizontalGridView;
import com.valsatro.lib.utils.SdkReflect;

import java.util.List;

/**
 * The effect picker activity - shows all the available AmazingText effects.
 */
public class EffectPicker extends FragmentActivity {
	private static final int OPTIONS_MENU_MORE_EFFECTS = 10;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);

        setContentView(R.layout.effect_picker);
		
		// Set before any choice so that backing out reports a cancel to the caller.
		setResult(Activity.RESULT_CANCELED);
		
		// The custom action bar is used only when SdkReflect.isAtLeastHoneycomb30 returns false.
		if(!SdkReflect.isAtLeastHoneycomb30()) {
			setupCustomActionBar();
		}	
		
		HorizontalGridView effectsHorizontalGridView = 
        (HorizontalGridView)this.findViewById(R.id.effect_picker_horizontal_gridview);
		// Allow the grid to cache its item views
		effectsHorizontalGridView.setCanCacheViews(true);
		
		FragmentManager fm = getSupportFragmentManager();
		EffectAdapter effectAdapter = new EffectAdapter(this, fm, Effect.EFFECTS);
		effectsHorizontalGridView.setGridAdapter(effectAdapter);
    }
	
	private void setupCustomActionBar() {
		CustomActionBar customActionBar = new CustomActionBar(this);
		
		customActionBar.setTitle(this.getResources().getString(R.string.app_name));
		customActionBar.show();			
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	private void onOptionsItemSelectedItemId(int itemId) {
		switch (itemId) {
			// Item id 10 opens the market for the plus version; any other id does nothing, and
			// onOptionsItemSelected still reports it as handled.
			case OPTIONS_MENU_MORE_EFFECTS:
				AmazingTextApplication.launchMarketForPlusVersion(this);
				break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		onOptionsItemSelectedItemId(item.getItemId());
		return true;
	}
	
	public static class EffectAdapter extends HorizontalGridPager.AbstractGridAdapter<Effect> {
		public EffectAdapter(Activity activity, FragmentManager fragmentManager,
						  	   List<Effect> effectsList) {
			super(activity, fragmentManager, effectsList);
		}

		@Override
		public View getView(LayoutInflater inflater, int position) {
			View itemView = inflater.inflate(R.layout.effect_picker_item, null);
			
			// mItemsList and mActivity come from the base adapter and are the list and activity
			// passed to the constructor.
			final Effect effect = mItemsList.get(position);
			ImageView iv = ((ImageView)itemView.findViewById(R.id.image));
			iv.setImageResource(effect.getPreviewResource());
			
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The caller receives the effect as a JSON string and must parse it back into
					// an Effect.
					intent.putExtra("effect", effect.serialize().toString());
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
				
			});
			
			return itemView;
		}
	}
}
