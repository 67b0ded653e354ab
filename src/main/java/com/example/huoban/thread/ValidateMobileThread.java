/*
 * Asks the server to check a mobile number as one step of the LoginThread flow, then routes on the
 * reply's result field. setMobile must be called before the thread starts. loginTips shows the
 * validating text while the request runs; a reply clears it, and a timeout replaces it with the
 * time-out text.
 */
package com.example.huoban.thread;

import android.content.Context;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateMobileThread extends LoginThread implements Const {
	public final static String TAG = "ValidateMobileThread";
	private DataManager dataManager;
	
	private String mobile;
	
	public ValidateMobileThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	@Override
	public String getUrl() {
		return "api_jia_user/jia_user_operate";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();

		sb = dataManager.jsonPut(sb, param, "api_type", "mobile");
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "mobile", mobile);

		String sign = sb.toString();
		// The same signing as the other threads: the trailing character of the accumulated text is
		// dropped and the rest is hashed with a fixed suffix.
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "MD5_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		super.setResult(value);
		
		loginTips.setText("");
		String res = new JSONObject(value).getString("result");
		
		// A result of "1" opens page 3 and sets the confirm-login status to 2. Any other result
		// leaves the page as it is and sets status 1.
		if (res.equals("1")) {
			dataManager.toPageActivity(mListener, 3);
			dataManager.getConfirmLogin().setStatus(2);
		} else {
			dataManager.getConfirmLogin().setStatus(1);
		}
		
		return true;
	}

	@Override
	public void setTimeOut(String val) {
		super.setTimeOut(val);
		loginTips.setText(R.string.time_out);
	}

	@Override
	public void threadStart() {
		super.threadStart();
		loginTips.setText(R.string.validate_mobile);
	}

	@Override
	public boolean isProgress() {
		return false;
	}
}
