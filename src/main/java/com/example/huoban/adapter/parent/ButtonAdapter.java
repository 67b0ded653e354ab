/*
 * Base for list rows holding a title, an image, a content text and two buttons; a subclass only
 * supplies setText, which fills the row. getView inflates a row the first time a position is asked
 * for, caches it in map keyed by that position, and returns the same view on every later call for
 * that position. The recycled view the list passes in is not used. After setText runs, the row
 * gets a translucent background that alternates with the parity of the position.
 */
package com.example.huoban.adapter.parent;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huoban.R;

/*
*Button，Title + Content
* */
public abstract class ButtonAdapter extends BaseAdapter {
	private Context context;
	
	/**
	 * Cache of inflated rows keyed by position. Entries are added here but never removed, so a row
	 * built for a position is returned for that position for as long as the adapter lives.
	 */
	protected SparseArray<View> map = null;
	public static final String TAG = ButtonAdapter.class.getSimpleName();
	
	public ButtonAdapter(Context context ) {
		this.context = context;
		this.map = new SparseArray<View>();
	}
	
	
	@Override
	public View getView( int position, View view, ViewGroup parent) {
		
		View itemView = map.get(position);
		ViewHolder holder = null;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.adapter_button, null);
			holder = new ViewHolder();
			
			holder.mFrontText = (TextView) itemView.findViewById(R.id.item_text_title);
			holder.mFrontImage = (ImageView) itemView.findViewById(R.id.item_image_view);
			holder.mFrontContent = (TextView) itemView.findViewById(R.id.item_text_content);
			holder.addButton = (Button) itemView.findViewById(R.id.item_add);
			holder.deleteButton = (Button) itemView.findViewById(R.id.item_delete);
			
			map.put(position, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		
		setText(itemView, position, holder);

		
		// The background is set after setText, so it overrides any background the subclass set;
		// e.g. position 4 gets #88FFFFF0 and position 5 gets #88F9F6F1.
		if (position%2 == 0) {
			itemView.setBackgroundColor(Color.parseColor("#88FFFFF0"));
		}else {
			itemView.setBackgroundColor(Color.parseColor("#88F9F6F1"));
		}
		return itemView;
	}

	/**
	 * Called on every getView, for new and cached rows alike, so it must set every field it uses
	 * rather than assume a freshly inflated row.
	 */
	public abstract void setText(View rowView, int position, ViewHolder holder);

}
