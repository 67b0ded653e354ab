/*
 * Fetches the user's contact list from the server, rewrites the local relations table from it, and
 * then rebuilds an in-memory list from the database. isThreadResult returns true so that
 * setThreadResult does the parsing and database work, while setResult and setTimeOut only show a
 * toast and send handler message 1. The list given to setParam picks the mode: when null, family
 * members are loaded into the memberLists from the constructor; when set, phone contacts are
 * appended to it and matched against the data. A timeout runs the same local refresh, so the lists
 * are filled from the database even without a reply.
 */
package com.example.huoban.thread.chat;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Relation;
import com.example.huoban.model.Contact;
import com.example.huoban.model.Member;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.EditUtil;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取家人列表
 */
public class GetFamilyMemberThread extends HttpJsonThread implements Const {
	/**
	 * 日志标记
	 */
	public final static String TAG = "GetFamilyMemberThread";
	/**
	 * 联系人姓名和号码的字段索引
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/**
	 * Column indexes into PHONES_PROJECTION: 0 is display_name and 1 is data1, which holds the
	 * number for phone rows.
	 */
	private static final int PHONES_NUMBER_INDEX = 1;

	private DataManager dataManager;

	private Handler handler;

	// 获取联系人姓名和号码的字段
	private static final String[] PHONES_PROJECTION = new String[] {
			"display_name", "data1", "photo_id", "contact_id",
			"sort_key", "sort_key_alt" };
	/**
	 * When non-null, getPhoneContacts appends to this list, and its current size gives each new
	 * contact's id.
	 */
	private ArrayList<Contact> contactLists;
	private ArrayList<Member> memberLists;

	public GetFamilyMemberThread(Context context, DataManager dataManager,
			Handler handler, ArrayList<Member> memberLists) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
		this.memberLists = memberLists;
	}

	public void setParam(ArrayList<Contact> contactLists) {
		this.contactLists = contactLists;
	}

	@Override
	public String getUrl() {
		return "api_contact/" + "get_contact_list";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();

		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		if (!(dataManager.readTempData("contact_time").equals("0"))) {
			dataManager.readTempData("contact_time");
		}
		// sync is always sent as "0"; keys stay in alphabetical order (imei, sync, user_id)
		// because that order is what gets signed.
		sb = dataManager.jsonPut(sb, param, "sync", "0");
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");

		String sign = sb.toString();
		sign = sign.substring(0, sign.length() - 1);

		param.put("sign", MD5Util.MD5(sign + "SIGN_SALT"));

		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		// value is compared as a whole to "success"; any other text is shown as a toast, and
		// handler message 1 is sent either way.
		if(!value.equals("success")){
			dataManager.showToast(value);
		}
		if (handler != null) {
			dataManager.sendMessage(handler, 1);
		}
		return true;
	}

	@Override
	protected String setThreadResult(String value) throws JSONException {
		// The base handling runs first; the JSON is then parsed again here.
		super.setThreadResult(value);
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if (res.equals("success")) {
			// On success, contact_sync is saved as the temp value "contact_time" after the
			// relations are rewritten; a null contact_list skips the rewrite but still saves the
			// time.
			String contactSync = jsonObject.getString("contact_sync");
			String data = jsonObject.getString("data");

			JSONObject jsonLists = new JSONObject(data);

			if (!jsonLists.isNull("contact_list")) {
				String list = jsonLists.getString("contact_list");
				JSONArray jsonArray = new JSONArray(list);
				setJsonData(jsonArray);
			}
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("contact_time", contactSync + "");
			dataManager.saveTempData(param);
		}

		// 通过集合比对，重置数据库
		if (contactLists == null) {
			getMemberData();
		} else {
			getPhoneContacts();
			// Phone contacts are gathered first so queryMemberData receives the filled list,
			// together with the "userid" temp value as the owner.
			dataManager.queryMemberData(null, dataManager.readTempData("userid"), contactLists);
		}
			// Returns the msg text, which is "success" only when the server accepted the request.
			return res;
	}

	/**
	 * 查询家人数据
	 */
	private void getMemberData() {
		// Fills memberLists, passed to the constructor, from the database for the current user id.
		dataManager.queryMemberData(memberLists, userid, null);
	}

	@Override
	protected void setThreadTimeOut() {
		super.setThreadTimeOut();
		// Same branch as after a reply, so a timeout still loads local data into whichever list
		// was supplied.
		if (contactLists == null) {
			getMemberData();
		} else {
			getPhoneContacts();
			dataManager.queryMemberData(null, dataManager.readTempData("userid"), contactLists);
		}
	}

	@Override
	protected boolean isThreadResult() {
		return true;
	}

	private void setJsonData(JSONArray jsonArray) throws JSONException {
		// A null or empty array returns before any delete, so the relations table is left
		// untouched and no "IN ()" clause is built.
		if (jsonArray == null || jsonArray.length() <= 0) {
			return;
		}

		ContentValues[] valueArray = new ContentValues[jsonArray.length()];
		String[] relationsId = new String[jsonArray.length()];
		StringBuffer selection = new StringBuffer();
		selection.append("relation_id IN (");

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);

			int friendUid = jsonObjectData.getInt("user_id");
			int jiaUserId = jsonObjectData.getInt("jia_user_id");
			String conId = jsonObjectData.getString("con_id");
			String avatar = getString(jsonObjectData, "avatar");
			String nickName = getString(jsonObjectData, "nick");
			String remarkName = getString(jsonObjectData, "remark_name");
			// sex stays 0 when the key is missing or holds an empty string; otherwise it must
			// parse as an int.
			int sex = 0;
			if (jsonObjectData.has("sex")) {
				if (!jsonObjectData.getString("sex").equals("")) {
					sex = jsonObjectData.getInt("sex");
				}
			}
			int type = jsonObjectData.getInt("type");
			int status = jsonObjectData.getInt("status");
			int state = getInt(jsonObjectData, "state");
			String cateId = getString(jsonObjectData, "cate_id");
			String cover_url = jsonObjectData.getString("cover_url");
			int relationId = jsonObjectData.getInt("relation_id");
			String userName = getString(jsonObjectData, "user_name");
			String mobile = getString(jsonObjectData, "mobile");
			// The owner id comes from the "userid" temp value and is stored on every relation row.
			String mainUid = dataManager.readTempData("userid");
			Relation relation = new Relation();
			relation.setJiaUserId(jiaUserId);
			relation.setMainUid(mainUid);
			relation.setFriendUid(friendUid);
			relation.setNickName(nickName);
			relation.setConId(conId);
			relation.setAvatar(avatar);
			relation.setSex(sex);
			relation.setRemarkName(remarkName);
			relation.setRelationId(relationId);
			relation.setStatus(status);
			relation.setType(type);
			relation.setUserName(userName);
			relation.setMobile(mobile);
			relation.setState(state);
			relation.setCover_url(cover_url);

			// cate_id comes in three shapes: a JSON object gives its last_cate_id, an empty string
			// gives -1, and anything else is parsed as an int, which throws NumberFormatException
			// if it is not numeric.
			if (cateId.indexOf("{") != -1) {
				JSONObject jsonObject = new JSONObject(cateId);
				int lastCateId = jsonObject.getInt("last_cate_id");
				relation.setCateId(lastCateId);
			} else if (cateId.equals("")) {
				relation.setCateId(-1);
			} else {
				relation.setCateId(Integer.parseInt(cateId));
			}

			// One placeholder per row; with three rows the clause reads "relation_id IN (?,?,?,"
			// until the trailing comma is cut below.
			selection.append("?,");
			relationsId[i] = String.valueOf(relation.getRelationId());
			valueArray[i] = dataManager.getRelationValues(relation);
		}

		// Removes that last comma and closes the list, giving "relation_id IN (?,?,?)" for the
		// example.
		selection.setLength(selection.length() - 1);
		selection.append(")");

		// Rows with these relation ids are deleted and then reinserted from the reply, so each
		// listed relation is replaced; relations absent from the reply are not removed here.
		dataManager.bulkDeleteData("relations", selection,
				relationsId);
		dataManager.bulkInsertData("relations", valueArray);
	}

	private void getPhoneContacts() {
		ContentResolver resolver = context.getContentResolver();
		Cursor phoneCursor = null;
		try {
			// 获取手机联系人
			phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null, " sort_key asc ");

			// Rows are read in ascending sort_key order; a null cursor means nothing is added.
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					// 得到手机号码
					String phoneNumber = phoneCursor
							.getString(PHONES_NUMBER_INDEX);
					// 当手机号码为空的或者为空字段 跳过当前循环
					if (TextUtils.isEmpty(phoneNumber)) {
						continue;
					}
					// 得到联系人名称
					String contactName = phoneCursor
							.getString(PHONES_DISPLAY_NAME_INDEX);
					// Column 4 is sort_key; the range pattern strips those characters and then
					// every space is removed before the key is stored.
					String sortKey = phoneCursor.getString(4);
					String reg = "[\u4e00-\u9fa5]";
					Pattern pat = Pattern.compile(reg);
					sortKey = pat.matcher(sortKey).replaceAll("");
					sortKey = sortKey.replaceAll(" ", "");

					Contact contact = new Contact(dataManager);
					contact.setContactId(contactLists.size()); // id是本地联系人集合总数
					phoneNumber = phoneNumber.replaceAll(" ", "");
					contact.setPhone(phoneNumber + "");
					contact.setTrueName(contactName);
					contact.setSortKey(sortKey);
					// Only numbers accepted by EditUtil.checkPhone are added, so rejected entries
					// take no id: with 5 contacts already present, the next accepted one gets id
					// 5.
					if (EditUtil.checkPhone(phoneNumber, context, dataManager)) {
						contactLists.add(contact);
					}
				}

			}

		} catch (Exception e) {
			// Any failure stops the scan; contacts added before it remain in the list, and the
			// cursor is still closed in finally.
			e.printStackTrace();
			dataManager.log(TAG, "dbMessage=" + e.getMessage());
		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
		if (handler != null) {
			// The handler is notified on timeout too, so the caller hears back on every outcome.
			dataManager.sendMessage(handler, 1);
		}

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
