/*
 * Builds a support email whose subject carries the app name and version and whose body carries
 * app, device, storage and heap details, then hands it to an email app through a chooser.
 * sendContactEmail fills the subject itself and takes the body from getEmailText. getEmailText
 * reads PackageInfo and Build fields and turns storage and heap byte counts into whole megabytes
 * through bytesToMb. When no installed activity accepts the send intent, a dialog showing the
 * support address is displayed instead.
 */
package com.valsatro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.Spanned;

import com.valsatro.amazingtextplus.R;
import com.valsatro.lib.utils.CustomAlertDialogBuilder;

import java.io.File;
import java.util.List;

public final class EmailUtils
{
	private EmailUtils()
	{
		//	Add private constructor to enforce static usage
	}

	////////////////////////////////////////////////////////////////////////
	////	PUBLIC
	////////////////////////////////////////////////////////////////////////
	public static void sendContactEmail(final Context context)
	{
		final String appName = context.getResources().getString(R.string.app_name);
		// Starts empty so that a failed package lookup still gives a usable subject, which then
		// ends with the app name and a trailing space.
		String appVersion = "";
		try
		{
			final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = pi.versionName;
		}
		catch (NameNotFoundException e)
		{
			//	OK, just don't set the app version
		}

		final String to = "support@app.example";
		final String subject = "[SUPPORT] " + appName + " " + appVersion;
		final String text = getEmailText(context);

		final Intent emailIntent;
		emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		//	In case there is no active or installed email client, display a message.
		final PackageManager manager = context.getPackageManager();
		final List<ResolveInfo> infos = manager.queryIntentActivities(emailIntent, 0);

		// The match count is checked before starting the chooser because starting an intent that
		// no activity can handle throws ActivityNotFoundException.
		if (infos.size() > 0)
		{
			context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
		else
		{
			// This is the fallback when no app matches: the address goes into a dialog so the user
			// can still reach support by hand.
			final CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(context);
			builder.setTitle("Contact us");
			builder.setIcon(R.drawable.ic_launcher);
			final Spanned message = Html.fromHtml("No application found to send emails."
				+ "<br /><br />Please contact us at: <b>support@app.example</b>.");
			builder.setMessage(message);
			builder.setNegativeButton("Close", null);
			builder.show();
		}
	}

	////////////////////////////////////////////////////////////////////////
	////	PRIVATE
	////////////////////////////////////////////////////////////////////////
	private static String getEmailText(final Context context)
	{
		//	Append some version information.
		String text = "";
		// A single try covers every field, so if getPackageInfo throws, nothing is appended and
		// the body is an empty string.
		try
		{
			final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			final String versionName = pi.versionName;
			final int versionCode = pi.versionCode;
			final String packageName = pi.packageName;
			final String phoneModel = Build.MODEL;
			final String androidVersion = Build.VERSION.RELEASE;
			final String sdk = Build.VERSION.SDK;
			final String device = Build.DEVICE;
			final String display = Build.DISPLAY;
			final String id = Build.ID;
			final String brand = Build.BRAND + "/" + Build.MANUFACTURER;
			final String product = Build.PRODUCT;

			// The leading blank lines and the dashed rule leave room above the diagnostics for the
			// user's own message.
			text += "\n\n";
			text += "------------------\n";
			text += "Version: " + versionName;
			text += "\n";
			text += "Version num: " + versionCode;
			text += "\n";
			text += "Package: " + packageName;
			text += "\n";
			text += "Phone Model: " + phoneModel;
			text += "\n";
			text += "Android Version: " + androidVersion;
			text += "\n";
			text += "SDK Version: " + sdk;
			text += "\n";
			text += "Device: " + device;
			text += "\n";
			text += "Product: " + product;
			text += "\n";
			text += "Brand: " + brand;
			text += "\n";
			text += "Disp: " + display;
			text += "\n";
			text += "Id: " + id;
			text += "\n";
			// Shows free and total space of the data partition in whole megabytes, for example
			// "3906/12000 Mb".
			text += "Available Internal memory: " + getAvailableInternalMemorySize() + "/" + getTotalInternalMemorySize() + " Mb";
			text += "\n";
			// maxMemory is the largest heap the VM will try to use, not the amount currently in
			// use.
			text += "Heap size: " + getHeapSizeMb() + " Mb";
			text += "\n";
			text += "Mar: GO";
			text += "\n";
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return text;
	}

	private static int bytesToMb(long bytes)
	{
		// Divides by 1024 twice and then truncates, so 1,572,864 bytes (1.5 MB) gives 1, and
		// anything under 1 MB gives 0.
		final double mbDbl = ((double) bytes) / 1024.0 / 1024.0;
		return (int) mbDbl;
	}

	private static int getAvailableInternalMemorySize()
	{
		final File path = Environment.getDataDirectory();
		final StatFs stat = new StatFs(path.getPath());
		final long blockSize = stat.getBlockSize();
		final long availableBlocks = stat.getAvailableBlocks();
		// The int block size is widened to long before the multiply, so large partitions do not
		// overflow; 1,000,000 free blocks of 4096 bytes give 4,096,000,000 bytes, which is 3906
		// MB.
		return bytesToMb(availableBlocks * blockSize);
	}

	private static int getTotalInternalMemorySize()
	{
		final File path = Environment.getDataDirectory();
		final StatFs stat = new StatFs(path.getPath());
		final long blockSize = stat.getBlockSize();
		final long totalBlocks = stat.getBlockCount();
		// Uses the same long multiply as the free-space figure, but with the total block count of
		// the data partition.
		return bytesToMb(totalBlocks * blockSize);
	}

	private static int getHeapSizeMb()
	{
		final Runtime runtime = Runtime.getRuntime();
		final long bytes = runtime.maxMemory();
		return bytesToMb(bytes);
	}	
}
