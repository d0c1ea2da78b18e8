/*
 * Shows a what's-new dialog built with CustomAlertDialogBuilder. The title carries the installed
 * version name, and the HTML changelog draws its inline images from app resources. The buttons
 * send a contact email, open the tutorial page in a browser, or close. When the caller passes
 * true, dismissing the dialog leads into AmazingTextDialogs.showLaunchXDialogIfNeverShown.
 */
package com.valsatro.amazingtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;

import com.valsatro.amazingtextplus.R;
import com.valsatro.lib.utils.CustomAlertDialogBuilder;
import com.valsatro.lib.utils.ResourceImageGetter;
import com.valsatro.utils.EmailUtils;

@SuppressLint("NewApi")
public class AmazingTextWhatsNew {

	public static void show(final Context context, final boolean showLaunchXDialogOnDismissIfNeverShown) {

		// Stays empty if the package lookup fails, leaving the title as "What's new - v".
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Inserted into each version heading of the changelog below.
		final String appName = context.getResources().getString(R.string.app_name);

		CustomAlertDialogBuilder dialog = new CustomAlertDialogBuilder(context);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setTitle("What's new - v" + versionName);
		dialog.setPositiveButton("Contact us", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EmailUtils.sendContactEmail(context);
			}
		});
		dialog.setNeutralButton("Tutorial", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the page through a generic ACTION_VIEW intent, so whichever browser
				// handles the URI shows it.
				Uri uri = Uri.parse("http://www.widgets.example/apps/tutorial");
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		// A null listener means Close only dismisses the dialog.
		dialog.setNegativeButton("Close", null);

		// The version numbers here are fixed text, independent of the versionName shown in the
		// title.
		final String htmlMsg = "<h3>" + appName
				+ " v1.2</h3><h4>* Android 5.0</h4>Added compatibility with Android 5.0, Lollipop.<br /><br /><br /><h3>"
				+ appName
				+ " v1.1</h3><h4>* Click Action</h4>You can now assign an Action to perform when the widget is clicked.<br /><img src=\"whatsnew_action\" /><br />You can select the following actions:<br /><br /><b><i>Do nothing</i></b><br />This will 'lock' the widget, so that when it is clicked nothing will happen.<br /><br /><b><i>Edit widget</i></b><br />This is the default setting. When clicking on the widget the Editor will open so that you can immediately edit it.<br /><br /><b><i>Launch app or shortcut</i></b><br />You can select to start another application or shortcut when clicking on the widget.<br /><br /><h4>* Main app</h4>The main application now includes a 'Manage Widgets' section to allow editing the widgets after they have been added to the homescreen. This is especially useful when you have set for your widgets an action that locks them ('do nothing'), or that launches another app.<br /><br />The main app includes also shotcuts to the Tutorial, What's New, More apps, etc.<br /><br /><h4>* Online tutorial</h4>You can find a very helpful tutorial for AmazingText on our website. Click the 'Tutorial' button to open it.<br /><br />If you need more help, or you have some questions, feel free to contact us by pressing 'Contact us'.";

		// Images in the message are loaded from the app resources
		Html.ImageGetter imgGetter = new ResourceImageGetter(context);
		// The image getter resolves each img src name, such as whatsnew_action, against the app
		// resources. No tag handler is passed, so only standard tags are rendered.
		dialog.setMessage(Html.fromHtml(htmlMsg, imgGetter, null));
		// Runs on every kind of dismissal, including the Contact us and Tutorial buttons, so the
		// follow-up dialog can appear after those actions too.
		dialog.setOnDismissListener_2(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (showLaunchXDialogOnDismissIfNeverShown) {
					AmazingTextDialogs.showLaunchXDialogIfNeverShown(context);
				}
			}
		});
		// Only the buttons or back can close the dialog, and each of those reaches the dismiss
		// listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
