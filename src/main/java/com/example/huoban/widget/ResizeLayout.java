/*
 * RelativeLayout that reports its new bounds to one listener after each layout pass in which its
 * size or position changed.
 */
package com.example.huoban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 大小变化时(如软键盘弹出、收起)通知监听者的布局
 */
public class ResizeLayout extends RelativeLayout {

	private OnResizeListener onResizeListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept; a new one replaces the old, and null stops callbacks.
	 */
	public void setOnResizeListener(OnResizeListener l) {
		onResizeListener = l;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// changed is false when the bounds are the same as last time, so repeated passes do not
		// notify; the call follows super, so children are already laid out.
		if (changed && onResizeListener != null) {
			onResizeListener.resetLayout(changed, l, t, r, b);
		}
	}

	public interface OnResizeListener {
		void resetLayout(boolean changed, int l, int t, int r, int b);
	}
}
