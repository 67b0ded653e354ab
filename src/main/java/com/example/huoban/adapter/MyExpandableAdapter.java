/*
 * Turns a list of parent Cate records, plus a map from group position to child Cate lists, into
 * the rows of an ExpandableListView. setParam must run before the list view asks for counts,
 * because it supplies both collections and creates the cache of group views. Each group row is
 * built once per position and kept, while child rows reuse the recycled convertView. Tapping a
 * child's text turns the tapped child into a running index across all children, stores that index
 * in the DataManager as the current page and starts ViewFlipperActivity for a result.
 */
package com.example.huoban.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.ViewFlipperActivity;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;

import java.util.ArrayList;
import java.util.HashMap;

public class MyExpandableAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private Context context;
	private ArrayList<Cate> groupLists;
	private HashMap<Integer,ArrayList<Cate>> childLists;
	/**
	 * One inflated group view per group position; setParam replaces it with an empty cache.
	 */
	private SparseArray<View> groupMap;
	private ExpandableListView listView;
	private DataManager dataManager;

	public MyExpandableAdapter(Context context,DataManager dataManager,ExpandableListView listView){
		this.context = context;
		this.dataManager = dataManager;
		this.listView = listView;
	}
	
	/**
	 * Must be called before the adapter is attached, since getGroupCount reads groupLists without
	 * a null check. Because the cache is rebuilt here, group rows are inflated again after the
	 * data changes.
	 */
	public void setParam(Activity activity,ArrayList<Cate> groupLists,HashMap<Integer, ArrayList<Cate>> childLists){
		this.groupLists = groupLists;
		this.childLists = childLists;
		this.activity = activity;
		groupMap = new SparseArray<View>();
	}
	
	@Override
	public int getGroupCount() {
		return groupLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A position with no entry in the map counts as a group with zero children instead of
		// throwing.
		return childLists.get(groupPosition)==null?0:childLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupLists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childLists.get(groupPosition)==null?null:childLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since only childPosition is returned.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// convertView is ignored: the view for a position comes from groupMap, is inflated on the
		// first request and is returned again on every later request for that position.
		if(groupMap.get(groupPosition) == null){
			view = LayoutInflater.from(context).inflate(R.layout.assistant_group, null);
			holder = new ViewHolder();
			holder.mFrontText = (TextView)view.findViewById(R.id.group_text_view);
			holder.imageIcon = (ImageView)view.findViewById(R.id.group_image_icon);
			holder.textNum = (TextView)view.findViewById(R.id.group_image_view);
			groupMap.put(groupPosition, view);
			view.setTag(holder);
		}else{	
			view = groupMap.get(groupPosition);
			holder = (ViewHolder)view.getTag();
		}
		// Runs on every call, so the expand icon and the count badge follow the current data even
		// when a cached view is returned.
		this.setGroupText(groupPosition,holder);
		return view;
	}	
	
	private void setGroupText(int groupPosition,ViewHolder holder) {
		if(groupLists.size() != 0){
			// Expansion state is read from the list view itself, not from the isExpanded argument.
			if(listView.isGroupExpanded(groupPosition)){
				holder.imageIcon.setImageResource(R.drawable.minus);
			}else{
				holder.imageIcon.setImageResource(R.drawable.plus);
			}
			holder.mFrontText.setText(groupLists.get(groupPosition).getCateName());
			// The badge is shown only for a positive count; zero or less removes it from layout
			// with GONE.
			if(groupLists.get(groupPosition).getCateNum() > 0){
				holder.textNum.setText(""+groupLists.get(groupPosition).getCateNum());
				holder.textNum.setVisibility(View.VISIBLE);
			}else{
				 holder.textNum.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.assistant_child, null);
			holder = new ViewHolder();
			holder.childText = (TextView)view.findViewById(R.id.child_text_view);
			holder.childIcon = (ImageView)view.findViewById(R.id.child_image_icon);
			holder.childImage = (ImageView)view.findViewById(R.id.child_image_view);
			holder.imageViewLayout = (RelativeLayout)view.findViewById(R.id.layout);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		this.setChildText(groupPosition,childPosition,holder);
		return view;
	}

	private void setChildText(final int groupPosition,final int childPosition, ViewHolder holder) {
		if(childLists.get(groupPosition).size() != 0){
			// The check image appears only on the child whose cate id equals the id selected in
			// the DataManager.
			if(dataManager.getSetCateId() == childLists.get(groupPosition).get(childPosition).getCateId()){
				holder.childImage.setVisibility(View.VISIBLE);
			}else{
				holder.childImage.setVisibility(View.GONE);
			}
			// The size-1 case is tested first, so a lone child gets zhong rather than shang. With
			// three children, index 0 gets shang, 1 gets plain white and 2 gets xia.
			if(childLists.get(groupPosition).size() == 1){
				holder.imageViewLayout.setBackgroundResource(R.drawable.zhong);
			}else if(childPosition == 0){
				holder.imageViewLayout.setBackgroundResource(R.drawable.shang);
			}else if(childPosition == (childLists.get(groupPosition).size()-1)){
				holder.imageViewLayout.setBackgroundResource(R.drawable.xia);
			}else{
				holder.imageViewLayout.setBackgroundColor(Color.WHITE);
			}
			holder.childText.setText(childLists.get(groupPosition).get(childPosition).getCateName());
			// A new listener is set on each bind because recycled views otherwise keep the
			// positions of an earlier row.
			holder.childText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<Cate> cateList = new ArrayList<Cate>();
					Log.i("log","groupPosition="+groupPosition);
					// index of the clicked child across all groups' children
					int currentPage = 0;
					// With groups of 2, 3 and 1 children, tapping child 2 of group 1 finds 2
					// entries already collected at i == 1, so currentPage = 4. A group with no map
					// entry adds nothing to the count.
					for(int i=0;i<groupLists.size();i++){
						if(i == groupPosition){
							currentPage = cateList.size() + childPosition;
						}
						if(childLists.get(i) ==null){
						}else{
						   cateList.addAll(childLists.get(i));	
						}
					}
					dataManager.setCurrentPage(currentPage);
					Intent intent = new Intent();
					intent.setClass(activity, ViewFlipperActivity.class);
					// Request code 1 is what the calling activity receives in onActivityResult.
					activity.startActivityForResult(intent, 1);
				}
			});
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
