/*
 * Fetches the invitation list for the current user and rebuilds the shared invitation list held by
 * DataManager. getParam builds a body of imei and user_id, then adds an MD5 "sign" computed over
 * those same values. setResult parses the reply, clears the list and refills it through setData,
 * then sends message 1 to the handler. The list is cleared on every "success" reply, even when the
 * server returns no entries, so callers always see the latest server state.
 */
package com.example.huoban.thread.chat;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Invitation;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationListThread extends HttpJsonThread implements Const {

	private DataManager dataManager;
	private Handler handler;
	public static final String TAG = "InvitationListThread";
	public InvitationListThread(Context context, DataManager dataManager,
			Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
	}

	@Override
	public String getUrl() {
		
		return "api_family/get_invitation_list";
	}

	@Override
	public JSONObject getParam() throws JSONException {
	JSONObject param=new JSONObject();
		
		// Keys are added in alphabetical order. Each jsonPut stores the value in param and also
		// appends it to strBuffer. The signature is hashed from that buffer, so reordering, adding
		// or removing a key changes the resulting hash.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer = dataManager.jsonPut(strBuffer, param, "imei",
				dataManager.getPhoneDeviceId());

		strBuffer = dataManager.jsonPut(strBuffer, param, "user_id", userid+"");
		String paramStr = strBuffer.toString();
		// Drops the last character left in the buffer by the final jsonPut. The fixed suffix is
		// appended after that, and the whole string is hashed.
		paramStr = paramStr.substring(0, paramStr.length() - 1);
		paramStr += "SIGN_SALT_PLACEHOLDER";
		paramStr = MD5Util.MD5(paramStr);
			
		param.put("sign", paramStr);
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject=new JSONObject(value);
		String res=jsonObject.getString("msg");
		// On any other msg, the invitation list is left untouched and msg is shown as a toast.
		if(res.equals("success"))
		{
			String data=jsonObject.getString("data");
			JSONObject jsonObject2=new JSONObject(data);
			String invitationList=jsonObject2.getString("invitation_list");
			dataManager.getInvitationLists().clear();
			// The server can send the literal text "null" here. In that case nothing is parsed and
			// the list stays empty after the clear above.
			if(!invitationList.equals("null")){
				JSONArray lists=new JSONArray(invitationList);
				setData(lists);
			}
			
		}else
		{
			dataManager.showToast(res);
		}
		// The handler is optional. When it is set, message 1 is sent after both success and
		// failure, so the caller can refresh either way.
		if (handler == null) {
			return true;
		}
		dataManager.sendMessage(handler, 1);
		return true;
	}

	private void setData(JSONArray jsonArray) throws JSONException 
	{	
		// Every element must be a JSONObject holding all the keys read below. A missing key throws
		// JSONException and ends the loop, leaving in the list only the entries added before it.
		if (jsonArray == null || jsonArray.length() <= 0) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) 
		{
			JSONObject jsonObjectData=(JSONObject)jsonArray.opt(i);
			int type=jsonObjectData.getInt("type");
			int familyId = 0;
			// Only type 5 entries carry family_id. For any other type, familyId stays 0.
			if(type==5)
			{
				familyId=jsonObjectData.getInt("family_id");
			}
			String content=jsonObjectData.getString("content");
			int linkId=jsonObjectData.getInt("link_id");
			int userId=jsonObjectData.getInt("user_id");
			String userName=jsonObjectData.getString("user_name");
			String createDate=jsonObjectData.getString("create_date");
			int familyLogId=jsonObjectData.getInt("family_log_id");
			Invitation invitation=new Invitation();
			invitation.setContent(content);
			invitation.setCreateDate(createDate);
			invitation.setFamilyId(familyId);
			invitation.setFamilyLogId(familyLogId);
			invitation.setLinkId(linkId);
			invitation.setType(type);
			invitation.setUserId(userId);
			invitation.setUserName(userName);
			dataManager.getInvitationLists().add(invitation);
		}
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
