/*
 * Shows a list of reply comments inside this linear layout, built on the first setParam call. That
 * first call inflates the comment layout, adds it as a child and binds a new adapter to its
 * non-scrolling list. Later calls hand the new list to the same adapter and refresh it. updateData
 * and getAdapter depend on setParam having run once, because the adapter is only created there.
 */
package com.example.circlefriends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.example.circlefriends.adapter.CircleCommentAdapter;
import com.example.circlefriends.bean.ReplyBean;
import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.huoban.listview.NoScrollListView;
import com.example.huoban.util.AlertUtil;

import java.util.ArrayList;

public class CircleCommentListViewLayout extends LinearLayout {

	private NoScrollListView listView;
	private CircleCommentAdapter commentAdapter;
	private DataManager dataManager;
	private LinearLayout moreView;
	private Context mContext;
	private ArrayList<ReplyBean> commentList;
	
	public CircleCommentListViewLayout(Context context) {
		super(context);
		this.mContext = context;
	}
	public CircleCommentListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public void setParam(DataManager dataManager, ArrayList<ReplyBean> commentList) {
		this.dataManager = dataManager;
		this.commentList = commentList;
		initView(mContext);
	}
	private void initView(Context context) {
		this.mContext = context;
		// moreView marks whether the first run has happened; without this check each setParam
		// would add another inflated copy and another adapter.
		if (moreView == null) {
			moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.comment, null);
			addView(moreView);
			moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));  
			listView = (NoScrollListView)findViewById(R.id.list_view);
			commentAdapter = new CircleCommentAdapter(mContext, dataManager);
			commentAdapter.setParam(commentList);
			listView.setAdapter(commentAdapter);
		} else {
			commentAdapter.setParam(commentList);
			commentAdapter.notifyDataSetChanged();
		}
		// Runs after both branches so the list is sized from the data it now holds.
		AlertUtil.setListViewHeightBasedOnChildren(listView);
	}
	public void updateData() {
		commentAdapter.notifyDataSetChanged();
	}
	public ArrayList<ReplyBean> getList() {
		return commentList;
	}
	public BaseAdapter getAdapter() {
		return commentAdapter;
	}
}
