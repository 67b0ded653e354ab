/*
 * Builds a one-button notice from tips_dialog_layout: create hides the positive button and uses
 * the negative one as the only button. A zero message keeps the layout's text, and a zero button
 * text keeps the layout's label while the button stays visible, unlike in SelectDialog, which
 * hides a button with no text.
 */
package com.example.huoban.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.huoban.R;

/**
 * 提示对话框：提示文字 + 一个按钮
 */
public class TipsDialog extends Dialog {

	public TipsDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private int message;
		private int negativeText;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(int text,
				DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public TipsDialog create() {
			// Each create makes a new dialog from the current builder values.
			final TipsDialog dialog = new TipsDialog(context, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.tips_dialog_layout, null);
			if (message != 0) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			}
			// The shared layout has two buttons, and this notice keeps only the negative one.
			layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			if (negativeText != 0) {
				negative.setText(negativeText);
			}
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the listener receives BUTTON_NEGATIVE and must close the
					// dialog itself; without one a click only dismisses.
					if (negativeListener != null) {
						negativeListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
