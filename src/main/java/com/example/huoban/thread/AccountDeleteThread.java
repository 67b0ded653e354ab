/*
 * Asks the server to delete one bill by its id, and signs bill_id, imei and user_id in that order
 * the same way the other bill threads do. setParam must run first to set the id. A "success" msg
 * shows a deletion toast and finishes the update screen that started the thread; any other msg is
 * shown as it is.
 */
package com.example.huoban.thread;

import com.example.account.UpDataAccountActivity;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

//删除我的账单
public class AccountDeleteThread extends HttpJsonThread implements Const {

	private DataManager dataManager;
	public static final String TAG = "AccountDeleteThread";
	private int billId;

	public AccountDeleteThread(UpDataAccountActivity activity, DataManager dataManager) {
		super(activity, dataManager);
		this.activity = activity;
		this.dataManager = dataManager;
	}

	public void setParam(int billId, String content) {
		this.billId = billId;
		this.content = content;
	}

	@Override
	public String getUrl() {
		return "api_bill/delete_bill_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// The int id is turned into text so it can join the signed string; 42 becomes "42".
		sb = dataManager.jsonPut(sb, param, "bill_id", billId + "");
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
		String res = jsonObject.getString("msg");
		// setResult returns true on both branches, so a failure is reported only through the
		// toast.
		if (res.equals("success")) {
			dataManager.showToast("删除成功!");
			activity.finish();
		} else {
			dataManager.showToast(res);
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

	private String content;
	private UpDataAccountActivity activity;
}
