/*
 * Checks a login name with the server and routes the login flow on the reply's msg and on
 * position, which is either "regist" or some other value. The name is read from the LoginEditText
 * when getParam runs, not when setUserName is called. loginNext is disabled from threadStart until
 * a reply or a timeout enables it again. setUserName must be called before the thread starts,
 * because setResult calls position.equals.
 */
package com.example.huoban.thread;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.util.MD5Util;
import com.example.huoban.widget.LoginEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateUserThread extends LoginThread implements Const {
	public final static String TAG = "ValidateUserThread";
	private DataManager dataManager;
	private Context context;
	
	private LoginEditText loginUsername;
	
	private String position;
	
	private Activity activity;
	
	public ValidateUserThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}
	
	public void setUserName(Activity activity, LoginEditText loginUsername, String position) {
		this.loginUsername = loginUsername;
		this.position = position;
		this.activity = activity;
	}
	
	@Override
	public String getUrl() {
		return "api_user/check_user_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();

		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "login_name", loginUsername.getText().toString());

		String sign = sb.toString();
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "MD5_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		super.setResult(value);
		
		Log.e("TURNTO", value + "login");
		
		loginTips.setText("");
		// The button is enabled again before routing, so it is usable whichever branch follows,
		// including the chained thread below.
		setEnable(true);
		JSONObject jsonObject = new JSONObject(value);
		// There are four outcomes. Success with "regist" only shows an error toast. Success
		// otherwise stores the returned mobile when it isn't null, sets status 1 and opens page 3.
		// Failure with "regist" starts a GetMobileCodeThread. Failure otherwise sets status 2 and
		// opens page 2.
		if (jsonObject.getString("msg").equals("success")) {
			if (position.equals("regist")) {
				dataManager.showToast(R.string.usrename_mobile_error);
			} else {
				if (!jsonObject.isNull("mobile")) {
					String mobile = jsonObject.getString("mobile");
					dataManager.getConfirmLogin().setMobile(mobile);
				}
				dataManager.getConfirmLogin().setStatus(1);
				dataManager.toPageActivity(mListener, 3);
			}
		} else {
			if (position.equals("regist")) {
				// The chained thread gets this thread's tips, next button, progress view and
				// listener, so its output lands on the same login screen.
				GetMobileCodeThread getMobileCodeThread=new GetMobileCodeThread(context, dataManager, 2);
				getMobileCodeThread.setParam(loginTips, loginNext, loginProgress, mListener);
				getMobileCodeThread.setMobile(activity, false, "regist", false);
				getMobileCodeThread.threadStart();
			} else {
				dataManager.getConfirmLogin().setStatus(2);
				dataManager.toPageActivity(mListener, 2);
			}
		}
		return true;
	}
	
	private void setEnable(boolean enable) {
		loginNext.setEnabled(enable);
	}

	@Override
	public void setTimeOut(String val) {
		super.setTimeOut(val);
		setEnable(true);
		loginTips.setText(R.string.time_out);
	}

	@Override
	public void threadStart() {
		super.threadStart();
		setEnable(false);
		loginTips.setText(R.string.validate_username);
	}

	@Override
	public boolean isProgress() {
		return false;
	}
}
