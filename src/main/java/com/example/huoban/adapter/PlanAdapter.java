/*
 * Shows plans in a swipeable list, with confirm dialogs for marking a plan done and for deleting
 * it, and a filter that searches and orders the plans. setText fills each row from the shared
 * planLists. Swipe callbacks run only when setParam has set moveDirection to the matching value (1
 * for status, 2 for delete). On confirm, the dialog builds a worker thread with the activity,
 * DataManager and Handler. Filter results go back through the Handler as message 3, not into
 * planLists.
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
import com.example.huoban.listview.XListView;
import com.example.huoban.model.Plan;
import com.example.huoban.thread.PlanCompleteThread;
import com.example.huoban.thread.PlanDeleteThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlanAdapter extends SwipeAdapter<Plan> implements Const {
	public static final String TAG = "PlanAdapter";
	/**
	 * Snapshot of planLists taken on the first filtering pass and reused afterwards, so later
	 * filters search that first set and ignore later changes to planLists.
	 */
	private ArrayList<Plan> mOriginalValues;
	private ArrayList<Plan> planLists;
	private DataManager dataManager;
	private Activity activity;
	private Handler mHandler;
	private XListView mSwipeListView;
	private int moveDirection;
	/**
	 * Set to the opposite status (1 or 2) when the status dialog is confirmed.
	 */
	private int status;

	public PlanAdapter(Context mContext, ArrayList<Plan> planLists,
			DataManager dataManager, XListView mSwipeListView,
			Activity activity, Handler mHandler) {
		super(mContext, 0, planLists, mSwipeListView);
		// Keeps the same list reference given to the superclass, so getCount and getItem read
		// whatever the caller puts in that list.
		this.planLists = planLists;
		this.dataManager = dataManager;
		this.activity = activity;
		this.mSwipeListView = mSwipeListView;
		this.mHandler = mHandler;
	}

	public void setParam(int moveDirection) {
		this.moveDirection = moveDirection;
	}

	@Override
	public int getCount() {
		return planLists.size();
	}

	@Override
	public Plan getItem(int position) {
		return planLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when the list order changes.
		return position;
	}

	@Override
	public void setText(View convertView, int position, ViewHolder holder) {

		// Every branch that sets a view sits inside this check, so an empty list leaves the row
		// untouched.
		if (planLists.size() != 0) {
			if (planLists.get(position).getDirName() != null
					&& !planLists.get(position).getDirName().equals("")) {
				holder.mFrontText.setText(planLists.get(position).getDirName());
				holder.mFrontContent.setSingleLine(true);
			} else {
				holder.mFrontText.setText(R.string.my_plan);
				holder.mFrontContent.setSingleLine(false);
			}

			String nickName;
			
			// The nickname is skipped when it is null or is the literal text "null", and the user
			// name is used instead.
			if (planLists.get(position).getNickName() != null
					&& !planLists.get(position).getNickName().equals("null")) {
				nickName = planLists.get(position).getNickName();
			} else {
				nickName = planLists.get(position).getUserName();
			}

			holder.mFrontContent.setText(nickName + ": "
					+ planLists.get(position).getPlanContent());
			holder.mFrontContent.setVisibility(View.VISIBLE);
			holder.mFrontImage.setBackgroundResource(planLists.get(position)
					.getImageId());
			holder.textDate.setText(planLists.get(position).getCreateDate());

			// getDoneDate is dereferenced here, so it must be non-null.
			if (!planLists.get(position).getDoneDate().equals("")) {
				// The countdown shows only when the plan has a done date, fewer than 2 plans in
				// its directory, and expireTime from 1 to 7; for example, expireTime 3 shows "3天"
				// in orange-red with the bell icon, while 0 or 8 hides it.
				if (planLists.get(position).getDirPlanNum() < 2
						&& planLists.get(position).getExpireTime() < 8
						&& planLists.get(position).getExpireTime() > 0) {
					holder.textAmount.setText(planLists.get(position)
							.getExpireTime() + "天");
					dataManager.setBellIcon(holder.textAmount, true);
					holder.textAmount.setVisibility(View.VISIBLE);
					holder.textAmount.setTextColor(Color
							.argb(255, 255, 72, 0));
				} else {
					holder.textAmount.setVisibility(View.GONE);
					dataManager.setBellIcon(holder.textAmount, false);
				}
			} else {
				holder.textAmount.setVisibility(View.GONE);
				dataManager.setBellIcon(holder.textAmount, false);
			}

			// Status 1 shows ready_success and hides the icon, and status 2 shows no_ready_success
			// and shows it; any other value leaves the recycled row's previous text and icon.
			if (planLists.get(position).getStatus() == 1) {
				holder.mReadySuccess.setText(R.string.ready_success);
				holder.imageIcon.setVisibility(View.GONE);
			} else if (planLists.get(position).getStatus() == 2) {
				holder.mReadySuccess.setText(R.string.no_ready_success);
				holder.imageIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setReadySuccess(final int position) {
		 
		// Only acts when moveDirection was set to 1 through setParam.
		if (moveDirection == 1) {
			ShowDialog showDialog = new ShowDialog(activity, dataManager);
			showDialog.createTipsDialog(new ShowDialogListener() {

				@Override
				public void setPositiveAction(String content) {
					// Sets status to the opposite value: 1 becomes 2 and anything else becomes 1.
					if (planLists.get(position).getStatus() == 1) {
						status = 2;
					} else {
						status = 1;
					}
					PlanCompleteThread planCompleteThread = new PlanCompleteThread(
							activity, dataManager, mHandler);
					// A null second argument is passed to the completion thread along with the
					// activity.
					planCompleteThread.setActivity(activity, null);
				}
				
				@Override
				public void setOnCancelAction(String content) {
				}
			}, R.string.is_status, true);
			
		}

	}
	 

	@Override
	public void setBackDelete(int position) {

		// Only acts when moveDirection was set to 2 through setParam.
		if (moveDirection == 2) {
			ShowDialog showDialog = new ShowDialog(activity, dataManager);
			showDialog.createTipsDialog(new ShowDialogListener() {

				@Override
				public void setPositiveAction(String content) {
					PlanDeleteThread planDeleteThread = new PlanDeleteThread(
							activity, dataManager, mHandler);
					// The delete thread gets the same activity, DataManager and Handler as the
					// completion thread.
					planDeleteThread.setActivity(activity, null);
				}

				@Override
				public void setOnCancelAction(String content) {
				}
			}, R.string.is_delete, true);
			
		}

	}
	
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            	// Results are sent to mHandler with what code 3; the handler receiving them
            	// decides whether to replace the list.
            	if (planLists != null){
            		Log.i("log", "publishResults = "+results.values);
                    dataManager.sendMessage(mHandler, 3, results.values);	
            	}
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Builds status-1 plans (weiArrList) and all other plans (yiArrList) separately,
                // so status-1 plans always come first in the result.
                FilterResults results = new FilterResults();
                List<Plan> FilteredArrList = new ArrayList<Plan>();
                List<Plan> yiArrList = new ArrayList<Plan>();
                List<Plan> weiArrList = new ArrayList<Plan>();
               
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<Plan>(planLists); 
                }
 
                if (constraint == null || constraint.length() == 0) {
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                    	if (mOriginalValues.get(i).getStatus() == 1){
                    		weiArrList.add(mOriginalValues.get(i));
                    	} else {
                    		yiArrList.add(mOriginalValues.get(i));
                    	}
                    }
                } else {
                    // Matching is a case-insensitive prefix test on the plan content or, if
                    // present, the directory name; for example, "bu" matches the content "Buy
                    // paint". getPlanContent must be non-null.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                    	String planContent = mOriginalValues.get(i).getPlanContent();
                    	String planName = mOriginalValues.get(i).getDirName();
                        if (planContent.toLowerCase().startsWith(constraint.toString()) || (planName != null && planName.toLowerCase().startsWith(constraint.toString()))) {
                        	if (mOriginalValues.get(i).getStatus() == 1){
                        		weiArrList.add(mOriginalValues.get(i));
                        	} else {
                        		yiArrList.add(mOriginalValues.get(i));
                        	}
                        }
                    }
                }

                // Each group is sorted on its own, so dates order plans only within their status
                // group.
                weiArrList = orderBy(weiArrList);
                yiArrList = orderBy(yiArrList);
                FilteredArrList.addAll(weiArrList);
                FilteredArrList.addAll(yiArrList);
                results.count = FilteredArrList.size();
                results.values = FilteredArrList;
                return results;
            }
        };
        return filter;
    }

    
	/**
	 * Sorts the given list in place and returns that same list.
	 */
	private List<Plan> orderBy( List<Plan> plans ){

		// newest update date first
		Collections.sort(plans, new Comparator<Plan>() {
		    public int compare(Plan arg0, Plan arg1) {
		    	 if (arg0.getUpdateDate() == arg1.getUpdateDate()) {
		    		 return 0;
		    	 }
		    	 boolean islarge = false;
		    	 // The later update date sorts first; for example, compare(5, 9) returns 1, so the
		    	 // plan dated 9 comes before the plan dated 5.
		    	 if(arg0.getUpdateDate() < arg1.getUpdateDate()){
		    		 islarge = true;
		    	 }
		        return islarge? 1 : -1;
		    }});
		
		 return plans;
	}
}
