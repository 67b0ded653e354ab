package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.huoban.adapter.PlanNewAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Plans;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanDeleteThread extends HttpJsonThread implements Const {
	public static final String TAG = "PlanDeleteThread";
	private ArrayList<Plans> planLists;
	private int position;
	private String content;
	private PlanNewAdapter adapter;
	private Handler mHandler = null;
	private DataManager dataManager;
	public PlanDeleteThread(Context context, DataManager dataManager, Handler mHandler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.mHandler = mHandler;
	}
	
	public void setParam(int position, ArrayList<Plans> planLists, PlanNewAdapter adapter, String content) {
		this.position = position;
		this.planLists = planLists;
		this.adapter = adapter;
		this.content = content;
	}
	
	@Override
	public String getUrl() {
		return "api_plan/delete_plan_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "plan_id", planLists.get(position).getPlanId() + "");
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");
		String jsonVal = sb.toString();
		jsonVal = jsonVal.substring(0, jsonVal.length() -1);
		jsonVal = jsonVal + "SIGN_KEY_PLACEHOLDER";
		String sign = MD5Util.MD5(jsonVal);
		param.put("sign", sign);
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if (res.equals("success")) {
			dataManager.showToast("删除成功!");
			planLists.remove(position);
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.obj = planLists;
				message.what = 1;
				mHandler.sendMessage(message);
			}
		} else {
			dataManager.showToast(res);
		}
		return true;
	}

	@Override
	public boolean isProgress() {
		return true;
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}

}
