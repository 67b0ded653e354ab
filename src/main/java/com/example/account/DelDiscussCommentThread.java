/*
 * Sends a delete request for a discussion or comment and reports the outcome through toasts and a
 * Handler message. Callers construct it, call setParam to supply the Handler, id and type, and
 * then call threadStart. setParam must come first because setResult sends to the stored handler.
 * getParam builds the signed request body and setResult reads the reply.
 */
package com.example.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除评论
 * */
public class DelDiscussCommentThread extends HttpJsonThread implements Const {

	private Handler handler;
	private int discussIdOrCommentId;
	private int type;
	private DataManager dataManager;

	public DelDiscussCommentThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	public void setParam(Handler delHandler, int discussIdOrCommentId,
			int type) {
		this.handler = delHandler;
		this.discussIdOrCommentId = discussIdOrCommentId;
		this.type = type;
	}

	@Override
	public String getUrl() {
		return "api_discuss/del_discuss";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();

		sb = dataManager.jsonPut(sb, param, "discuss_id", discussIdOrCommentId + "");
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "user_id", userid);

		String temp = sb.toString();
		// Drops the last character of the concatenated key/value text before the salt is appended
		// and hashed, so the sign depends on the exact order of the three jsonPut calls above.
		temp = temp.substring(0, temp.length() - 1);
		param.put("sign", MD5Util.MD5(temp + "YOUR_SIGN_SALT"));
		return param;
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		JSONObject obj = new JSONObject(value);
		String res = obj.getString("msg");
		Log.e("TURNTO", value);
		// Only a msg of exactly "success" counts. Type 1 posts what=1 and any other type posts
		// what=2, letting the receiver tell the two cases apart.
		if (res.equals("success")) {
			dataManager.showToast("删除成功"); 
			if(type == 1){
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = 2;
				handler.sendMessage(message);
			} 
		} else {
			dataManager.showToast("删除失败");
		}
		// Returns true whether or not the delete succeeded; a reply without msg throws
		// JSONException from getString instead.
		return true;
	}

	@Override
	protected void setTimeOut(String val) {
		dataManager.showToast(R.string.time_out);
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
