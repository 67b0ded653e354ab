/*
 * Removes one family contact on the server and, once the reply reports success, clears the
 * matching local data and tells the caller. setParam must run before the request is built, because
 * getParam reads the member's relation id and setResult reads its friend uid. The handler and
 * listener that setParam stores decide how the screen is updated afterwards.
 */
package com.example.huoban.thread.chat;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Member;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFamilyThread extends HttpJsonThread implements Const {
	/**
	 * 日志标记
	 */
	public final static String TAG = "DeleteFamilyThread";

	/**
	 * Row index of the member in the caller's list; it is only passed back as the argument of
	 * handler message 7.
	 */
	private int position;

	private Member member;

	private Handler handler;

	private ActivityClickListener mListener;

	private DataManager dataManager;

	public DeleteFamilyThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	/**
	 * 设置参数
	 * 
	 * @param position
	 * @param member
	 * @param handler
	 * @param mListener
	 */
	public void setParam(int position, Member member, Handler handler,
			ActivityClickListener mListener) {
		this.position = position;
		this.member = member;
		this.handler = handler;
		this.mListener = mListener;
	}

	@Override
	public String getUrl() {
		return "api_contact/" + "delete_contact";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();

		StringBuffer sb = new StringBuffer();
		// Keys are appended in alphabetical order (imei, relation_id, user_id) and the signed
		// string keeps that order, so adding or reordering a field changes the sign.
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		sb = dataManager
				.jsonPut(sb, param, "relation_id",
						member.getRelationId() + "");
		sb = dataManager.jsonPut(sb, param, "user_id", userid+"");

		String sign = sb.toString();
		// Drops the final character of the accumulated string before the fixed suffix is appended
		// and the MD5 is taken.
		sign = sign.substring(0, sign.length() - 1);

		param.put("sign", MD5Util.MD5(sign + "SIGN_SALT"));

		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if (res.equals("success")) {
			// Local cleanup happens only on a "success" reply: the friend's topics, the relations
			// row for this relation id, and the messages sent from this user to the friend are
			// deleted before the UI is notified.
			dataManager.deleteTopics(member.getFriendUid());
			dataManager.deleteData("relations", "relation_id = ?", member.getRelationId() + "");
			dataManager.showToast(R.string.delete_success);

			Log.i("log", "targetId="+member.getFriendUid());
			String selection = "from_uid = ? and target_id = ?";
			dataManager.deleteData("msgs", selection, userid, member.getFriendUid()+"");
			// The handler takes priority: when both are set, only message 7 with the position is
			// sent and the listener is not used for navigation.
			if (handler != null) {
				dataManager.sendMessage(handler, 7, position);
			} else if (mListener != null) {
				dataManager.toPageActivity(mListener, MEMBER_ACTIVITY);
			}
		} else {
			dataManager.showToast(res);
		}
		// Returns true on both branches, even when the server reports a failure.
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
