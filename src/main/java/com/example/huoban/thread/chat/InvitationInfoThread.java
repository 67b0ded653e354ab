/*
 * Fetches details for the relation held by dataManager.getConfirmInvitation() and writes them back
 * into that same object. getParam reads its relation id. On success, setData fills in nick name,
 * friend user name and status before handler message 1 is sent, so the handler sees the updated
 * object. Errors show the server's msg as a toast and send no message.
 */
package com.example.huoban.thread.chat;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取邀请信息
 */
public class InvitationInfoThread extends HttpJsonThread implements Const {
	/**
	 * 日志标记
	 */
	public final static String TAG = "InvitationInfoThread";

	private Handler handler;

	private DataManager dataManager;

	public InvitationInfoThread(Context context, DataManager dataManager,
			Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
	}

	@Override
	public String getUrl() {
		return "api_family/" + "invitation_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();

		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "relation_id",
				dataManager.getConfirmInvitation().getRelationId() + "");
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
		if (res.equals("success")) {
			// data and relation_info are read as strings and parsed again, so each must hold a
			// JSON object; a missing key throws JSONException and nothing is updated.
			String data = jsonObject.getString("data");

			JSONObject lastObject = new JSONObject(data);
			String relationInfo = lastObject.getString("relation_info");

			JSONObject relationLists = new JSONObject(relationInfo);

			setData(relationLists);
			// The handler is optional; without it the update lands silently in the shared
			// invitation.
			if (handler != null) {
				dataManager.sendMessage(handler, 1);
			}
		} else {
			dataManager.showToast(res);
		}
		return true;
	}

	private void setData(JSONObject jsonLists) throws JSONException {
		// All three values are read before any setter runs, so a missing key leaves the invitation
		// unchanged.
		String nickName = jsonLists.getString("nick_name");
		String friendUserName = jsonLists.getString("friend_user_name");
		int status=jsonLists.getInt("status");
		
		dataManager.getConfirmInvitation().setNickName(nickName);
		dataManager.getConfirmInvitation().setFriendUserName(friendUserName);
		dataManager.getConfirmInvitation().setStatus(status);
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
