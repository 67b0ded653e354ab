/*
 * Base for selectable rows with a title, a check image and content text. Rows are inflated from
 * the box layout once per position, cached in map with their holder as the tag, and returned again
 * on repeat calls; setText binds each time.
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
*ImageView，Image ID
* */
public abstract class SelectAdapter  extends BaseAdapter {
	private Context context;
	
	protected SparseArray<View> map = null;
	public static final String TAG = SelectAdapter.class.getSimpleName();
	
	public SelectAdapter(Context context ) {
		this.context = context;
		this.map = new SparseArray<View>();
	}
	
	@Override
	public View getView( int position, View view, ViewGroup parent) {
		
		// Position-keyed cache: convertView is ignored, and each row stays tied to the position it
		// was built for.
		View itemView = map.get(position);
		ViewHolder holder = null;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.box, null);
			holder = new ViewHolder();
			
			holder.mFrontText = (TextView) itemView.findViewById(R.id.item_text_view);
			// The check view is cast to ImageView and kept in mFrontImage, so the subclass reaches
			// it only through ImageView methods.
			holder.mFrontImage = (ImageView) itemView.findViewById(R.id.item_check_box);
			holder.mFrontContent = (TextView) itemView.findViewById(R.id.item_text_content);
			

			map.put(position, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
		setText(itemView, position, holder);
		
		return itemView;
	}

	public abstract void setText(View rowView, int position, ViewHolder holder);
}
