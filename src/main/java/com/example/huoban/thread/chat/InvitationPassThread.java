/*
 * Processes, with op "1", the contact invitation that DataManager holds as the one to confirm,
 * then drops that invitation from the shared list. setParam must be called before the thread
 * starts, so that position and mHandler are set. position must index that same invitation in
 * getInvitationLists(). On success, the relation_id from the reply is stored on the confirmed
 * invitation, the entry at position is removed, a toast is shown and mHandler receives message 1.
 * On failure, only msg is shown as a toast.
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

public class InvitationPassThread extends HttpJsonThread implements Const {

	private DataManager dataManager;
	private int position;
	private Handler mHandler;
	public static final String TAG = "InvitationPassThread";
	public InvitationPassThread(Context context, 
			 DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	public void setParam( int position,Handler mHandler) 
	{
		this.position = position;
		this.mHandler=mHandler;
	}
	
	@Override
	public String getUrl() {
		return "api_contact/process_contact_invite";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();

		StringBuffer strBuffer = new StringBuffer();
		// Both the family_log_id and main_uid values come from getConfirmInvitation(), so that
		// invitation must be set before the request is built. Keys go in alphabetical order, and
		// the signature covers them in insertion order.
		strBuffer = dataManager.jsonPut(strBuffer, param, "family_log_id",
				dataManager.getConfirmInvitation().getFamilyLogId()+"");
		strBuffer = dataManager.jsonPut(strBuffer, param, "imei",
				dataManager.getPhoneDeviceId());
		strBuffer = dataManager.jsonPut(strBuffer, param, "main_uid",
				dataManager.getConfirmInvitation().getUserId()+"");
		strBuffer = dataManager.jsonPut(strBuffer, param, "op", "1");
		strBuffer = dataManager.jsonPut(strBuffer, param, "user_id", userid+"");

		String paramStr = strBuffer.toString();
		// Trims the final character the jsonPut calls left in the buffer, then appends the fixed
		// suffix and hashes the result with MD5.
		paramStr = paramStr.substring(0, paramStr.length() - 1);
		Log.i("log", "sign="+paramStr);
		paramStr += "SIGN_SALT_PLACEHOLDER";
		paramStr = MD5Util.MD5(paramStr);

		param.put("sign", paramStr);
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException 
	{
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if (res.equals("success")) 
		{
			String data = jsonObject.getString("data");
			JSONObject jsonObject2 = new JSONObject(data);
			String relationInfo=jsonObject2.getString("relation_info");
			JSONObject relationLists=new JSONObject(relationInfo);
			setData(relationLists);
			// remove(int) shifts every later entry down by one. A position recorded before another
			// removal can therefore drop the wrong invitation or throw IndexOutOfBoundsException.
			dataManager.getInvitationLists().remove(position);
			dataManager.showToast(R.string.invitation_add_success);
			dataManager.sendMessage(mHandler, 1);
		}
		else {
			dataManager.showToast(res);
		}
		return true;
	}

	private void setData(JSONObject jsonLists) throws JSONException
	{
		// Throws JSONException when relation_id is missing. Because setData runs first, the list
		// entry is then never removed.
		int relationId=jsonLists.getInt("relation_id");
		dataManager.getConfirmInvitation().setRelationId(relationId);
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
	public void threadStart()
	{
		super.threadStart();
	}
}
