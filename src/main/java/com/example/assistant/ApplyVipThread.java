/*
 * Sends a VIP application for the current device and user and reports the outcome only through
 * toasts. getParam builds the signed imei and user_id payload, setResult checks the reply's msg
 * field, and setTimeOut covers a failed connection; no Handler is involved, so callers get nothing
 * back.
 */
package com.example.assistant;

import android.content.Context;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyVipThread extends HttpJsonThread implements Const{
	private DataManager dataManager;
	public ApplyVipThread(Context context,DataManager dataManager) {
		super(context,dataManager);
		this.dataManager = dataManager;
	}

	@Override
	public String getUrl() {
		return "api_tip/vip_apply";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// Each put also appends to sb, so the order of these calls decides the exact string that
		// gets hashed into sign.
		sb = dataManager.jsonPut(sb, param,"imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param,"user_id", userid);
		// drop the trailing separator before signing
		String string = sb.toString().substring(0,sb.toString().length()-1);
		param.put("sign", MD5Util.MD5(string+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		JSONObject object = new JSONObject(value);
		String msg = object.getString("msg");
		// Any msg other than exactly "success" shows the failure toast; a reply without a msg key
		// throws JSONException from getString before either toast.
		if (msg.equals("success")) {
			dataManager.showToast("申请vip成功");			
		}else {
			dataManager.showToast("申请vip服务失败，请稍后再试");
		}
		// Returns true on both branches, so the outcome is visible only to the user.
		return true;
	}

	@Override
	protected void setTimeOut(String value) {
		dataManager.showToast("网络连接失败，请稍后再试");
	}

	@Override
	public boolean isProgress() {
		return false;
	}

	@Override
	synchronized protected void threadStart() {
		super.threadStart();
	}

}
