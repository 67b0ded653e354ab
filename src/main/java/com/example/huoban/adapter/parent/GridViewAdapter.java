/*
 * Base for grid cells with a title, an image and a container layout; subclasses fill cells through
 * setText. Cells are cached in map by position: the first request for a position inflates and
 * stores a cell, and later requests return that same cell. The convertView argument is not used.
 * Null observers are dropped before they reach BaseAdapter's unregister.
 */
package com.example.huoban.adapter.parent;

import android.content.Context;
import android.database.DataSetObserver;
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
*Grid View，
* */
public abstract class GridViewAdapter extends BaseAdapter {
	private Context context;
	
	protected SparseArray<View> map = null;
	public static final String TAG = GridViewAdapter.class.getSimpleName();
	
	public GridViewAdapter(Context context ) {
		this.context = context;
		this.map = new SparseArray<View>();
	}
	
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		
		// The lookup is by position rather than by convertView, so a cell object stays bound to
		// one position; e.g. asking for position 2 twice returns the same View both times.
		View itemView = map.get(position);
		ViewHolder holder = null;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.adapter_grid, null);
			holder = new ViewHolder();
			
			holder.mFrontText = (TextView) itemView.findViewById(R.id.item_text_title);
			holder.mFrontImage = (ImageView) itemView.findViewById(R.id.item_image_view);
			holder.imageViewLayout = (RelativeLayout) itemView.findViewById(R.id.grid_layout);
			
			
			map.put(position, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
		
		
		// Runs for cached cells too, so the subclass refreshes the data on every call.
		setText(itemView, position, holder);
	
		return itemView;
	}
	 /**
     * Ignores null observers.
     */
 @Override
 public void unregisterDataSetObserver(DataSetObserver observer) {
		  // Without this check the base observable would throw IllegalArgumentException on a null
		  // observer.
		  if (observer != null) {
			  super.unregisterDataSetObserver(observer);
			}
   }
	public abstract void setText(View rowView, int position, ViewHolder holder);

}
