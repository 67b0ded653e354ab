/*
 * Fetches the user's address list from the server and appends each returned entry as an Address to
 * the list held by dataManager. getUrl and getParam build the signed request, setResult checks the
 * reply's msg, and setData with setJsonArrayData turn the address array into model objects. Every
 * outcome (success, server error or timeout) ends by sending message 1 to the handler when one is
 * given, so the caller is told in all three cases.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Address;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListThread extends HttpJsonThread implements Const{
	
	public static final String TAG = "AddressListThread";
	private Handler handler;
	private DataManager dataManager;
	
	public AddressListThread(Context context, DataManager dataManager,Handler handler){
		super(context,dataManager);
		this.dataManager = dataManager;
		this.handler = handler; 
	}

	@Override
	public String getUrl() {
		return "api_address/get_addr_list";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject  json = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb=dataManager.jsonPut(sb, json, "imei", dataManager.getPhoneDeviceId());
		sb=dataManager.jsonPut(sb, json, "user_id",userid+"");
		String sign = sb.toString();
		// drop the trailing separator before signing
		sign = sign.substring(0,sign.length()-1);
		// The MD5 covers only the pairs added through jsonPut, in the order they were added, plus
		// the fixed suffix; the sign field itself is not part of the signed text.
		json.put("sign", MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return json;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if(res.equals("success")){
			String data = jsonObject.getString("data");
			JSONObject jsonLists = new JSONObject(data);
			setData(jsonLists);
			if(handler!=null){
				dataManager.sendMessage(handler,1);
			}
		}else{
			// On any msg other than success, that msg text is itself the toast, and the handler is
			// still notified.
			dataManager.showToast(res);
			if(handler!=null){
				dataManager.sendMessage(handler,1);
			}
		}
		return true;
	}
	
	private void setData(JSONObject jsonLists) throws JSONException {
		// The key is read exactly as spelled here, and its value is a JSON array sent as a string,
		// so it is parsed a second time.
		String addrLsit = jsonLists.getString("addr_lsit");
		JSONArray jsonArray = new JSONArray(addrLsit);
		setJsonArrayData(jsonArray);
	}

	private void setJsonArrayData(JSONArray jsonArray) throws JSONException {
		// Rows are appended to the existing list and nothing here clears it first; an empty or
		// missing array adds nothing.
		if(jsonArray!=null&&jsonArray.length()>0){
			for(int i = 0 ;i< jsonArray.length() ;i++){
				JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
				String addressName = getString(jsonObjectData,"address");
				String cityRegionName= getString(jsonObjectData,"cityRegion_name");
				String userName = getString(jsonObjectData,"user_name");
				int isDefault = getInt(jsonObjectData,"is_default");
				Address address = new Address();
				// Region and street are joined with no separator, so "A" and "B" become "AB".
				address.setUserAddress(cityRegionName+addressName);
				address.setUserName(userName);
				address.setIsDefault(isDefault);
				// Only an is_default of exactly 1 marks the address as selected; 0 or any other
				// value leaves it unselected.
				if(isDefault == 1){
					address.setSelect(true);
				}else{
					address.setSelect(false);
				}
				dataManager.getAddressLists().add(address);
			}
		}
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
