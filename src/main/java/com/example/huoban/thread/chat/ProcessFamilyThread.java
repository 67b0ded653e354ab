/*
 * Sends a decision code op for the family invitation identified by familyLogId and, on success,
 * updates local state. setParam must be called first, to supply familyLogId, op, the list position
 * and the handler. The request is signed like the other invitation requests: values in key order,
 * last character trimmed, fixed suffix appended, then MD5. When the reply carries a family_id, it
 * is saved as temp data together with plan_time and bill_time set to "0".
 */
package com.example.huoban.thread.chat;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessFamilyThread extends HttpJsonThread implements Const {
	
	private int familyLogId;
	private int op;
	private DataManager dataManager;
	private int position;
	private Handler handler;
	public static final String TAG = "ProcessFamilyThread";
	public ProcessFamilyThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	public void setParam(int familyLogId, int op, int position,Handler handler) {
		this.familyLogId = familyLogId;
		this.op = op;
		this.position = position;
		this.handler=handler;
	}

	@Override
	public String getUrl() {
		return "api_contact/process_family_invite";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		
		StringBuffer strBuffer = new StringBuffer();
		strBuffer = dataManager.jsonPut(strBuffer, param, "family_log_id",
				familyLogId+"");
		
		strBuffer = dataManager.jsonPut(strBuffer, param, "imei",
				dataManager.getPhoneDeviceId());
		
		// op is sent as its decimal text; for example, 1 becomes "1".
		strBuffer = dataManager.jsonPut(strBuffer, param, "op", op+"");	
		
		strBuffer = dataManager.jsonPut(strBuffer, param, "user_id", userid+"");
		
		String paramStr = strBuffer.toString();
		paramStr = paramStr.substring(0, paramStr.length() - 1);
		
		paramStr += "SIGN_SALT_PLACEHOLDER";
		paramStr = MD5Util.MD5(paramStr);
		param.put("sign", paramStr);
		
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		// getInt throws JSONException when status is absent, so the reply must include it even
		// when msg is "success".
		int status = jsonObject.getInt("status");
		if (res.equals("success")) {
			String data = getString(jsonObject, "data");
			// An empty data value skips the family save, but the toast and the list update below
			// still run.
			if (!data.equals("")) {
				JSONObject jsonObject2 = new JSONObject(data);
				String familyId = getString(jsonObject2, "family_id");
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("familyId", familyId);
				param.put("plan_time", "0");
				param.put("bill_time", "0");
				dataManager.saveTempData(param);
			}
			dataManager.showToast(R.string.invitation_success);
			// For op 1, the entry at position is removed and the handler notified only when
			// mListener is non-null. For any other op, both always happen.
			if (op==1) {
				if (mListener != null) {
					dataManager.getInvitationLists().remove(position);
					dataManager.sendMessage(handler, 1);
				}
			} else {
				dataManager.getInvitationLists().remove(position);
				dataManager.sendMessage(handler, 1);
			}

		} else if (status == -1) {
			dataManager.showToast(R.string.family_one);
		} else if (status == -2) {
			dataManager.showToast(R.string.family_two);
		}

		else {
			dataManager.showToast(res);
		}
		return true;
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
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
