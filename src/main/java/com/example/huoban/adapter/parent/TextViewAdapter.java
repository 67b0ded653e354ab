/*
 * Base adapter for text rows with an icon, title, right-hand content and a date. Like
 * RadioViewAdapter, it keeps one view per position in map and ignores convertView. On first
 * request, getView inflates adapter_text and caches its four views in a ViewHolder stored as the
 * tag, then always calls setText. A position that is asked for again returns the very same view.
 */
package com.example.huoban.adapter.parent;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huoban.R;

/*
 * 文字行：图标 + 标题 + 右侧内容 + 日期
 */
public abstract class TextViewAdapter extends BaseAdapter {
	private Context context;

	/**
	 * 每个位置一行，第一次请求时创建，之后一直复用
	 */
	protected SparseArray<View> map = null;
	public static final String TAG = TextViewAdapter.class.getSimpleName();

	public TextViewAdapter(Context context) {
		this.context = context;
		this.map = new SparseArray<View>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row cached for this position; convertView from the list is ignored.
		View itemView = map.get(position);
		ViewHolder holder = null;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.adapter_text, null);
			holder = new ViewHolder();

			holder.mFrontImage = (ImageView) itemView
					.findViewById(R.id.item_image_view);
			holder.mFrontText = (TextView) itemView
					.findViewById(R.id.item_text_view);
			// textView and mFrontText are the same view, so a subclass may set the title through
			// either field.
			holder.textView = holder.mFrontText;
			holder.mFrontContent = (TextView) itemView
					.findViewById(R.id.item_text_content);
			holder.textDate = (TextView) itemView.findViewById(R.id.item_date);

			map.put(position, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		setText(itemView, position, holder);
		return itemView;
	}

	/**
	 * Runs on every getView, including for cached rows.
	 */
	public abstract void setText(View rowView, int position, ViewHolder holder);
}
