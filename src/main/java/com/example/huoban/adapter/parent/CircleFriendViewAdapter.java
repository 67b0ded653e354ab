/*
 * Base for feed rows showing a friend's post: photo, name, time, content, a photo grid, and praise
 * and comment areas. Unlike the position-cached adapters, getView follows the list's recycling: it
 * inflates only when convertView is null, stores a holder in the view's tag, and reuses both when
 * a recycled view comes back. Each row owns one PutPhotoAdapter, built with the shared DataManager
 * and attached to its grid. Subclasses therefore fill the grid through holder.adapter inside
 * setText instead of creating an adapter on each bind.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.circlefriends.CircleCommentListViewLayout;
import com.example.circlefriends.adapter.PutPhotoAdapter;
import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.huoban.widget.NoScrollGridView;

public abstract class CircleFriendViewAdapter extends BaseAdapter{
	private Context context;
	
	protected SparseArray<View> map = null;
	/**
	 * Handed to each row's PutPhotoAdapter and kept protected so subclasses can use it too.
	 */
	protected DataManager dataManager;
	public static final String TAG = CircleFriendViewAdapter.class.getSimpleName();
	
	public CircleFriendViewAdapter(Context context, DataManager dataManager) {
		this.dataManager = dataManager;
		this.context = context;
		this.map = new SparseArray<View>();
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_friends_item, null);
			holder = new ViewHolder();
			holder.ivFriendPhoto =  (ImageView) convertView.findViewById(R.id.ivFriendPhoto);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvFriendName = (TextView) convertView.findViewById(R.id.tvFriendName);
			holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tvDle);
			holder.tvPraiseName = (TextView) convertView.findViewById(R.id.tvPraiseName);
			holder.gvPhotolistView = (NoScrollGridView) convertView.findViewById(R.id.gvPhotolistView);
			holder.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
			holder.llPraise = (LinearLayout) convertView.findViewById(R.id.llPraise);
			holder.linePraise = (View) convertView.findViewById(R.id.linePraise);
			holder.llComment = (LinearLayout) convertView.findViewById(R.id.llComment);
			holder.llCommentOrPraise = (LinearLayout) convertView.findViewById(R.id.llCommentOrPraise);
			holder.circleCommentLayout = (CircleCommentListViewLayout) convertView.findViewById(R.id.list_layout);
			holder.rlComment = (RelativeLayout)convertView.findViewById(R.id.rlComment);
			holder.llHowPraise = (RelativeLayout)convertView.findViewById(R.id.llHowPraise);
			holder.ivContent = (TextView)convertView.findViewById(R.id.ivCollect);
			// Created once per inflated row; a recycled row keeps the grid adapter it was built
			// with.
			holder.adapter = new PutPhotoAdapter(context, dataManager);
			holder.gvPhotolistView.setAdapter(holder.adapter);
			
			
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recorded on every call, not only on inflation, so map holds the view most recently
		// returned for each position. Because views are recycled, one view can be stored under
		// several positions, and only the latest of them matches what it now shows.
		map.put(position, convertView);
		// setText must overwrite every field, since a recycled holder still shows the previous
		// post.
		setText(convertView, position, holder);
	
		return convertView;
		
		
	}

	 /**
     * Ignores null observers.
     */
  @Override
	    public void unregisterDataSetObserver(DataSetObserver observer) {
		  // BaseAdapter's observable throws IllegalArgumentException for a null observer; this
		  // check turns that call into a no-op.
		  if (observer != null) {
			  super.unregisterDataSetObserver(observer);
			}
    }
	public abstract void setText(View rowView, int position, ViewHolder holder);
}
