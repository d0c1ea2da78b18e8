/*
 * Drives a newsletter sign-up flow built from alert dialogs. An input dialog collects an email
 * address, a local validity check chooses between an error dialog and a background subscription
 * task, and the task's result picks a success or error dialog. In dialog mode the error dialog
 * reopens the input dialog when dismissed, prefilled with the typed address, so the user can retry
 * until they succeed or leave. Success and the 'Never' choice each set a preference flag, while
 * 'Not now' changes nothing.
 */
package com.valsatro.amazingtext;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;
import com.valsatro.utils.EmailValidator;
import com.valsatro.utils.NewsletterUtils;

public class NewsletterSubscription {

	/**
	 * existingEmailAddress prefills the field; null leaves it empty with only the hint shown.
	 */
	public static void showNewsletterSubscriptionDialog(final Context context, String existingEmailAddress) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle("ExampleSoft - Newsletter");
		alert.setIcon(R.drawable.da_icon);
		alert.setMessage(Html.fromHtml("<b>Subscribe to our new Newsletter</b><br /><br />" +
				"We have created an official Newsletter that you can join in order to always stay up to date with our Development!<br /><br />" +
				"<b>* Get the latest news about our apps</b><br />" +
				"<b>* Get access to beta-releases</b><br />" +
				"<b>* Get discounts on our upcoming apps</b>"));

		// Set an EditText view to get user input
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		input.setHint("Enter your email address");
		if (existingEmailAddress != null) {
			input.setText(existingEmailAddress);
		}
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Surrounding spaces are trimmed before validation, and the trimmed value is what
				// the error dialog or the task receives.
				String emailAddress = input.getText().toString().trim();
				if (!EmailValidator.isValid(emailAddress)) {
					showNewsletterErrorDialog(context, emailAddress, true);
				} else {
					// Passing true makes a failed subscription reopen this dialog through the
					// error dialog.
					new NewsletterSubscriptionTask(context, emailAddress, true).execute();
				}
			}
		});
		alert.setNeutralButton("Never", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//User did not choose to subscribe but prompt will no longer be shown
				AmazingTextPrefs.setNewsletterNeverShow(context);
			}
		});
		alert.setNegativeButton("Not now", null); //Simply don't do anything

		final AlertDialog a = alert.create();
		a.show();

		//Fix the dialog size
		try {
			// Walks two parents up from the input to the panel holding the custom view and zeroes
			// its layout weight; any cast or null error from a different view hierarchy is only
			// logged, leaving the dialog as already shown.
			final View customView = (View) input.getParent();
			final View customPanelView = (View) customView.getParent();
			((LinearLayout.LayoutParams) customPanelView.getLayoutParams()).weight = 0;
		} catch (Exception e) {
			L.w(e);
		}
	}

	private static void showNewsletterErrorDialog(final Context context, final String emailAddress, final boolean reopenDialogOnDismiss) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Newsletter Subscription")
		.setMessage(
				  "An error has occured while subscribing.\n\nPlease make sure that your connection is working, and that you've inserted a valid e-mail address.\n\n" +
				  "Thank you,\nExampleSoft")
		.setPositiveButton("Ok", null);
		builder.setIcon(R.drawable.da_icon);
		final AlertDialog alert = builder.create();
		// The dismiss listener fires however the dialog closes, through Ok or back, so in this
		// mode the input dialog always returns.
		if (reopenDialogOnDismiss) {
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {				
				public void onDismiss(DialogInterface dialog) {
					showNewsletterSubscriptionDialog(context, emailAddress);
				}
			});
		}
		alert.show();
	}

	private static void showNewsletterSuccessDialog(Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Newsletter Subscription")
		.setMessage(
				  "Thank you for subscribing!\n\nA confirmation email has been sent to your email address.\n\n" +
				  "ExampleSoft")
		.setPositiveButton("Ok", null);
		builder.setIcon(R.drawable.da_icon);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Subscribes one address in the background and reports through dialogs; isDialogMode decides
	 * whether a failure leads back to the input dialog.
	 */
	public static class NewsletterSubscriptionTask extends AsyncTask<Void, Void, Boolean> {

		private Context mContext;
		private String mEmailAddress;
		private boolean mIsDialogMode;
		private ProgressDialog mProgressDialog;

		public NewsletterSubscriptionTask(Context context, String emailAddress, boolean isDialogMode) {
			this.mContext = context;
			this.mEmailAddress = emailAddress;
			this.mIsDialogMode = isDialogMode;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			try {
				// Any exception from the subscribe call is logged and counted as failure, so
				// onPostExecute always receives true or false.
				success = NewsletterUtils.subscribe(mEmailAddress);
			} catch (Exception e) {
				L.e(e);
			}
			
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}
		
			if (success) {
				showNewsletterSuccessDialog(mContext);
				// The subscribed flag is stored only after a successful call; a failure leaves
				// preferences as they were.
				AmazingTextPrefs.setNewsletterSubscribed(mContext);
			} else {
				showNewsletterErrorDialog(mContext, mEmailAddress, mIsDialogMode);
			}
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("Connecting..");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
	}
}
