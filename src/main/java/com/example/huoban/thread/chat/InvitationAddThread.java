/*
 * Asks the server to add a contact by login name and acts on the reply code. setParam must run
 * first: getParam signs only the login name and user id, while setResult uses the listener,
 * handler, contact and mobile stored there. On success it navigates or updates the caller's
 * contact; status -1 opens an SMS draft to the given mobile.
 */
package com.example.huoban.thread.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Contact;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联系人(邀请添加联系人)
 */
public class InvitationAddThread extends HttpJsonThread implements Const {
	/**
	 * 日志标记
	 */
	public final static String TAG = "InvitationAddThread";

	private String loginName;

	private String remarkName;

	private Handler mHandler;

	private ActivityClickListener mListener;

	private DataManager dataManager;

	private Contact contact;

	/**
	 * Number used for the SMS draft when the server returns status -1.
	 */
	private String mobile;

	public InvitationAddThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	public void setParam(String loginName, String remarkName,
			ActivityClickListener mListener, Handler mHandler, Contact contact, String mobile) {
		this.loginName = loginName;
		this.remarkName = remarkName;
		this.mListener = mListener;
		this.mHandler = mHandler;
		this.contact=contact;
		this.mobile=mobile;
	}

	@Override
	public String getUrl() {
		return "api_contact/" + "add_contact_invite";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();

		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		// Keys stay in alphabetical order (imei, login_name, user_id) because the signed string
		// follows the order of the jsonPut calls.
		sb = dataManager.jsonPut(sb, param, "login_name", loginName);
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");

		String sign = sb.toString();
		sign = sign.substring(0, sign.length() - 1);

		param.put("sign", MD5Util.MD5(sign + "SIGN_SALT"));

		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		// status is read before msg is checked, so a reply lacking it throws JSONException even on
		// success.
		int status = jsonObject.getInt("status");
		if (res.equals("success")) {
			dataManager.showToast(R.string.invitation_success);
			// The listener takes priority; only without it is the contact marked with status 2 and
			// handler message 1 sent.
			if (mListener != null) {
				dataManager.toPageActivity(mListener, PARTNER_ACTIVITY);
			} else if (mHandler != null) {
				if(contact!=null){
					contact.setStatus(2);
				}
				dataManager.sendMessage(mHandler, 1);
			}
			//未注册的
		} else if (status == -1) {
			// The SMS screen is started before the toast is shown.
			toPage();
			dataManager.showToast(R.string.invitation_one);
		}else if (status == -2) {
			dataManager.showToast(R.string.invitation_two);
		}else if (status == -3) {
			dataManager.showToast(R.string.invitation_three);
		}else if (status == -4) {
			dataManager.showToast(R.string.invitation_four);
		}
		else {
			dataManager.showToast(res);
		}
		return true;
	}


	private void toPage() {
		Uri uri = Uri.parse("sms://" + mobile);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", context.getString(R.string.message));
		activity.startActivity(intent);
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
