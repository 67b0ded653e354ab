/*
 * Stand-in for the ResideMenu library's menu item (the library is not served by a registry):
 * an icon and a title in a row, with a line under it.
 */
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {

	private final ImageView icon;
	private final TextView title;
	private final ImageView underline;

	public ResideMenuItem(Context context, int iconRes, String titleText) {
		super(context);
		setOrientation(VERTICAL);
		setClickable(true);
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		icon = new ImageView(context);
		int size = (int) (24 * density);
		row.addView(icon, new LayoutParams(size, size));
		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(Color.DKGRAY);
		title.setPadding(pad, 0, 0, 0);
		row.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		underline = new ImageView(context);
		underline.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, (int) Math.max(1, density)));
		setIcon(iconRes);
		title.setText(titleText);
	}

	public void setIcon(int iconRes) {
		if (iconRes != 0) {
			icon.setImageResource(iconRes);
		} else {
			icon.setImageDrawable(null);
		}
	}

	public void setTitle(int titleRes) {
		title.setText(titleRes);
	}

	public void setTitle(String titleText) {
		title.setText(titleText);
	}

	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	public ImageView getUnderline() {
		return underline;
	}
}
