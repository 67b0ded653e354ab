/*
 * Text field that shows or hides a companion TextView depending on whether it holds any text. A
 * TextWatcher added in every constructor re-runs updateButton on each edit, and setParam attaches
 * the view and syncs it at once.
 */
package com.example.huoban.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 带按钮的输入框：旁边的按钮(如“显示密码”)只在有内容时显示
 */
public class ButtonEditText extends EditText {

	private TextView button;

	public ButtonEditText(Context context) {
		super(context);
		init();
	}

	public ButtonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ButtonEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Calling updateButton here applies the rule straight away, so a field that already has text
	 * shows the button without waiting for an edit.
	 */
	public void setParam(TextView button) {
		this.button = button;
		updateButton();
	}

	private void updateButton() {
		if (button != null) {
			// INVISIBLE rather than GONE keeps the button's space reserved, so the layout does not
			// shift when the first character is typed or the last one removed.
			button.setVisibility(getText() != null && getText().length() > 0 ? View.VISIBLE
					: View.INVISIBLE);
		}
	}
}
