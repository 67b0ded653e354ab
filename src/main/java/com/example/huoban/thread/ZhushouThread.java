/*
 * Downloads the helper data set, a category list and a discussion list, for the current user and
 * replaces the matching rows in the local cates and discusses tables. Parsing and storing happen
 * in setThreadResult, which isThreadResult switches on. setResult only shows a toast for values
 * other than "success". After a successful sync, the server's system_time is saved as
 * zhushou_time.
 */
package com.example.huoban.thread;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Cates;
import com.example.huoban.data.Discusses;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhushouThread extends HttpJsonThread implements Const{
	public final static String TAG = "ZhushouThread";
	private DataManager dataManager;


	public ZhushouThread(Context context, DataManager dataManager, Handler mHandler) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	@Override
	public String getUrl() {
		return "api_discuss/zhushou_data";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();

		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");
		
		String sign = sb.toString();
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "MD5_SALT_PLACEHOLDER"));
		return param;
	}


	@Override
	public boolean setResult(String value) throws JSONException {
		if (!value.equals("success")) {
			dataManager.showToast(value);
		}
		return true;
	}
	
	@Override
	protected String setThreadResult(String value) throws JSONException {
		super.setThreadResult(value);

		Log.e("TURNTO", value + "99999999999");
		
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		
		// The data field is itself a JSON string, so it is parsed a second time into the object
		// that holds cata_list and discuss_list.
		if (res.equals("success")) {
			String data = jsonObject.getString("data");
			String updateDate = jsonObject.getString("system_time");
			JSONObject jsonLists = new JSONObject(data);
			
			setData(jsonLists);
			
			// This runs only after setData returns, so zhushou_time is recorded only when both
			// lists were processed without a JSONException.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("zhushou_time", updateDate);
			dataManager.saveTempData(param);
		}
		return res;
	}

	@Override
	protected void setThreadTimeOut() {
		super.setThreadTimeOut();
	}

	@Override
	protected boolean isThreadResult() {
		return true;
	}
	
	private void setData(JSONObject jsonLists) throws JSONException {
		String cataList = jsonLists.getString("cata_list");
		// A JSON null comes back from getString as the text "null", so this check skips an empty
		// list. A key that is missing throws JSONException instead.
		if (cataList != null && !cataList.equals("null")) {
			JSONArray cateJsonArray = new JSONArray(cataList);
			setCateJsonData(cateJsonArray);
		}
		String discussList = jsonLists.getString("discuss_list");
		if (discussList != null && !discussList.equals("null")) {
			JSONArray discussJsonArray = new JSONArray(discussList);
			setDiscussJsonData(discussJsonArray);
		}
	}
	
	private void setCateJsonData(JSONArray jsonArray) throws JSONException {
		int cateNum, cateGarde, cateId, displayOrder, lastCateId, discussNum, goodNum, badNum, isSet, addTime, isDelete, i;
		String cateName, htmlPage, content, shareUrl;
		JSONObject jsonObjectData;
		Cates cates;
		ContentValues[] valueArray;
		StringBuffer selection;
		String[] catesId;
		
		// Returning early on an empty array keeps the IN clause from ever becoming "cate_id IN
		// ()".
		if (jsonArray == null || jsonArray.length() <= 0) {
			return;
		}
		
		valueArray = new ContentValues[jsonArray.length()];
		catesId = new String[jsonArray.length()];
		selection = new StringBuffer();
		selection.append("cate_id IN (");          
		for (i = 0; i < jsonArray.length(); i++) {
			// Each element is cast to JSONObject, so every entry must be an object. The whole
			// batch is built before any delete, so a row that throws aborts the batch with the
			// table untouched.
			jsonObjectData = (JSONObject) jsonArray.opt(i);
			cateNum = getInt(jsonObjectData, "cate_num");
			cateGarde = getInt(jsonObjectData, "cate_garde");
			cateId = getInt(jsonObjectData, "cate_id");
			displayOrder = getInt(jsonObjectData, "display_order");
			lastCateId = getInt(jsonObjectData, "last_cate_id");
			cateName = getString(jsonObjectData, "cate_name");
			htmlPage = getString(jsonObjectData, "html_page");
			content = getString(jsonObjectData, "content");
			discussNum = getInt(jsonObjectData, "discuss_num");
			goodNum = getInt(jsonObjectData, "good_num");
			badNum = getInt(jsonObjectData, "bad_num");
			isSet = getInt(jsonObjectData, "is_set");
			addTime = getInt(jsonObjectData, "add_time");
			// The stored userid is read once per row. When it is empty, setUserId is skipped.
			String userId = dataManager.readTempData("userid");
			// is_delete is read with getInt directly, so a row without it throws JSONException.
			isDelete = jsonObjectData.getInt("is_delete");
			shareUrl = getString(jsonObjectData, "share_url");
			
			cates = new Cates();
			cates.setCateGarde(cateGarde);
			cates.setCateId(cateId);
			cates.setCateNum(cateNum);
			cates.setCateName(cateName);
			cates.setDisplayOrder(displayOrder);
			cates.setLastCateId(lastCateId);
			cates.setContent(content);
			cates.setHtmlPage(htmlPage);
			cates.setDiscussNum(discussNum);
			cates.setGoodNum(goodNum);
			cates.setBadNum(badNum);
			cates.setIsSet(isSet);
			cates.setShareUrl("http://content.example/zs/zhishi/"+shareUrl+".html");
			cates.setAddTime(addTime+"");
			
			if (!userId.equals(""))
			cates.setUserId(Integer.parseInt(userId));
			cates.setIsDelete(isDelete);
			
			// Each row adds one placeholder and puts its id in the same slot. For ids 5, 8 and 9,
			// the clause so far is "cate_id IN (?,?,?," and catesId is {"5","8","9"}.
			selection.append("?,");
			catesId[i] = cateId+"";
			valueArray[i] = dataManager.getCateValues(cates);
		}
		// Cutting the final comma and closing the bracket gives "cate_id IN (?,?,?)". Deleting
		// those ids before the bulk insert means each downloaded id ends up holding only the
		// server's version of its row.
		selection.setLength(selection.length() - 1);
		selection.append(")");
		dataManager.bulkDeleteData("cates", selection, catesId);
		dataManager.bulkInsertData("cates", valueArray);
	}
	
	/**
	 * Works the same way as setCateJsonData, but for discussions. Here user_id comes from each row
	 * instead of temp data, and avatar is stored as the user URL.
	 */
	private void setDiscussJsonData(JSONArray jsonArray) throws JSONException {
		int discussId, discussGarde, userId, type, lastDiscussId, discussNum, goodNum, badNum, addTime, cateId, i, isDelete;
		String content, userName, userUrl;
		String badContent;
		JSONObject jsonObjectData;
		Discusses discusses;
		ContentValues[] valueArray;
		StringBuffer selection;
		String[] discussesId;
		
		if (jsonArray == null || jsonArray.length() <= 0) {
			return;
		}
		
		valueArray = new ContentValues[jsonArray.length()];
		discussesId = new String[jsonArray.length()];
		selection = new StringBuffer();
		selection.append("discuss_id IN (");          
		for (i = 0; i < jsonArray.length(); i++) {
			jsonObjectData = (JSONObject) jsonArray.opt(i);
			discussId = getInt(jsonObjectData, "discuss_id");
			discussGarde = getInt(jsonObjectData, "discuss_garde");
			userId = getInt(jsonObjectData, "user_id");
			type = getInt(jsonObjectData, "type");
			lastDiscussId = getInt(jsonObjectData, "last_discuss_id");
			content = getString(jsonObjectData, "content");
			badContent = getString(jsonObjectData, "bad_content");
			discussNum = getInt(jsonObjectData, "discuss_num");
			goodNum = getInt(jsonObjectData, "good_num");
			badNum = getInt(jsonObjectData, "bad_num");
			addTime = getInt(jsonObjectData, "add_time");
			cateId = getInt(jsonObjectData, "cate_id");
			// As with categories, a row without is_delete throws and stops the batch before the
			// delete runs.
			isDelete = jsonObjectData.getInt("is_delete");
			userName = getString(jsonObjectData, "user_name");
			userUrl = getString(jsonObjectData, "avatar");
			
			discusses = new Discusses();
			discusses.setAddTime(addTime);
			discusses.setBadNum(badNum);
			discusses.setContent(content);
			discusses.setDiscussGarde(discussGarde);
			discusses.setDiscussId(discussId);
			discusses.setDiscussNum(discussNum);
			discusses.setGoodNum(goodNum);
			discusses.setLastDiscussId(lastDiscussId);
			discusses.setType(type);
			discusses.setCateId(cateId);
			discusses.setBadContent(badContent);
			discusses.setUserId(userId);
			discusses.setUserName(userName);
			discusses.setIsDelete(isDelete);
			discusses.setUserUrl(userUrl);
			selection.append("?,");
			discussesId[i] = discussId+"";
			valueArray[i] = dataManager.getDiscussValues(discusses);
		}
		selection.setLength(selection.length() - 1);
		selection.append(")");
		// Delete then insert on discuss_id, with one bound id per placeholder, replaces the stored
		// discussions that share those ids.
		dataManager.bulkDeleteData("discusses", selection, discussesId);
		dataManager.bulkInsertData("discusses", valueArray);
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
