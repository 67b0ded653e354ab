package com.example.huoban.thread;

import android.content.Context;
import android.widget.EditText;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseAddThread extends HttpJsonThread implements Const {
	public static final String TAG = "PurchaseAddThread";
	private EditText purchaseContent;
	private ActivityClickListener mListener;
	private DataManager dataManager;
	public PurchaseAddThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}
	
	public void setParam(EditText purchaseTitle, EditText purchaseContent, ActivityClickListener mListener) {
		this.purchaseContent = purchaseContent;
		this.mListener = mListener;
	}
	
	@Override
	public String getUrl() {
		return "api_goods/insert_goods_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "goods_content", purchaseContent.getText().toString());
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
			dataManager.showToast(res);
			dataManager.toPageActivity(mListener, PURCHASE_ACTIVITY);
			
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
