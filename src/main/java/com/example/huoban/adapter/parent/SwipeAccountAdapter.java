/*
 * Base for swipeable account rows backed by an ArrayAdapter list, with a front face of content,
 * date, amount, icons and text, and two back actions. getView recycles rows the usual way: it
 * inflates only when convertView is null and keeps the views in a holder tag. On every bind it
 * attaches fresh click listeners to the two back actions. Each listener closes any open swipe in
 * the SwipeListView, then calls setBackDelete or setReadySuccess with the row's position.
 */
package com.example.huoban.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.listview.SwipeListView;

import java.util.List;

public abstract class SwipeAccountAdapter<T> extends ArrayAdapter<T> {

    /**
     * Used by the action listeners to close rows that are swiped open before a handler runs.
     */
    private SwipeListView mSwipeListView;
    private LayoutInflater mInflater;

    public SwipeAccountAdapter(Context context, int resourceId, List<T> objects, SwipeListView swipeListView) {
        super(context, resourceId, objects);
        mSwipeListView = swipeListView;
        // Used with the parent and attachToRoot false below, so the row gets layout parameters
        // from the parent without being added to it.
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
    	ViewHolder holder = null;
    	 if (convertView == null) {
         	
         	convertView = mInflater.inflate(R.layout.package_row_account, parent, false);
         	holder = new ViewHolder();
         	
         	holder.mFrontContent = (TextView) convertView.findViewById(R.id.item_text_content);
         	holder.textDate = (TextView) convertView.findViewById(R.id.item_date);
         	holder.textAmount = (TextView) convertView.findViewById(R.id.item_text_amount);
         	holder.imageIcon = (ImageView) convertView.findViewById(R.id.image_view_icon);
         	holder.mFrontImage = (ImageView) convertView.findViewById(R.id.item_image_view);
         	holder.mFrontText = (TextView) convertView.findViewById(R.id.item_text_view);
         	holder.mReadySuccess = (TextView) convertView.findViewById(R.id.example_row_b_action_1);
         	holder.mBackDelete = (TextView)convertView.findViewById(R.id.example_row_b_action_3);
         	
         	
         	convertView.setTag(holder);
         	
         	
         }
         else {
         	holder = (ViewHolder) convertView.getTag();
         }
    	 
    	 
        
        
        // Listeners are replaced on each call, not only on inflation, because a recycled row may
        // now show another position; the final position captured here is the one this bind is for.
        holder.mBackDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing open rows first means the handler runs with no row left swiped open.
                mSwipeListView.closeOpenedItems();
                setBackDelete(position);
            }
        });
        holder.mReadySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeListView.closeOpenedItems();
                setReadySuccess(position);
            }
        });
        
        setText(convertView, position, holder);
        return convertView;
    }
    /**
     * Called with the position of the tapped row, after open rows have been closed.
     */
    public abstract void setBackDelete(int position);
    public abstract void setReadySuccess(int position);
    public abstract void setText(View rowView, int position, ViewHolder holder);
	
}
