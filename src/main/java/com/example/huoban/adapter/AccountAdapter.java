/*
 * Binds Account records to the rows of a swipe list and filters them by text. setText fills a row
 * from the record at its position and loads the avatar of the matching family user. getFilter
 * saves a copy of the full list on first use and matches lowercase bill content or amount. It does
 * not apply the result itself: it posts the result to the supplied Handler as message code 3.
 * refresh copies that saved list back into the live list and redraws.
 */
package com.example.huoban.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.SwipeAccountAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listview.SwipeListView;
import com.example.huoban.model.Account;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends SwipeAccountAdapter<Account> implements Const {
	public final static String TAG = "AccountAdapter";
	/**
	 * accountLists is the same list given to the base adapter. mOriginalValues stays null until
	 * the filter first runs.
	 */
	private ArrayList<Account> accountLists,mOriginalValues;
	private Context context;
	private DataManager dataManager;
	private Handler mHandler;
	private ImageLoader imageLoader;
	private Activity activity;
	
	public AccountAdapter(Context context,DataManager dataManager,ArrayList<Account> accountLists,SwipeListView mSwipeListView,
			Handler mHandler,Activity activity) {
		super(context,0,accountLists,mSwipeListView);
		this.context = context;
		this.accountLists = accountLists;
		this.dataManager = dataManager;
		this.mHandler = mHandler;
		this.activity = activity;
		imageLoader = new ImageLoader(activity, dataManager,R.drawable.ren);
	}
	
	/**
	 * Does nothing until filtering has run once. The live list is cleared and refilled in place,
	 * so anything sharing that list object sees the restored rows.
	 */
	public void refresh() { 
		if(mOriginalValues!=null){
			accountLists.clear(); 
			accountLists.addAll(mOriginalValues);
		    notifyDataSetChanged(); 
		}
    } 

	@Override
	public int getCount() {
		return accountLists.size();
	}

	@Override
	public Account getItem(int position) {
		return accountLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void setText(View view, int position,final ViewHolder holder) {
		// Skips binding when the list is empty.
		if(accountLists.size() != 0){
			String nickName;
			// Falls back to the user name when the nickname is null or the literal text "null".
			if(accountLists.get(position).getNickName() == null||accountLists.get(position).getNickName().equals("null")){
				nickName = accountLists.get(position).getUserName();
			}else{
				nickName = accountLists.get(position).getNickName();
			}
			// Hides the avatar on the current user's own entries. The stored "userid" text is
			// compared with userId turned into a string, so userId 12 matches "12".
			if(dataManager.readTempData("userid").equals(accountLists.get(position).getUserId()+"")){
				holder.mFrontImage.setVisibility(View.GONE);
			}else{
				holder.mFrontImage.setVisibility(View.VISIBLE);
			}
			holder.mReadySuccess.setVisibility(View.INVISIBLE);
			holder.mFrontText.setText(accountLists.get(position).getBillContent());
			holder.mFrontContent.setText(nickName+": "+accountLists.get(position).getMemo());
			holder.mFrontContent.setSingleLine(true);
			// The amount is shown with a yuan sign in front, so an amount of "35.5" is shown as
			// ￥35.5.
			String amount = "￥"+accountLists.get(position).getBillAmount() ;
			holder.textAmount.setText(accountLists.get(position).getMemo());	
			// The avatar source is looked up per row from the entry's userId. The ImageLoader was
			// built with R.drawable.ren as its fallback image.
			String familyUser = dataManager.queryFamilyUser(accountLists.get(position).getUserId());
			imageLoader.DisplayImage(familyUser, holder.mFrontImage);
			holder.textDate.setText(accountLists.get(position).getCreateDate());
			holder.textAmount.setText(amount);
		}
	}
	
	/**
	 * listviews中item已读点击的事件
	 */
	@Override
	public void setReadySuccess(int position) {


	}
	
	/**
	 * listviews中item删除点击的事件
	 */
	@Override
	public void setBackDelete(int position) {
		// Shows a confirmation dialog with the is_delete text. Both callbacks are empty.
		ShowDialog showDialog = new ShowDialog(activity,dataManager);
		showDialog.createTipsDialog(new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				
			}

			@Override
			public void setOnCancelAction(String name) {
				
			}
		}, R.string.is_delete, true);
	}
	
	@Override
	public Filter getFilter(){
		Filter filter = new Filter(){
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Account> FilteredArrList = new ArrayList<Account>();
				
				// Takes the copy only once, so every later search runs against the full list seen
				// on the first search, not against earlier filtered results.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<Account>(accountLists); // saves the original data in mOriginalValues
				}
				
	            if (constraint == null || constraint.length() == 0) {
	                results.count = mOriginalValues.size();
	                results.values = mOriginalValues;
	            } else {
	                // Lowercases the query and matches it as a substring anywhere in the content
	                // or amount. For example, "2.5" matches an amount of "12.50". getBillContent
	                // and getBillAmount have to be non-null here.
	                constraint = constraint.toString().toLowerCase();
	                for (Account account : mOriginalValues) {
	                    String data = account.getBillContent().toLowerCase();
	                    String balance = account.getBillAmount().toLowerCase();
	                    if (data.contains(constraint.toString()) || balance.contains(constraint.toString())) {
	                        FilteredArrList.add(account);
	                    }
	                }
	                results.count = FilteredArrList.size();
	                results.values = FilteredArrList;
	            }
	            return results;

			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if(accountLists != null){
					Log.i("log", "publishResults = "+results.values);
					// results.values is either the saved full list itself (for an empty query) or
					// a new filtered list. Whatever handles message 3 receives that object.
					dataManager.sendMessage(mHandler, 3, results.values);
				}
			}
        };
        return filter;
    }
	
}
