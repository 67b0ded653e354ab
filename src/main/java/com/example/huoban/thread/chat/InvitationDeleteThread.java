/*
 * Processes a pending contact invitation with op "2" for the invitation held by
 * dataManager.getConfirmInvitation(), then removes it from the shared invitation list. That
 * confirm invitation must be set before the request is built and must still be the same one when
 * the reply arrives, since setResult reads its user id again. setParam supplies the list position
 * and the handler that receives message 1.
 */
package com.example.huoban.thread.chat;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除添加邀请
 */
public class InvitationDeleteThread extends HttpJsonThread implements Const {
	/**
	 * 日志标记
	 */
	public final static String TAG = "InvitationDeleteThread";

	private Handler mHandler;

	/**
	 * Index into dataManager.getInvitationLists() of the invitation being processed.
	 */
	private int position;

	private DataManager dataManager;

	public InvitationDeleteThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	/**
	 * 设置参数
	 * 
	 * @param position
	 * @param mHandler
	 */
	public void setParam(int position, Handler mHandler) {
		this.mHandler = mHandler;
		this.position = position;
	}

	@Override
	public String getUrl() {
		return "api_contact/" + "process_contact_invite";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();

		StringBuffer sb = new StringBuffer();
		// Keys are appended alphabetically (family_log_id, imei, main_uid, op, user_id); the
		// signed string follows this order.
		sb = dataManager
				.jsonPut(
						sb,
						param,
						"family_log_id",
						dataManager.getConfirmInvitation().getFamilyLogId() + "");
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "main_uid",
				dataManager.getConfirmInvitation().getUserId() + "");
		sb = dataManager.jsonPut(sb, param, "op", "2");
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
			dataManager.showToast(R.string.delete_success);
			// Removes by index, so position must still point at this invitation; a stale index
			// removes another entry or throws IndexOutOfBoundsException.
			dataManager.getInvitationLists().remove(position);
			Log.i("log", "targetId="+dataManager.getConfirmInvitation().getUserId());
			String selection = "from_uid = ? and target_id = ?";
			// Also deletes the local messages sent from this user to the inviting user.
			dataManager.deleteData("msgs", selection, userid, dataManager.getConfirmInvitation().getUserId()+"");
			// mHandler is used here without a null check, so setParam must supply one.
			dataManager.sendMessage(mHandler, 1);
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
}
