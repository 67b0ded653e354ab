/*
 * Shows member search results with avatars and highlights the search term in each row. The text is
 * the friend's user name, followed by the mobile number in parentheses when getIsSearch returns 2.
 * The first occurrence of dataManager's search term is coloured through
 * dataManager.setTextViewColor.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.MoreViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.model.Member;

import java.util.ArrayList;


public class MemberSearchAdapter extends MoreViewAdapter implements Const {

	public static final String TAG = "MemberSearchAdapter";
	private ArrayList<Member> memberLists;
	private DataManager dataManager;
	private ImageLoader imageLoader;

	public MemberSearchAdapter(Context context, ArrayList<Member> memberLists, DataManager dataManager) {
		super(context);
		this.memberLists = memberLists;
		this.dataManager = dataManager;
		imageLoader = new ImageLoader(context, dataManager, R.drawable.ren);
	}

	@Override
	public int getCount() {
		return memberLists.size();
	}

	@Override
	public Object getItem(int position) {
		return memberLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View convertView, final int position, ViewHolder holder) {
		if (memberLists.size() != 0) {
			imageLoader.DisplayImage(memberLists.get(position).getAvatar(), holder.mFrontImage);
			StringBuffer sb = new StringBuffer();
			sb.append(memberLists.get(position).getFriendUserName());
			if (memberLists.get(position).getIsSearch() == 2) {
				sb.append(" (" + memberLists.get(position).getMobile() + ")");
			}
			// Example: the name Li Lei with isSearch 2, mobile 138 and search Lei gives Li Lei
			// (138), start 3 and a coloured span from 3 to 6. Only the first match is coloured.
			int start = sb.toString().indexOf(dataManager.getSearchMember());
			int searchLen = dataManager.getSearchMember().length();
			if (start != -1) {
				// The highlight is opaque red-orange, RGB 255,72,0. Text with no match is set
				// without colour.
				dataManager.setTextViewColor(holder.mFrontText, sb.toString(), Color.argb(255, 255, 72, 0), start, searchLen + start);
			} else {
				holder.mFrontText.setText(sb.toString());
			}
		}
	}

}
