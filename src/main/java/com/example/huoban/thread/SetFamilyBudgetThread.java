/*
 * Sends a new family budget amount to set_family_budget and, on success, caches it locally and
 * moves on through the listener to one of two account screens. setParam must run first so that
 * budget, mListener and lastPosition are set. A server error or a timeout only shows a toast and
 * navigates nowhere.
 */
package com.example.huoban.thread;

import android.content.Context;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**设置预算费用
 */
public class SetFamilyBudgetThread extends HttpJsonThread implements Const{
	public static final String TAG = "SetFamilyBudgetThread"; 
	
	private DataManager dataManager;
	private String budget;
	private ActivityClickListener mListener;
	private int lastPosition;//来自那个页面
	
	public SetFamilyBudgetThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}
	
	public void setParam(String budget, ActivityClickListener mListener, int lastPosition) {
		this.budget = budget;
		this.mListener = mListener;
		this.lastPosition = lastPosition;
	}

	@Override
	public String getUrl() {
		return "api_bill/set_family_budget";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "budget",budget);
		sb = dataManager.jsonPut(sb, param, "imei",dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "user_id",userid+"");
		
		String sign = sb.toString();
		// Signing works as in the other requests: the trailing character is dropped, a fixed
		// suffix is appended and the MD5 is taken.
		sign = sign.substring(0,sign.length()-1);
		sign = MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER");
		param.put("sign", sign);
		
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if(res.equals("success")){
			// The key is "budget" plus the stored userid, e.g. user 42 gives "budget42", so each
			// user on the device keeps a separate cached budget.
			dataManager.saveTempData("budget"+dataManager.readTempData("userid"), budget+"");
			// lastPosition 1 returns to ACCOUNT_ADD_ACTIVITY; any other value, including the
			// default 0, goes to ACCOUNT_ACTIVITY.
			if(lastPosition==1){
				dataManager.toPageActivity(mListener, ACCOUNT_ADD_ACTIVITY);
			}else{
				dataManager.toPageActivity(mListener, ACCOUNT_ACTIVITY);
			}
		}else{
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
