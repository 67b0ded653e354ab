/*
 * Base FragmentActivity that, in onCreate, creates a message handler, fetches the shared
 * DataManager and registers itself with the application. Subclasses override the empty hooks.
 * Handler messages with what 1, 7 and 9 reach updateData, refreshData and getMessageData, and a
 * result code of 20 reaches resultData. initBar registers the handler with dataManager for the
 * "chat" broadcast and looks up the title views, so it belongs after the subclass sets its layout.
 */
package com.example.huoban.activity.parent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.example.huoban.CrashApplication;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.util.AppUtil;

import java.lang.ref.WeakReference;

/**
 * FragmentActivity counterpart of HandlerActivity, with the same hooks except messageData.
 */
public class HandlerFragmentActivity extends FragmentActivity implements Const {
	protected CrashApplication app;
	protected DataManager dataManager;
	protected TextView titleBar,titleComplete;
	protected Button titleBack,titleAdd;
	protected MyHandler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		initData();
	}

	
	/**
	 * Called for handler messages with what 1.
	 */
	protected void updateData(){
		
	}
	/**
	 * Called for what 7, with the message itself so its fields can be read.
	 */
	protected void refreshData(Message msg){
		
	}
	/**
	 * Called for what 9, with the message itself.
	 */
	protected void getMessageData(Message msg){
		
	}
	
	private void initData() {
		// Created only once, so a handler that already exists keeps serving this activity.
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(this);
		app = (CrashApplication) getApplication();
		// The application keeps this activity in its list of open activities.
		app.addActivity(this);
	}

	protected void initBar() {
		// Call after setContentView, or the title views stay null.
		dataManager.setBroadcastParam(mHandler, dataManager, "chat");
		titleBar = (TextView) findViewById(R.id.title_bar);
		titleComplete = (TextView) findViewById(R.id.title_complete);
		titleBack = (Button) findViewById(R.id.title_back);
		titleAdd = (Button) findViewById(R.id.title_add);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("log", "requestCode="+requestCode+",resultCode="+resultCode);
		// Result code 20 is the only one that reaches resultData.
		if(resultCode==20){
			resultData();
		}
	}
	
	/**
	 * Empty by default; subclasses override it to react to a result code of 20.
	 */
	protected void resultData(){
		
	}
	
	/**
	 * Starts pClass with no extras.
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}
	
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// A null bundle starts the activity with no extras.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	/**
	 * The weak reference lets the activity be collected while messages are still queued. Anything
	 * arriving after that is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<HandlerFragmentActivity> mActivity;
		
		public MyHandler(HandlerFragmentActivity activity) {
			mActivity = new WeakReference<HandlerFragmentActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			HandlerFragmentActivity theActivity = mActivity.get();
			if(theActivity != null){
				// Only 1, 7 and 9 are dispatched; 10 and any other code are ignored here.
				if(msg.what==1){
					theActivity.updateData();
				}else if(msg.what==7){
					theActivity.refreshData(msg);
				}else if(msg.what==9){
					theActivity.getMessageData(msg);
				}
			}
		}
		    
	}
}
