/*
 * Fetches one page of circle topics from api_topic/get_topic_list and merges it into local state.
 * setThreadResult parses the response: page 1 goes to DataManager.circleInsertData, and later
 * pages are appended to the caller's shared circleFriendLists. The server's total_num is kept in
 * count for paging, and its system_time is saved as update_time_circle_friend. setResult and
 * setTimeOut both send message 1 to the handler.
 */
package com.example.circlefriends.thread;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.circlefriends.bean.TopicBean;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFriendThread extends HttpJsonThread implements Const {
	public static final String TAG = "CircleFriendThread"; 
	/**
	 * Total topic count reported by the server; it stays 0 when total_num is absent.
	 */
	private int count;
	private int pageIndex;
	private DataManager dataManager;
	// 请求结束后通知界面
	private Handler handler;
	private ArrayList<TopicBean> circleFriendLists;

	public CircleFriendThread(Context context, DataManager dataManager,
			Handler handler, ArrayList<TopicBean> circleFriendLists,
			int pageIndex) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
		this.circleFriendLists = circleFriendLists;
		this.pageIndex = pageIndex;
	}

	@Override
	public String getUrl() {
		// 点击进去朋友圈获取动态列表
		return "api_topic/get_topic_list";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// userid is the inherited field; the local variable is reused to hold the signature text.
		String user_id = userid;
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "page", pageIndex + "");
		// The sign covers imei, page and user_id in that order, with a fixed suffix appended
		// before MD5 hashing.
		user_id = dataManager.jsonPut(sb, param, "user_id", user_id)
				.toString();
		// 去掉末尾的分隔符
		user_id = user_id.substring(0, user_id.length() - 1);
		param.put("sign",
				MD5Util.MD5(user_id + "SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		// value is matched against the literal "success"; any other text is shown as a toast, and
		// the handler gets no message.
		if (!value.equals("success")) {
			dataManager.showToast(value);
		} else {
			handler.sendEmptyMessage(1);
		}
		return true;
	}

	@Override
	protected String setThreadResult(String value) throws JSONException {
		super.setThreadResult(value);
		JSONObject jsonObject = new JSONObject(value);
		Log.e("TURNTO", value + "++");
		// msg decides success and is returned. When it is success, missing data or topic_list
		// throws JSONException, since those reads sit outside the try.
		String res = jsonObject.getString("msg");
		if (res.equals("success")) {
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray array = data.getJSONArray("topic_list");
			if (data.has("total_num")) {
				setCount(data.getInt("total_num"));
			}
			try {
				List<TopicBean> tempList = TopicBean.constructList(array);
				if (tempList.size() != 0) {
					if (tempList.size() > 0) {
						// First-page data goes to the local store, so the in-memory list is not
						// touched for page 1.
						if (pageIndex == 1) {
							dataManager.circleInsertData(tempList);
						} else if (pageIndex != 1) {
							circleFriendLists.addAll(tempList);
						}
					}
				} else if (tempList.size() == 0 && pageIndex == 1){
					// Only an empty first page warns the user; an empty later page is silent.
					dataManager.showToast("您的装修界还没有数据，去发布一条吧");
				}
				// Any exception from list parsing, the system_time read or the save is caught and
				// ignored, and res is still returned.
				HashMap<String, String> param = new HashMap<String, String>();
				String updateDate = data.getString("system_time");
				param.put("update_time_circle_friend", updateDate);
				dataManager.saveTempData(param);
			} catch (Exception e) {

			}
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

	@Override
	protected void setTimeOut(String val) {
		// A timeout sends the same message 1 as a success before showing its toast.
		handler.sendEmptyMessage(1);
		// 超时提示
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
