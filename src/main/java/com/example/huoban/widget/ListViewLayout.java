/*
 * Vertical container that lazily builds one NoScrollListView of replies and binds it through an
 * inner adapter. The adapter reads the outer contentLists field directly, so replacing that field
 * in setParam, or changing the list and calling updateData, is enough to refresh the rows.
 */
package com.example.huoban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.huoban.listview.NoScrollListView;
import com.example.huoban.model.Content;

import java.util.ArrayList;

/**
 * 讨论下面的回复列表：每条显示回复人、内容和时间，按全部行的高度显示
 */
public class ListViewLayout extends LinearLayout {

	private NoScrollListView listView;
	private ContentAdapter adapter;
	private DataManager dataManager;
	private ArrayList<Content> contentLists;

	public ListViewLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * 可以反复调用：第一次建列表，之后换数据
	 */
	public void setParam(DataManager dataManager, ArrayList<Content> contentLists) {
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		// Only the first call builds the list view and adapter; later calls just notify, since the
		// adapter already reads the new field.
		if (listView == null) {
			listView = new NoScrollListView(getContext());
			listView.setDivider(null);
			listView.setFocusable(false);
			addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			adapter = new ContentAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 回复列表变了(如新增回复)后刷新
	 */
	public void updateData() {
		// Before the first setParam there is no adapter, so this does nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows no rows instead of failing.
			return contentLists == null ? 0 : contentLists.size();
		}

		@Override
		public Object getItem(int position) {
			return contentLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; only its three texts are reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.adapter_content, parent, false);
			}
			// A null user name shows an empty string, otherwise the name gets a trailing colon, so
			// "abc" becomes "abc:"; content and time are shown unchanged.
			Content content = contentLists.get(position);
			((TextView) convertView.findViewById(R.id.tv_name))
					.setText(content.getUserName() == null ? "" : content
							.getUserName() + ":");
			((TextView) convertView.findViewById(R.id.tv_content))
					.setText(content.getContent());
			((TextView) convertView.findViewById(R.id.tv_time))
					.setText(content.getDateTime());
			return convertView;
		}
	}
}
