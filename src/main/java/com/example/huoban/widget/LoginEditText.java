/*
 * ClearEditText with clearIcon, which hides the clear icon until the next text change sets
 * iconEnabled back to true.
 */
package com.example.huoban.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 登录页的输入框：带清除按钮，提交后可收起清除图标
 */
public class LoginEditText extends ClearEditText {

	public LoginEditText(Context context) {
		super(context);
	}

	public LoginEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 收起清除图标，内容再改变时重新显示
	 */
	public void clearIcon() {
		// The flag must be false before updateIcon recomputes visibility.
		iconEnabled = false;
		updateIcon();
	}
}
