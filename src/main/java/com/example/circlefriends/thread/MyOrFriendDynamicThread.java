/*
 * Requests one page of a user's space from "api_topic/api_space", signing the device id, page
 * number, viewed user id and the inherited userid. setThreadResult parses the reply, stores
 * total_num and hands the topic list to DataManager or to the caller's list. setResult then treats
 * its value as a status word: "success" sends empty message 1 to the handler, and anything else is
 * shown as a toast. setParam must be called first, or see_id is put as null.
 */
package com.example.circlefriends.thread;

import android.content.Context;
import android.os.Handler;

import com.example.circlefriends.bean.TopicBean;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of topics from the space of the user set by setParam. Page 1 goes to
 * personalCenterInsertData; later pages are appended to the list passed in.
 */
public class MyOrFriendDynamicThread extends HttpJsonThread implements Const {
	private int count;
	private DataManager dataManager;
	private ArrayList<TopicBean> photoAlbumList;
	private String seeId;
	private int pageIndex;
	private Handler mhandler;

	public MyOrFriendDynamicThread(ArrayList<TopicBean> list, int pageIndex, Context context,
			DataManager dataManagers, Handler handler) {
		super(context, dataManagers);
		this.photoAlbumList = list;
		this.dataManager = dataManagers;
		mhandler = handler;
		this.pageIndex = pageIndex;
	}

	public void setParam(String userId) {
		seeId = userId;
	}

	@Override
	public String getUrl() {
		return "api_topic/api_space";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// The user_id field comes from the inherited userid field, while see_id is the user whose
		// topics are being viewed.
		String userId = this.userid;
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		if (!dataManager.readTempData("update_time_dynamic_list").equals("0")) {
			dataManager.readTempData("update_time_dynamic_list");
		}
		sb = dataManager.jsonPut(sb, param, "page", pageIndex + "");
		sb = dataManager.jsonPut(sb, param, "see_id", seeId);
		sb = dataManager.jsonPut(sb, param, "user_id", userId);
		String sign = sb.toString();
		// Removes the final character of the accumulated key text before the fixed suffix is
		// appended and the result is hashed.
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		if (!value.equals("success"))
			dataManager.showToast(value);
		else
			mhandler.sendEmptyMessage(1);
		return true;
	}

	@Override
	protected void setTimeOut(String val) {
		dataManager.showToast(val);
	}

	@Override
	protected String setThreadResult(String value) throws JSONException {
		super.setThreadResult(value);
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		// Only a "success" msg is parsed. Otherwise the msg text is returned unchanged.
		if (res.equals("success")) {
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray array = data.getJSONArray("topic_list");
			// total_num is stored before the list is parsed, so getCount is set even if parsing
			// fails.
			this.setCount(data.getInt("total_num"));
			try {
				List<TopicBean> tempList = TopicBean.constructList(array);
				if (tempList.size() != 0) {
					if (tempList.size() > 0) {
						// For page 1, DataManager stores the topics under seeId. For page 2
						// onward, they are appended to the list the caller passed in.
						if (pageIndex == 1) {
							dataManager.personalCenterInsertData(tempList, seeId);
						} else if (pageIndex != 1) {
							photoAlbumList.addAll(tempList);
						}
					}
				} else {
					// An empty first page shows the "has not posted anything yet" toast. An empty
					// later page shows the "all loaded" toast.
					if (tempList.size() == 0 && pageIndex == 1)
						dataManager.showToast("他还没发布数据");
					else
						dataManager.showToast("已加载完毕");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the msg string whether or not parsing succeeded.
		return res;
	}

	@Override
	protected boolean isThreadResult() {
		return true;
	}

	@Override
	public boolean isProgress() {
		return true;
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}

	/**
	 * Total topic count from the last successful reply, or 0 before any reply.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
