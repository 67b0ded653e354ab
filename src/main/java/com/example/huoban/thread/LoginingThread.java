/*
 * Sends the entered login name and password to the server and, on a "200" statusCode, starts a
 * GetUserInfoThread for the returned account, passing on this thread's views, listener and
 * activity with position "login". setParam and setProgress must both be called before threadStart,
 * because setEnable uses loginNext and the views from setProgress directly. Form controls are
 * disabled while the request runs and re-enabled on any reply or timeout, and a non-200 reply
 * shows the wrong-password dialog.
 */
package com.example.huoban.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.util.MD5Util;
import com.example.huoban.widget.LoginEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginingThread extends LoginThread implements Const{
	public static final String TAG = "LoginingThread";

	private Activity activity;
	private boolean progress;
	private TextView loginResend;
	private TextView loginForget;
	private LoginEditText loginUsername;
	private DataManager dataManager;
	public LoginingThread(Context context, DataManager manager) {
		super(context, manager);
		this.dataManager = manager;
	}

	public void setProgress(Activity activity,boolean progress,TextView loginResend,TextView loginForget,LoginEditText loginUsername){
		this.activity = activity;
		this.progress = progress;
		this.loginResend = loginResend;
		this.loginForget = loginForget;
		this.loginUsername = loginUsername;
	}
	@Override
	public String getUrl() {
		return "api_jia_user/jia_user_operate";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject object = new JSONObject();
		StringBuffer bf = new StringBuffer();
		bf = dataManager.jsonPut(bf, object, "api_type", "login");
		bf = dataManager.jsonPut(bf, object, "imei", dataManager.getPhoneDeviceId());
		bf = dataManager.jsonPut(bf, object, "last_login_ip", ip);
		String name = "";
		// The stored user name is sent when isNullAndEmpty does not flag it, otherwise the stored
		// mobile is sent as the login name.
		if(!dataManager.isNullAndEmpty(dataManager.getConfirmLogin().getUserName())){
			name = dataManager.getConfirmLogin().getUserName();
		}else{
			name = dataManager.getConfirmLogin().getMobile();
		}
		bf = dataManager.jsonPut(bf, object, "login_name", name);
		bf = dataManager.jsonPut(bf, object, "password", dataManager.getConfirmLogin().getPassword());
		String s = bf.toString();
		// drop the trailing separator before signing
		s = s.substring(0, s.length() - 1);
		object.put("sign",
				MD5Util.MD5(s + "SIGN_SALT_PLACEHOLDER"));
		return object;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		super.setResult(value);
			JSONObject object = new JSONObject(value);
			// statusCode is compared as text, so only "200" succeeds; "msg" is read only so that a
			// reply without it throws before any branch runs.
			String status = object.getString("statusCode");
			object.getString("msg");
			if(status.equals("200")){
				String result = object.getString("result");
				JSONObject resultObject = new JSONObject(result);
				int id = resultObject.getInt("id");
				String loginName = resultObject.getString("login_name");
				String mobile = resultObject.getString("mobile");
				// The follow-up request shares this thread's views and listener. Its "login"
				// position means a failed info reply keeps the user on this screen, while a good
				// one opens IndexActivity.
				GetUserInfoThread infoThread = new GetUserInfoThread(context, dataManager);
				infoThread.setParam(loginTips, loginNext, loginProgress, mListener);
				infoThread.setProgress(progress,id,loginName,mobile,activity,"login");
				infoThread.threadStart();
			}else{
				this.oneButtonShowMessageDialog(activity, R.string.error_password, null);
			}
			// Controls are re-enabled on both branches, after the follow-up request has been
			// started.
			setEnable(true);
			return true;
	}
	/**
	 * A non-zero resource id takes priority over the message text. Nothing is shown when context
	 * is null, and a BadTokenException from show is caught and printed instead of being thrown.
	 */
	public void oneButtonShowMessageDialog(Context context, int nResId, String message){
		int n=0;
		
		AlertDialog.Builder b = null;
		if(context != null){
			if(n == 0)
				b = new AlertDialog.Builder(context);
			if(nResId != 0)
				b.setMessage(nResId);
			else
				b.setMessage(message);
					
			//设置标题
			b.setTitle(R.string.app_name);
			b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
			{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						
					}
			});
			try{
				b.show();
			}catch(WindowManager.BadTokenException e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public void setTimeOut(String val) {
		super.setTimeOut(val);
		setEnable(true);
		if(loginTips!=null)
		loginTips.setText(R.string.time_out);
		dataManager.errorDialog(activity, R.string.error_time_out, false);
	}

	private void setEnable(boolean flag){
		loginForget.setEnabled(flag);
		loginResend.setEnabled(flag);
		loginNext.setEnabled(flag);
		loginUsername.setEnabled(flag);
	}
	@Override
	public void threadStart() {
		super.threadStart();
		setEnable(false);
		if(loginTips!=null)
		loginTips.setText(R.string.validate_login);
	}

	@Override
	public boolean isProgress() {
		return this.progress;
	}
}
