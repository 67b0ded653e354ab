/*
 * Text field that shows a clear icon at its right edge while it is focused and non-empty, and
 * empties itself when that icon is tapped. updateIcon alone decides visibility; it runs after each
 * text change, on focus change and once at the end of init. iconEnabled lets a subclass hide the
 * icon until the next edit, because every text change sets it back to true.
 */
package com.example.huoban.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.huoban.R;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点它清空内容
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;
	/** false 时不显示清除图标，直到内容再次改变 */
	protected boolean iconEnabled = true;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right-hand drawable; one set in XML is reused as the clear icon,
		// otherwise R.drawable.clean.
		Drawable right = getCompoundDrawables()[2];
		clearDrawable = right != null ? right : getResources().getDrawable(
				R.drawable.clean);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here: 20 dp
		// at density 2.0 gives a 40 px square.
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		clearDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				iconEnabled = true;
				updateIcon();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Text from XML is set by the superclass constructor before this watcher exists, so the
		// icon is computed once here.
		updateIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	protected void updateIcon() {
		if (clearDrawable == null) {
			return;
		}
		boolean show = iconEnabled && hasFocus() && getText() != null
				&& getText().length() > 0;
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// The hit zone runs from the width minus the total right padding, which includes the
			// icon, to the right edge; width 300 with right padding 50 accepts x from 250 to 300.
			int left = getWidth() - getTotalPaddingRight();
			if (event.getX() >= left && event.getX() <= getWidth()) {
				// Clearing fires onTextChanged, which hides the icon because the text is now
				// empty; returning true keeps the base class from handling this release.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
