/*
 * Base for discussion rows with a title, content, date, counts, a second title and content pair, a
 * nested ListViewLayout and a container layout. getView inflates only when the list passes no
 * recycled view. It keeps the looked-up children in a holder stored as the view's tag, then hands
 * all binding to the subclass's setText. The constructor creates map and keeps the DataManager,
 * both protected for subclasses.
 */
package com.example.huoban.adapter.parent;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.huoban.widget.ListViewLayout;

public abstract class DiscussViewAdapter extends BaseAdapter{
	private Context context;
	
	protected SparseArray<View> map = null;
	protected DataManager dataManager;
	public static final String TAG = DiscussViewAdapter.class.getSimpleName();
	
	public DiscussViewAdapter(Context context, DataManager dataManager) {
		this.dataManager = dataManager;
		this.context = context;
		this.map = new SparseArray<View>();
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// The cast in the else branch relies on every recycled view having first passed through
		// this branch, which sets the holder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_discuss, null);
			holder = new ViewHolder();
			holder.mFrontText = (TextView) convertView.findViewById(R.id.discuss_title);
			holder.mFrontContent = (TextView) convertView.findViewById(R.id.content);
			holder.textDate = (TextView) convertView.findViewById(R.id.discuss_date);
			holder.mDiscussNum = (TextView) convertView.findViewById(R.id.discuss_content);
			holder.goodNum = (TextView) convertView.findViewById(R.id.discuss_zan);
			holder.badNum = (TextView) convertView.findViewById(R.id.discuss_tucao);
			holder.badTitleText = (TextView) convertView.findViewById(R.id.bad_title);
			holder.badContentText = (TextView) convertView.findViewById(R.id.bad_content);
			holder.listViewLayout = (ListViewLayout) convertView.findViewById(R.id.list_layout);
			holder.discussLayout = (RelativeLayout) convertView.findViewById(R.id.discuss_layout);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on each call; a recycled holder still shows its earlier row, so setText must reset
		// everything it uses.
		setText(convertView, position, holder);
		return convertView;
		
		
	}

	 /**
     * Ignores null observers.
     */
  @Override
	    public void unregisterDataSetObserver(DataSetObserver observer) {
		  // Skipping null avoids the IllegalArgumentException the base observable raises for a
		  // null observer.
		  if (observer != null) {
			  super.unregisterDataSetObserver(observer);
			}
    }
	public abstract void setText(View rowView, int position, ViewHolder holder);
}
