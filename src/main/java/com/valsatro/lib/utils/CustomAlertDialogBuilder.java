/*
 * Collects three extra settings while building and applies them in show(). show() creates the
 * dialog, sets outside-touch cancelling and the dismiss listener, shows it, and only then gives
 * the message view the movement method.
 */
package com.valsatro.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.MovementMethod;
import android.widget.TextView;

/**
 * An AlertDialog.Builder that also takes the settings an AlertDialog.Builder lacks on older
 * Android versions, and applies them in show().
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder
{
	/**
	 * Defaults to true, so dialogs cancel on an outside touch unless told otherwise.
	 */
	private boolean mCanceledOnTouchOutside = true;
	private MovementMethod mMovementMethod;
	private DialogInterface.OnDismissListener mOnDismissListener;

	public CustomAlertDialogBuilder(final Context context)
	{
		super(context);
	}

	public CustomAlertDialogBuilder setCanceledOnTouchOutside(final boolean cancel)
	{
		mCanceledOnTouchOutside = cancel;
		return this;
	}

	/**
	 * Applied to the message once the dialog is shown, e.g. so that its links answer taps.
	 */
	public CustomAlertDialogBuilder setTextViewMovementMethod(final MovementMethod movementMethod)
	{
		mMovementMethod = movementMethod;
		return this;
	}

	public CustomAlertDialogBuilder setOnDismissListener_2(final DialogInterface.OnDismissListener listener)
	{
		mOnDismissListener = listener;
		return this;
	}

	@Override
	public AlertDialog show()
	{
		final AlertDialog dialog = create();
		dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		if (mOnDismissListener != null)
		{
			dialog.setOnDismissListener(mOnDismissListener);
		}
		dialog.show();
		// The message TextView is looked up only after dialog.show(), once the dialog has built
		// its content; dialogs without such a view are left as they are.
		if (mMovementMethod != null)
		{
			final TextView message = (TextView) dialog.findViewById(android.R.id.message);
			if (message != null)
			{
				message.setMovementMethod(mMovementMethod);
			}
		}
		return dialog;
	}
}
