/*
 * Runs a swipeable tutorial. onCreate wires a ViewPager to TutorialPagerAdapter, which builds one
 * TutorialPageFragment per entry of TUTORIAL_LAYOUTS, and adds a row of indicator dots that
 * follows the current page. Each fragment inflates its layout by position and applies the default
 * font. The newsletter and follow layouts also get subscription and social handlers. Share and
 * Help come from the options menu on Honeycomb and later, or from a CustomActionBar on older
 * systems, and both paths end in onOptionsItemSelectedItemId. Back and the page buttons go through
 * onBackPressed, which can show a one-time get-started dialog before finishing.
 */
package com.valsatro.amazingtext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatro.amazingtext.components.FontsLoader;
import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;
import com.valsatro.components.CustomActionBar;
import com.valsatro.components.Selector;
import com.valsatro.lib.utils.FlurryUtils;
import com.valsatro.lib.utils.SdkReflect;
import com.valsatro.utils.EmailUtils;
import com.valsatro.utils.EmailValidator;
import com.valsatro.utils.H;

public class AmazingTextTutorial extends FragmentActivity {

	/**
	 * Item ids checked in onOptionsItemSelectedItemId. The custom action bar passes the same ids,
	 * so both menu paths share one switch.
	 */
	private static final int OPTIONS_MENU_SHARE = 10;
	private static final int OPTIONS_MENU_HELP = 11;

	/**
	 * The key is prefixed with the package name, giving "com.valsatro.amazingtext.EXTRA_SOCIAL".
	 */
	public static final String EXTRA_SOCIAL = AmazingTextTutorial.class.getPackage().getName() + ".EXTRA_SOCIAL";

	// Ordered from left to right
	public static final int[] TUTORIAL_LAYOUTS = { R.layout.tutorial_01, R.layout.tutorial_newsletter, R.layout.tutorial_02,
			R.layout.tutorial_03, R.layout.tutorial_04, R.layout.tutorial_05, R.layout.tutorial_06, R.layout.tutorial_action,
			R.layout.tutorial_07, R.layout.tutorial_follow };

	/**
	 * Its getCount is used in onCreate to find the last page.
	 */
	private TutorialPagerAdapter mAdapter;
	private ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Asks for a 32-bit RGBA window surface before the content view is inflated.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.tutorial);

		// setup the action bar
		if (!SdkReflect.isAtLeastHoneycomb30()) {
			// Below Honeycomb, onCreateOptionsMenu adds no items, so this bar is the only way to
			// reach Share and Help.
			setupCustomActionBar();
		}

		// Set up the PagerAdapter & ViewPager
		mAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
		// Can only be found after setContentView, and must be set before setupPageIndicator, whose
		// listeners use mPager.
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		setupPageIndicator();

		// Scroll to the social page if EXTRA_SOCIAL exists on the intent
		final Intent intent = getIntent();
		if (intent != null) {
			// A missing extra reads as false, so the pager stays on page 0.
			boolean scrollToSocial = intent.getBooleanExtra(EXTRA_SOCIAL, false);
			// The last index is the follow page. With ten layouts, getCount() - 1 is 9. Passing
			// false jumps there without animation.
			if (scrollToSocial)
				mPager.setCurrentItem(mAdapter.getCount() - 1, false);
		}

		// Auto-detect and ask about widgets import
		AmazingTextApplication.detectAndAskWidgetsImport(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with endSession in onStop, so a session spans only the time the activity is
		// visible.
		FlurryUtils.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryUtils.endSession(this);
	}

	/**
	 * Prompt-on-exit for "get started".
	 */
	@Override
	public void onBackPressed() {

		// The flag is cleared before the dialog is shown, so the dialog appears at most once while
		// the preference stays false. Later presses take the default path.
		if (AmazingTextPrefs.isPromptOnExitTutorial(this)) {

			AmazingTextPrefs.setPromptOnExitTutorial(this, false);

			final String msg = "<i>To get started</i>:<br />" + "* Add the <b>AmazingText</b> widget to your homescreen.<br />"
					+ "* The editor will open.<br />" + "* Have fun!<br /><br />"
					+ "<b>NOTE:</b> In case AmazingText doesn't appear in the list of Android widgets please try to <b>reboot</b> your device.";

			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("Get started");
			b.setIcon(R.drawable.ic_launcher);
			b.setMessage(Html.fromHtml(msg));
			b.setNegativeButton("Close", null);
			final AlertDialog alert = b.create();
			// Outside taps do nothing. Close or back dismiss the dialog, and either way onDismiss
			// finishes the activity.
			alert.setCanceledOnTouchOutside(false);
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			alert.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// On older systems nothing is added, but true is still returned. The custom action bar
		// built in onCreate supplies the actions there.
		if (SdkReflect.isAtLeastHoneycomb30()) {

			MenuItem miShare = menu.add(Menu.NONE, OPTIONS_MENU_SHARE, Menu.NONE, "Share").setIcon(R.drawable.ic_menu_share);
			H.MenuItem_setShowAsAction(miShare, H.MenuItem_SHOW_AS_ACTION_ALWAYS());

			MenuItem miHelp = menu.add(Menu.NONE, OPTIONS_MENU_HELP, Menu.NONE, "Help").setIcon(R.drawable.ic_menu_help);
			H.MenuItem_setShowAsAction(miHelp, H.MenuItem_SHOW_AS_ACTION_ALWAYS());
		}

		return true;
	}

	/**
	 * @param itemId
	 */
	private void onOptionsItemSelectedItemId(int itemId) {

		// Ids other than the two constants fall through and do nothing.
		switch (itemId) {

			case OPTIONS_MENU_SHARE:
				AmazingTextDialogs.shareApp(this, "tutorial");
				break;

			case OPTIONS_MENU_HELP:
				AmazingTextDialogs.showHelp(this);
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		onOptionsItemSelectedItemId(item.getItemId());

		// Returns true for every item, including ids the switch ignores, so no selection reaches
		// the superclass.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result with REQUEST_CODE_GET_PRESETS imports widgets. Successful
		// results with other codes are ignored, and unsuccessful ones go to the superclass.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

				// Request code used to import widgets
				case AmazingTextApplication.REQUEST_CODE_GET_PRESETS:
					AmazingTextApplication.importWidgets(AmazingTextTutorial.this, data);
					break;
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setupCustomActionBar() {

		// Each action item calls onOptionsItemSelectedItemId with the same id as its options-menu
		// counterpart.
		final CustomActionBar ca = new CustomActionBar(this);
		ca.setTitle(getResources().getString(R.string.app_name));
		ca.addActionItem(R.drawable.ic_menu_share, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsItemSelectedItemId(OPTIONS_MENU_SHARE);
			}
		});
		ca.addActionItem(R.drawable.ic_menu_help, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsItemSelectedItemId(OPTIONS_MENU_HELP);
			}
		});
		ca.show();
	}

	/**
	 * Builds one clickable indicator per page and keeps the selection in sync with the pager.
	 */
	private void setupPageIndicator() {

		// One dot per layout, so the dots line up one-to-one with the adapter's pages.
		final int count = TUTORIAL_LAYOUTS.length;
		final ImageView[] pageIndicatorImageViews = new ImageView[count];
		// getDimension returns pixels as a float. The cast truncates it, and the value is applied
		// only to the left and right sides.
		final int pageIndicatorPadding = (int) getResources().getDimension(R.dimen.page_indicator_padding);
		final LinearLayout pageIndicatorLayout = (LinearLayout) findViewById(R.id.pager_page_indicator);

		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(this);
			iv.setPadding(pageIndicatorPadding, 0, pageIndicatorPadding, 0);
			iv.setImageResource(R.drawable.page_indicator_alternative);
			pageIndicatorLayout.addView(iv);
			pageIndicatorImageViews[i] = iv;

			// A per-iteration copy of i for the click listener, so dot i animates the pager to
			// page i.
			final int ivPos = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(ivPos, true);
				}
			});
		}

		// Matches the pager's starting page 0. From here on, onPageSelected keeps the selection
		// updated.
		pageIndicatorImageViews[0].setSelected(true);

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Hide the keyboard when moving between pages
				imm.hideSoftInputFromWindow(mPager.getApplicationWindowToken(), 0);

				// Clears every dot before setting the new one, so exactly one dot is selected.
				for (ImageView iv : pageIndicatorImageViews)
					iv.setSelected(false);
				pageIndicatorImageViews[position].setSelected(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Fragment pager adapter.
	 */
	public static class TutorialPagerAdapter extends FragmentPagerAdapter {
		/**
		 * FragmentPagerAdapter keeps the fragments it creates in this manager and calls getItem
		 * only for positions without an existing fragment.
		 */
		public TutorialPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Ties the page count to TUTORIAL_LAYOUTS, the same array that sizes the dots.
			return TUTORIAL_LAYOUTS.length;
		}

		@Override
		public Fragment getItem(int position) {
			return TutorialPageFragment.newInstance(position);
		}
	}

	/**
	 * Tutorial pages fragment.
	 */
	public static class TutorialPageFragment extends Fragment {

		/**
		 * Index into TUTORIAL_LAYOUTS, read from the "num" argument in onCreate.
		 */
		int mPosition;

		/**
		 * Create a new instance of TutorialPageFragment, providing "num"
		 * as an argument.
		 */
		static TutorialPageFragment newInstance(int num) {
			TutorialPageFragment f = new TutorialPageFragment();

			// Supply num input as an argument
			Bundle args = new Bundle();
			// Stored as an argument rather than a field, because the framework restores arguments
			// when it recreates the fragment.
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// With no arguments, the fragment falls back to the first layout.
			mPosition = getArguments() != null ? getArguments().getInt("num") : 0;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			L.d("TutorialPageFragment.onCreateView() - position: " + mPosition);

			// Inflate the layout resource that'll be returned
			View v = inflater.inflate(TUTORIAL_LAYOUTS[mPosition], container, false);

			// Set the font for the pager items
			final Typeface tf = FontsLoader.getDefaultFont().getTypeface(getActivity());
			// Each of these views is optional per layout, so each is null-checked before use.
			final TextView tutorialTitleTextView = (TextView) v.findViewById(R.id.tutorial_title);
			final TextView tutorialSubtitleTextView = (TextView) v.findViewById(R.id.tutorial_subtitle);
			final TextView tutorialHintTextView = (TextView) v.findViewById(R.id.tutorial_hint);
			final Button tutorialButton = (Button) v.findViewById(R.id.tutorial_button);

			if (tutorialTitleTextView != null)
				tutorialTitleTextView.setTypeface(tf);
			if (tutorialSubtitleTextView != null)
				tutorialSubtitleTextView.setTypeface(tf);
			if (tutorialHintTextView != null)
				tutorialHintTextView.setTypeface(tf);
			if (tutorialButton != null) {
				tutorialButton.setTypeface(tf);
				tutorialButton.setOnClickListener(new OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {
						// Delegates to the activity's back handling. The first press may show the
						// get-started dialog; otherwise the activity closes.
						getActivity().onBackPressed();
					}
				});
			}

			// Page-specific wiring is chosen by comparing the layout resource id. The views below
			// are used without null checks, so the matching layout must contain them.
			if (TUTORIAL_LAYOUTS[mPosition] == R.layout.tutorial_newsletter) {

				((TextView) v.findViewById(R.id.tutorial_newsletter_text)).setTypeface(tf);
				final EditText newsletterEmail = (EditText) v.findViewById(R.id.tutorial_newsletter_email);
				newsletterEmail.setTypeface(tf);
				Button newsletterBtn = (Button) v.findViewById(R.id.tutorial_newsletter_button);
				newsletterBtn.setTypeface(tf);

				newsletterBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is trimmed before validation. An invalid address shows the
						// error dialog; a valid one starts NewsletterSubscriptionTask for that
						// address.
						final String emailAddress = newsletterEmail.getText().toString().trim();

						if (!EmailValidator.isValid(emailAddress)) {
							showNewsletterErrorDialog(getActivity(), emailAddress);
						} else {
							new NewsletterSubscription.NewsletterSubscriptionTask(getActivity(), emailAddress, false).execute();
						}
					}
				});
			} else if (TUTORIAL_LAYOUTS[mPosition] == R.layout.tutorial_follow) {

				// The follow layout must hold all four Selectors and the email text. Each click
				// launches its target, then logs a named action through FlurryUtils.
				Selector facebookSelector = (Selector) v.findViewById(R.id.tutorial_follow_facebook);
				Selector twitterSelector = (Selector) v.findViewById(R.id.tutorial_follow_twitter);
				Selector rateCommentSelector = (Selector) v.findViewById(R.id.tutorial_follow_ratecomment);
				Selector moreAppsSelector = (Selector) v.findViewById(R.id.tutorial_follow_moreapps);
				TextView emailTextView = (TextView) v.findViewById(R.id.tutorial_follow_email_text);

				facebookSelector.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AmazingTextApplication.launchBrowserFacebookPage(getActivity());

						FlurryUtils.logAction("tutorial_facebook_btn");
					}
				});

				twitterSelector.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AmazingTextApplication.launchBrowserTwitterPage(getActivity());

						FlurryUtils.logAction("tutorial_twitter_btn");
					}
				});

				rateCommentSelector.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AmazingTextApplication.launchMarketForThisVersion(getActivity());

						FlurryUtils.logAction("tutorial_rate_btn");
					}
				});

				moreAppsSelector.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AmazingTextApplication.launchMarketForMoreApps(getActivity());

						FlurryUtils.logAction("tutorial_moreapps_btn");
					}
				});

				// The whole TextView is the click target for the contact email, not just the
				// colored address.
				emailTextView.setText(Html
						.fromHtml("Feel free to contact us at <font color=\"#6988ca\">support@contact.example</font> for bug reports, suggestions, comments, etc."));
				emailTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EmailUtils.sendContactEmail(getActivity());

						FlurryUtils.logAction("tutorial_contact_btn");
					}
				});
			}

			return v;
		}

		/**
		 * A modal error dialog. Its Ok button has no listener, so it only dismisses and the
		 * entered text stays for correction.
		 */
		final void showNewsletterErrorDialog(Context context, String emailAddress) {

			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setTitle("Newsletter Subscription").setMessage("The entered email address is invalid.").setPositiveButton("Ok", null);
			b.setIcon(R.drawable.da_icon);
			final AlertDialog alert = b.create();
			alert.show();
		}
	}
}
