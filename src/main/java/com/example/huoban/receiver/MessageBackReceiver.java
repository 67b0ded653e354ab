/*
 * Broadcast receiver that parses the JSON in a broadcast's "message" extra and dispatches on its
 * action field. MEMBER_CONTENT chat messages go to sendHandler, which may forward them to the open
 * chat or partner screen and then stores them in the msgs table. MEMBER_LIST entries update each
 * listed friend's row in the relations table. setParam must be called before broadcasts arrive.
 * The handler and DataManager are held weakly, so the receiver does not keep them alive. position
 * names the screen that set it up.
 */
package com.example.huoban.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.util.Log;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Msg;
import com.example.huoban.data.Relation;
import com.example.huoban.main.MainActivity;
import com.example.huoban.model.Partner;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBackReceiver extends BroadcastReceiver implements
		Const {

	private WeakReference<Handler> handler;
	/**
	 * Empty until setParam; sendHandler compares it with "chat" and "partner".
	 */
	private String position = "";
	private WeakReference<DataManager> dataManager;

	public void setParam(Handler h, DataManager d, String position) {
		this.handler = new WeakReference<Handler>(h);
		this.dataManager = new WeakReference<DataManager>(d);
		this.position = position;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// heart beat broadcasts carry no message
		if (intent.getAction().equals(DataManager.HEART_BEAT_ACTION)) {

		} else {
			String message = intent.getStringExtra("message");
			Log.e("TURNTO", "message=" + message);

			// A message that fails to parse, or lacks a required field, is only printed and the
			// broadcast is dropped.
			try {
				JSONObject jsonLists = new JSONObject(message);
				setData(jsonLists);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 接收推送过来的消息
	 * 
	 * @param jsonLists
	 * @throws JSONException
	 */
	private void setData(JSONObject jsonLists) throws JSONException {
		if (jsonLists != null) {
			// A missing action throws JSONException, which onReceive catches; actions other than
			// the two below are ignored.
			String action = jsonLists.getString("action");
			if (action.equals(MEMBER_CONTENT)) {
				String data = jsonLists.getString("data");
				sendHandler(data, jsonLists);
			} else if (action.equals(MEMBER_LIST)) {

				String user = jsonLists.getString("user");
				if (dataManager != null) {
					DataManager d = dataManager.get();
					JSONArray jsonArray = new JSONArray(user);
					setJsonData(jsonArray, d);
				}
			}
		}
	}

	/**
	 * 解析用户上下线Cid
	 * 
	 * @param jsonArray
	 * @param dataManager
	 * @throws JSONException
	 */
	private void setJsonData(JSONArray jsonArray, DataManager dataManager)
			throws JSONException {
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
				// Missing or JSON-null fields become "" or 0 through the helpers below, so an
				// entry without Friend_uid matches friend_user_id = 0.
				String friendName = getString(jsonObjectData, "Nick_name");
				int friendId = getInt(jsonObjectData, "Friend_uid");
				String conId = getString(jsonObjectData, "Cid");
				String uid = getString(jsonObjectData, "Main_uid");

				Relation relation = new Relation();
				relation.setFriendUid(friendId);
				relation.setUserName(friendName);
				relation.setConId(conId);
				relation.setMainUid(uid);
				// 更新用户信息
				ContentValues values = dataManager
						.getRelationValues(relation);
				// uid is a string, so it is quoted and escaped with sqlEscapeString; friendId is
				// an int and is concatenated directly. Only an existing row is updated, and no row
				// is inserted here.
				String selection = "user_id = "
						+ DatabaseUtils.sqlEscapeString(uid)
						+ " and friend_user_id = " + friendId;
				dataManager.updateData("relations", values, selection);
			}
		}
	}

	private void sendHandler(String message, JSONObject jsonLists)
			throws JSONException {
		if (handler != null) {

			// Stays 1 unless the message is pushed straight into the open chat window, where it
			// becomes 0; it is stored with the message.
			int type = 1;
			Handler h = handler.get();
			DataManager d = dataManager.get();
			// A missing timestamp gives 0, which is passed to the handler and stored as the
			// creation date.
			int date = getInt(jsonLists, "timestamp");
			// 消息来源ID
			int friendUid = getInt(jsonLists, "uid");

			String userInfo = "";
			// A sender uid of 0 or missing skips everything, including the database insert, and so
			// does a missing or empty user object.
			if (friendUid != 0) {
				userInfo = getString(jsonLists, "user");
				if (userInfo.equals("")) {
					return;
				}
				JSONObject userLists = new JSONObject(userInfo);
				// 好友昵称
				String memberName = getString(userLists, "Nick_name");
				// 我对好友的别名
				String nickName = getString(userLists, "Nick");
				// 头像
				String avatar = getString(userLists, "Avatar");

				// 在给当前聊天的窗口直接推消息
				if (h != null
						&& d.readTempData("memberid").equals(
								friendUid + "")
						&& position.equals("chat")) {
					// Chosen only when the registered screen is "chat" and the memberid temp value
					// equals the sender, for example uid 42 and memberid "42".
					type = 0;
					d.sendMessage(h, 7, message, date);

				} else if (h != null && position.equals("partner")
						&& MainActivity.position == 1) {
					// 合伙人里面接收消息
					Partner partner = new Partner();
					partner.setId(93);
					partner.setImageId(-1);
					partner.setMemberId(friendUid);
					partner.setMemberName(memberName);
					partner.setNickName(nickName);
					// Set to the partner list size minus one, for example 3 partners give 2.
					partner.setIsChat(d
							.getPartnerLists().size() - 1);
					partner.setFilePath(avatar);
					partner.setContent(friendUid + "");
					partner.setMessage(message);

					// The display title comes from DataManager, based on the names just set on the
					// partner.
					String name = d.getPartnerName(partner);
					partner.setTitle(name);
					partner.setSelect(true);

					d.sendMessage(h, 7, partner);
				}

				// The message is stored whether or not a screen was notified.
				String data = jsonLists.getString("data");
				String userId = d.readTempData("userid");
				Msg msgInfo = new Msg();
				// The local user goes in as fromUid and the sender as targetId, with both user
				// names left empty.
				msgInfo.setFromUid(Integer.parseInt(userId));
				msgInfo.setFromUname("");
				msgInfo.setTargetId(friendUid);
				msgInfo.setTargetUname("");
				msgInfo.setMsgInfo(data);
				msgInfo.setStatus(2);
				msgInfo.setType(type);
				msgInfo.setCreateDate(date);

				insertMessage(msgInfo, d);
			}
		}
	}

	/**
	 * 插入消息
	 * 
	 * @param msgInfo
	 */
	private void insertMessage(Msg msgInfo, DataManager dataManager) {
		// DataManager converts the Msg to column values, and the row goes into the msgs table.
		ContentValues values = dataManager.getMsgValues(msgInfo);
		dataManager.insertData("msgs", values);
	}

	/**
	 * 解析json
	 * 
	 * @param object
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	private String getString(JSONObject object, String key)
			throws JSONException {
		String value = "";
		// isNull is true both for an absent key and for JSON null, so either yields "".
		if (!object.isNull(key)) {
			value = object.getString(key);
		}
		return value;
	}

	/**
	 * 解析json
	 * 
	 * @param object
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	private int getInt(JSONObject object, String key) throws JSONException {
		int value = 0;
		if (!object.isNull(key)) {
			// org.json's getInt also accepts a numeric string such as "42"; a key that is absent
			// or JSON null yields 0.
			value = object.getInt(key);
		}
		return value;
	}

}
