/*
 * Sends a request to delete one of the user's own comments, or a comment together with its topic,
 * then reports the outcome through a Handler. setParam must run before the thread starts, because
 * getParam reads the ids, name and action type that it stores. getParam builds the request body
 * and an MD5 signature over the same fields. setResult shows a toast, sends a message code to the
 * handler, and for some outcomes also removes the topic through DataManager. The TopicBean passed
 * to the constructor is not kept.
 */
package com.example.circlefriends.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.circlefriends.bean.TopicBean;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除我的评论 Thread
 */

public class DelMyCommentThread extends HttpJsonThread implements Const {
	private Handler handler;
	private int types;
	private int replyer_ids;
	private String replyer_names;
	private int reply_ids;
	private DataManager dataManagers;

	public DelMyCommentThread(Context context, DataManager dataManager, TopicBean bean) {
		super(context, dataManager);
		this.dataManagers = dataManager;
	}

	/**
	 * Stores the request values. type becomes the "action" field and later chooses the success
	 * path in setResult; isFriendActivity is not stored.
	 */
	public void setParam(Handler delHandler, int replyer_id, String replyer_name, int reply_id, int type,
			boolean isFriendActivity) {
		this.replyer_ids = replyer_id;
		this.replyer_names = replyer_name;
		this.reply_ids = reply_id;
		handler = delHandler;
		this.types = type;
	}

	@Override
	public String getUrl() {
		return "api_topic/delete_myself";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// jsonPut puts each key into param and returns the accumulated buffer, so the signature
		// input follows this exact order of keys.
		sb = dataManagers.jsonPut(sb, param, "action", types + "");
		sb = dataManagers.jsonPut(sb, param, "id", reply_ids + "");
		sb = dataManagers.jsonPut(sb, param, "imei", dataManagers.getPhoneDeviceId());
		sb = dataManagers.jsonPut(sb, param, "user_id", replyer_ids + "");
		sb = dataManagers.jsonPut(sb, param, "user_name", replyer_names);
		String sign = sb.toString();
		// Drops the last character of the accumulated text before hashing, and then appends a
		// fixed suffix to it.
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		// "success" with type 2 sends code 2; any other type sends code 3 and deletes the topic
		// with id reply_ids.
		if (jsonObject.getString("msg").equals("success")) {
			dataManagers.showToast("删除成功");
			if (types == 2) {// 只删除评论
				Message message = Message.obtain();
				message.what = 2;
				handler.sendMessage(message);
			} else {// 评论和动态
				Message message = Message.obtain();
				message.what = 3;
				handler.sendMessage(message);
				dataManagers.deleteTopic(reply_ids);
			}
		} else if (jsonObject.getInt("status") == -1) {
			Message message = Message.obtain();
			message.what = 4;
			handler.sendMessage(message);
			dataManagers.deleteTopic(reply_ids);
			dataManagers.showToast("该条动态已经不存在");
		} else {
			dataManagers.showToast("删除失败");
		}
		// Returns true for success, missing topic and failure alike.
		return true;
	}

	@Override
	protected void setTimeOut(String val) {
		dataManagers.showToast(R.string.time_out);
	}

	@Override
	public boolean isProgress() {
		return true;
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}
}
