/*
 * Base ArrayAdapter for contact rows. getView inflates adapter_contact only when the list offers
 * no recycled row, caches the name and status views in a ViewHolder stored as the row's tag, and
 * then passes row, position and holder to the subclass's setText. Recycled rows reuse their
 * holder, so setText must set every view it uses or stale values from another position remain.
 */
package com.example.huoban.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.huoban.R;

import java.util.List;

/*
 * 通讯录行：姓名 + 右侧状态(可点)
 */
public abstract class ContactViewAdapter<T> extends ArrayAdapter<T> {

	private LayoutInflater mInflater;

	public ContactViewAdapter(Context context, int resourceId, List<T> objects) {
		super(context, resourceId, objects);
		// Built once from the constructor context and reused for every row.
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_contact, parent,
					false);
			holder = new ViewHolder();
			holder.mFrontText = (TextView) convertView
					.findViewById(R.id.item_text_view);
			holder.mFrontContent = (TextView) convertView
					.findViewById(R.id.item_text_content);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder created when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		setText(convertView, position, holder);
		return convertView;
	}

	/**
	 * Subclasses fill the row for position using the cached holder views.
	 */
	public abstract void setText(View rowView, int position, ViewHolder holder);
}
