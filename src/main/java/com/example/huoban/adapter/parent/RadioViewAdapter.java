/*
 * Base adapter for single-choice rows that keeps one view per position instead of recycling.
 * getView ignores convertView and looks the row up in map, inflating adapter_radio and caching its
 * title, mark and image-layout views on first use. Because every position keeps its own view, a
 * subclass can fetch the row for any position from map and change its selection mark directly.
 */
package com.example.huoban.adapter.parent;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.huoban.R;

/*
 * 单选行：标题 + 右侧的选中标记(text_content 的图标)，整行可点
 */
public abstract class RadioViewAdapter extends BaseAdapter {
	private Context context;

	/**
	 * 每个位置一行，子类按位置找到行去切换选中标记
	 */
	protected SparseArray<View> map = null;
	/**
	 * Rows are keyed by position in map, so a position that is requested again always gets the
	 * same view back.
	 */
	public static final String TAG = RadioViewAdapter.class.getSimpleName();

	public RadioViewAdapter(Context context) {
		this.context = context;
		this.map = new SparseArray<View>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never used; the cached row for this position is returned instead.
		View itemView = map.get(position);
		ViewHolder holder = null;
		if (itemView == null) {
			// Inflated without a parent, so the layout's root layout parameters are not applied.
			itemView = LayoutInflater.from(context).inflate(
					R.layout.adapter_radio, null);
			holder = new ViewHolder();

			holder.mFrontText = (TextView) itemView
					.findViewById(R.id.item_text_view);
			holder.mFrontContent = (TextView) itemView
					.findViewById(R.id.text_content);
			holder.imageViewLayout = (RelativeLayout) itemView
					.findViewById(R.id.image_view_layout);

			map.put(position, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		setText(itemView, position, holder);
		return itemView;
	}

	/**
	 * Called on every getView, for new and cached rows alike, to bind data for position.
	 */
	public abstract void setText(View rowView, int position, ViewHolder holder);
}
