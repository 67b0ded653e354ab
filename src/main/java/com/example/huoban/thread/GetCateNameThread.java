/*
 * Downloads the user's category names and writes each one into the local cates table, updating the
 * row if it exists and inserting it if not, keyed on cate_id. It then fills the list given to
 * setParam through queryGroupCateData. Parsing and database writes happen in setThreadResult.
 * setResult only treats its argument as a status: success notifies the handler, and anything else
 * is shown as a toast. The timeout path skips the download but runs the same query, so the list is
 * filled either way.
 */
package com.example.huoban.thread;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Cates;
import com.example.huoban.model.Cate;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCateNameThread extends HttpJsonThread implements Const{

	public static final String TAG = "GetCateNameThread";
	private Handler handler;
	private DataManager dataManager;
	private ArrayList<Cate> lists;
	
	public GetCateNameThread(Context context, DataManager dataManager,
			Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
	}
	
	public void setParam(ArrayList<Cate> lists){
		this.lists = lists;
	}

	@Override
	public String getUrl() {
		return "api_cate/get_cate_name";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject json = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, json, "imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, json, "user_id",userid+"");
		String str = sb.toString();
		// drop the trailing separator before signing
		str = str.substring(0,str.length()-1);
		json.put("sign", MD5Util.MD5(str+"SIGN_SALT_PLACEHOLDER"));
		return json;
	}
	
	@Override
	public boolean setResult(String value) throws JSONException {
		// The whole argument is compared with success and not parsed as JSON; for any other value
		// only a toast appears and the handler gets no message.
		if(value.equals("success")){
			if(handler!=null){
				dataManager.sendMessage(handler,1);
			}
		}else{
			dataManager.showToast(value);
		}
		return true;
	}
	
	@Override
	protected String setThreadResult(String value) throws JSONException {
		System.out.println("--------------------------");
		super.setThreadResult(value);
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if(res.equals("success")){
			// The array is read from the key date; when getString yields an empty string, parsing
			// is skipped and no rows are written.
			String data = getString(jsonObject, "date");
			if(!data.equals("")){
				JSONArray jsonArray = new JSONArray(data);
				setJsonData(jsonArray);
			}
		}
		// This query runs whether or not msg was success, after any table writes.
		dataManager.queryGroupCateData(lists,null);
		return res;
	}

	private void setJsonData(JSONArray array) throws JSONException {
		if(array != null && array.length()>0){
			for(int i = 0 ; i < array.length() ; i++){
				JSONObject jsonObjectData = (JSONObject) array.opt(i);
				int cateNum = getInt(jsonObjectData, "cate_num");
				int cateGarde = getInt(jsonObjectData, "cate_garde");
				int cateId = getInt(jsonObjectData, "cate_id");
				int displayOrder = getInt(jsonObjectData, "display_order");
				String cateName = getString(jsonObjectData, "cate_name");
				int addTime = getInt(jsonObjectData, "add_time");
				// The user id is read from temp data once per row; if it is empty, the row keeps
				// no user id, and if it is non-numeric, Integer.parseInt throws
				// NumberFormatException.
				String userId = dataManager.readTempData("userid");
				int isSet = getInt(jsonObjectData, "is_set");
				// This field uses JSONObject.getInt directly, which throws JSONException when the
				// key is absent or not a number, ending the loop at that row.
				int isDelete = jsonObjectData.getInt("is_delete");
				
				Cates cates = new Cates();
				cates.setCateGarde(cateGarde);
				cates.setCateId(cateId);
				cates.setCateNum(cateNum);
				cates.setCateName(cateName);
				cates.setDisplayOrder(displayOrder);
				// add_time is read as an int but stored as text.
				cates.setAddTime(addTime+"");
				if(!userId.equals("")){
					cates.setUserId(Integer.parseInt(userId));
				}
				cates.setIsSet(isSet);
				cates.setIsDelete(isDelete);
				// Matching on cate_id with a single argument means downloading the same category
				// again overwrites its row instead of adding a duplicate.
				String selection = "cate_id = ?";
				ContentValues values = dataManager.getCateValues(cates);
				// insert when no existing row was updated
				int update = dataManager.updateData("cates",values,selection,cateId+"");
				if(update==0){
					dataManager.insertData("cates",values);
				}
			}
		}
	}

	@Override
	protected void setThreadTimeOut(){
		super.setThreadTimeOut();
		// On timeout the list is still filled, only without any new rows written.
		dataManager.queryGroupCateData(lists,null);
	}
	
	@Override
	protected boolean isThreadResult(){
		return true;
	}
	
	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
		if(handler!=null){
			dataManager.sendMessage(handler,1);
		}
	}
	
	@Override
	public void threadStart(){
		super.threadStart();
	}
	
	@Override
	public boolean isProgress(){
		return true;
	}
}
