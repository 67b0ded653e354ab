/*
 * Base activity for screens that get background results through a Handler. onCreate removes the
 * title and calls initData, which creates one MyHandler, fetches the DataManager instance and
 * registers the activity with the CrashApplication. MyHandler sends message codes 1, 7, 9 and 10
 * to the empty hooks updateData, refreshData, getMessageData and messageData, which subclasses
 * override. onActivityResult calls the resultData hook for result code 20. initBar looks up the
 * title views, so a subclass has to call it after its own setContentView.
 */
package com.example.huoban.activity.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.example.huoban.CrashApplication;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.util.AppUtil;

import java.lang.ref.WeakReference;

public class HandlerActivity extends Activity implements Const {
	protected CrashApplication app;
	protected DataManager dataManager;
	protected TextView titleBar,titleComplete;
	protected Button titleBack,titleAdd;
	/**
	 * Created in initData and handed to DataManager in initBar, so background work can post to
	 * this activity without holding a strong reference to it.
	 */
	protected MyHandler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		initData();
	}

	
	/**
	 * Called for message code 1. Like the other hooks here, it does nothing unless a subclass
	 * overrides it.
	 */
	protected void updateData(){
		
	}
	protected void refreshData(Message msg){
		
	}
	protected void getMessageData(Message msg){
		
	}
	
	protected void messageData(Message msg) {
		
	}
	
	private void initData() {
		// The null check keeps a single handler for this activity instance.
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(this);
		app = (CrashApplication) getApplication();
		app.addActivity(this);
	}

	/**
	 * Registers mHandler with DataManager under "chat" first, then finds the title views. Called
	 * before setContentView, the findViewById calls would return null.
	 */
	protected void initBar() {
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
		// Only result code 20 reaches resultData; any other result code is only logged.
		if(resultCode==20){
			resultData();
		}
	}
	
	protected void resultData(){
		
	}
	
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// A null bundle is allowed and simply starts the activity with no extras.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	/**
	 * Static and holding only a WeakReference, so messages still queued do not keep a finished
	 * activity alive. Once the activity has been collected, get returns null and the message is
	 * dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<HandlerActivity> mActivity;
		
		public MyHandler(HandlerActivity activity) {
			mActivity = new WeakReference<HandlerActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			HandlerActivity theActivity = mActivity.get();
			if(theActivity != null){
				// Codes not listed fall through the switch and are ignored.
				switch (msg.what) {
					case 1:
						theActivity.updateData();
						break;
					case 7:
						theActivity.refreshData(msg);
						break;
					case 9:
						theActivity.getMessageData(msg);
						break;
					case 10:
						theActivity.messageData(msg);
						break;
					
				}
			}
		}
		    
	}
}
