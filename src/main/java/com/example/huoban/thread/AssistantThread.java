/*
 * Adds two steps to ZhushouThread's request and reply handling. After the reply is handled, or
 * after a timeout, it fills the group and child category lists given to setParam through
 * dataManager.queryGroupCateData. Then it sends message 1 to the handler. setParam should supply
 * both lists before the thread runs, because both paths pass them on.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantThread extends ZhushouThread implements Const{

	public static final String TAG = "AssistantThread";
	private Handler mHandler;
	private DataManager dataManager;
	private ArrayList<Cate> groupLists;
	private HashMap<Integer,ArrayList<Cate>> childLists;
	
	public AssistantThread(Context context, DataManager dataManager,
			Handler handler) {
		super(context, dataManager, handler);
		this.dataManager = dataManager;
		this.mHandler = handler;
	}
	
	public void setParam(ArrayList<Cate> groupLists,HashMap<Integer,ArrayList<Cate>> childLists){
		this.groupLists = groupLists;
		this.childLists = childLists;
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
		if(mHandler!=null){
			dataManager.sendMessage(mHandler,1);
		}
		return true;
	}
	
	@Override
	protected String setThreadResult(String value) throws JSONException {
		// The superclass handles the reply before the category query runs, and the superclass's
		// result string is returned unchanged.
		String res = super.setThreadResult(value);
		dataManager.queryGroupCateData(groupLists,childLists);
		return res;
	}
	
	@Override
	protected void setThreadTimeOut(){
		// On timeout, the same query as on success still runs, so both paths fill the lists the
		// same way.
		super.setThreadTimeOut();
		dataManager.queryGroupCateData(groupLists,childLists);
	}
	
	@Override
	protected boolean isThreadResult(){
		return true;
	}

	@Override
	public void setTimeOut(String val) {
		super.setTimeOut(val);
		// The handler is notified after the superclass's own timeout handling.
		if(mHandler!=null){
			dataManager.sendMessage(mHandler,1);
		}
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}

	@Override
	public boolean isProgress() {
		return super.isProgress();
	}
}
