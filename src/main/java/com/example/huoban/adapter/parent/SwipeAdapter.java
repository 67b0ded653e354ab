/*
 * Base for swipeable rows in the package_row layout, backed by an ArrayAdapter list, with front
 * views and two back action texts. getView inflates only when the list supplies no recycled view
 * and otherwise reuses the holder from the view's tag. Every bind sets new click listeners on the
 * back actions that close opened rows in the SwipeListView and then call the matching abstract
 * handler with the position. setText fills the front views after the listeners are set.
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

public abstract class SwipeAdapter<T> extends ArrayAdapter<T> {

    /**
     * Kept so each action click can close swiped-open rows before the subclass handler runs.
     */
    private SwipeListView mSwipeListView;
    private LayoutInflater mInflater;

    public SwipeAdapter(Context context, int resourceId, List<T> objects, SwipeListView swipeListView) {
        super(context, resourceId, objects);
        mSwipeListView = swipeListView;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
    	ViewHolder holder = null;
    	 if (convertView == null) {
         	
         	// Inflating against the parent without attaching lets the root's layout_ attributes
         	// become layout parameters; the list adds the row itself.
         	convertView = mInflater.inflate(R.layout.package_row, parent, false);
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
    	 
    	 
        
        
        // Set on every call rather than once per inflation, so the captured position always
        // matches the row currently shown; e.g. a view first bound at 0 and recycled to 7 reports
        // 7.
        holder.mBackDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeListView.closeOpenedItems();
                setBackDelete(position);
            }
        });
        holder.mReadySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing opened items before the handler leaves the list with no open swipe when
                // setReadySuccess runs.
                mSwipeListView.closeOpenedItems();
                setReadySuccess(position);
            }
        });
        
        setText(convertView, position, holder);
        return convertView;
    }
    
    /**
     * Both handlers receive the position of the row whose back action was tapped.
     */
    public abstract void setBackDelete(int position);
    public abstract void setReadySuccess(int position);
    public abstract void setText(View rowView, int position, ViewHolder holder);
	
}
