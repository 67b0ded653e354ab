/*
 * Base for order rows showing an id, time, amount, shop, status, a confirm text, an image and a
 * GalleryLayout. getView keeps one row per position in map: it inflates and stores the row with
 * its holder on the first request and returns it unchanged afterwards, without using convertView.
 * The subclass's setText binds the order data on each call.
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
import com.example.huoban.widget.GalleryLayout;

public abstract class OrderViewAdapter extends BaseAdapter{
	private Context context;
	
	protected SparseArray<View> map = null;
	public static final String TAG = OrderViewAdapter.class.getSimpleName();
	
	public OrderViewAdapter(Context context ) {
		this.context = context;
		this.map = new SparseArray<View>();
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		
		
		View itemView = map.get(position);
		ViewHolder holder = null;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.adapter_order, null);
			holder = new ViewHolder();
			
			// Shared holder fields carry order data here: mFrontText holds the id view, textNum
			// the shop view, mFrontContent the status view and textView the confirm view, so
			// setText must use these mappings.
			holder.mFrontText = (TextView) itemView.findViewById(R.id.order_id);
			holder.textDate = (TextView) itemView.findViewById(R.id.order_time);
			holder.textAmount = (TextView) itemView.findViewById(R.id.order_amount);
			holder.textNum = (TextView) itemView.findViewById(R.id.order_shop);
			holder.mFrontContent = (TextView) itemView.findViewById(R.id.order_status);
			holder.textView = (TextView) itemView.findViewById(R.id.order_confirm);
			holder.galleryLayout = (GalleryLayout) itemView.findViewById(R.id.order_layout);
			holder.mFrontImage = (ImageView) itemView.findViewById(R.id.order_image);
			map.put(position, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
	
		// Receives the cached holder for this position, so views such as the gallery keep whatever
		// the previous bind left in them.
		setText(itemView, position, holder);
	
		return itemView;
	}
	
	public abstract void setText(View rowView, int position, ViewHolder holder);
	
	
}
