/*
 * Sends the edited values of an existing bill, identified by accountBillId, to the server.
 * setParam must run first; it keeps the input views, and their text is read only when getParam
 * builds the request. Keys are added in alphabetical order and each is also appended to a
 * signature string; an MD5 of that string plus a fixed suffix is sent as "sign". A "success" msg
 * shows a saved toast and closes the editing activity; any other msg is shown as a toast.
 */
package com.example.huoban.thread;

import android.widget.EditText;

import com.example.account.UpDataAccountActivity;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

//修改我的账单
public class AccountUpdateThread extends HttpJsonThread implements Const {

	private DataManager dataManager;
	public static final String TAG = "AccountUpdateThread";
	private EditText edMoney;
	private EditText edProject;
	private String saveTime;
	private EditText edmarkStr;
	private int accountBillId;
	private UpDataAccountActivity activity;

	public AccountUpdateThread(UpDataAccountActivity activity, DataManager dataManager) {
		super(activity, dataManager);
		this.activity = activity;
		this.dataManager = dataManager;
	}

	public void setParam(EditText edMoney, EditText edProject, String saveTime,
			EditText edmarkStr, int accountBillId) {
		this.edMoney = edMoney;
		this.edProject = edProject;
		this.edmarkStr = edmarkStr;
		this.saveTime = saveTime;
		this.accountBillId = accountBillId;
	}

	@Override
	public String getUrl() {
		return "api_bill/update_bill_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// Text goes out as typed: here it is not trimmed and line breaks are not turned into [br],
		// unlike when a bill is added.
		sb = dataManager.jsonPut(sb, param, "bill_amount", edMoney.getText()
				.toString());
		sb = dataManager.jsonPut(sb, param, "bill_content", edProject.getText()
				.toString());
		sb = dataManager.jsonPut(sb, param, "bill_date", saveTime);
		// bill_id sorts after bill_date and before bill_remark, which keeps the signed string in
		// alphabetical key order.
		sb = dataManager.jsonPut(sb, param, "bill_id", accountBillId + "");
		// An empty remark is left out of both the body and the signature.
		if (!edmarkStr.getText().toString().equals("")) {
			sb = dataManager.jsonPut(sb, param, "bill_remark", edmarkStr
					.getText().toString());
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
