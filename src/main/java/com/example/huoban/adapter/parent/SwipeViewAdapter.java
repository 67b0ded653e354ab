/*
 * Base for recent-item rows with a title, content, date, amount and a back delete view. Rows are
 * inflated once per position, cached in map keyed by position with their holder as the tag, and
 * returned again later regardless of the view the list offers. After setText fills the row, an
 * alternating translucent background is applied by the parity of the position. The delete view is
 * looked up but gets no listener here, so handling it is left to the subclass.
 */
package com.example.huoban.adapter.parent;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.huoban.R;

public abstract class SwipeViewAdapter extends BaseAdapter {
	
	protected SparseArray<View> map = null;
	private LayoutInflater mInflater;
	public static final String TAG = SwipeViewAdapter.class.getSimpleName();
	
	public SwipeViewAdapter(Context context) {
        this.map = new SparseArray<View>();
		// The Context is used only to obtain the inflater and is not stored.
		mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView( int position, View view, ViewGroup parent) {
		
		
		View itemView = map.get(position);
		ViewHolder holder = null;
		if (itemView == null) {
			
			// Passing parent with attachToRoot false gives the row the parent's layout parameters
			// and leaves adding it to the list.
			itemView= mInflater.inflate(R.layout.recent_listview_item, parent, false);
			holder = new ViewHolder();
			
			holder.mFrontText = (TextView) itemView.findViewById(R.id.item_text_view);
			holder.mBackDelete = (TextView)itemView.findViewById(R.id.example_row_b_action_3);
			holder.mFrontContent = (TextView) itemView.findViewById(R.id.item_text_content);
			holder.textDate = (TextView) itemView.findViewById(R.id.item_date);
			holder.textAmount = (TextView) itemView.findViewById(R.id.item_text_amount);

			map.put(position, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
		
		
		setText(itemView, position, holder);
		
		
		
		// Applied after setText, so it overrides a background the subclass set; e.g. position 0
		// gets #88FFFFF0 and position 1 gets #88F9F6F1.
		if (position%2 == 0) {
			itemView.setBackgroundColor(Color.parseColor("#88FFFFF0"));
		}else {
			itemView.setBackgroundColor(Color.parseColor("#88F9F6F1"));
		}
		return itemView;
	}

	public abstract void setText(View rowView, int position, ViewHolder holder);

}
