/*
 * Vertical layout inflated from summary_layout that shows one commodity's image, name, price and
 * quantity. setParam fills it and can be called repeatedly; its ImageLoader is created on the
 * first call and released through clearCache.
 */
package com.example.huoban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.model.Commodity;

/**
 * 订单详情里的一件商品：图片、名称、单价、数量
 */
public class SummaryLayout extends LinearLayout {

	private ImageLoader imageLoader;

	public SummaryLayout(Context context) {
		super(context);
		init();
	}

	public SummaryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.summary_layout, this,
				true);
	}

	public void setParam(String imageUrl, Commodity commodity,
			DataManager dataManager) {
		// The loader is built once with the first dataManager and R.drawable.xianxia; later calls
		// reuse it and ignore their dataManager.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getContext(), dataManager,
					R.drawable.xianxia);
		}
		imageLoader.DisplayImage(imageUrl,
				(ImageView) findViewById(R.id.summary_image));
		// The image loads even when commodity is null, and the texts then keep their earlier
		// values; price 12.5 with number 3 shows "￥12.5" and "x3".
		if (commodity != null) {
			((TextView) findViewById(R.id.summary_content)).setText(commodity
					.getItemName());
			((TextView) findViewById(R.id.summary_amount)).setText("￥"
					+ commodity.getItemPrice());
			((TextView) findViewById(R.id.summary_num)).setText("x"
					+ commodity.getItemNum());
		}
	}

	public void clearCache() {
		// Before the first setParam there is no loader and nothing to clear.
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
}
