/*
 * Sends a family invitation for one friend uid and shows the server's answer as a toast, moving to
 * the partner page through the inherited listener on success. setParam must be called first, since
 * getParam signs the stored friend uid.
 */
package com.example.huoban.thread.chat;

import android.content.Context;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家的邀请
 */
public class FamilyInvitationThread extends HttpJsonThread implements Const {
	/**
	 * 日志标记
	 */
	public final static String TAG = "FamilyInvitationThread";

	private int friendUid;

	private DataManager dataManager;

	public FamilyInvitationThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	public void setParam(int friendUid) {
		this.friendUid = friendUid;
	}

	@Override
	public String getUrl() {
		return "api_contact/" + "family_invite";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();

		StringBuffer sb = new StringBuffer();
		// Fields go in alphabetical key order (friend_uid, imei, user_id); the sign is an MD5 of
		// their joined form, minus its final character, plus the fixed suffix.
		sb = dataManager.jsonPut(sb, param, "friend_uid", friendUid + "");
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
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
		// status is read before msg is checked, so a reply without a numeric status throws
		// JSONException even when msg is "success".
		int status=jsonObject.getInt("status");
		// msg "success" wins over any status; otherwise status -1 and -2 map to their own string
		// resources and anything else shows the raw msg.
		if (res.equals("success")) {
			dataManager.showToast(R.string.invitation_success);
			if (mListener != null) {
				dataManager.toPageActivity(mListener, PARTNER_ACTIVITY);
			}
		}else if(status==-1){
			dataManager.showToast(R.string.family_one);
		}else if(status==-2){
			dataManager.showToast(R.string.family_two);
		}else {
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
}
