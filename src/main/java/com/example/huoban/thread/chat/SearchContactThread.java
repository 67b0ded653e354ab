/*
 * Searches contacts by a text query and fills DataManager's member list with the matches. setParam
 * supplies the query, an optional ActivityClickListener and an optional Handler, and must be
 * called before start. Parsing happens in setThreadResult, which rebuilds the member list from
 * data when msg is "ok" and returns msg. setResult checks its input for "ok". It then shows a
 * no-result dialog, opens the member search screen, sends message 1 to the handler, or shows the
 * text as a toast.
 */
package com.example.huoban.thread.chat;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Member;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.EditUtil;
import com.example.huoban.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchContactThread extends HttpJsonThread implements Const {

	private DataManager dataManager;
	private String search;
	private ActivityClickListener mListener;
	private Handler handler;
	
	public static final String TAG = "SearchContactThread";

	public SearchContactThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	public void setParam(String search, 
			ActivityClickListener mListener,Handler handler) {
		this.search = search;
		this.mListener = mListener;
		this.handler=handler;
	}

	@Override
	public String getUrl() {
		return "api_contact/search_contacter";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		// The keys imei, search and user_id are put in alphabetical order. The signature is built
		// from them in that order, with the last character trimmed, the fixed suffix added, and an
		// MD5 hash.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer = dataManager.jsonPut(strBuffer, param, "imei",
				dataManager.getPhoneDeviceId());
		strBuffer = dataManager.jsonPut(strBuffer, param, "search", search);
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
		
		if (value.equals("ok")) 
		{	
			// An "ok" reply with no members shows the search-failed dialog instead of navigating.
			if(dataManager.getMemberLists().size()==0)
			{
				showDialog();
			}else
			{
				dataManager.setSearchMember(search);
				// The listener takes precedence. When both the listener and the handler are set,
				// only the activity is opened and the handler receives no message. When neither is
				// set, nothing further happens.
				if(mListener!=null)
				{
					dataManager.toPageActivity(mListener, MEMBER_SEARCH_ACTIVITY);
				}else if(handler!=null)
				{
					dataManager.sendMessage(handler, 1);
				}
			}
		
		} else 
		{
			dataManager.showToast(value);
		}
		
		return true;
	}

	private void showDialog() {
		ShowDialog showDialog=new ShowDialog(activity);
		showDialog.createServerDialog(new ShowDialogListener() {
			
		}, activity.getString(R.string.search_failed));
	}

	private void setJsonData(JSONArray jsonArray) throws JSONException 
	{	
		int type;
		// type records how the query was read: 2 when EditUtil.checkPhone accepts search,
		// otherwise 3. It is stored on every member as isSearch.
		if(EditUtil.checkPhone(search, context, dataManager))
		{
			type=2;
		}else
		{
			type=3;
		}
		
		// The list is cleared before the empty check, so an empty or null array leaves no results
		// from a previous search.
		dataManager.getMemberLists().clear();
		if (jsonArray == null || jsonArray.length() <= 0) {
			return;
		}

		for (int i = 0; i < jsonArray.length(); i++) 
		{
			JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
			String avatar = getString(jsonObjectData, "avatar");
		    String cateId=getString(jsonObjectData, "cate_id");
			String conId = getString(jsonObjectData, "con_id");
			// family_id, jia_user_id, friend_type, user_id and is_friend are read with the
			// JSONObject getters, which throw JSONException when the key is absent. One such
			// failure aborts the rest of the loop.
			JSONArray familyArray = jsonObjectData.getJSONArray("family_id");
			int jiaUserId = jsonObjectData.getInt("jia_user_id");
			int friendType = jsonObjectData.getInt("friend_type");
			int relationId = getInt(jsonObjectData, "relation_id");
			String mobile = getString(jsonObjectData, "mobile");
			String nick = getString(jsonObjectData, "nick");
			int sex = getInt(jsonObjectData, "sex");
			int userId = jsonObjectData.getInt("user_id");
			String userName = getString(jsonObjectData, "user_name");
			
			String lastLoginTime=getString(jsonObjectData, "last_login_time");
			
			boolean isFriend=jsonObjectData.getBoolean("is_friend");
			
			familyArray.optInt(0);
	
			String remarkName=getString(jsonObjectData, "friend_remark");
			
			Member member = new Member();
			member.setAvatar(avatar);
			member.setConId(conId);
			member.setJiaUserId(jiaUserId);
			member.setJiaUserId(jiaUserId);
			member.setMobile(mobile);
			member.setSex(sex);
			member.setRelationId(relationId);
			member.setImageId(R.drawable.ren);
			member.setFriendUid(userId);
			member.setFriendUserName(userName);
			member.setNickName(nick);
			member.setRemarkName(remarkName);
			member.setType(friendType);
					
			// The searching user's own entry also counts as a friend. readTempData("userid") is
			// compared as text with user_id; for example, "42" matches 42+"".
			if(isFriend||dataManager.readTempData("userid").equals(userId+""))
			{
				member.setIsFriend(1);
			}else
			{
				member.setIsFriend(0);
			}
			

			// cate_id may be JSON object text, such as {"last_cate_id":7}, which yields 7. It may
			// be empty, which yields -1. Otherwise it must be plain number text, such as "7". Any
			// other text makes Integer.parseInt throw NumberFormatException.
			if(cateId.indexOf("{")!=-1)
			{
				JSONObject jsonObject=new JSONObject(cateId);
				int lastCateId=jsonObject.getInt("last_cate_id");
				member.setCateId(lastCateId);
			}else if(cateId.equals(""))
			{
				member.setCateId(-1);
			}else
			{
				member.setCateId(Integer.parseInt(cateId));
			}
			
			// -1 marks "no category", so the category name lookup runs only for real ids.
			if(member.getCateId()!=-1)
			{
				String cateName=dataManager.queryCateName(member.getCateId());
				member.setCateName(cateName);
			}
			// The member's create date is filled from last_login_time.
			member.setCreateDate(lastLoginTime);
			member.setIsSearch(type);
			dataManager.getMemberLists().add(member);
		}

	}

	@Override
	protected String setThreadResult(String value) throws JSONException{	
		// The parent's result is discarded. This method returns msg itself.
		super.setThreadResult(value);
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		// Only "ok" replies are parsed. For any other msg, the member list keeps its previous
		// contents.
		if (res.equals("ok")) {
			String data = jsonObject.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			setJsonData(jsonArray);
		} 
		return res;
	};
	
	@Override
	protected void setThreadTimeOut() {
		
		super.setThreadTimeOut();
	}

	@Override
	protected boolean isThreadResult() {
	
		return true;
	};
	
	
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
