/*
 * Base for rows showing a text, an image, a date, two icons, a number, content and an amount
 * inside a container layout. getView builds each position's row once, stores it in map keyed by
 * position with its holder in the view's tag, and returns the stored row on later calls. The
 * recycled view parameter is ignored. All values come from the subclass's setText, which runs on
 * every getView.
 */
package com.example.huoban.adapter.parent;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.huoban.R;

/*
*ImageView，Image ID
* */
public abstract class ImageViewAdapter  extends BaseAdapter {
	private Context context;
	
	/**
	 * Grows by one row for each distinct position requested and is never cleared here, so its size
	 * is bounded by the number of positions shown.
	 */
	protected SparseArray<View> map = null;
	public static final String TAG = ImageViewAdapter.class.getSimpleName();
	
	public ImageViewAdapter(Context context ) {
		this.context = context;
		this.map = new SparseArray<View>();
	}
	
	
	@Override
	public View getView( int position, View view, ViewGroup parent) {
		
		View itemView = map.get(position);
		ViewHolder holder = null;
		if (itemView == null) {
			// With a null parent, the layout's root layout_ attributes are not turned into layout
			// parameters at inflation.
			itemView = LayoutInflater.from(context).inflate(R.layout.adapter_image, null);
			holder = new ViewHolder();
			
			holder.mFrontText = (TextView) itemView.findViewById(R.id.item_text_view);
			holder.mFrontImage = (ImageView) itemView.findViewById(R.id.item_image_view);
			holder.textDate = (TextView) itemView.findViewById(R.id.item_date);
			holder.imageHeadIcon = (ImageView) itemView.findViewById(R.id.item_image_icon);
			holder.imageIcon = (ImageView) itemView.findViewById(R.id.image_view_icon);
			holder.textNum = (TextView) itemView.findViewById(R.id.item_text_num);
			holder.mFrontContent = (TextView) itemView.findViewById(R.id.item_text_content);
			holder.textAmount =  (TextView) itemView.findViewById(R.id.item_text_amount);
			holder.imageViewLayout = (RelativeLayout) itemView.findViewById(R.id.image_view_layout);
			
			
			map.put(position, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
		
		
		// The holder belongs to this position's own row, so values set in one call are still there
		// on the next call for the same position.
		setText(itemView, position, holder);
		
		
		return itemView;
	}

	
	
	public abstract void setText(View rowView, int position, ViewHolder holder);

}
