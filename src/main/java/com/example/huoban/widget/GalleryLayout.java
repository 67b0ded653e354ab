/*
 * Horizontal row of fixed-size thumbnails, rebuilt from scratch on every setParam call.
 */
package com.example.huoban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.huoban.common.DataManager;
import com.example.huoban.lazylist.ImageLoader;

import java.util.ArrayList;

/**
 * 一排商品小图
 */
public class GalleryLayout extends LinearLayout {

	public GalleryLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public GalleryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setParam(ImageLoader imageLoader, ArrayList<String> urls,
			DataManager dataManager) {
		// Old thumbnails are removed first, so a null list leaves the row empty; each URL then
		// gets a 60 dp center-cropped square with 4 dp margins (90 px and 6 px at density 1.5).
		removeAllViews();
		if (urls == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int size = (int) (60 * density);
		int margin = (int) (4 * density);
		for (String url : urls) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			addView(imageView, lp);
			imageLoader.DisplayImage(url, imageView);
		}
	}
}
