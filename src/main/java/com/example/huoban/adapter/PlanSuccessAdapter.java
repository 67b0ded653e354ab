/*
 * Shows a user's plans in a swipe list. Each row gets its category, the author's nickname or user
 * name with the plan text, the creation date, a reminder count for plans due within a week, and a
 * success or failure label. Confirmed swipe actions start a completion or delete thread that
 * shares this adapter's context, data manager and handler. The filter splits matching plans by
 * status and sorts each group by update date.
 */
package com.example.huoban.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.SwipeAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.listview.SwipeListView;
import com.example.huoban.model.Plan;
import com.example.huoban.thread.PlanCompleteThread;
import com.example.huoban.thread.PlanDeleteThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Swipe list of plans. setReadySuccess reacts only when moveDirection is 1 and setBackDelete only when moveDirection is 2.
 * The filter sends its result through mHandler instead of replacing planSuccessLists.
 */
public class PlanSuccessAdapter extends SwipeAdapter<Plan> implements Const {
	//定义tag
	public static final String TAG = "PlanSuccessAdapter";
	/**
	 * The same list is given to the superclass. getCount, getItem, setText and the filter's first
	 * snapshot all read it.
	 */
	private ArrayList<Plan> planSuccessLists;
	private DataManager dataManager;
	private Context context;
	private Activity activity;
	/**
	 * Handed to the completion and delete threads and used by the filter to post its results.
	 */
	private Handler mHandler;
	/**
	 * Set to 2 when the confirmed plan has status 1, and to 1 otherwise, just before the
	 * completion thread is created.
	 */
	private int status;
	/**
	 * Set by setParam; any value other than 1 or 2 makes both swipe actions do nothing.
	 */
	private int moveDirection;
	/**
	 * Copy of planSuccessLists taken on the first filtering run; every later run filters this
	 * copy, not the current list.
	 */
	private ArrayList<Plan> mOriginalValues;
	/**
	 * 构造函数
	 * @param context
	 * @param planSuccessLists
	 * @param mSwipeListView
	 * @param dataManager
	 */
	public PlanSuccessAdapter(Context context, ArrayList<Plan> planSuccessLists,SwipeListView mSwipeListView,DataManager dataManager,Activity activity,Handler mHandler) {
		super(context, 0, planSuccessLists, mSwipeListView);
		this.context = context;
		this.planSuccessLists =planSuccessLists;
		this.dataManager=dataManager;
		this.activity=activity;
		this.mHandler=mHandler;
	}
	
	public void setParam(int moveDirection){
		this.moveDirection=moveDirection;
	}

	@Override
	public int getCount() {
		
			return planSuccessLists.size();
		
	}

	@Override
	public Plan getItem(int position) {
		
			return planSuccessLists.get(position);
	
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when rows are added or removed.
		return position;
	}


	@Override
	public void setText(View view, final int position,ViewHolder holder) {
		// With an empty list the row is left as it is.
		if (planSuccessLists.size() != 0) {
			//选择显示类别
			if ((planSuccessLists.get(position).getDirName()!=null) && !planSuccessLists.get(position).getDirName().equals("null")) {
				holder.mFrontText.setText(planSuccessLists.get(position).getDirName());
			}else{
				// Reached for a null dir name or the text "null", so a reused row does not keep an
				// old category.
				holder.mFrontText.setText("");
			}
			String nickName;
			if ((planSuccessLists.get(position).getNickName()!=null) && !planSuccessLists.get(position).getNickName().equals("null")) {
				nickName=planSuccessLists.get(position).getNickName();
			}else{
				// Used when the nickname is null or the text "null"; the row then reads like
				// "username: plan text".
				nickName=planSuccessLists.get(position).getUserName();
			}
			//用户昵称及内容
			holder.mFrontContent.setText(nickName+": "+ planSuccessLists.get(position).getPlanContent());
			//设定单行显示
			holder.mFrontContent.setSingleLine(true);
			//用户图片
			holder.mFrontImage.setBackgroundResource(planSuccessLists.get(position).getImageId());
			//创建时间
			holder.textDate.setText(planSuccessLists.get(position).getCreateDate());
			//剩余天数在1到7天之间时显示提醒天数
			if(!planSuccessLists.get(position).getDoneDate().equals("")){
				// The reminder shows only for 1 to 7 remaining days. For example, 3 gives "3天" in
				// orange with the bell icon, while 0 or 8 hides it.
				if((planSuccessLists.get(position).getExpireTime()<8)&&(planSuccessLists.get(position).getExpireTime()>0)) {
					holder.textAmount.setText(planSuccessLists.get(position).getExpireTime()+"天");
					dataManager.setBellIcon(holder.textAmount, true);
					holder.textAmount.setVisibility(View.VISIBLE);
					holder.textAmount.setTextColor(Color.argb(255,255,72,0));
				}else{
					holder.textAmount.setVisibility(View.GONE);
					dataManager.setBellIcon(holder.textAmount, false);
				}
			}else{
				// A plan with no done date never shows a reminder; hiding it here also clears a
				// reused row.
				holder.textAmount.setVisibility(View.GONE);
				dataManager.setBellIcon(holder.textAmount, false);
			}
			//状态是否完成成功
			if(planSuccessLists.get(position).getStatus()==1){    //完成成功
				// Status 1 shows the success label and hides the icon, and 2 shows the failure
				// label with the icon. Any other status leaves both views as they were.
				holder.mReadySuccess.setText(R.string.ready_success);
				holder.imageIcon.setVisibility(View.GONE);
			}else if(planSuccessLists.get(position).getStatus()==2) {  //完成失败
				holder.mReadySuccess.setText(R.string.no_ready_success);
				holder.imageIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setReadySuccess(final int position) {	
		
			// Runs only when moveDirection is 1, and only after the user confirms the dialog.
			if(moveDirection==1){       //点击完成成功和失败
				final ShowDialog showDialog = new ShowDialog(activity,dataManager);
				showDialog.createTipsDialog(new ShowDialogListener() {
					//取消
					@Override
					public void setOnCancelAction(String tempCode) {
					}
					//确定
					@Override
					public void setPositiveAction(String tempCode) {
						// Flips the status: a plan with status 1 gets 2, and any other plan gets
						// 1.
						if(planSuccessLists.get(position).getStatus()==1){   //点击图片切换完成成功和失败
							status=2;
						}else{
							status=1;
						}
						PlanCompleteThread planCompleteThread=new PlanCompleteThread(context,dataManager,mHandler);
						planCompleteThread.setActivity(activity, null);
					}
				}, R.string.is_status, true);
			}
	}

	@Override
	public void setBackDelete(final int position) {
		// Runs only when moveDirection is 2, and deletion starts only after the user confirms the dialog.
		if(moveDirection==2){           //点击删除事件
			final ShowDialog showDialog = new ShowDialog(activity,dataManager);
			showDialog.createTipsDialog(new ShowDialogListener() {
				//取消
				@Override
				public void setOnCancelAction(String tempCode) {
				}
				//删除计划
				@Override
				public void setPositiveAction(String tempCode) {
					PlanDeleteThread planDeleteThread = new PlanDeleteThread(context,dataManager,mHandler);
					planDeleteThread.setActivity(activity, null);
				}
			}, R.string.is_delete,true);
		}
	}
	
	
	@Override
	public Filter getFilter() {
		
		Filter filter = new Filter() {
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The adapter's own list is not changed here; only a message is posted.
				if(planSuccessLists!=null){
					Log.i("log", "publishResults = " + results.values);
					// The merged plan list goes to mHandler as message code 3.
					dataManager.sendMessage(mHandler, 3, results.values);
				}
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				final List<Plan> FilteredArrList = new ArrayList<Plan>();
				List<Plan> weiArrList = new ArrayList<Plan>();
				List<Plan> yiArrList = new ArrayList<Plan>();
				// The snapshot is made once, so the first filter run fixes which plans every later
				// search sees.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<Plan>(planSuccessLists);
				}
				// A null or empty query keeps every plan, only regrouped and sorted.
				if (constraint == null || constraint.length() == 0) {
					// set the Original result to return
					for (int i = 0; i < mOriginalValues.size(); i++) {
						// Plans with status 1 go to the first group and all others to the second.
						if(mOriginalValues.get(i).getStatus()==1){
							weiArrList.add(mOriginalValues.get(i));
						}else{
							yiArrList.add(mOriginalValues.get(i));
						}

					}
				} else {
					// Both sides are lower-cased, so the prefix match ignores case: "Bu" matches
					// content "buy paint" or a category starting with "bu".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						String planContent = mOriginalValues.get(i).getPlanContent();
						String planName=mOriginalValues.get(i).getDirName();
						// A plan matches when its content or its non-null dir name starts with the
						// query; matches further inside the text are not found.
						if (planContent.toLowerCase().startsWith(constraint.toString())||(planName!=null && planName.toLowerCase().startsWith(constraint.toString()))) {
							if(mOriginalValues.get(i).getStatus()==1){
								weiArrList.add(mOriginalValues.get(i));
							}else{
								yiArrList.add(mOriginalValues.get(i));
							}
						}
					}

				}

				// Each group is sorted newest update first, and then status 1 plans are placed
				// ahead of the rest. For example, status-1 dates 5 and 9 with a status-2 date 7
				// give 9, 5, 7.
				weiArrList=orderBy(weiArrList);
				yiArrList=orderBy(yiArrList);

				FilteredArrList.addAll(weiArrList);
				FilteredArrList.addAll(yiArrList);

				// Count and values both describe the merged list that publishResults posts.
				results.count = FilteredArrList.size();
				results.values = FilteredArrList;

				return results;
			}
		};
		return filter;
	}
	
	/**
	 * Sorts in place by update date, newest first. Dates 5 and 9 come out as 9, 5; equal dates keep
	 * their order. The same list is returned.
	 */
	private List<Plan> orderBy(List<Plan> planList) {
	    Collections.sort(planList, new Comparator<Plan>() {  
	        public int compare(Plan arg0, Plan arg1) {  
	            if (arg0.getUpdateDate() == arg1.getUpdateDate()) {
	                return 0;
	            }
	            return (arg0.getUpdateDate() < arg1.getUpdateDate()) ? 1 : -1;  
	        }	       
	    });  
	    return planList;
	} 
}
