/*
 * Sends a new password for the current user. getParam signs the user id, the device id, the mobile
 * number kept in DataManager's temp data and the new password. setResult treats a msg of "ok" (not
 * "success", as in the purchase threads) as the success case, shows the saved toast and moves to
 * the user info page.
 */
package com.example.huoban.thread;

import android.content.Context;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证重置密码线程
 */
public class ResetPasswordThread extends HttpJsonThread implements Const{

	public static final String TAG = "ResetPasswordThread";
	private String newPassword;
	private DataManager dataManager;
	
	public ResetPasswordThread(Context context,DataManager dataManager) {
		super(context,dataManager);
		this.dataManager = dataManager;
	}
	
	/**
	 * mListener is an inherited field, and setting it here is what lets setResult navigate
	 * afterwards; call this before starting.
	 */
	public void setParam(String newPassword,ActivityClickListener mListener) {
		this.newPassword = newPassword;
		this.mListener = mListener;
	}
	
	@Override
	public String getUrl() {
		return "api_jia_user/jia_user_operate";
	}
	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "api_type","up_psw");//重置密码
		sb = dataManager.jsonPut(sb, param, "id",userid+"");//用户id
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());//手机imei号
		// The mobile comes from temp data saved under "mobile", so it must already be stored when
		// this request is built.
		sb = dataManager.jsonPut(sb, param, "mobile", dataManager.readTempData("mobile"));//用户手机号码
		String sign = dataManager.jsonPut(sb, param, "newPassword", newPassword).toString();//新密码
		sign = sign.substring(0,sign.length()-1);
		param.put("sign", MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}
	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String msg = jsonObject.getString("msg");
		if(msg.equals("ok")){
			dataManager.showToast(R.string.save_success);
			dataManager.toPageActivity(mListener, USER_INFO_ACTIVITY);
		}else{
			dataManager.showToast(msg);
		}
		return true;
	}
	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
	}
	
	@Override
	public void threadStart(){
		super.threadStart();
	}
	
	@Override
	public boolean isProgress() {
		return true;
	}
}
