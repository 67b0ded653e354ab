/*
 * Shows a new-version prompt built from a map read under the keys version, description and url,
 * using dialog_layout at four fifths of the screen width. The update button dismisses the dialog
 * and hands the url to setPositiveAction. The cancel button calls setOnCancelAction without
 * dismissing, so the dialog stays open unless the listener closes it. dataManager is stored and
 * not read anywhere in this class.
 */
package com.example.huoban.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;

import java.util.HashMap;

/**
 * 新版本提示：显示版本号和更新说明；更新 → setPositiveAction，取消 → setOnCancelAction
 */
public class DialogVersion extends Dialog {

	private HashMap<String, String> updateInfo;
	private ShowDialogListener listener;
	private DataManager dataManager;

	public DialogVersion(HashMap<String, String> updateInfo, Context context,
			ShowDialogListener listener, DataManager dataManager) {
		super(context, R.style.dialog);
		this.updateInfo = updateInfo;
		this.listener = listener;
		this.dataManager = dataManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_layout);
		TextView title = (TextView) findViewById(R.id.title);
		TextView message = (TextView) findViewById(R.id.message);
		Button positive = (Button) findViewById(R.id.positiveButton);
		Button negative = (Button) findViewById(R.id.negativeButton);
		// A null map or a missing key gives a null value, which the lines below turn into an empty
		// title suffix or an empty message instead of failing.
		String version = updateInfo == null ? null : updateInfo.get("version");
		String description = updateInfo == null ? null : updateInfo
				.get("description");
		// For version "2.1" the title is the update_apk text followed by " 2.1"; with no version
		// it is the update_apk text alone.
		title.setText(getContext().getString(R.string.update_apk)
				+ (version == null ? "" : " " + version));
		title.setVisibility(View.VISIBLE);
		message.setText(description == null ? "" : description);
		positive.setText(R.string.update_apk);
		negative.setText(R.string.cancel);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// A null map passes an empty string, while a map without a url key passes null, so
				// the listener has to handle both.
				listener.setPositiveAction(updateInfo == null ? ""
						: updateInfo.get("url"));
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.setOnCancelAction("");
			}
		});
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Runs after setContentView so the width applies to the laid-out window; on a
		// 1080-pixel-wide screen the dialog is 864 pixels wide.
		params.width = dm.widthPixels * 4 / 5;
		getWindow().setAttributes(params);
	}
}
