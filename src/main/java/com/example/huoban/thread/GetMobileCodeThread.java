/*
 * Sends a phone verification request for the mobile number in dataManager's confirm-login record,
 * choosing the endpoint and fields by status. For any status other than 3, getParam makes a
 * six-digit code locally and sends it as content, and on success setResult stores that same code
 * in the confirm-login record. Status 3 sends a ver_code operation instead and leaves code null.
 * setMobile must be called before the thread runs, since setResult reads position and activity and
 * isProgress returns the flag it sets.
 */
package com.example.huoban.thread;

import android.app.Activity;
import android.content.Context;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.util.MD5Util;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMobileCodeThread extends LoginThread implements Const{

	public static final String TAG = "GetMobileCodeThread";
	private int status;
	private String position;
	private Activity activity;
	private boolean progress;
	private String code = null;
	private DataManager dataManager ;
	
	public GetMobileCodeThread(Context context, DataManager dataManager,int status) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.status = status;
	}
	
	public void setMobile(Activity activity,boolean progress,String position,boolean isUpdatePassword){
		this.progress = progress;
		this.activity = activity;
		this.position = position;
	}

	@Override
	public String getUrl() {
		String url;
		if(status==3){
			url = "api_jia_user/jia_user_operate";
		}else{
			url = "api_jia_user/api_send_sms";
		}
		return url;
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject json = new JSONObject();
		StringBuffer sb = new StringBuffer();
		if(status!=3){
			// A new code is made on every getParam call, so the stored code is always the one from
			// the last request built.
			code = getRandomCode();
			sb = dataManager.jsonPut(sb, json,"content",code);
			sb = dataManager.jsonPut(sb, json, "imei", dataManager.getPhoneDeviceId());
			sb = dataManager.jsonPut(sb, json, "mobile", dataManager.getConfirmLogin().getMobile());
		}else{
			sb = dataManager.jsonPut(sb, json,"api_type","ver_code");
			sb = dataManager.jsonPut(sb, json, "client_ip", ip);
			sb = dataManager.jsonPut(sb, json, "imei", dataManager.getPhoneDeviceId());
			sb = dataManager.jsonPut(sb, json, "mobile", dataManager.getConfirmLogin().getMobile());
			sb = dataManager.jsonPut(sb, json, "type", "3");
			sb = dataManager.jsonPut(sb, json, "update_pwd", "1");
		}
		String str = sb.toString();
		// drop the trailing separator before signing
		str = str.substring(0,str.length()-1);
		// The sign is an MD5 of the jsonPut pairs in insertion order plus the fixed suffix, so the
		// order of the lines above determines the signature.
		json.put("sign", MD5Util.MD5(str+"SIGN_SALT_PLACEHOLDER"));
		return json;
	}
	
	/** Builds a six-digit verification code. */
	private String getRandomCode(){
		StringBuffer code =  new StringBuffer();
		SecureRandom random = new SecureRandom();
		for(int i = 0; i < 6 ; i++){
			// Each digit is nextInt(10), in the range 0 to 9, and the code is kept as text, so
			// leading zeros survive, as in 042917.
			code.append(String.valueOf(random.nextInt(10)));
		}
		return code.toString();
	}
	
	@Override
	public boolean setResult(String value) throws JSONException {
		super.setResult(value);
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if(res.equals("success")){
			dataManager.successDialog(activity, R.string.error_send_new_password);
			dataManager.getConfirmLogin().setCode(code);
			// position must not be null here, or equals throws NullPointerException; a value other
			// than regist or forget stores the code and shows the dialog but changes no page.
			if(position.equals("regist")){
				dataManager.getConfirmLogin().setStatus(status);
				// Only the regist path copies status into the confirm-login record, and it moves
				// to page 3; forget moves to page 5.
				dataManager.toPageActivity(mListener,3);
			}else if(position.equals("forget")){
				dataManager.toPageActivity(mListener,5);
			}
		}else{
			if(loginTips!=null){
				// On failure the server's msg replaces the tip text when a tip view is present.
				loginTips.setText(res);
			}
		}
		return true;
	}
	
	@Override
	public void setTimeOut(String val) {
		super.setTimeOut(val);
		if(loginTips!=null){
			loginTips.setText(R.string.time_out);
		}
	}
	
	@Override
	public void threadStart(){
		super.threadStart();
		if(loginTips!=null){
			// The validation tip is set after the superclass starts the request.
			loginTips.setText(R.string.validate_mobile_code);
		}
	}
	
	@Override
	public boolean isProgress(){
		return progress;
	}
}
