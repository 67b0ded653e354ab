/*
 * Sizes a ListView to show all of its rows at once, so an enclosing scroll view does the
 * scrolling.
 */
package com.example.huoban.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表工具
 */
public class AlertUtil {

	/**
	 * 按所有行的高度之和设置 ListView 的高度（嵌在另一个滚动视图里时使用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no view to reuse, and is measured with UNSPECIFIED so
			// it reports its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 50 px with a 2 px divider give 150 + 2 * 2
		// = 154 px, and an empty adapter gives 0.
		int height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
