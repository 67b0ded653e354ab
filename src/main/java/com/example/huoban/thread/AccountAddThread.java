/*
 * Sends a new bill to the server: amount, description, date and an optional remark, all read from
 * the caller's input fields. setParam must run before the thread starts, because getParam reads
 * the field text only when it builds the request. Each value goes into the JSON body and is also
 * appended to a signature string, and an MD5 of that string plus a fixed suffix is sent as "sign".
 * A "success" msg shows a saved toast and closes the calling activity; any other msg is shown as a
 * toast.
 */
package com.example.huoban.thread;

import android.widget.EditText;

import com.example.account.AddAccountActivity;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

//添加我的账单
public class AccountAddThread extends HttpJsonThread implements Const {

	private DataManager dataManager;
	public static final String TAG = "AccountAddThread";
	private EditText edMoney;
	private EditText edProject;
	private String saveTime;
	private EditText edmarkStr;
	private AddAccountActivity activity;

	public AccountAddThread(AddAccountActivity activity, DataManager dataManager) {
		super(activity, dataManager);
		this.activity = activity;
		this.dataManager = dataManager;
	}

	/**
	 * The views are kept rather than their text, so the values sent are whatever the fields hold
	 * when getParam runs.
	 */
	public void setParam(EditText edMoney, EditText edProject,
			String saveTime, EditText edmarkStr) {
		this.edMoney = edMoney;
		this.edProject = edProject;
		this.edmarkStr = edmarkStr;
		this.saveTime = saveTime;
	}

	@Override
	public String getUrl() {
		return "api_bill/insert_bill_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// Keys are added in alphabetical order, and each jsonPut call also extends sb, so the
		// signed string follows that order; putting a key elsewhere changes the signature.
		sb = dataManager.jsonPut(sb, param, "bill_amount", edMoney.getText()
				.toString().trim());
		// Line breaks become the literal token [br], so "lunch\ntaxi" is sent as "lunch[br]taxi";
		// AccountListThread turns [br] back into line breaks when it stores bills.
		String content = edProject.getText().toString().trim()
				.replaceAll("\n", "[br]");
		sb = dataManager.jsonPut(sb, param, "bill_content", content);
		sb = dataManager.jsonPut(sb, param, "bill_date", saveTime);
		// An empty remark is left out of both the body and the signature; the check uses untrimmed
		// text, so a field holding only spaces still sends an empty remark.
		if (!edmarkStr.getText().toString().equals("")) {
			String remark = edmarkStr.getText().toString().trim()
					.replaceAll("\n", "[br]");
			sb = dataManager.jsonPut(sb, param, "bill_remark", remark);
		}
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");
		String sign = sb.toString();
		// 去掉末尾的分隔符后加盐签名
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if (res.equals("success")) {
			dataManager.showToast(R.string.save_success);
			activity.finish();
		} else {
			dataManager.showToast(res);
		}
		return true;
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
