/*
 * Application subclass that, when the process starts, publishes the application context and the
 * tablet flags as static fields, pushes the build-flavor constants into shared utility classes,
 * caches the screen density for dp/px conversion, touches the widget database singleton, and runs
 * an upgrade hook when the installed version code is higher than the saved one. Its static helpers
 * open store, browser and social pages through ACTION_VIEW intents and swallow launch failures.
 * They also throttle the Plus and newsletter prompts by comparing a stored "last shown" time with
 * fixed intervals, and offer to import presets from the free package through an activity result.
 * The static state set in onCreate must exist before dpToPx, pxToDp or APPLICATION_CONTEXT are
 * used.
 */
package com.valsatro.amazingtext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.ipc.GetPresetsActivity;
import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;
import com.valsatro.lib.utils.ValsaTroUtils;
import com.valsatro.lib.utils.FlurryUtils;
import com.valsatro.lib.utils.Market;

import java.util.Calendar;
import java.util.List;

public class AmazingTextApplication extends Application {

	public static final boolean DEBUG_ENABLED = false;
	public static final boolean IS_PIRATED = false;
	public static final boolean IS_PLUS = true;
	public static final boolean IS_FREE = false;
	public static final boolean IS_REVIEW = false;
	
	public static final boolean IS_AMAZON_RELEASE = false;
	public static final boolean IS_ANDROIDPIT_RELEASE = false;
	public static final boolean IS_SAMSUNGAPPS_RELEASE = false;

	public static final String MARKET_CODE = "GO";
	
	public static final int REQUEST_CODE_GET_PRESETS = 5000;
	
	/**
	 * The final 1000l operand makes only the last multiplication long; the int part 13*24*60*60 =
	 * 1,123,200 fits in an int, so the product 1,123,200,000 ms does not overflow.
	 */
	public static final long EXPIRE_PIRATED_LENGTH = 13 * 24 * 60 * 60 * 1000l; // 13d
	public static final long DAU_PLUS_SHOW_FIRST_AD_AFTER_MS = 24 * 60 * 60 * 1000l; // 1d
	public static final long DAU_SHOW_AD_EVERY_MS = 9*24 * 60 * 60 * 1000l; // 9d

	/**
	 * Written in hours: 240*60*60*1000 = 864,000,000 ms, which is ten days.
	 */
	public static final long PROMPT_ABOUT_PLUS_REMINDER_MS = 240*60*60*1000l; // 10d
	public static final long PROMPT_ABOUT_NEWSLETTER_REMINDER_MS = 11*24*60*60*1000l; // 11d
	
	public static final String PKG_NAME_FREE_VERSION = "com.valsatro.amazingtext";
	public static final String PKG_NAME_PLUS_VERSION = "com.valsatro.amazingtextplus";

	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY_AT_PLUS";
	private static final String FLURRY_API_KEY_AT_FREE = "YOUR_FLURRY_API_KEY_AT_FREE";
	private static final String FLURRY_API_KEY_AT_FREE_AMAZON = "YOUR_FLURRY_API_KEY_AT_FREE_AMAZON";
	private static final String FLURRY_API_KEY_AT_FREE_ANDROIDPIT = "YOUR_FLURRY_API_KEY_AT_FREE_ANDROIDPIT";
	private static final String FLURRY_API_KEY_AT_FREE_SAMSUNG = "YOUR_FLURRY_API_KEY_AT_FREE_SAMSUNG";
	private static final String FLURRY_API_KEY_AT_PLUS = "YOUR_FLURRY_API_KEY_AT_PLUS";
	private static final String FLURRY_API_KEY_AT_PLUS_AMAZON = "YOUR_FLURRY_API_KEY_AT_PLUS_AMAZON";
	private static final String FLURRY_API_KEY_AT_PLUS_ANDROIDPIT = "YOUR_FLURRY_API_KEY_AT_PLUS_ANDROIDPIT";
	private static final String FLURRY_API_KEY_AT_PLUS_SAMSUNG = "YOUR_FLURRY_API_KEY_AT_PLUS_SAMSUNG";
	private static final String FLURRY_API_KEY_AT_REVIEW = "YOUR_FLURRY_API_KEY_AT_REVIEW";
	private static final String FLURRY_API_KEY_AT_PIRATED = "YOUR_FLURRY_API_KEY_AT_PIRATED";
	
	/**
	 * Stays null until onCreate runs.
	 */
	public static Context APPLICATION_CONTEXT;

	public static boolean CONFIG_IS_TABLET_MDPI;
	public static boolean CONFIG_IS_TABLET;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first, so anything later in onCreate that reads the static context finds it
		// set.
		APPLICATION_CONTEXT = getApplicationContext();
		
		Resources res = getResources();
		// Read from boolean resources, so the values follow the configuration-qualified resources
		// that define them on the current device.
		CONFIG_IS_TABLET_MDPI = res.getBoolean(R.bool.is_tablet_mdpi);
		CONFIG_IS_TABLET = res.getBoolean(R.bool.is_tablet);
		
		// These library statics take the flavor settings from here, so they hold their defaults
		// until this point in onCreate.
		FlurryUtils.FLURRY_API_KEY = FLURRY_API_KEY;
		ValsaTroUtils.SHOW_AD_EVERY_MS = DAU_SHOW_AD_EVERY_MS;
		ValsaTroUtils.IS_P = IS_PIRATED;
		ValsaTroUtils.IS_TABLET = CONFIG_IS_TABLET;
		ValsaTroUtils.MARKET_CODE = MARKET_CODE;

		// Cached once for the process; dpToPx and pxToDp both scale by this value.
		densityScale = getDensityScale(this);
		
		// The return value is discarded; the call is made only to obtain the singleton early.
		WidgetsDb.getInstance();
		
		try {
			int appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			int savedAppVersionCode = AmazingTextPrefs.getSavedAppVersionCode(this);
			// Only a strictly higher installed code counts as an upgrade. For example, saved 5 and
			// installed 7 stores 7 and then calls onUpgrade(5, 7); an equal or lower code does
			// nothing.
			if (appVersionCode > savedAppVersionCode) {
				// The new code is saved before onUpgrade runs, so if the hook throws, it is not
				// repeated on the next start.
				AmazingTextPrefs.setSavedAppVersionCode(this, appVersionCode);
				onUpgrade(savedAppVersionCode, appVersionCode);
			}
		} catch (Exception e) {
			L.e(e);
		}
	}

	private void onUpgrade(int oldVersionCode, int newVersionCode) {
		L.d("AmazingTextApplication.onUpgrade() - oldVersionCode: " + oldVersionCode + " newVersionCode: " + newVersionCode);
		// A saved code of 0 is treated as no saved code, which covers a fresh install and an
		// install that predates version tracking.
		if (oldVersionCode == 0) {
			// No saved version code: an existing install that already showed the newsletter prompt is not a first launch
			if (AmazingTextPrefs.getNewsletterLastShown(this) != 0) {
				L.d("AmazingTextApplication.onUpgrade() - newsletterLastShown != 0 --> storing firstAppLaunch=FALSE");
				AmazingTextPrefs.setIsFirstAppLaunch(this, false);
			}
		} else {
			// Any upgrade from a known version marks the next launch as the first one after an
			// update.
			AmazingTextPrefs.setIsFirstUpdateLaunch(this, true);
		}
	}

	/**
	 * Holds -1 until onCreate replaces it with the real density.
	 */
	private static float densityScale = -1;
    private static final float getDensityScale(Context context) {
    	DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	// getMetrics fills dm in place; density is the scale factor, for example 1.5.
    	wm.getDefaultDisplay().getMetrics(dm);
    	return dm.density;
    }
    
    /**
     * Adding 0.5 before the truncating cast rounds positive values to the nearest pixel. At
     * density 1.5, 10 dp gives 15.0 + 0.5 = 15.5, which becomes 15; 3 dp gives 4.5 + 0.5 = 5.0,
     * which becomes 5.
     */
    public static final int dpToPx(int dp) {
    	// round up if >= .5
    	return (int)(((float)dp)*densityScale+0.5f); 
    }

    /**
     * Not rounded: 15 px at density 1.5 returns 10.0.
     */
    public static final float pxToDp(int px) {
    	return ((float)px) / densityScale;
    }

	/**
	 * @return the package name of this version
	 */
	public static String getThisVersionPackageName() {
		// Always returns the Plus package name.
		return PKG_NAME_PLUS_VERSION;
	}

	public static String getBrowserMarketLink() {
		final String pkgName = getThisVersionPackageName();
		// Builds the web store details page, with the package name as the id parameter.
		return "https://market.android.com/details?id=" + pkgName;
	}
	
	public static void launchMarketForThisVersion(Context context) {
		Market.launchMarketForPackage(context, getThisVersionPackageName());
	}
	
	/**
	 * Any exception from parsing or starting the activity, such as no app handling the URI, is
	 * swallowed, so the caller gets no signal that nothing opened.
	 */
	public static void launchBrowserLink(Context context, String link) {
		try {
			Uri uri = Uri.parse(link);
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
		}
	}
	
	public static void launchBrowserFacebookPage(Context context) {
		launchBrowserLink(context, "http://www.facebook.com/pages/ExampleDev/000000000000000");
	}

	public static void launchBrowserTwitterPage(Context context) {
		launchBrowserLink(context, "http://www.twitter.com/exampledev");
	}
	
	public static void launchMarketForPlusVersion(Context context) {
		Market.launchMarketForPackage(context, PKG_NAME_PLUS_VERSION);
	}
	
	public static void launchMarketForFontsPacks(Context context) {
		try {
			final String searchQuery = "AmazingText Fonts";
			final String url = "market://search?q=" + searchQuery;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public static void launchAndroidMarketForPlusVersion(Context context) {
		try {
			final String url = "market://details?id=" + PKG_NAME_PLUS_VERSION;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public static void launchAmazonAppstoreForPlusVersion(Context context) {
		try {
			final String url = "http://www.amazon.com/gp/mas/dl/android?p=" + PKG_NAME_PLUS_VERSION;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public static void launchMarketForMoreApps(Context context) {
		try {
			final String url = "market://search?q=pub:ExampleDev";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Checking also writes the timestamp, so calling this is not free of side effects. The first
	 * call finds 0, stores now and returns false, so the first prompt waits a full interval. Last
	 * shown at T and called at T+11d: 11d > 10d, so it stores now and returns true. Called at
	 * T+9d, it returns false and leaves the time unchanged.
	 */
	public static boolean isPromptAboutPlusVersionTimeElapsed(Context context) {
		boolean ret = false;
		long dt = AmazingTextPrefs.getPromptAboutPlusLastShown(context);
		long now = Calendar.getInstance().getTimeInMillis();
		
		if (dt == 0) {
			// Reset counter: set 'last shown'
			AmazingTextPrefs.setPromptAboutPlusLastShown(context, now);
		} else if (now - dt > AmazingTextApplication.PROMPT_ABOUT_PLUS_REMINDER_MS) {
			// Reset counter: set 'last shown'
			AmazingTextPrefs.setPromptAboutPlusLastShown(context, now);
			// Prompt!
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Uses the same throttling scheme with the 11-day interval. A subscribed user, or one who
	 * chose never to show it, returns before the timestamp is read or written.
	 */
	public static void promptAboutNewsletterSubscription(Context context) {
		if (AmazingTextPrefs.isNewsletterSubscribed(context))
			return;
		if (AmazingTextPrefs.isNewsletterNeverShow(context))
			return;
		long dt = AmazingTextPrefs.getNewsletterLastShown(context);
		long now = Calendar.getInstance().getTimeInMillis();
		
		if (dt == 0) {
			// Reset counter: set 'last shown'
			AmazingTextPrefs.setNewsletterLastShown(context, now);
		} else if (now - dt > AmazingTextApplication.PROMPT_ABOUT_NEWSLETTER_REMINDER_MS) {
			// Reset counter: set 'last shown'
			AmazingTextPrefs.setNewsletterLastShown(context, now);
			
			// Show dialog
			NewsletterSubscription.showNewsletterSubscriptionDialog(context, null);
		}
	}
	
	public static boolean isExpired(Context context) {
		boolean ret = false;
		return ret;
	}
	
	public static void detectAndAskWidgetsImport(final Activity activity) {
		// Once the import is marked done or the user chose "Don't ask again", this returns without
		// doing anything.
		if (!AmazingTextPrefs.isWidgetsImported(activity) && AmazingTextPrefs.isAskWidgetsImport(activity)) {
		    final PackageManager packageManager = activity.getPackageManager();
		    boolean freeIsInstalled = false;
		    try {
		        // A missing package throws NameNotFoundException, which leaves freeIsInstalled
		        // false.
		        freeIsInstalled = (packageManager.getApplicationInfo(AmazingTextApplication.PKG_NAME_FREE_VERSION, 0) != null);
		    } catch (PackageManager.NameNotFoundException e) {
		    }
		    if (freeIsInstalled) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("Import Widgets/Presets");
	    		String msg = "<b>AmazingText FREE is installed</b>.<br /><br />Would you like to import your widgets/presets into AmazingText Plus?";
				builder.setMessage(Html.fromHtml(msg));
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
	    				// Query for GET_PRESETS intent-filter
	    				Intent getPresetsIntent = new Intent(GetPresetsActivity.ACTION_GET_PRESETS);
	    				getPresetsIntent.setPackage(AmazingTextApplication.PKG_NAME_FREE_VERSION);
	    				// Resolving first avoids starting an intent that nothing handles.
	    				// MATCH_DEFAULT_ONLY limits the match to activities in CATEGORY_DEFAULT,
	    				// the ones an implicit start can reach. An empty list means the installed
	    				// free build lacks the action, so the user is sent to update it.
	    				final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(getPresetsIntent, PackageManager.MATCH_DEFAULT_ONLY);
	    				if (resolveInfoList.isEmpty()) {
	    		    		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
	    		    		builder.setIcon(R.drawable.ic_launcher);
	    		    		builder.setTitle("Import Widgets/Presets");
	    		    		String msg = "<b>You have an old version of AmazingText FREE, which doesn't support widgets importing</b>.<br /><br />Please update your FREE version first, and then perform the import again.";
	    		    		builder.setMessage(Html.fromHtml(msg));
	    		    		builder.setPositiveButton("Open Market", new DialogInterface.OnClickListener() {
	    		    			public void onClick(DialogInterface dialog, int which) {
	    		    				Market.launchMarketForPackage(activity, PKG_NAME_FREE_VERSION);
	    		    			}
	    		    		});
	    		    		builder.setNegativeButton("Close", null);
	    		    		android.app.AlertDialog alert = builder.create();
	    		    		alert.show();
	    				} else {
	    					// The result comes back to this activity's onActivityResult under
	    					// REQUEST_CODE_GET_PRESETS.
	    					activity.startActivityForResult(getPresetsIntent, REQUEST_CODE_GET_PRESETS);
	    				}
	    			}
				});
				// "No" changes no preference, so the dialog appears again on the next call.
				builder.setNeutralButton("No", null);
				builder.setNegativeButton("Don't ask again", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				AmazingTextPrefs.setAskWidgetsImport(activity, false);
	    			}
	    		});
				android.app.AlertDialog alert = builder.create();
				// Taps outside the dialog do not dismiss it, so the user answers with a button or
				// the back key.
				alert.setCanceledOnTouchOutside(false);
				alert.show();
		    } else {
		    	// Without the free version there is nothing to import, so the flag is set and the
		    	// check does not run again.
		    	AmazingTextPrefs.setWidgetsImported(activity);
		    }
		}
	}
	
	public static void importWidgets(Context context, Intent data) {
		L.d("AmazingTextApplication.importWidgets()");
		// Passes the activity-result intent unchanged to ImportWidgetsTask and starts it with
		// execute().
		new ImportWidgetsTask(context, data).execute();
	}
		
}
