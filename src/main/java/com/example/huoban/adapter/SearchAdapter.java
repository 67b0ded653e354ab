/*
 * Shows a list of strings, one per row, with the row at position 1 in orange and every other row
 * in the foot_black color.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.TextViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;

import java.util.ArrayList;

/**
 * 适配器
 */
public class SearchAdapter extends TextViewAdapter {
	// 定义TAG值
	public static final String TAG = "SearchAdapter";
	// 定义变量
	private ArrayList<String> lists;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public SearchAdapter(Context context, DataManager dataManager, ArrayList<String> lists) {
		super(context);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, final int position, ViewHolder holder) {
		if (lists.size() != 0) {
			// 选择显示那一行
			if (position == 1) {
				holder.textView.setTextColor(Color.argb(255, 255, 72, 0));
			} else {
				holder.textView.setTextColor(holder.textView.getContext().getResources().getColor(R.color.foot_black));
			}
			holder.textView.setText(lists.get(position));
		}
	}
}
