/*
 * Full-screen popup offering camera, album or cancel; it shows itself as soon as it is constructed
 * and reports the choice through ShowDialogListener. Every click first dismisses the popup, then
 * calls exactly one listener method with an empty string.
 */
package com.example.huoban.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.huoban.R;
import com.example.huoban.dialog.ShowDialogListener;

/**
 * 底部弹出的头像来源选择：拍照 → setPositiveAction，相册 → setOtherAction，取消 → setOnCancelAction
 */
public class ShowCameraOrAlbumPw extends PopupWindow implements
		View.OnClickListener {

	private ShowDialogListener listener;

	public ShowCameraOrAlbumPw(Activity activity, View parent,
			ShowDialogListener listener) {
		super(activity);
		this.listener = listener;
		View view = LayoutInflater.from(activity).inflate(
				R.layout.user_image_changing, null);
		view.findViewById(R.id.tvtakephoto).setOnClickListener(this);
		view.findViewById(R.id.tvgetpicture).setOnClickListener(this);
		view.findViewById(R.id.tvcancel).setOnClickListener(this);
		// 点弹窗外的半透明区域也算取消
		view.setOnClickListener(this);
		setContentView(view);
		// Filling the screen makes the root view catch every tap outside the choice buttons, which
		// then counts as cancel; the translucent background tints that area.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Dismissing with the back key closes the popup without going through onClick, so no
		// listener method is called then.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int id = v.getId();
		if (id == R.id.tvtakephoto) {
			listener.setPositiveAction("");
		} else if (id == R.id.tvgetpicture) {
			listener.setOtherAction("");
		} else {
			// Any id other than the two choices, the cancel button or the root view, goes to
			// setOnCancelAction.
			listener.setOnCancelAction("");
		}
	}
}
