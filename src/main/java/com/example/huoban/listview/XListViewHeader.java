/*
 * The refresh header view. An inner container sits at the bottom of this layout, and its layout
 * height, starting at 0, is the visible height, so the content shows from its lower edge as the
 * header opens. setState switches the arrow, the progress bar and the hint text for the three
 * states.
 */
package com.example.huoban.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.huoban.R;

/**
 * 下拉刷新的表头：可见高度随手指变化，三种状态：下拉刷新、松开刷新、正在刷新
 */
class XListViewHeader extends LinearLayout {

	final static int STATE_NORMAL = 0;
	final static int STATE_READY = 1;
	final static int STATE_REFRESHING = 2;

	private LinearLayout container;
	private View content;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView hint;
	private TextView time;
	/**
	 * -1 matches no state, so the constructor's first setState(STATE_NORMAL) is not skipped by the
	 * equality check.
	 */
	private int state = -1;

	XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		content = container.findViewById(R.id.xlistview_header_content);
		arrow = (ImageView) container.findViewById(R.id.xlistview_header_arrow);
		progressBar = (ProgressBar) container
				.findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) container
				.findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) container.findViewById(R.id.xlistview_header_time);
		setState(STATE_NORMAL);
	}

	void setState(int state) {
		if (state == this.state) {
			return;
		}
		arrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE
				: View.VISIBLE);
		// In READY the arrow is turned upside down, showing that releasing will refresh.
		arrow.setRotation(state == STATE_READY ? 180 : 0);
		progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE
				: View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			hint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			hint.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			hint.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		this.state = state;
	}

	int getState() {
		return state;
	}

	void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Negative heights, such as those from an upward drag, are clamped to 0.
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	/** 完整表头的高度：松手时超过它就刷新 */
	int getContentHeight() {
		int height = content.getHeight();
		// Before the content is laid out its height is 0, so 60 dp is used instead; at density 3
		// that is 180 px.
		if (height <= 0) {
			height = (int) (60 * getResources().getDisplayMetrics().density);
		}
		return height;
	}

	void setTime(String text) {
		time.setText(text);
	}
}
