/*
 * An activity that lets the user pick a font from three tabbed horizontal grids: preinstalled
 * fonts, fonts from external font packages, and fonts on the SD card. Each grid is filled by a
 * FontAdapter over a list from FontsLoader. The activity starts with a canceled result, and only
 * tapping a grid item replaces it, returning the chosen font in the result intent and finishing. A
 * "more fonts" action opens the market for font packs; it comes from either the custom action bar
 * or the options menu, and both routes go through onOptionsItemSelectedItemId.
 */
package com.valsatro.amazingtext.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;
import com.valsatro.components.CustomActionBar;
import com.valsatro.components.HorizontalGridPager;
import com.valsatro.components.HorizontalGridView;
import com.valsatro.lib.utils.SdkReflect;
import com.valsatro.utils.H;

import java.util.List;

public class FontPicker extends FragmentActivity {
	
	/**
	 * Tags that identify the three tabs inside the TabHost, so each one must be distinct.
	 */
	private static final String TAB_DEFAULT_TAG = "DEFAULT_TAB";
	private static final String TAB_PLUS_TAG = "PLUS_TAB";
	private static final String TAB_SDCARD_TAG = "SDCARD_TAB";
	
	/**
	 * Item id shared by the options menu and the custom action bar handler, so both reach the same
	 * case in onOptionsItemSelectedItemId.
	 */
	private static final int OPTIONS_MENU_MORE_FONTS = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.font_picker_tabs);
		// Leaving the picker any other way than tapping a font, such as with the back key, reports
		// RESULT_CANCELED. The adapter's click handler overwrites this with RESULT_OK.
		setResult(RESULT_CANCELED);
		
		// This branch and onCreateOptionsMenu test the same condition with opposite outcomes, so
		// only one of the two "more fonts" entries is ever created.
		if (!SdkReflect.isAtLeastHoneycomb30()) {
			// SETS THE CUSTOM ACTION BAR
			setupCustomActionBar();
		}
		
		//-------------------------------------------------------------
		
		HorizontalGridView preinstalledHorizontalGridView = (HorizontalGridView) findViewById(R.id.font_preinstalled_horizontal_gridview);
		HorizontalGridView plusHorizontalGridView = (HorizontalGridView) findViewById(R.id.font_plus_horizontal_gridview);
		HorizontalGridView sdcardHorizontalGridView = (HorizontalGridView) findViewById(R.id.font_sdcard_horizontal_gridview);
		
		preinstalledHorizontalGridView.setCanCacheViews(true);
		plusHorizontalGridView.setCanCacheViews(true);
		sdcardHorizontalGridView.setCanCacheViews(true);
		
		FragmentManager fm = getSupportFragmentManager();
		
		FontAdapter preinstalledFontsAdapter = new FontAdapter(this, fm, FontsLoader.getDefaultFonts());
		preinstalledHorizontalGridView.setGridAdapter(preinstalledFontsAdapter);
		
		//-------------------------------------------------------------
		
		FontAdapter plusFontsAdapter = new FontAdapter(this, fm, FontsLoader.getExternalPackagesFonts(this));
		
		// SETS THE GET FONTS BUTTON
		LayoutInflater inflater = getLayoutInflater();
		// The Plus grid's empty view is inflated here so that its button can get a click handler.
		// Its first text line is hidden and the button label is replaced.
		View plusEmptyView = inflater.inflate(R.layout.font_picker_plus_emptyview, null);
		
		Button plusEmptyViewButton = (Button) plusEmptyView.findViewById(R.id.font_picker_plus_emptyview_btn);
		TextView plusEmptyViewText1 = (TextView) plusEmptyView.findViewById(R.id.font_picker_plus_emptyview_txt_1);
		plusEmptyViewText1.setVisibility(View.GONE);
		plusEmptyViewButton.setText("GET FONTS");
		
		plusEmptyViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AmazingTextApplication.launchMarketForFontsPacks(FontPicker.this);
			}
		});
		
		plusHorizontalGridView.setEmptyView(plusEmptyView);
		plusHorizontalGridView.setGridAdapter(plusFontsAdapter);
		
		//-------------------------------------------------------------
		
		// FONT ADAPTER
		FontAdapter sdcardFontsAdapter = new FontAdapter(this, fm, FontsLoader.getSDCardFonts());
		
		// The SD card grid gets only a layout id as its empty view, so no handler is attached to
		// anything inside it.
		sdcardHorizontalGridView.setEmptyViewResourceId(R.layout.font_picker_sdcard_emptyview);
		sdcardHorizontalGridView.setGridAdapter(sdcardFontsAdapter);
		
		//-------------------------------------------------------------
		
		// SETS THE TAB MENU AT THE TOP
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before addTab when the TabHost comes from findViewById rather than from
		// a TabActivity.
		tabHost.setup();

		// Each tab's content is the id of a grid already in the layout, so switching tabs shows
		// one existing grid and hides the others.
		TabSpec defaultTabSpec = tabHost.newTabSpec(TAB_DEFAULT_TAG).setContent(R.id.font_preinstalled_horizontal_gridview);
		TabSpec plusTabSpec = tabHost.newTabSpec(TAB_PLUS_TAG).setContent(R.id.font_plus_horizontal_gridview);
		TabSpec sdCardTabSpec = tabHost.newTabSpec(TAB_SDCARD_TAG).setContent(R.id.font_sdcard_horizontal_gridview);
		
		View tabIndicator;
		View plusTabIndicator;
		View sdcardTabIndicator;
		TextView tabIndicatorTitle;
				
		// Every tab inflates its own indicator, because a single view can have only one parent.
		tabIndicator = inflater.inflate(R.layout.tab_indicator_holo, null);
		tabIndicatorTitle = (TextView) tabIndicator.findViewById(android.R.id.title);
		tabIndicatorTitle.setText("BASIC");
		defaultTabSpec.setIndicator(tabIndicator);
		
		plusTabIndicator = inflater.inflate(R.layout.tab_indicator_holo, null);
		tabIndicatorTitle = (TextView) plusTabIndicator.findViewById(android.R.id.title);
		tabIndicatorTitle.setText("PLUS");
		plusTabSpec.setIndicator(plusTabIndicator);
		
		sdcardTabIndicator = inflater.inflate(R.layout.tab_indicator_holo, null);
		tabIndicatorTitle = (TextView) sdcardTabIndicator.findViewById(android.R.id.title);
		tabIndicatorTitle.setText("SD CARD");
		sdCardTabSpec.setIndicator(sdcardTabIndicator);
		
		tabHost.addTab(defaultTabSpec);
		tabHost.addTab(plusTabSpec);
		tabHost.addTab(sdCardTabSpec);
				
		// This must follow addTab. An indicator inflated with a null root has no layout params
		// until the tab widget adds it, so calling this earlier would throw. Only the first
		// indicator's height is set here.
		tabIndicator.getLayoutParams().height = (int) getResources().getDimension(R.dimen.action_bar_default_height);
	}
	
	//******************************************************************************************
	//*** ACTION BAR
	//******************************************************************************************
	
	private void setupCustomActionBar() {
		// Builds the bar shown on platforms where the menu item is not added. Its single action
		// calls the same dispatcher as the options menu.
		CustomActionBar customActionBar = new CustomActionBar(this);
		
		customActionBar.setTitle(getResources().getString(R.string.app_name));
		
		customActionBar.addActionItem("MORE FONTS..", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsItemSelectedItemId(OPTIONS_MENU_MORE_FONTS);
			}
		});
		
		customActionBar.show();
		
	}
	
	//******************************************************************************************
	//*** OPTIONS MENU
	//******************************************************************************************
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Adds the item under the shared id. Returning true lets the menu be shown even when no
		// item was added.
		if (SdkReflect.isAtLeastHoneycomb30()) {
			MenuItem moreFontsMenuItem = menu.add(Menu.NONE, OPTIONS_MENU_MORE_FONTS, Menu.NONE, "MORE FONTS..");
			H.MenuItem_setShowAsAction(moreFontsMenuItem, H.MenuItem_SHOW_AS_ACTION_ALWAYS());
		}
		
		return true;
	}
	
	/**
	 * Any id other than OPTIONS_MENU_MORE_FONTS falls through and does nothing.
	 */
	private void onOptionsItemSelectedItemId(int itemId) {
		
		switch (itemId) {
			case OPTIONS_MENU_MORE_FONTS: {
				AmazingTextApplication.launchMarketForFontsPacks(FontPicker.this);
				break;
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, handled or not, so the selection is never passed to the
		// superclass.
		onOptionsItemSelectedItemId(item.getItemId());
		return true;
	}
	
	//******************************************************************************************
	//*** FONT ADAPTER
	//******************************************************************************************
	
	public static class FontAdapter extends HorizontalGridPager.AbstractGridAdapter<ATFont> {

		public FontAdapter(Activity activity, FragmentManager fragmentManager, List<ATFont> fontsList) {
			super(activity, fragmentManager, fontsList);
		}
		
		/**
		 * Inflates a fresh view on each call, with no reuse. The font at this position in
		 * mItemsList sets the text, and its name is drawn in its own typeface at 20 dip. A tap
		 * stores the font object under the extra key "font" and finishes the host activity with
		 * RESULT_OK.
		 */
		@Override
		public View getView(LayoutInflater inflater, final int position) {
			L.d("FontPicker.FontAdapter.getView(): position: " + position);
			
			final View itemView = inflater.inflate(R.layout.font_picker_item, null);
			final ATFont font = mItemsList.get(position);
			
			Typeface tf = font.getTypeface(mActivity);
			TextView tv = (TextView) itemView.findViewById(R.id.fontName);
			tv.setText(font.getFontName());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			tv.setTypeface(tf);
			
			TextView authorTextView = (TextView) itemView.findViewById(R.id.fontAuthor);
			authorTextView.setText(font.getAuthorDisplay());
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("font", font);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
			});
			
			return itemView;
		}
		
		
	}
}
