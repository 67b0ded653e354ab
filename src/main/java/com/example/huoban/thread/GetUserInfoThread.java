/*
 * Fetches the signed-in account's profile and contact list from the server, writes them into the
 * local users and relations tables, and then moves the hosting screen on. The caller must call
 * setProgress before threadStart, because getParam reads userId, userName and mobile, and the
 * reply and timeout paths read position and activity. On a success reply, setResult passes
 * user_info to getUserInfo, which upserts the users row, copies it back into temp data through
 * getUser and may open IndexActivity; contacter_list, when present, then replaces the matching
 * relations rows. A failed reply on the "main" position opens LoginActivity, and a timeout there
 * opens IndexActivity when a stored user can be read, else LoginActivity.
 */
package com.example.huoban.thread;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.example.huoban.IndexActivity;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Relation;
import com.example.huoban.data.Users;
import com.example.huoban.dialog.SelectDialog;
import com.example.huoban.login.LoginActivity;
import com.example.huoban.model.User;
import com.example.huoban.util.MD5Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoThread extends LoginThread implements Const{
	public static final String TAG = "GetUserInfoThread";
	
	/**
	 * The same DataManager handed to the superclass, held again in this class's own field.
	 */
	private DataManager dataManager;
	private int userId;
	private String userName;
	private String mobile;
	/**
	 * Navigation tag compared with equals, so it must be set before any reply arrives. "main"
	 * enables the fallbacks to LoginActivity; "accountActivity" stops the jump to IndexActivity
	 * after a good load; LoginingThread passes "login".
	 */
	private String position;
	private Activity activity;
	public GetUserInfoThread(Context context, DataManager manager) {
		super(context, manager);
		this.dataManager = manager;
	}

	/**
	 * Returned by isProgress, replacing the superclass's fixed false.
	 */
	private boolean progress;
	/**
	 * Must run before threadStart: every value read later by getParam, setResult and setTimeOut
	 * comes only from here.
	 */
	public void setProgress(boolean progress,int userId,String userName,String mobile,Activity activity,String position) {
		this.progress = progress;
		this.userId = userId;
		this.userName = userName;
		this.mobile = mobile;
		this.activity = activity;
		this.position = position;
		
	}
	@Override
	public String getUrl() {
		return "api_user/get_user_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject object = new JSONObject();
		StringBuffer bf = new StringBuffer();
		// The buffer returned by each jsonPut is the text signed below, so adding or reordering
		// these fields changes the sign value.
		bf = dataManager.jsonPut(bf, object, "from", "3");
		bf = dataManager.jsonPut(bf, object, "imei", dataManager.getPhoneDeviceId());
		bf = dataManager.jsonPut(bf, object, "ip", ip);
		// The int id is sent as text, so 42 becomes "42".
		bf = dataManager.jsonPut(bf, object, "jia_user_id", userId+"");
		bf = dataManager.jsonPut(bf, object, "mobile", mobile);
		bf = dataManager.jsonPut(bf, object, "user_name", userName);
		String s = bf.toString();
		// drop the trailing separator before signing
		s = s.substring(0, s.length() - 1);
		// sign is the MD5 of the trimmed buffer text plus a fixed suffix, and it is put into the
		// object after the buffer is read, so it never signs itself.
		object.put("sign",
				MD5Util.MD5(s + "SIGN_SALT_PLACEHOLDER"));
		return object;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		// The superclass call first hides the progress bar and clears the tip when the login
		// widgets were set.
		super.setResult(value);
		JSONObject object = new JSONObject(value);
		// getString throws JSONException when "msg" is missing, so such a reply ends here with no
		// storage and no navigation.
		String status = object.getString("msg");
		Log.e("TURNTO", value+"HHJJ**");
		if (status.equals("success")) {//如果为success 走下面的成功函数
			String result = object.getString("data");
			JSONObject dataObject = new JSONObject(result);
			String getUserdata = dataObject.getString("user_info");
			Log.e("TURNTO", getUserdata+"$%#$%");
			// getUserInfo runs before the contacts are stored and may already have opened
			// IndexActivity and finished the activity by the time setJsonData runs.
			getUserInfo(getUserdata);
			if (dataObject.has("contacter_list")) {
				JSONArray data = dataObject.getJSONArray("contacter_list");
				setJsonData(data);
			}
		} else {
			// Any status other than exactly "success" leaves the screen only for the "main"
			// position; other positions stay where they are.
			if(position.equals("main")){
				toLoginActivity();
			}
		}
		return true;
	}

	/**
	 * Replaces contacts rather than adding to them: it builds "relation_id IN (?,?,...)" with one
	 * placeholder per entry, deletes those rows, then bulk-inserts the new values, so syncing the
	 * same contacts twice leaves no duplicates. For three entries with relation ids 12, 15 and 20
	 * the clause is "relation_id IN (?,?,?)" with ids {"12","15","20"}. A null or empty array
	 * changes nothing.
	 */
	private void setJsonData(JSONArray jsonArray) throws JSONException {
		if (jsonArray!=null&&jsonArray.length()>0) {
			ContentValues[] relationArray = new ContentValues[jsonArray.length()];
			String[] ids = new String[jsonArray.length()];
			StringBuffer bf = new StringBuffer();
			bf.append("relation_id IN (");
			for(int i = 0;i<jsonArray.length();i++){
			JSONObject object = (JSONObject) jsonArray.opt(i);
			// Keys read with getInt or getString throw JSONException when missing, which stops the
			// whole batch before anything is deleted.
			int fid = object.getInt("user_id");
			int jiaUserId = object.getInt("jia_user_id");
            String contacterId = object.getString("con_id");
            String avatar = getString(object, "avatar");
            String nickName = getString(object, "nick");
            String remarkname = getString(object, "remark_name");
            int sex = 0;
            // sex stays 0 when the key is missing or an empty string, and optInt also yields 0 for
            // text that is not a number.
            if(object.has("sex")&&!object.getString("sex").equals("")){
            sex =  object.optInt("sex");
            }
            int type = object.getInt("type");
            int status = object.getInt("status");
            int stagelevel = getInt(object, "state");
            int last_cate_id = 0;
            String cate_id = getString(object, "cate_id");
            String cover_url = object.getString("cover_url");
            int relationid = object.getInt("relation_id");
            String username = getString(object, "user_name");
            String mobile = getString(object, "mobile");
			// The owner id comes from the temp "userid" that saveLocalData wrote earlier in this
			// same reply.
			String mainid = dataManager.readTempData("userid");
			Relation relation = new Relation();
			relation.setJiaUserId(jiaUserId);
			relation.setMainUid(mainid);
			relation.setFriendUid(fid);
			relation.setNickName(nickName);
			relation.setConId(contacterId);
			relation.setAvatar(avatar);
			relation.setSex(sex);
			relation.setRemarkName(remarkname);
			relation.setRelationId(relationid);
			relation.setStatus(status);
			relation.setType(type);
			relation.setUserName(username);
			relation.setMobile(mobile);
			relation.setState(stagelevel);
			relation.setCover_url(cover_url);
			// cate_id may be object text, a plain number or empty: "{...}" stores its
			// last_cate_id, "" stores -1, and "7" stores 7; any other text throws
			// NumberFormatException.
			if(cate_id.indexOf("{") != -1){
				JSONObject cateObject = new JSONObject(cate_id);
    			last_cate_id = cateObject.getInt("last_cate_id");
				relation.setCateId(last_cate_id);
			}else{
				if(cate_id.equals("")){
					relation.setCateId(-1);
				}else{
					relation.setCateId(Integer.parseInt(cate_id));
				}
			}
			bf.append("?,");
			ids[i] = String.valueOf(relation.getRelationId());
			relationArray[i] = dataManager.getRelationValues(relation);
			}
			// Removes the comma after the last "?"; the length check above guarantees at least one
			// placeholder.
			bf.setLength(bf.length() - 1);
			bf.append(")");
			// Delete runs before insert so the fresh rows are not removed by the same id list.
			dataManager.bulkDeleteData("relations", bf, ids);
			dataManager.bulkInsertData("relations", relationArray);
		}
		
	}

	/**
	 * Parses user_info, saves the nickname and a per-user budget into temp data, builds a Users
	 * record and upserts it by user_id. The stored row is then read back into temp data, and only
	 * when that succeeds does navigation happen.
	 */
	private void getUserInfo(String result) throws JSONException{
		JSONObject jsonObject = new JSONObject(result);
		JSONArray  array = jsonObject.getJSONArray("family_id");
		int isfamily = getInt(jsonObject, "is_family");
		int jiauserId = jsonObject.getInt("jia_user_id");
		String account = jsonObject.getString("mobile");
		int userId = jsonObject.getInt("user_id");
		String nickname = getString(jsonObject, "nick");
		System.out.println("====nickname = " + nickname);
		dataManager.saveTempData("user_nickname", nickname);
		int sex =  getInt(jsonObject, "sex");
		String  cate_id = getString(jsonObject, "cate_id");
		String username = jsonObject.getString("user_name");
		String avatar = getString(jsonObject, "avatar");
		String headImage = getString(jsonObject, "cover_url");
		// budget is read through getInt, so it is an int widened to long before being stored as
		// text under "budget" plus the user id.
		long budget = getInt(jsonObject, "budget");
		Log.e("TURENTO", budget+"budgetbudgetbudgetbudgetbudget");
		dataManager.saveTempData("budget"+userId, String.valueOf(budget));
		Users users = new Users();
		users.setUserId(userId);
		// Only the first family_id element is kept; an empty array makes getInt throw
		// JSONException before anything is written.
		users.setFamilyId(array.getInt(0));
		users.setJiaUserId(jiauserId);
		users.setMobile(account + "");
		users.setNickName(nickname);
		users.setContent(avatar);
		users.setCover_url(headImage);
		users.setBudget(budget);
		int last_cate_id = 0;
		// Object-form cate_id sets both the stage (last_cate_id) and the child cate id (cate_id),
		// and saves last_cate_id under "last_cate_id" plus the user id; a plain number sets only
		// the child cate id; an empty string sets neither.
		if(cate_id.indexOf("{") != -1){
			JSONObject cateObject = new JSONObject(cate_id);
		if(cateObject!=null){
			 int level1cateid = getInt(cateObject, "cate_id");
			 last_cate_id = getInt(cateObject, "last_cate_id");
				users.setStage(last_cate_id);
				users.setChildCateId(level1cateid);
				dataManager.saveTempData("last_cate_id"+userId, String.valueOf(last_cate_id));
		}
		}else{
			if(!cate_id.equals("")){
			users.setChildCateId(Integer.parseInt(cate_id));
			}
		}
		users.setSex(sex);
		users.setUserName(username);
		// froms is is_family plus one, so 0 is stored as 1 and 1 as 2.
		users.setFroms(isfamily + 1);
		String where = "user_id = ?";
		ContentValues values = dataManager.getUserValues(users);
		// Update first and insert only when no row matched, which makes this an upsert keyed on
		// user_id.
		if (dataManager.updateData("users", values, where, userId + "") == 0) {
			dataManager.insertData("users", values);
		}
		// Temp data is filled from the row read back out of the users table, so fields this reply
		// never sets, such as the sync times, come from the stored row.
		if (getUser(userId + "")) {
			if(!position.equals("accountActivity")){
				
				toIndexActivity();
			}
		} else {
			dataManager.showToast(R.string.get_user_error);
		}
	}

	/**
	 * Returns false only when queryUserInfo finds no row for the id.
	 */
	private boolean getUser(String userId) {
		User user = dataManager.queryUserInfo(userId);
		return saveLocalData(user);
	}

	/**
	 * Writes the login flag and profile fields in one saveTempData call. The "cateName" key
	 * carries the user id and is skipped when the name is null or empty, so any earlier value
	 * under that key is left in place.
	 */
	private boolean saveLocalData(User user) {
		if (user == null) {
			return false;
		}
		HashMap<String, String> saves = new HashMap<String, String>();
		saves.put("is_login", "1");
		saves.put("userid", String.valueOf(user.getUserId()));
		saves.put("jiaid", String.valueOf(user.getJiaUserId()));
		saves.put("mobile", user.getMobile());
		saves.put("username", user.getUserName());
		saves.put("familyId", String.valueOf(user.getFamilyId()));
		saves.put("plan_time", String.valueOf(user.getPlanTime()));
		saves.put("bill_time", String.valueOf(user.getBillTime()));
		saves.put("zhushou_time", String.valueOf(user.getZhushouTime()));
		saves.put("contact_time", String.valueOf(user.getContactTime()));
		saves.put("update_time_circle_friend", String.valueOf(user.getCircleTime()));
		saves.put("sex", String.valueOf(user.getSex()));
		saves.put("stage", String.valueOf(user.getStage()));
		saves.put("nickname", String.valueOf(user.getNickName()));
		saves.put("isFamily", String.valueOf(user.getIsFamily()));
		saves.put("content", String.valueOf(user.getContent()));
		if(user.getCateName()!=null&&!user.getCateName().equals("")){
		saves.put("cateName" + user.getUserId(), String.valueOf(user.getCateName()));
		}
		saves.put("childCateId", String.valueOf(user.getChildCateId()));
		dataManager.saveTempData(saves);
		return true;
	}
	
	@Override
	public void setTimeOut(String val) {

		super.setTimeOut(val);
		if(position.equals("main")){
			if (getUser(dataManager.readTempData("userid"))) {
				toIndexActivity();
			} else {
				toLoginActivity();
			}
		}else{
			if(loginTips!=null)
			loginTips.setText(R.string.time_out);
		}
	}

	/**
	 * Both helpers need the activity from setProgress, and they finish it so the back button
	 * cannot return to this screen.
	 */
	private void toIndexActivity() {
		dataManager.toPageActivity(activity, IndexActivity.class.getName());
		activity.finish();
	}

	private void toLoginActivity() {
		dataManager.toPageActivity(activity, LoginActivity.class.getName());
		activity.finish();
	}
	/**
	 * OK dismisses the dialog and runs threadStart again to retry. A Cancel button is added only
	 * when isCancel is set, and it leaves for LoginActivity only on "main". Any exception from
	 * show is caught and dropped.
	 */
	public void errorDialog(final Activity activity, int message, boolean isCancel) {
		SelectDialog.Builder builder = new SelectDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				threadStart();
			}
		});

		if (isCancel) {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(position.equals("main")){
					dataManager.toPageActivity(activity, LoginActivity.class.getName());
					activity.finish();
					}
				}
			});

		}
		SelectDialog dialog = builder.create();
		builder.setTextSize(14);
		dialog.setCanceledOnTouchOutside(false);
		dataManager.setDialogParam(activity, dialog);
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}
	@Override
	public void threadStart() {
		super.threadStart();
		if(loginTips!=null)
		loginTips.setText(R.string.validate_login);
	}

	@Override
	public boolean isProgress() {
		return this.progress;
	}

}
