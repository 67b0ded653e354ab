/*
 * Asks the server to activate the current user's member account, stores the returned member id and
 * balance, then opens the next page. The request carries only imei and user_id, signed with an MD5
 * of those values plus a fixed suffix. setPosition chooses which page opens after a successful
 * reply, and only setResult reads it.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.util.Log;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//激活会员并获取Memberid
public class ActivateMemberThread extends HttpJsonThread implements Const {

	private DataManager dataManager;
	public static final String TAG = "ActivateMemberThread";
	private ActivityClickListener mListener;
	/**
	 * Stays 0 if setPosition is never called, which leads to the wallet query page.
	 */
	private int position;

	public ActivateMemberThread(Context context, DataManager dataManager,
			ActivityClickListener mListener) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.mListener = mListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String getUrl() {
		return "api_money/auto_activate_member";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");
		String sign = sb.toString();
		// 去掉末尾的分隔符后加盐签名
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		// A status of "0" only shows a toast pointing to the website; nothing is stored or opened,
		// and msg and data are read only for other statuses.
		if (jsonObject.getString("status").equals("0")) {
			dataManager.showToast("请登录示例家官网 www.example-home.example 激活");
		} else {
			String msg = jsonObject.getString("msg");
			// data is read as text and parsed again below as a nested JSON object.
			String apiout = jsonObject.getString("data");
			if (msg.equals("success")) {
				JSONObject outputObject = new JSONObject(apiout);
				String memberId = getString(outputObject, "member_id");
				String balance = getString(outputObject, "balance");
				Log.i("log", "memberId=" + memberId);
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("memberId", memberId);
				param.put("balance", balance);
				// memberId and balance are written to temp data before either page opens, so the
				// page opened next can read them.
				dataManager.saveTempData(param);
				// position chooses the target: 0 clears the order list and opens the wallet query page,
				// and any other value opens the transactions page.
				if (position == 0) {
					dataManager.getOrderLists().clear();
					dataManager
							.toPageActivity(mListener, WALLET_QUERY_ACTIVITY);
				} else {
					dataManager.toPageActivity(mListener, TRANSACTION_ACTIVITY);
				}
			} else {
				dataManager.showToast(msg);
			}
		}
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

	@Override
	public boolean isProgress() {
		return true;
	}

}
