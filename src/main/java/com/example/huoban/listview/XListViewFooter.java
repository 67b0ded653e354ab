/*
 * The load-more footer view. Its state switches between a hint text and a progress bar. The pull
 * distance is stored as extra bottom padding on the content, added on top of the layout's own
 * padding. hide and show change only the content, so the footer keeps its place in the list.
 */
package com.example.huoban.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.huoban.R;

/**
 * 上拉加载更多的表尾：查看更多、松开载入更多、正在加载
 */
class XListViewFooter extends LinearLayout {

	final static int STATE_NORMAL = 0;
	final static int STATE_READY = 1;
	final static int STATE_LOADING = 2;

	private View content;
	private ProgressBar progressBar;
	private TextView hint;
	private int state = STATE_NORMAL;
	private int basePadding;

	XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout root = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.xlistview_footer, null);
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		content = root.findViewById(R.id.xlistview_footer_content);
		progressBar = (ProgressBar) root
				.findViewById(R.id.xlistview_footer_progressbar);
		hint = (TextView) root.findViewById(R.id.xlistview_footer_hint_textview);
		// The layout's bottom padding is the base, so getPullHeight is 0 until the footer is
		// pulled.
		basePadding = content.getPaddingBottom();
		setState(STATE_NORMAL);
	}

	void setState(int state) {
		this.state = state;
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE
				: View.GONE);
		hint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	int getState() {
		return state;
	}

	/** 上拉时表尾下面留出的空白 */
	void setPullHeight(int height) {
		content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
				content.getPaddingRight(), basePadding + Math.max(0, height));
	}

	int getPullHeight() {
		return content.getPaddingBottom() - basePadding;
	}

	void hide() {
		content.setVisibility(View.GONE);
	}

	void show() {
		content.setVisibility(View.VISIBLE);
	}

	boolean isContentShown() {
		return content.getVisibility() == View.VISIBLE;
	}
}
