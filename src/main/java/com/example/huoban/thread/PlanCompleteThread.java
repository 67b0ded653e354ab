package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Plans;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanCompleteThread extends HttpJsonThread implements Const {
	public static final String TAG = "PlanCompleteThread";
	private Handler mHandler;
	private int status;
	private int position;
	private DataManager dataManager;
	
	private ArrayList<Plans> planLists;
	public PlanCompleteThread(Context context, DataManager dataManager, Handler mHandler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.mHandler = mHandler;
	}
	
	public void setParam(int status, int position, ArrayList<Plans> planLists, BaseAdapter adapter) {
		this.status = status;
		this.position = position;
		this.planLists = planLists;
	}
	
	@Override
	public String getUrl() {
		return "api_plan/complete_plan_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "plan_id", planLists.get(position).getPlanId() + "");
		sb = dataManager.jsonPut(sb, param, "status", status + "");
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
			dataManager.modifyPlanStatus(status, planLists.get(position).getPlanId() + "");
			planLists.get(position).setStatus(status);
			if (status == 2) {
				dataManager.showToast("标记已完成");
			} else {
				dataManager.showToast("恢复设置");
			}
			dataManager.sendMessage(mHandler, 7);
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
