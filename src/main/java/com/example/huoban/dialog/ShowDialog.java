/*
 * Builds the app's shared custom dialogs in code: each create method inflates a layout, wires its
 * buttons to ShowDialogListener callbacks, and hands the view to show, which makes a new Dialog,
 * stores it in the dialog field, sizes and places it and shows it. Because the field keeps only
 * the latest dialog, dismiss and getDialog act on the dialog shown most recently. Every button
 * dismisses before it calls back, so a callback may open the next dialog on this same instance.
 * The two flags affect only createFunctionDialog and stay set for later calls.
 */
package com.example.huoban.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

/**
 * 公用对话框：退出、提示、删除、功能菜单、服务器提示、分享
 */
public class ShowDialog {

	private Context context;
	private DataManager dataManager;
	/**
	 * Replaced on every show and null until the first create method runs, so getDialog returns
	 * null before that.
	 */
	private Dialog dialog;
	/** 功能菜单只留中间一个按钮 */
	private boolean twoButtonIsHide = false;
	/** 功能菜单中间按钮用醒目的红色 */
	private boolean isButtonColour = false;

	public ShowDialog(Context context) {
		this.context = context;
	}

	public ShowDialog(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setTwoButtonIsHide(boolean twoButtonIsHide) {
		this.twoButtonIsHide = twoButtonIsHide;
	}

	public void setIsButtonColour(boolean isButtonColour) {
		this.isButtonColour = isButtonColour;
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * 退出对话框：确定 → setPositiveAction，取消 → setOnCancelAction
	 */
	public void createQuitDialog(ShowDialogListener listener, int message) {
		// Always shows the cancel button, unlike the tips and delete variants, which let the
		// caller choose.
		createMessageDialog(R.layout.dialog_layout, listener, message, true);
	}

	/**
	 * 提示对话框，isCancel 为 true 时带取消按钮
	 */
	public void createTipsDialog(ShowDialogListener listener, int message,
			boolean isCancel) {
		createMessageDialog(R.layout.tips_dialog_layout, listener, message,
				isCancel);
	}

	/**
	 * 删除账目对话框，isCancel 为 true 时带取消按钮
	 */
	public void createDelAccountDialog(ShowDialogListener listener,
			int message, boolean isCancel) {
		createMessageDialog(R.layout.del_account_dialog, listener, message,
				isCancel);
	}

	/**
	 * 服务器返回的提示，只有一个确定按钮
	 */
	public void createServerDialog(final ShowDialogListener listener,
			String message) {
		// The layout must contain views with ids message and positiveButton, since both are used
		// without a null check.
		View view = inflate(R.layout.server_dialog_layout);
		((TextView) view.findViewById(R.id.message)).setText(message);
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						listener.setPositiveAction("");
					}
				});
		// Centered, and so four fifths of the screen width, through show.
		show(view, Gravity.CENTER);
	}

	/**
	 * 底部功能菜单：上、中、下三个按钮分别回调 setPositiveAction、setOtherAction、setOtherTAction
	 */
	public void createFunctionDialog(int top, int middle, int bottom,
			final ShowDialogListener listener) {
		View view = inflate(R.layout.button_dialog_layout);
		Button buttonTop = (Button) view.findViewById(R.id.buttonA);
		Button buttonMiddle = (Button) view.findViewById(R.id.buttonB);
		Button buttonBottom = (Button) view.findViewById(R.id.button);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		buttonTop.setText(top);
		buttonMiddle.setText(middle);
		buttonBottom.setText(bottom);
		// The hidden buttons still get click listeners below, but a GONE view cannot be clicked,
		// so only setOtherAction and cancel can fire.
		if (twoButtonIsHide) {
			buttonTop.setVisibility(View.GONE);
			buttonBottom.setVisibility(View.GONE);
		}
		if (isButtonColour) {
			// Opaque orange-red, with red 255, green 72 and blue 0.
			buttonMiddle.setTextColor(Color.argb(255, 255, 72, 0));
		}
		buttonTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.setPositiveAction("");
			}
		});
		buttonMiddle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.setOtherAction("");
			}
		});
		buttonBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.setOtherTAction("");
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.setOnCancelAction("");
			}
		});
		// Bottom gravity makes show use the full screen width, so the menu spans the bottom edge.
		show(view, Gravity.BOTTOM);
	}

	/**
	 * 分享对话框：把标题、内容和图片交给系统的分享
	 */
	public void createShareDialog(IWeiboShareAPI weiboShareAPI,
			final String content, final String title, final String url,
			final Bitmap bitmap) {
		View view = inflate(R.layout.share_dialog_layout);
		view.findViewById(R.id.share_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// Closes the menu first, then opens the system share chooser on top of the
						// current screen.
						share(title, content, url, bitmap);
					}
				});
		view.findViewById(R.id.share_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		show(view, Gravity.BOTTOM);
	}

	private void share(String title, String content, String url, Bitmap bitmap) {
		// The share text is title, content and url joined by single spaces, with null parts left
		// out; title "A", content "B" and no url give "A B", and with a null title the leading
		// space is cut by trim.
		StringBuilder text = new StringBuilder(title == null ? "" : title);
		if (content != null) {
			text.append(" ").append(content);
		}
		if (url != null) {
			text.append(" ").append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		intent.setType("text/plain");
		if (bitmap != null) {
			try {
				// Writes the bitmap into the shared image store and returns its content URI
				// string, or null if nothing was written.
				String path = MediaStore.Images.Media.insertImage(
						context.getContentResolver(), bitmap, title, content);
				if (path != null) {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
					intent.setType("image/*");
				}
			} catch (Exception e) {
			}
		}
		Intent chooser = Intent.createChooser(intent, title);
		// A context that is not an Activity can start an activity only with
		// FLAG_ACTIVITY_NEW_TASK.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	private void createMessageDialog(int layout,
			final ShowDialogListener listener, int message, boolean isCancel) {
		View view = inflate(layout);
		((TextView) view.findViewById(R.id.message)).setText(message);
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						listener.setPositiveAction("");
					}
				});
		View negative = view.findViewById(R.id.negativeButton);
		// With isCancel false the negative button is removed from the layout rather than left
		// without a listener.
		if (isCancel) {
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.setOnCancelAction("");
				}
			});
		} else {
			negative.setVisibility(View.GONE);
		}
		show(view, Gravity.CENTER);
	}

	private View inflate(int layout) {
		return LayoutInflater.from(context).inflate(layout, null);
	}

	private void show(View view, int gravity) {
		// The previous dialog is not dismissed here, only replaced in the field, so an older
		// dialog still showing can no longer be closed through dismiss.
		dialog = new Dialog(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = gravity;
		// Bottom dialogs take the full width and all others four fifths: on a 1080-pixel screen
		// that is 1080 or 864 pixels.
		params.width = gravity == Gravity.BOTTOM ? dm.widthPixels
				: dm.widthPixels * 4 / 5;
		window.setAttributes(params);
		try {
			// A failure to show is swallowed, leaving the field set to a dialog that is not on
			// screen.
			dialog.show();
		} catch (Exception e) {
		}
	}

	private void dismiss() {
		try {
			// Exceptions are swallowed, including the NullPointerException thrown when no dialog
			// has been shown yet.
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
