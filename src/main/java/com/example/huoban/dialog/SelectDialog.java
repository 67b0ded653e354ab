/*
 * Builds a two-button confirm dialog from string resource ids. The Builder stores the message and
 * the texts and listeners of both buttons, create inflates select_dialog_layout and wires them up,
 * and setTextSize changes the message view made by the most recent create. A zero id means not
 * set: a zero message keeps the layout's own text, and a zero button text hides that button.
 */
package com.example.huoban.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.huoban.R;

/**
 * 选择对话框：提示文字 + 确定/取消
 */
public class SelectDialog extends Dialog {

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private int message;
		private int positiveText;
		private int negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Assigned by create and null until then, so setTextSize before create does nothing; after
		 * a second create it points at the newer dialog's view.
		 */
		private TextView messageView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text,
				DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text,
				DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * 提示文字的字号（sp），在 create 之后调用
		 */
		public void setTextSize(int size) {
			// Size is in sp, so 16 gives the same apparent size on screens of any density.
			if (messageView != null) {
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
		}

		public SelectDialog create() {
			// Every call builds a new dialog from the current builder values, so one Builder can
			// produce several dialogs.
			final SelectDialog dialog = new SelectDialog(context, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.select_dialog_layout, null);
			messageView = (TextView) layout.findViewById(R.id.message);
			// Resource ids are never zero, so zero can safely mean that no message was set.
			if (message != 0) {
				messageView.setText(message);
			}
			bind(dialog, (Button) layout.findViewById(R.id.positiveButton),
					positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.negativeButton),
					negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bind(final Dialog dialog, Button button, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A hidden button gets no click listener, since it can never be pressed.
			if (text == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When a listener is given it receives the dialog and the button constant and
					// must dismiss the dialog itself; without one a click only dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
