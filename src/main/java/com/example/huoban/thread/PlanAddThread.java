/*
 * Saves a new plan entry from the values in a form's views and, on success, closes the current
 * screen or moves to another page. setParam must run first. getParam reads the date, content and
 * remark views to build a signed request, and setResult uses position and isFromZhoushou to pick
 * where to go next.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划备忘录线程
 */
public class PlanAddThread extends HttpJsonThread implements Const{

	/**Tag*/
	public static final String TAG = "PlanAddThread";
	private EditText planRemark;
	private EditText planContent;
	private TextView planSelectDate;
	private ActivityClickListener mListener;
	private int position;
	/**
	 * When true, a successful save finishes the current activity instead of opening another page.
	 */
	private boolean isFromZhoushou = false;
	private DataManager dataManager;
	
	public PlanAddThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}
	
	public void setParam(EditText planRemark,EditText planContent,TextView planSelectDate,ActivityClickListener mListener,int position,boolean isFromZhoushou){
		this.planRemark = planRemark;
		this.planContent = planContent;
		this.planSelectDate = planSelectDate;
		this.mListener = mListener;
		this.position = position;
		this.isFromZhoushou = isFromZhoushou;
	}
	
	@Override
	public String getUrl() {
		return "api_plan/insert_plan_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		String times;
		// A tag on the date view, when present, takes priority over its displayed text as the date
		// source.
		if (planSelectDate.getTag() != null) {
			times = dataManager.string2Timestamp((String)planSelectDate.getTag());
		}else {
			times = dataManager.string2Timestamp(planSelectDate.getText().toString());
		}
		// A null or empty conversion result is sent as "0".
		if(times==null||times.length()==0)
			times = "0";
		// Keeps only the first ten characters, so a 13-digit millisecond value becomes its
		// 10-digit second count.
		if(times.length()>10){
			times = times.substring(0,10);
		}
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// A shown date sends auto_complete 1 together with done_date; a blank date sends 2 without
		// done_date, so the computed timestamp is then unused.
		if(!planSelectDate.getText().toString().trim().equals("")){
			sb = dataManager.jsonPut(sb, param, "auto_complete", "1");
			sb = dataManager.jsonPut(sb, param, "done_date", times);
		}else{
			sb = dataManager.jsonPut(sb, param, "auto_complete", "2");
		}	
		sb = dataManager.jsonPut(sb, param, "imei",  dataManager.getPhoneDeviceId());
		if(!planContent.getText().toString().trim().equals(""))
			sb = dataManager.jsonPut(sb, param, "plan_content", planContent.getText().toString().trim());
		// Newlines are replaced with [br] before the remark is sent and signed, and an empty
		// remark is left out.
		String remark = planRemark.getText().toString().trim().replaceAll("\n", "[br]");
		if(!TextUtils.isEmpty(remark))
			sb = dataManager.jsonPut(sb, param, "remark", remark);
		sb = dataManager.jsonPut(sb, param, "user_id", userid+"");
		String sign = sb.toString();
		sign = sign.substring(0,sign.length()-1);
		param.put("sign",MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		Log.e("TURNTO", "hide");
		if(res.equals("success")){
			dataManager.showToast(R.string.save_success);
			// isFromZhoushou takes priority over position, and a position not matched below leads
			// to the new-plan page.
			if(isFromZhoushou)
				activity.finish();
			else if(position == PLAN_SUCCESS_ACTIVITY)
				dataManager.toPageActivity(mListener, PLAN_SUCCESS_ACTIVITY);
			else if(position == PARTNER_ACTIVITY)
				dataManager.toPageActivity(mListener, PARTNER_ACTIVITY);
			else
				dataManager.toPageActivity(mListener, PLAN_NEW_ACTIVITY);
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
	public boolean isProgress() {
		return true;
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}
	
}
