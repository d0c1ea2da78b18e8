/*
 * Base dialog for editing one EffectParams object. The constructor builds the whole dialog at
 * once: it asks the subclass for its view with getView and wraps that view in a ScrollView. Save
 * calls the subclass's save, which writes the controls into the params, and then notifies the
 * optional listener. Cancel leaves the params as they were.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;

import com.valsatro.amazingtextplus.R;

public abstract class EffectParamsEditor extends AlertDialog {
	
	protected EffectParams mEffectParams;
	/**
	 * Optional. While it is null, Save updates the params without notifying anyone.
	 */
	private OnEffectParamsChangedListener mListener = null;
	
	
	public interface OnEffectParamsChangedListener {
		public void onEffectParamsChanged();
	}
	
	public EffectParamsEditor(final Context context, final EffectParams effectParams) {
		super(context);
		mEffectParams = effectParams;		
		
		// setup calls the abstract getView while the subclass constructor has not finished.
		// Subclass fields with initializers are therefore not yet set, and mEffectParams is the
		// only state getView can rely on.
		setup();
	}
	
	private void setup() {
		View editorView = getView();
		
		ScrollView editorScrollView = new ScrollView(getContext());
		editorScrollView.addView(editorView);
		
		setView(editorScrollView);
		setTitle("Effect Parameters");
		setIcon(R.drawable.ic_launcher);
        setInverseBackgroundForced(true);
		
		// The listener is called after save, so it sees the updated params.
		setButton(AlertDialog.BUTTON_POSITIVE, "Save", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {					
				save();
				if(mListener != null) {
					mListener.onEffectParamsChanged();
				}
			}
		});
		
		// The controls write to the params only in save, so closing with Cancel discards every
		// change.
		setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//NOP - all controls remain the same
			}
		});
	}
	
	public void setOnEffectParamsChangedListener(OnEffectParamsChangedListener listener) {
		mListener = listener;
	}
	
	public abstract View getView();
	public abstract void save();
}
