/*
 * Registers a new account. Once the server accepts it, the user is signed in by starting a
 * GetUserInfoThread with the returned id, login name and mobile. The class reuses LoginThread's
 * inherited tips text, next button, progress view and listener. From threadStart until a reply or
 * a timeout arrives, it locks the username field and the resend, forget and next controls.
 * setActivity must be called before threadStart, because setEnable uses every one of those views.
 */
package com.example.huoban.thread;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.TipsDialog;
import com.example.huoban.util.MD5Util;
import com.example.huoban.widget.LoginEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取注册信息线程
 */
public class RegistThread extends LoginThread implements Const{

	public static final String TAG = "RegistThread";
	private TextView loginResend;
	private TextView loginForget;
	private LoginEditText loginUsername;
	private Activity activity;
	private DataManager dataManager;
	
	public RegistThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	public void setActivity(Activity activity,TextView loginResend,TextView loginForget,
			LoginEditText loginUsername) {
		this.activity = activity;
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
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "api_type", "register");//注册用户
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());//设备ID
		sb = dataManager.jsonPut(sb, param, "login_name", dataManager.getConfirmLogin().getUserName());//用户名
		sb = dataManager.jsonPut(sb, param, "mobile", dataManager.getConfirmLogin().getMobile());//手机号码
		sb = dataManager.jsonPut(sb, param, "mobile_status", "1");
		sb = dataManager.jsonPut(sb, param, "password", dataManager.getConfirmLogin().getPassword());//密码
		String sign = dataManager.jsonPut(sb, param, "register_ip", ip).toString();//注册IP
		sign = sign.substring(0,sign.length()-1);
		param.put("sign", MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		// LoginThread's own result handling runs first on the same reply; everything below adds to
		// it.
		super.setResult(value);
		JSONObject jsonObject = new JSONObject(value);
		String statusCode = jsonObject.getString("statusCode");//返回状态码
		String msg = jsonObject.getString("msg");//返回值
		Log.e("TURNTO",value + "HHJJ**");
		// statusCode is compared as text, so a reply with "200" succeeds and any other code shows
		// msg as a toast.
		if(statusCode.equals("200")){
			String result = jsonObject.getString("result");
			JSONObject resultObject = new JSONObject(result);
			int userId = resultObject.getInt("id");
			String loginName = resultObject.getString("login_name");
			String mobile = resultObject.getString("mobile");
			GetUserInfoThread getUserInfoThread = new GetUserInfoThread(context, dataManager);
			getUserInfoThread.setParam(loginTips, loginNext, loginProgress, mListener);
			// The follow-up thread receives false, the returned id, name and mobile, the stored
			// activity and "login".
			getUserInfoThread.setProgress(false, userId, loginName,mobile,activity,"login");
			getUserInfoThread.threadStart();
		}else{
			dataManager.showToast(msg);
		}
		// The controls are re-enabled after both success and failure.
		setEnable(true);
		return true;
	}
	
	//单独提示错误码信息
	public void loginErrorDialog(Activity activity,int message){
		TipsDialog.Builder builder = new TipsDialog.Builder(activity);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.tip_error_password, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		TipsDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dataManager.setDialogParam(activity, dialog);
		dialog.show();
	}
	
	@Override
	public void setTimeOut(String val) {
		super.setTimeOut(val);
		setEnable(true);
		// loginTips may be null, so the timeout text is set only when it exists; the error dialog
		// opens either way.
		if(loginTips != null)loginTips.setText(R.string.time_out);
		dataManager.errorDialog(activity, R.string.error_time_out,false);
	}
	
	private void setEnable(boolean enable){
		loginForget.setEnabled(enable);
		loginResend.setEnabled(enable);
		loginNext.setEnabled(enable);
		loginUsername.setEnabled(enable);
	}
	
	@Override
	public void threadStart(){
		super.threadStart();
		// Input is disabled right after the base start, so the user cannot submit again while this
		// request is open.
		setEnable(false);
		if(loginTips != null)loginTips.setText(R.string.validate_login);
	}
	
	@Override
	public boolean isProgress() {
		return false;
	}

}
