/*
 * Base adapter for the comment rows under a post. It inflates circle_friends_comment_item only
 * when no view is recycled, keeps the two text views in a ViewHolder stored as the view's tag, and
 * passes every bind to the subclass's setText. Subclasses still supply getCount, getItem and
 * getItemId.
 */
package com.example.circlefriends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.ViewHolder;

/**
 * 动态下评论列表的父类：负责评论行的创建和复用，内容由子类的 setText 填写
 */
public abstract class CircleCommentBaseAdapter extends BaseAdapter {
	private Context context;

	public CircleCommentBaseAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_friends_comment_item, parent, false);
			holder = new ViewHolder();
			holder.mFrontText = (TextView) convertView.findViewById(R.id.tvComment);
			holder.mFrontContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setText(convertView, position, holder);
		return convertView;
	}

	/**
	 * Called for both new and recycled rows, so it must set every field it uses rather than rely
	 * on what the row showed before.
	 */
	public abstract void setText(View convertView, int position, ViewHolder holder);
}
