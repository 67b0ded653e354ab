/*
 * Builds in code a full-width row holding a text and a right arrow, wrapped in a vertical
 * LinearLayout. show and hide toggle only the inner row, so the AddView itself stays in its parent
 * and takes no height while hidden. It starts hidden, so callers must call show after setting the
 * text.
 */
package com.example.huoban.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huoban.R;

/**
 * 列表顶部的一行入口(如“已采购(n)”)：一行文字和一个箭头，可显示或收起
 */
public class AddView extends LinearLayout {

	private LinearLayout content;
	private TextView textView;

	public AddView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		// The first two hex digits, 88, are the alpha, so the list shows through the row.
		content.setBackgroundColor(Color.parseColor("#88F9F6F1"));
		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setTextColor(Color.argb(255, 51, 51, 51));
		// Width 0 with weight 1 lets the text take all space left over after the arrow, which
		// keeps the arrow at the right edge.
		content.addView(textView, new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1));
		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.jiantou_right);
		// 16 dp square; at density 3 that is 48 by 48 pixels.
		int size = (int) (16 * density);
		content.addView(arrow, new LayoutParams(size, size));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		hide();
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void show() {
		content.setVisibility(View.VISIBLE);
	}

	public void hide() {
		content.setVisibility(View.GONE);
	}
}
