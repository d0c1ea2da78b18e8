package com.valsatro.amazingtext;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatro.amazingtext.components.ATFont;
import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.FontSettings;
import com.valsatro.amazingtext.components.FontsLoader;
import com.valsatro.amazingtext.components.WidgetsManager;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;
import com.valsatro.components.CustomActionBar;
import com.valsatro.lib.utils.ValsaTroUtils;
import com.valsatro.lib.utils.FlurryUtils;
import com.valsatro.lib.utils.SdkReflect;
import com.valsatro.utils.EmailUtils;
import com.valsatro.utils.H;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The first activity run for the application. Handles showing a grid to the user presenting all possible options (eg. manage widgets, quick tutorial, etc..).
 * 
 * On the first application launch this screen also starts the quick tutorial; on the first update launch it shows the 'What's New' dialog.
 * 
 */
public class AmazingTextWidget extends FragmentActivity {
	/**
	 * Ids of the share and help actions, used by both the options menu and the custom action bar.
	 */
	private static final int OPTIONS_MENU_SHARE = 10;
	private static final int OPTIONS_MENU_HELP = 11;
	
	private GridView mHomeGridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FlurryUtils.startSession(this);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.home_grid);

		//Setup the custom action bar on devices that run Android versions < 3.0
		if (!SdkReflect.isAtLeastHoneycomb30()) {
			setupCustomActionBar();
		}

		boolean isTutorialStarted = false;
		boolean isWhatsNewShown = false;
		if (AmazingTextPrefs.isFirstAppLaunch(this)) {
			// Both flags are cleared so a first install shows only the tutorial and the next
			// launch does not show What's New.
			AmazingTextPrefs.setIsFirstAppLaunch(this, false);
			AmazingTextPrefs.setIsFirstUpdateLaunch(this, false);

			startActivity(new Intent(this, AmazingTextTutorial.class));
			
			isTutorialStarted = true;

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					//-- Avoid showing ads when users are launching the app for the first time 
					Calendar cal = Calendar.getInstance();
					long timeNowMs = cal.getTimeInMillis();
					// Back-dates the saved time by the ad interval minus 24 hours, so an interval
					// counted from this time runs out one day after first launch. With a 72-hour
					// interval the saved time is 48 hours ago.
					long diff = ValsaTroUtils.SHOW_AD_EVERY_MS - AmazingTextApplication.DAU_PLUS_SHOW_FIRST_AD_AFTER_MS;
					ValsaTroUtils.saveLST(AmazingTextWidget.this, timeNowMs - diff); //Safe: inner class inside activity remains with a reference to the activity..
					//--
					
					return null;
				}
			}.execute();
		}
		else if (AmazingTextPrefs.isFirstUpdateLaunch(this)) { //On updates show only the dialog (in case of first installation show only the tutorial)
			AmazingTextPrefs.setIsFirstUpdateLaunch(this, false);
			
			AmazingTextWhatsNew.show(this, true);
			
			isWhatsNewShown = true;
		}

		setupHomeGrid();

		AmazingTextApplication.promptAboutNewsletterSubscription(this);

		if (!isTutorialStarted && !isWhatsNewShown) { //In case the tutorial or whats new is being shown, don't show also the dialog so that it doesn't look funny..
			ValsaTroUtils.showDADialogIfNeeded(this);
		}

		ValsaTroUtils.startGetAdTaskIfNeeded(this);
	}

	private void setupHomeGrid() {
		//Initiate adapter's data
		List<HomeGridItem> gridItemsList = new ArrayList<HomeGridItem>();
		gridItemsList.add(new HomeGridItem("Manage Widgets", R.drawable.ic_home_manage, new HomeGridItem.OnClickListener() {
			public void onClick() {
				startActivity(new Intent(AmazingTextWidget.this, WidgetsManager.class));
			}
		}));
		gridItemsList.add(new HomeGridItem("Quick Tutorial", R.drawable.ic_home_help, new HomeGridItem.OnClickListener() {
			public void onClick() {
				startActivity(new Intent(AmazingTextWidget.this, AmazingTextTutorial.class));
			}
		}));
		gridItemsList.add(new HomeGridItem("More apps", R.drawable.da_icon, new HomeGridItem.OnClickListener() {
			public void onClick() {
				FlurryUtils.logAction("more_apps");
				AmazingTextApplication.launchMarketForMoreApps(AmazingTextWidget.this);
			}
		}));
		gridItemsList.add(new HomeGridItem("Contact us", R.drawable.ic_home_contact, new HomeGridItem.OnClickListener() {
			public void onClick() {
				EmailUtils.sendContactEmail(AmazingTextWidget.this);
			}
		}));
		gridItemsList.add(new HomeGridItem("What's New", R.drawable.ic_home_whatsnew, new HomeGridItem.OnClickListener() {
			public void onClick() {
				AmazingTextWhatsNew.show(AmazingTextWidget.this, false);
			}
		}));
		gridItemsList.add(new HomeGridItem("Social", R.drawable.ic_menu_facebook, new HomeGridItem.OnClickListener() {
			public void onClick() {
				Intent amazingTextTutorialIntent = new Intent(AmazingTextWidget.this, AmazingTextTutorial.class);
				amazingTextTutorialIntent.putExtra(AmazingTextTutorial.EXTRA_SOCIAL, true);
				startActivity(amazingTextTutorialIntent);
			}
		}));

		//Init adapter
		HomeGridAdapter homeGridAdapter = new HomeGridAdapter(this, gridItemsList);
		// mHomeGridView is assigned here; updateHomeGridViewNumColumns and onConfigurationChanged
		// rely on it being set first.
		mHomeGridView = (GridView) findViewById(R.id.home_gridview);
		mHomeGridView.setAdapter(homeGridAdapter);
		//Set number of columns
		updateHomeGridViewNumColumns(getResources().getConfiguration().orientation);
	}

	/**
	 * Called only when the activity handles orientation changes itself instead of being recreated;
	 * the column count then follows the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		updateHomeGridViewNumColumns(newConfig.orientation);
	}

	/**
	 * Portrait uses 2 columns with 20dp row spacing, landscape 3 columns with 10dp.
	 */
	private void updateHomeGridViewNumColumns(int orientation) {
		int numColumns = 2;
		int verticalSpacing = 0;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			numColumns = 3;

			verticalSpacing = AmazingTextApplication.dpToPx(10);
		}
		else {
			verticalSpacing = AmazingTextApplication.dpToPx(20);
		}

		mHomeGridView.setNumColumns(numColumns);
		mHomeGridView.setVerticalSpacing(verticalSpacing);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtils.startSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryUtils.endSession(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Add options menu only on Android 3.0+ versions (otherwise a custom action bar was created above)
		if (SdkReflect.isAtLeastHoneycomb30()) {
			MenuItem shareMenuItem = menu.add(Menu.NONE, OPTIONS_MENU_SHARE, Menu.NONE, "Share").setIcon(R.drawable.ic_menu_share);
			H.MenuItem_setShowAsAction(shareMenuItem, H.MenuItem_SHOW_AS_ACTION_ALWAYS());

			MenuItem helpMenuItem = menu.add(Menu.NONE, OPTIONS_MENU_HELP, Menu.NONE, "Help").setIcon(R.drawable.ic_menu_help);
			H.MenuItem_setShowAsAction(helpMenuItem, H.MenuItem_SHOW_AS_ACTION_ALWAYS());
		}

		// Returns true on all versions; before 3.0 no items are added because the custom action
		// bar offers the same actions.
		return true;
	}
	
	/**
	 * Shared by the options menu and the custom action bar so both run the same action; unknown
	 * ids are ignored.
	 */
	private void onOptionsItemSelectedItemId(int itemId) {
		switch (itemId) {
			case OPTIONS_MENU_SHARE:
				AmazingTextDialogs.shareApp(this, "mainapp");
				break;
			case OPTIONS_MENU_HELP:
				AmazingTextDialogs.showHelp(this);
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		onOptionsItemSelectedItemId(itemId);

		// Every item is reported as handled, even when its id matches no case.
		return true;
	}

	private void setupCustomActionBar() {
		CustomActionBar customActionBar = new CustomActionBar(this);
		customActionBar.setTitle(getResources().getString(R.string.app_name));
		customActionBar.addActionItem(R.drawable.ic_menu_share, new View.OnClickListener() { //Share
			public void onClick(View v) {
				onOptionsItemSelectedItemId(OPTIONS_MENU_SHARE);
			}
		});
		customActionBar.addActionItem(R.drawable.ic_menu_help, new View.OnClickListener() { //Help
			public void onClick(View v) {
				onOptionsItemSelectedItemId(OPTIONS_MENU_HELP);					
			}
		});
		
		customActionBar.show();
	}


	//=======================================
	//=========== STATIC METHODS ============
	//=======================================

	public static Bitmap applyEffects(Bitmap bitmap, List<Effect> effects) {
		// Effects are applied in list order, each taking the previous result; with an empty list
		// the caller gets only the trimmed bitmap.
		Bitmap finalBitmap = Effect.trimBitmap(bitmap); //Trim the bitmap to get rid of any existing margin so that the exported image can contain just the text. 

		L.d("Applying effects..");
		for (Effect effect : effects) {
			L.d("Applying effect: " + effect.getName());
			finalBitmap = effect.apply(finalBitmap);
			//Allow each effect to decide if the final image should be trimmed (eg the spread effect)
			if (effect.requireTrim()) {
				L.d("Trimming after effect: " + effect.getName());
				finalBitmap = Effect.trimBitmap(finalBitmap);
			}
			L.d("Applying effect done");
		}
		L.d("Applying effects done");

		return finalBitmap;
	}

	/**
	 * Draws the given widget's text with the widget's font settings and effects into a bitmap.
	 * 
	 * @param context - Context used to create the text view that is drawn into the bitmap.
	 * @param widget - Widget whose text, font, font settings and effects are used.
	 * @return The generated bitmap, downsized if larger than the screen.
	 */
	public static Bitmap generateTextBitmap(Context context, ATWidget widget) {
		L.d("AmazingTextWidget.generateTextBitmap() - widgetId: " + widget.getId() + " - Text: " + widget.getText());

		SpannableString text = new SpannableString(widget.getText());

		ATFont font = widget.getFont();

		FontSettings fontSettings = widget.getFontSettings();
		// Bold and italic together map to BOLD_ITALIC; with neither the style stays NORMAL.
		int textStyle = Typeface.NORMAL;
		if (fontSettings.isBold() && fontSettings.isItalic()) {
			textStyle = Typeface.BOLD_ITALIC;
		}
		else if (fontSettings.isBold()) {
			textStyle = Typeface.BOLD;
		}
		else if (fontSettings.isItalic()) {
			textStyle = Typeface.ITALIC;
		}		
		if (fontSettings.isUnderline()) {
			// The underline covers the whole text, while bold and italic go through the typeface
			// style.
			text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
		}
		
		int fontSizeDp = fontSettings.getFontSize();

		//Draw the text view to a canvas in order to save it to an image
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setTypeface(font.getTypeface(context), textStyle);
		textView.setText(text);
		textView.setTextColor(fontSettings.getFontColor());
		// The stored font size is treated as dp, so the text scales with screen density.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeDp);
		int fontAlignmentGravity = fontSettings.getFontAlignmentAsGravity();
		textView.setGravity(fontAlignmentGravity);

		// An UNSPECIFIED spec lets the view take its natural size, so lines break only where the
		// text itself has line breaks.
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		textView.measure(measureSpec, measureSpec);

		Resources r = context.getResources();
		// One font size in pixels is added to both width and height as padding around the measured
		// text; at density 2.0 a 20dp font adds 40px to each. Layout and bitmap use the same size
		// so the drawing fills the bitmap.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontSizeDp, r.getDisplayMetrics());			
		textView.layout(0, 0, textView.getMeasuredWidth() + px, textView.getMeasuredHeight() + px);

		//Convert text view to image
		Bitmap bitmap = Bitmap.createBitmap(textView.getMeasuredWidth() + px, textView.getMeasuredHeight() + px, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		textView.draw(canvas);

		//If effects should be applied, do it.
		L.d("AmazingTextWidget.generateTextBitmap() - widgetId: " + widget.getId() + " - Applying effects..");
		List<Effect> effects = widget.getEffects();
		// Effects run over a copy of the list, so the widget's own list is not iterated while they
		// are applied; the Effect objects themselves are shared.
		List<Effect> effectsCopy = new ArrayList<Effect>(effects);
		bitmap = AmazingTextWidget.applyEffects(bitmap, effectsCopy);
		
		//If the bitmap will be larger than the screen, downsize it to avoid OutOfMemory errors.
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		L.d("Screen height: " + screenHeight + " width: " + screenWidth);
		// The size limit is a square whose side is the longer screen dimension, so it is the same
		// in either orientation; a 480x800 screen gives an 800x800 limit.
		if (screenHeight > screenWidth) {
			screenWidth = screenHeight;	
		}
		else {
			screenHeight = screenWidth;
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if (bitmapWidth > screenWidth || bitmapHeight > screenHeight) { 
			int bitmapWidthDestScreen = bitmapWidth;
			int bitmapHeightDestScreen = bitmapHeight;
			// Width is capped first, keeping the aspect ratio, then height is checked again
			// because the rescaled height can still be too tall. A 1000x2000 bitmap with an 800
			// limit becomes 800x1600, then 400x800.
			if (bitmapWidthDestScreen > screenHeight) {
				double fact = (double) screenHeight / bitmapWidthDestScreen;
				bitmapWidthDestScreen = screenHeight;
				bitmapHeightDestScreen = (int) (fact * bitmapHeight);
			}
			if (bitmapHeightDestScreen > screenHeight) {
				double fact = (double) screenHeight / bitmapHeightDestScreen;
				bitmapWidthDestScreen = (int) (fact * bitmapWidthDestScreen);
				bitmapHeightDestScreen = screenHeight;
			}

			L.d("Downsizing bitmap from: " + bitmapWidth + "x" + bitmapHeight + " to: " + bitmapWidthDestScreen + "x" + bitmapHeightDestScreen);
			// The original is recycled once the scaled copy exists; only the scaled one is returned.
			Bitmap originalBitmap = bitmap; //Need to save the reference to recycle it later..
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidthDestScreen, bitmapHeightDestScreen, true);
			originalBitmap.recycle();
		}

		L.d("AmazingTextWidget.generateTextBitmap() - widgetId: " + widget.getId() + " - Returning bitmap..");
		return bitmap;
	}


	//==============================================
	// ---------------- Grid Adapter ---------------
	//==============================================
	static class HomeGridAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		private List<HomeGridItem> mGridItems;

		private Typeface mDefaultTypeface;

		public HomeGridAdapter(Context context, List<HomeGridItem> gridItems) {	
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);

			this.mGridItems = gridItems;
			// The default typeface is resolved once here and shared by every cell.
			mDefaultTypeface = FontsLoader.getDefaultFont().getTypeface(mContext);
		}

		public int getCount() {
			return mGridItems.size();
		}

		public Object getItem(int position) {
			return mGridItems.get(position);
		}

		public long getItemId(int position) {
			// Positions double as ids, which holds because the item list is fixed.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			//Init view if needed
			if (convertView == null) {
				view = mInflater.inflate(R.layout.home_grid_item, parent, false);		
			}
			else {
				view = convertView;
			}

			//Get view items
			final HomeGridItem gridItem = mGridItems.get(position);
			// Recycled views still carry the previous item's image, text and click listener, so
			// all three are rebound on every call.
			ImageView image = (ImageView) view.findViewById(R.id.image);
			TextView text = (TextView) view.findViewById(R.id.text);

			//Set values
			image.setImageResource(gridItem.drawableResId);
			text.setText(gridItem.name);
			text.setTypeface(mDefaultTypeface);

			//Register view click listener
			final HomeGridItem.OnClickListener onClickListener = gridItem.onClickListener;
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Items without a listener produce a click that does nothing.
					if (onClickListener != null) {
						onClickListener.onClick();
					}				
				}
			});

			return view;
		}
	}

	/**
	 * Holder for one grid cell: label, icon resource and an optional click action.
	 */
	static class HomeGridItem {
		public static interface OnClickListener {
			public void onClick();
		}

		public String name;
		public int drawableResId;
		public OnClickListener onClickListener;

		public HomeGridItem(String name, int drawableResId, OnClickListener onClickListener) {
			this.name = name;
			this.drawableResId = drawableResId;
			this.onClickListener = onClickListener;
		}
	}
}
