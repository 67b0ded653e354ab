/*
 * Pulls bill changes from the server since the last stored sync time, writes them into the local
 * "bills" table, then reads the family's bills back from that table into the list the caller
 * passed in. setThreadResult does the parsing and database work, and setResult afterwards only
 * shows a non-success message and sends message 1 to the handler. On timeout, setThreadTimeOut
 * still fills the list from local data, so cached bills are shown. The newest last_modify_time
 * read back is saved as "bill_time", and the next request sends it as "sync".
 */
package com.example.huoban.thread;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Bill;
import com.example.huoban.model.Account;
import com.example.huoban.model.User;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取云端数据、同步云端数据。
public class AccountListThread extends HttpJsonThread implements Const {

	private DataManager dataManager;
	public static final String TAG = "AccountListThread";
	/**
	 * The list is owned by the caller; getBillData only appends to it and never clears it, so a
	 * reused list has to be emptied before each run.
	 */
	private ArrayList<Account> accountLists;
	private int page;
	private String search;
	private Handler handler;

	public AccountListThread(Context context, DataManager dataManager,
			Handler handler, ArrayList<Account> accountLists) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
		this.accountLists = accountLists;
	}

	public void setParam(int page, String search) {
		this.page = page;
		this.search = search;
	}

	@Override
	public String getUrl() {
		return "api_bill/bill_data_sync";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		// When the stored bill_time is "0", the default "0" is sent; otherwise the saved time, for
		// example "1700", goes out as sync.
		String updateDate = "0";
		if (!dataManager.readTempData("bill_time").equals("0")) {
			updateDate = dataManager.readTempData("bill_time");
		}
		sb = dataManager.jsonPut(sb, param, "sync", updateDate);
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");
		String sign = sb.toString();
		// 去掉末尾的分隔符后加盐签名
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		// value is compared as a plain msg string, the form that setThreadResult returns, not
		// parsed as JSON.
		if (!value.equals("success")) {
			dataManager.showToast(value);
		}
		if (handler != null) {
			dataManager.sendMessage(handler, 1);
		}
		return true;
	}

	private void setData(JSONObject jsonLists) throws JSONException {
		// Each of null, "null", "[]" and "" is treated as no changes, so the local table stays
		// untouched.
		String list = jsonLists.getString("bill_res");
		if (list != null && !list.equals("null") && !list.equals("[]")
				&& !list.equals("")) {
			JSONArray jsonArray = new JSONArray(list);
			setJsonData(jsonArray);
		}
	}

	private void saveLocalBudget(String billTotalBudget) {
		if (billTotalBudget != null && billTotalBudget.equals("0")) {
			HashMap<String, String> budget = new HashMap<String, String>();
			budget.put("budget_amount", "-1");
			dataManager.saveTempData(budget);
		}
	}

	private void setJsonData(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null || jsonArray.length() <= 0) {
			return;
		}
		// Both arrays are filled at the same index, one id and one row per bill, so the delete and
		// the insert below cover the same bills.
		ContentValues[] valueArray = new ContentValues[jsonArray.length()];
		String[] accountId = new String[jsonArray.length()];
		StringBuffer selection = new StringBuffer();
		selection.append("bill_id IN (");
		int familysId = 0;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
			int billId = jsonObjectData.getInt("bill_id");
			String billContent = jsonObjectData.getString("bill_content");
			double billAmount = jsonObjectData.getDouble("bill_amount");
			int familyId = jsonObjectData.getInt("family_id");
			int userId = jsonObjectData.getInt("user_id");
			int lastModifyTime = jsonObjectData.getInt("last_modify_time");
			String lastModifyName = jsonObjectData.getString("last_modify_name");
			String userName = jsonObjectData.getString("user_name");
			String billRemark = jsonObjectData.getString("bill_remark");
			int createDate = jsonObjectData.getInt("create_date");
			int status = jsonObjectData.getInt("status");
			int billDate = getInt(jsonObjectData, "bill_date");
			// The [br] tokens that the add thread writes for line breaks are turned back into
			// newlines before the bill is stored.
			String remark = billRemark.replace("[br]", "\n");
			String content = billContent.replace("[br]", "\n");
			// Only the last bill's family_id survives the loop, and that value is the one saved
			// below.
			familysId = familyId;
			Bill bill = new Bill();
			bill.setBillId(billId);
			bill.setBillContent(content);
			bill.setBillAmount((float) billAmount);
			bill.setCreateDate(createDate);
			bill.setLastModifyTime(lastModifyTime);
			bill.setLastModifyName(lastModifyName);
			bill.setFamilyId(familyId);
			bill.setUserId(userId);
			bill.setUserName(userName);
			bill.setBillRemark(remark);
			bill.setStatus(status);
			bill.setBillDate(billDate);
			selection.append("?,");
			accountId[i] = String.valueOf(bill.getBillId());
			valueArray[i] = dataManager.getBillValues(bill);
		}

		// Drops the trailing comma: with three bills, "bill_id IN (?,?,?," becomes "bill_id IN
		// (?,?,?)".
		selection.setLength(selection.length() - 1);
		selection.append(")");
		// The matching ids are deleted before the insert, so a bill already cached locally is
		// replaced by the server's version instead of being stored twice.
		dataManager.bulkDeleteData("bills", selection, accountId);
		dataManager.bulkInsertData("bills", valueArray);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("familyId", familysId + "");
		// The family id is stored both in temp data and on the current user's row in the users
		// table.
		dataManager.saveTempData(param);
		User user = new User();
		user.setFamilyId(familysId);
		ContentValues values = dataManager.getUserFamilyValues(user);
		String selections = "user_id = ? ";
		dataManager.updateData("users", values, selections, userid);

	}

	@Override
	protected String setThreadResult(String value) throws JSONException {
		// Runs before getBillData so the local table already holds the server's changes when it is
		// read; getBillData still runs when msg is not "success".
		super.setThreadResult(value);
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if (res.equals("success")) {
			String data = jsonObject.getString("data");
			JSONObject jsonLists = new JSONObject(data);
			setData(jsonLists);
		}
		getBillData();
		return res;
	}

	@Override
	protected boolean isThreadResult() {
		return true;
	}

	private void getBillData() {
		StringBuffer sb = new StringBuffer();
		// Rows with status 3 are left out. A non-empty search narrows the rows by bill_content,
		// with single quotes doubled.
		sb.append("select * from bills where family_id = " + familyid
				+ " and status != 3");
		if (search != null && !search.equals("")) {
			// 转义单引号，避免拼接 SQL 出错
			sb.append(" and bill_content like '%" + search.replace("'", "''")
					+ "%' ");
		}
		sb.append(" order by last_modify_time desc");
		// Rows come back newest first, so index 0 holds the largest last_modify_time; with times
		// 1700 and 1650, "1700" is saved as bill_time.
		accountLists.addAll(dataManager.queryBillData(sb));
		if (accountLists == null || accountLists.size() == 0) {
			return;
		}
		int updateDate = accountLists.get(0).getLastModifyTime();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("bill_time", updateDate + "");
		dataManager.saveTempData(param);
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
		if (handler != null) {
			dataManager.sendMessage(handler, 1);
		}
	}

	@Override
	protected void setThreadTimeOut() {
		// On timeout the list is still filled from the local table, so the cached bills stay
		// visible.
		super.setThreadTimeOut();
		getBillData();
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
