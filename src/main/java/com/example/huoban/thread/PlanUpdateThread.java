package com.example.huoban.thread;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.AppUtil;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanUpdateThread extends HttpJsonThread implements Const {
	public static final String TAG = "PlanUpdateThread";
	private EditText planRemark;
	private EditText planContent;
	private TextView planSelectDate;
	private ActivityClickListener mListener;
	private int position;
	private DataManager dataManager;
	public PlanUpdateThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}
	
	public void setParam(EditText planRemark, EditText planContent, TextView planSelectDate, ActivityClickListener mListener, int position) {
		this.planRemark = planRemark;
		this.planContent = planContent;
		this.planSelectDate = planSelectDate;
		this.mListener = mListener;
		this.position = position;
	}
	
	@Override
	public String getUrl() {
		return "api_plan/update_plan_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		String time = "0";
		// 优先从tag中读取时间,没有tag时读取显示的文字
		if (planSelectDate.getTag() != null) {
			time = dataManager.string2Timestamp((String)planSelectDate.getTag());
		} else {
			time = dataManager.string2Timestamp(planSelectDate.getText().toString());
		}
		if (time == null || time.length() == 0) time = "0";
		if (time.length() > 10) time = time.substring(0, 10);
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		if (!planSelectDate.getText().toString().trim().equals("")) {
			sb = dataManager.jsonPut(sb, param, "auto_complete", "1");
			sb = dataManager.jsonPut(sb, param, "done_date", time);
		} else {
			sb = dataManager.jsonPut(sb, param, "auto_complete", "2");
		}
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		if (!planContent.getText().toString().trim().equals("")) {
			sb = dataManager.jsonPut(sb, param, "plan_content", planContent.getText().toString());
		}
		sb = dataManager.jsonPut(sb, param, "plan_id", dataManager.getConfirmPlan().getPlanId() + "");
		sb = dataManager.jsonPut(sb, param, "remark", planRemark.getText().toString());
		sb = dataManager.jsonPut(sb, param, "user_id", userid + "");
		String jsonVal = sb.toString();
		jsonVal = jsonVal.substring(0, jsonVal.length() -1);
		jsonVal = jsonVal + "SIGN_KEY_PLACEHOLDER";
		String sign = MD5Util.MD5(jsonVal);
		param.put("sign", sign);
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		AppUtil.hideInputKeyboard(activity);
		if (res.equals("success")) {
			dataManager.showToast(R.string.save_success);
			if (position == PLAN_SUCCESS_ACTIVITY) {
				dataManager.toPageActivity(mListener, PLAN_SUCCESS_ACTIVITY);
			} else {
				dataManager.toPageActivity(mListener, PLAN_NEW_ACTIVITY);
			}
			
		} else {
			dataManager.showToast(res);
		}
		return true;
	}

	@Override
	public boolean isProgress() {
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

}
