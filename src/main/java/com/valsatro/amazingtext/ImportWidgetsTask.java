/*
 * Reads a list of JSON strings from the intent's presets extra on a background thread, turns each
 * into a widget and adds it to the widgets database while a non-cancelable progress dialog is
 * shown. onPreExecute opens that dialog, doInBackground does the import, and onPostExecute records
 * in preferences that widgets were imported, closes the dialog and shows a confirmation. The
 * context must be able to host dialogs, since both UI callbacks build dialogs with it.
 */
package com.valsatro.amazingtext;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;

import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.ipc.GetPresetsActivity;
import com.valsatro.amazingtext.log.L;
import com.valsatro.amazingtextplus.R;

import java.util.ArrayList;

/**
 * Task that imports the widgets/presets passed as JSON strings in an intent into the widgets database.
 * 
 */
public class ImportWidgetsTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private Intent mData;
	
	public ImportWidgetsTask(Context context, Intent data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ArrayList<String> presetsJSON = mData.getStringArrayListExtra(GetPresetsActivity.EXTRA_PRESETS);
		// A missing extra imports nothing, but onPostExecute still marks widgets as imported and
		// shows the success message.
		if (presetsJSON != null) {
			WidgetsDb widgetsDb = WidgetsDb.getInstance();
			for (String presetJSON : presetsJSON) {
				L.d("--> Importing: " + presetJSON);
				ATWidget widget = new ATWidget(presetJSON);
				// Every imported widget is stored as new instead of under the id carried in its
				// JSON.
				widget.setId(ATWidget.INVALID_ID);
				widgetsDb.addWidget(widget);
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		AmazingTextPrefs.setWidgetsImported(mContext);
		
		// Any exception from dismissing is ignored so that the confirmation dialog is still shown.
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("Import Widgets/Presets");
		String msg = "<b>Your widgets/presets have been successfully imported</b>.<br /><br />When you add new widgets to your homescreen you can select 'Load Preset', and then 'User Presets' to get your imported widgets.";
		builder.setMessage(Html.fromHtml(msg));
		builder.setPositiveButton("Close", null);
		final AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	@Override
	protected void onPreExecute() {
		// On a fresh task mProgressDialog is still null, so this dismiss throws and the exception
		// is ignored before the new dialog is created.
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
		
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Importing Widgets..");
		mProgressDialog.show();
	}

}
