/*
 * Sends one profile edit (a value plus a type code) to the server and, when the reply's msg is
 * "success", copies the change into the local users table and temp data before opening the
 * user-info page. setParam must run before the thread starts, because getParam signs the stored
 * data and type, and updateData branches on type. The signature covers data, imei, type and
 * user_id in that order, so reordering the jsonPut calls changes the signed text.
 */
package com.example.huoban.thread;

import android.content.ContentValues;
import android.content.Context;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Users;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEditThread extends HttpJsonThread implements Const {
	public final static String TAG = "UserEditThread";
	private DataManager dataManager;
	
	private String data;
	private String type;
	
	public UserEditThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}
	
	public void setParam(String data, String type) {
		this.data = data;
		this.type = type;
	}
	
	@Override
	public String getUrl() {
		return "api_user/user_edit";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();

		sb = dataManager.jsonPut(sb, param, "data", data);
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "type", type);
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");

		String sign = sb.toString();
		// The last character of the text that jsonPut built up is cut off, and the rest is hashed
		// with a fixed suffix to form sign.
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "MD5_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		String res = new JSONObject(value).getString("msg");

		if (res.equals("success")) {
			dataManager.showToast(R.string.save_success);
			updateData();
			if (mListener != null) {
				dataManager.toPageActivity(mListener, USER_INFO_ACTIVITY);
			}

		} else {
			dataManager.showToast(res);
		}
		return true;
	}

	private void updateData() {
		Users users = new Users();
		HashMap<String, String> params = new HashMap<String, String>();

		// Only type "2" (nickname) and type "3" (sex) fill Users and params. For "3", data must be
		// a decimal integer or parseInt throws NumberFormatException.
		if (type.equals("2")) {
			users.setNickName(data);
			params.put("nickname", data);
		} else if (type.equals("3")) {
			users.setSex(Integer.parseInt(data));
			params.put("sex", data);
		}
		ContentValues values = dataManager.getUserValues(users);
		if (type.equals("3")) {
			values.put(Users.LOC_SEX, users.getSex()); // 保密是 0，局部更新会略过它
		}
		String selection = "user_id = ? ";
		// The row is matched on this thread's userid, so only the current user's row is updated.
		dataManager.updateData("users", values, selection, userid + "");
		dataManager.saveTempData(params);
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
