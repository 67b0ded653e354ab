/*
 * Base for simple rows of text, an image and a date. Each position's row is inflated once, cached
 * in map with its holder as the tag, and returned again on later requests, while setText supplies
 * the content.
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

public abstract class MoreViewAdapter extends BaseAdapter {
	private Context context;
	
	protected SparseArray<View> map = null;
	public static final String TAG = MoreViewAdapter.class.getSimpleName();
	
	public MoreViewAdapter(Context context ) {
		this.context = context;
		this.map = new SparseArray<View>();
	}
	
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		
		// convertView is not consulted: a cached row for this position is always returned if
		// present, and a new row is built otherwise.
		View itemView = map.get(position);
		ViewHolder holder = null;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.adapter_more, null);
			holder = new ViewHolder();
			
			holder.mFrontText = (TextView) itemView.findViewById(R.id.item_text_view);
			holder.mFrontImage = (ImageView) itemView.findViewById(R.id.item_image_view);
			holder.textDate = (TextView) itemView.findViewById(R.id.item_date);
			
			map.put(position, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
		
		
		// Called for both new and cached rows, so the subclass must be able to set the same values
		// repeatedly.
		setText(itemView, position, holder);
		
		
		
	 
		return itemView;
	}

	public abstract void setText(View rowView, int position, ViewHolder holder);

}
