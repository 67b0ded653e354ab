/*
 * Adds two steps to ZhushouThread's request and reply handling for discussions. After the reply is
 * handled, or after a timeout, it loads the discussions for the Cate given to setParam into
 * discussLists through dataManager.queryDiscussData. Then it sends message 1 to the handler.
 * setParam should supply the list and category before the thread runs.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;
import com.example.huoban.model.Discuss;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscussThread extends ZhushouThread implements Const{
	
	public static final String  TAG = "GetDiscussThread";
	private Handler handler;
	private DataManager dataManager;
	private ArrayList<Discuss> discussLists;
	private Cate cate;
	
	public GetDiscussThread(Context context, DataManager dataManager,
			Handler handler) {
		super(context, dataManager,handler);
		this.dataManager = dataManager;
		this.handler = handler;
	}
	
	public void setParam(ArrayList<Discuss> discussLists,Cate cate){
		this.discussLists = discussLists;
		this.cate = cate;
	}

	@Override
	public String getUrl() {
		return super.getUrl();
	}

	@Override
	public JSONObject getParam() throws JSONException {
		return super.getParam();	
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		super.setResult(value);
		if(handler!=null){
			dataManager.sendMessage(handler,1);
		}
		return true;
	}
	
	@Override
	protected String setThreadResult(String value) throws JSONException {
		// The discussion query runs after the superclass has handled the reply, and the
		// superclass's result is returned as is.
		String res = super.setThreadResult(value);
		dataManager.queryDiscussData(discussLists, cate);
		return res;
	}

	@Override
	protected void setThreadTimeOut(){
		super.setThreadTimeOut();
		// The same query runs on timeout, so the list is filled on both paths.
		dataManager.queryDiscussData(discussLists, cate);
	}
	
	@Override
	protected boolean isThreadResult(){
		return true;
	}
	
	@Override
	public void setTimeOut(String val){
		// The superclass's timeout handling runs first. Then a fixed time-out toast is shown, and
		// the handler is still notified.
		super.setTimeOut(val);
		dataManager.showToast(R.string.time_out);
		if(handler!=null){
			dataManager.sendMessage(handler,1);
		}
	}
	
	@Override
	public void threadStart(){
		super.threadStart();
	}
	
	@Override
	public boolean isProgress(){
		return super.isProgress();
	}

}
