/*
 * Fragment version of the handler base. onCreate builds a MyHandler and fetches the DataManager
 * through the host activity, which getActivity returns because the fragment is already attached by
 * onCreate. The handler passes code 1 to updateData and code 7 to refreshData, both empty hooks
 * for subclasses to override.
 */
package com.example.huoban.activity.parent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

import java.lang.ref.WeakReference;

public class HandlerFragment extends Fragment implements Const {
	protected DataManager dataManager;
	protected MyHandler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	protected void updateData(){
		
	}
	
	protected void refreshData(Message msg){
		
	}
	protected void resultData(){
		
	}
	
	private void initData() {
		// Creates the handler only once per fragment instance.
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(getActivity());
	}

	
	/**
	 * A weak reference, so a queued message cannot keep a fragment alive after it is gone. Codes
	 * other than 1 and 7 are ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<HandlerFragment> mActivity;
		
		public MyHandler(HandlerFragment activity) {
			mActivity = new WeakReference<HandlerFragment>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			HandlerFragment theActivity = mActivity.get();
			if(theActivity != null){
				if(msg.what==1){
					theActivity.updateData();
				}else if(msg.what==7){
					theActivity.refreshData(msg);
				}
			}
		}
		    
	}
}
