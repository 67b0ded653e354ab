/*
 * Shows a horizontal progress dialog that the user can leave only through its cancel button or the
 * back key, and reports either way to the listener as one setOnCancelAction call with an empty
 * string.
 */
package com.example.huoban.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.huoban.R;

/**
 * 下载进度框：横向进度条，带取消按钮；取消 → setOnCancelAction
 */
public class DialogProgress extends ProgressDialog {

	public DialogProgress(Context context, final ShowDialogListener listener) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Touching outside does not close the dialog, so only the button and the back key lead to
		// the cancel callback.
		setCanceledOnTouchOutside(false);
		setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// dismiss rather than cancel, so the OnCancelListener below does not also
						// run and the listener is called once per click.
						dialog.dismiss();
						listener.setOnCancelAction("");
					}
				});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reached by the back key or by a cancel() call, not by the button, which
				// dismisses instead.
				listener.setOnCancelAction("");
			}
		});
	}
}
