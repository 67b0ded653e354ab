/*
 * Posts a comment to the server and updates the in-memory discussion data from the reply. type
 * selects the mode. With 2, the request also carries last_discuss_id and, if set, date, and the
 * reply's new comments are appended to the item at index count of the caller's list. With 1, only
 * the discussion count from the reply is stored on dataManager's confirmed category. setParam must
 * run before the thread starts, and after any success a toast is shown and message 7 goes to the
 * handler.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;
import com.example.huoban.model.Content;
import com.example.huoban.model.Discuss;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDiscussThread extends HttpJsonThread implements Const {

	private DataManager dataManager;
	public static final String TAG = "AddDiscussThread";
	private Cate cate;
	/**
	 * The comment text; badContent is optional and is sent only when it is non-null.
	 */
	private String content;
	private String badContent;
	private int type;
	private int lastDiscussId;
	private String date;
	/**
	 * An index into lists for the item whose comments are extended; when type is 2 it must be a
	 * valid index, or get(count) throws.
	 */
	private int count;
	private ArrayList<Discuss> lists;
	private Handler handler;

	public AddDiscussThread(Context context, DataManager dataManager,
			Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
	}

	public void setParam(Cate cate, String content, String badContent,
			int type, int lastDiscussId, String date, int count,
			ArrayList<Discuss> discuss) {
		this.cate = cate;
		this.content = content;
		this.badContent = badContent;
		this.type = type;
		this.lastDiscussId = lastDiscussId;
		this.date = date;
		this.count = count;
		this.lists = discuss;
	}

	@Override
	public String getUrl() {
		return "api_discuss/add_discuss";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// Each optional key is added at its alphabetical place, so the signed string keeps sorted
		// key order whichever keys are present; with type 1 and no bad_content the order is
		// cate_id, content, imei, type, user_id.
		if (badContent != null) {
			sb = dataManager.jsonPut(sb, param, "bad_content", badContent);
		}
		sb = dataManager.jsonPut(sb, param, "cate_id", cate.getCateId() + "");
		sb = dataManager.jsonPut(sb, param, "content", content);
		if (type == 2 && date != null) {
			sb = dataManager.jsonPut(sb, param, "date", date);
		}
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		if (type == 2) {
			sb = dataManager.jsonPut(sb, param, "last_discuss_id",
					lastDiscussId + "");
		}
		sb = dataManager.jsonPut(sb, param, "type", type + "");
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");
		String sign = sb.toString();
		// 去掉末尾的分隔符后加盐签名
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		// A null or empty reply is reported as a failed comment instead of being parsed.
		if (value == null || value.equals("")) {
			dataManager.showToast("评论失败!");
			return true;
		}
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if (res.equals("success")) {
			// Types other than 1 and 2 still show the success toast and notify the handler, but
			// change no stored data.
			if (type == 2) {
				String data = jsonObject.getString("data");
				JSONArray jsonArray = new JSONArray(data);
				setJsonData(jsonArray);
			} else if (type == 1) {
				int discussNum = jsonObject.getInt("discuss_num");
				dataManager.getConfirmCate().setDiscussNum(discussNum);
			}

			dataManager.showToast(R.string.content_success);
			if (handler != null) {
				dataManager.sendMessage(handler, 7);
			}

		} else {
			dataManager.showToast(res);
		}
		return true;
	}

	private void setJsonData(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null || jsonArray.length() <= 0) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
			String userName = getString(jsonObjectData, "user_name");
			String content = getString(jsonObjectData, "content");
			String timeAgo = getString(jsonObjectData, "time_ago");
			String discussTime = getString(jsonObjectData, "add_time");
			int discussId = jsonObjectData.getInt("discuss_id");
			int discussNum = getInt(jsonObjectData, "last_discuss_num");
			int discussUserId = getInt(jsonObjectData, "user_id");
			Content contents = new Content();
			contents.setContent(content);
			contents.setDateTime(timeAgo);
			contents.setDiscussTime(discussTime);
			contents.setUserName(userName);
			contents.setContentId(discussId);
			contents.setDiscussUserId(discussUserId);
			// Each new comment is added and the item's count is set from last_discuss_num, so
			// after the loop the count is taken from the last array element.
			lists.get(count).getContentLists().add(contents);
			lists.get(count).setDiscussNum(discussNum);
			// Orders comments by content id, largest first: comparing ids 5 and 9 returns 1, so 9
			// comes before 5.
			Collections.sort(lists.get(count).getContentLists(),
					new Comparator<Content>() {
						@Override
						public int compare(Content arg0, Content arg1) {
							boolean islarge = arg0.getContentId() < arg1
									.getContentId();
							return islarge ? 1 : -1;
						}
					});
		}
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
