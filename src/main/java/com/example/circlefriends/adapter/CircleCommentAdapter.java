/*
 * Formats one comment or reply per row as a single string with colored spans. setParam must be
 * called before the adapter is used, because getCount and setText read contentLists. A row with no
 * parent replyer reads "name: content". Any other row reads "name回复parentName: content".
 */
package com.example.circlefriends.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.circlefriends.bean.ReplyBean;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;

import java.util.ArrayList;

public class CircleCommentAdapter extends CircleCommentBaseAdapter {
	private static final String TAG = "CircleCommentAdapter";
	private ArrayList<ReplyBean> contentLists;
	private DataManager dataManager;

	public CircleCommentAdapter(Context context, DataManager dataManager) {
		super(context);
		this.dataManager = dataManager;
	}

	public void setParam(ArrayList<ReplyBean> contentLists) {
		this.contentLists = contentLists;
	}

	@Override
	public int getCount() {
		return contentLists.size();
	}

	@Override
	public Object getItem(int position) {
		return contentLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View convertView, int position, ViewHolder holder) {
		if(contentLists.size() != 0) {
			StringBuffer sb = new StringBuffer();
	    	int firstStart = 0;
	    	int firstEnd = 0;
	    	int secondStart = 0;
	    	int secondEnd = 0;
	    	int thirdStart = 0;
	    	int thirdEnd = 0;
	    	ReplyBean bean = contentLists.get(position);
	    	// A parent replyer id of 0 marks a plain comment, so the second and third spans stay
	    	// at 0..0 and color nothing.
	    	if (bean.getP_replyer_id() == 0) {
	    		//评论
				firstStart = sb.length();
				sb.append(bean.getReplyer_name() + ": ");
				// Subtracting 1 keeps the colon in the name span but leaves out the trailing
				// space; for "Li: hi" the first span is 0..3 and the content span is 4..6.
				firstEnd = sb.length() - 1;
			} else {
				firstStart = sb.length();
				sb.append(bean.getReplyer_name());
				firstEnd = sb.length();
				
				secondStart = sb.length();
				sb.append("回复");
				secondEnd = sb.length();
				
				thirdStart = sb.length();
				sb.append(bean.getP_replyer_name()).append(": ");
				thirdEnd = sb.length() - 1;
			}
	    	int fourthStart = sb.length();
	    	sb.append(bean.getContent());
	    	int fourthEnd = sb.length();
	    	holder.mFrontText.setText(sb.toString());
	    	// Both names get the same color, and the reply word and the content get another.
	    	dataManager.setTextViewColor(
	    			holder.mFrontText, sb.toString(), Color.argb(0xff, 0xff, 0x48, 0x00), firstStart, firstEnd, 
					secondStart, secondEnd, Color.argb(0xff, 0x4a, 0x4a, 0x4a),
	    			thirdStart, thirdEnd, Color.argb(0xff, 0xff, 0x48, 0x00), 
	    			fourthStart, fourthEnd, Color.argb(0xff, 0x4a, 0x4a, 0x4a));
			holder.mFrontContent.setVisibility(View.GONE);
		}
	}
}
