/*
 * Fetches the assistant menu, splits it into a service list and a question list, and posts both to
 * a Handler. The reply is parsed in setThreadResult, which also caches the menu JSON under
 * "assistant_json". setResult then posts the lists built there, so it depends on that parse having
 * run first. On timeout the cached JSON is parsed instead and the same two messages are sent, so a
 * previously fetched menu can still be shown.
 */
package com.example.assistant;

import android.content.Context;
import android.os.Handler;

import com.example.assistant.bean.MenuSupervisorBean;
import com.example.assistant.bean.QuestionBean;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantThread extends HttpJsonThread implements Const{
	private Handler mhandler;
	private Context context;
	private DataManager dataManager;
	private ArrayList<MenuSupervisorBean> serviceList;
	private ArrayList<QuestionBean> questionList;
	public AssistantThread(Context context,DataManager dataManager,Handler handler) {
		super(context,dataManager);
		this.dataManager = dataManager;
		this.context = context ;
		this.mhandler = handler;
	}

	@Override
	public String getUrl() {
		return "api_tip/get_menu_list";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param,"imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param,"user_id", userid);
		// drop the trailing separator before signing
		String string = sb.toString().substring(0,sb.toString().length()-1);
		param.put("sign", MD5Util.MD5(string+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}
	
	@Override
	protected boolean setResult(String value) throws JSONException {
		if (mhandler != null) {
			dataManager.sendMessage(mhandler, 7,serviceList);
			dataManager.sendMessage(mhandler, 9,questionList);
		}
		return true;
	}
	/**
	 * 解析数据，2个集合，一个放服务列表对象  一个放类型列表(问题列表，)
	 * @param value json原生数据
	 */
	@Override
	protected String setThreadResult(String value) throws JSONException {
		super.setThreadResult(value);
		JSONObject object = new JSONObject(value);
		String msg = object.getString("msg");
		// The lists are reset to empty before msg is checked, so a non-success reply still posts
		// two empty lists rather than stale ones.
		serviceList = new ArrayList<MenuSupervisorBean>();
		questionList = new ArrayList<QuestionBean>();
		if (msg.equals("success")) {
			JSONObject obj = object.getJSONObject("data").getJSONObject("return");
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("assistant_json", obj.toString());
			// The cache is written before parsing, so content that parseAssistant rejects still
			// replaces the earlier copy.
			dataManager.saveTempData(hashMap);
			parseAssistant(obj);
		}
		return msg;
	}
	
	
	private void parseAssistant(JSONObject obj) throws JSONException{
		// Either key is enough, because optString falls back to "[]" for the missing one. For
		// example, if only "1" is present, the service list is filled and the question list is
		// empty.
		if (obj.has("1")||obj.has("2")) {
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				serviceList = objectMapper.readValue(obj.optString("1", "[]"), objectMapper.getTypeFactory().constructParametricType(ArrayList.class, MenuSupervisorBean.class));
				questionList = objectMapper.readValue(obj.optString("2", "[]"), objectMapper.getTypeFactory().constructParametricType(ArrayList.class, QuestionBean.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			dataManager.showToast("解析错误");
			return;
		}
	}
	

	@Override
	protected void setTimeOut(String value) {
		// fall back to the cached menu data
		try {
			// Malformed cached text throws JSONException, which is caught below, so no message
			// reaches the handler.
			JSONObject jsonObject = new JSONObject(dataManager.readTempData("assistant_json"));
			parseAssistant(jsonObject);
			if (mhandler != null) {
				dataManager.sendMessage(mhandler, 7,serviceList);
				dataManager.sendMessage(mhandler, 9,questionList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isProgress() {
		return false;
	}
	
	@Override
	protected void threadStart() {
		super.threadStart();
	}
	
	@Override
	protected boolean isThreadResult() {
		return true;
	}

}
