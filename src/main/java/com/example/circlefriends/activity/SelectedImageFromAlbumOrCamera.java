/*
 * Full-screen popup with camera, album and cancel buttons over a dimmed background, opened by
 * PublishDynamicActivity when adding a picture. It does not act on the buttons itself: the
 * caller's listener decides what each does and dismisses the popup.
 */
package com.example.circlefriends.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.huoban.R;

public class SelectedImageFromAlbumOrCamera extends PopupWindow {
	/**
	 * All three buttons share the caller's listener, which must tell them apart by view id.
	 */
	public SelectedImageFromAlbumOrCamera(Context context, View.OnClickListener mClickListener) {
		super(context);
		
		View view = View.inflate(context, R.layout.item_popupwindows, null);
		
		Button btnCamera = (Button) view.findViewById(R.id.btnCamera);
		Button btnPhoto = (Button) view.findViewById(R.id.btnPhoto);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		// 添加按钮监听
		btnCamera.setOnClickListener(mClickListener);
		btnPhoto.setOnClickListener(mClickListener);
		btnCancel.setOnClickListener(mClickListener);
		
		this.setContentView(view);
		// Because the popup fills the screen, the dim background covers everything, and the root
		// view's click handler catches a tap anywhere outside the buttons.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Focusable, so the popup takes key input and closes on Back.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottomTranslate);
		
		// This is black at alpha 0xB0 (about 69%), dimming the screen behind the buttons.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		
		// A tap on the root view outside the buttons closes the popup.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}	
}
