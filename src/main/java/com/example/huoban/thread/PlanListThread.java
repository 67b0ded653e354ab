package com.example.huoban.thread;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Plans;
import com.example.huoban.model.User;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanListThread extends HttpJsonThread implements Const {
	public static final String TAG = "PlanListThread";
	private ArrayList<Plans> planLists;
	private int page = 1;
	private int status = 1;
	private int dirIds;
	private Handler handler;
	private String search;
	private String param;
	private DataManager dataManager;
	public PlanListThread(Context context, DataManager dataManager, Handler handler, String param, ArrayList<Plans> planLists) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
		this.param = param;
		this.planLists = planLists;
	}
	
	public void setParam(int page, int status, int dirId, String search, String position) {
		this.page = page;
		this.status = status;
		this.dirIds = dirId;
		this.search = search;
		dataManager.setStatus(status);
	}
	
	@Override
	public String getUrl() {
		return "api_plan/plan_sync";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		String updateDate = "0";
		if (!dataManager.readTempData("plan_time").equals("0"))
			updateDate = dataManager.readTempData("plan_time");
		sb = dataManager.jsonPut(sb, param, "sync", updateDate);
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");
		String jsonVal = sb.toString();
		jsonVal = jsonVal.substring(0, jsonVal.length() -1);
		jsonVal = jsonVal + "SIGN_KEY_PLACEHOLDER";
		String sign = MD5Util.MD5(jsonVal);
		param.put("sign", sign);
		return param;
	}
	
	@Override
	protected boolean isThreadResult() {
		return true;
	}
	
	@Override
	protected String setThreadResult(String result) throws JSONException {
		super.setThreadResult(result);
		String res = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (!jsonObject.isNull("msg"))
				res = jsonObject.getString("msg");
			if (res != null && res.equals("success")) {
				String data = jsonObject.getString("data");
				JSONObject jsonLists = new JSONObject(data);
				setData(jsonLists);
			}
		} catch (Exception e) {
		} finally {
			getPlanData();
		}
		return res;
	}
	@Override
	public boolean setResult(String value) throws JSONException {
		if ("failedUnKnowReason".equals(value)) {
			getPlanData();
		} else if (!value.equals("success")) {
			dataManager.showToast(value);
		}
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.obj = planLists;
			message.what = 1;
			handler.sendMessage(message);
		}
		return true;
	}
	
	private void setData(JSONObject jsonLists) throws JSONException {
		
		String planList = jsonLists.getString("plan_res");
		
		if ( planList != null && !planList.equals("null") ) {
			JSONArray planJsonArray = new JSONArray(planList);
			setPlanJsonData(planJsonArray);
		}
	}
	
	private void getPlanData() {
		try{
			planLists.addAll(dataManager.queryPlanData());
		}catch(Exception e) {
			
		}
	}
	private void setPlanJsonData(JSONArray jsonArray) throws JSONException {
		
		if (jsonArray == null || jsonArray.length() <= 0) return;
		ContentValues[] valueArray = new ContentValues[jsonArray.length()];
		String[] plansId = new String[jsonArray.length()];
		StringBuffer selection = new StringBuffer();
		selection.append("plan_id IN (");
		int familysId = 0;
		for (int i = 0; i < jsonArray.length(); i ++) {
			JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
			int planId = jsonObjectData.getInt("plan_id");
			String planContent = jsonObjectData.getString("plan_content");
			int familyId = familysId = jsonObjectData.getInt("family_id");
			int userId = jsonObjectData.getInt("user_id");
			int status = jsonObjectData.getInt("status");
			int dirId = jsonObjectData.getInt("dir_id");
			int doneDate = jsonObjectData.getInt("done_date");
			int planDoneDate = jsonObjectData.getInt("plan_done_date");
			int doneUserId = 0;
			if (jsonObjectData.has("done_user_id"))
				doneUserId = jsonObjectData.getInt("done_user_id");
			String userName = jsonObjectData.getString("user_name");
			int createDate = jsonObjectData.getInt("create_date");
			int lastModifyTime = getInt(jsonObjectData, "last_modify_time");
			String remark = getString(jsonObjectData, "remark").replace("[br]", "\n");
			planContent = planContent.replace("[br]" , "\n");
			
			Plans plans = new Plans();
			plans.setCreateDate(createDate);
			plans.setDoneDate(doneDate);
			plans.setDoneUserId(doneUserId);
			plans.setFamilyId(familyId);
			plans.setPlanContent(planContent);
			plans.setPlanId(planId);
			plans.setLastModifyTime(lastModifyTime);
			plans.setStatus(status);
			plans.setUserId(userId);
			plans.setUserName(userName);
			plans.setDirId(dirId);
			plans.setRemark(remark);
			plans.setPlanDoneDate(planDoneDate);
			selection.append("?,");
			plansId[i] = plans.getPlanId() + "";
			valueArray[i] = dataManager.getPlanValues(plans);
		}
		selection.setLength(selection.length() -1);
		selection.append(")");
		dataManager.bulkDeleteData("plans", selection, plansId);
		dataManager.bulkInsertData("plans", valueArray);
		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("familyId", familysId + "");
		dataManager.saveTempData(param);
		
		User user = new User();
		user.setFamilyId(familysId);
		ContentValues values = dataManager.getUserFamilyValues(user);
		String selections = "user_id = ? " ;
		dataManager.updateData("users", values, selections, userid);
	}
	@Override
	public boolean isProgress() {
		return true;
	}
	
	public int getPage() {
		return page;
	}
	
	public int getStatus() {
		return status;
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.obj = planLists;
			message.what = 1;
			handler.sendMessage(message);
		}
		
	}

	@Override
	protected void setThreadTimeOut() {
		super.setThreadTimeOut();
		getPlanData();
	}
	
	@Override
	public void threadStart() {
		super.threadStart();
	}
	

}
