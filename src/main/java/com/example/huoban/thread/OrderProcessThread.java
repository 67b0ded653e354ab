/*
 * Sends one action on an order, chosen by a type code, as a signed request, then reports the
 * outcome by toast and toggles a caller-supplied TextView: hidden on success, shown on failure.
 * setParam must be called before the thread starts, because getParam and setResult read its
 * values.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单处理线程
 */
public class OrderProcessThread extends HttpJsonThread implements Const{

	/**Tag*/
	public static final String TAG = "OrderProcessThread";
	private String orderId;
	private int type;
	private TextView textView;
	private DataManager dataManager;

	public OrderProcessThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	/**
	 * The TextView must be non-null, because setResult changes its visibility on every reply.
	 */
	public void setParam(String orderId, int type,TextView textView){
		this.orderId = orderId;
		this.type = type;
		this.textView = textView;
	}
	
	@Override
	public String getUrl() {
		return "api_money/processing_orders";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();		
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "order_id", orderId+"");
		// type and order_id are sent as strings and signed in this order together with the other
		// fields.
		sb = dataManager.jsonPut(sb, param, "type", type+"");
		sb = dataManager.jsonPut(sb, param, "user_id", userid+"");
		String sign = sb.toString();
		sign = sign.substring(0,sign.length()-1);
		param.put("sign",MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String msg = jsonObject.getString("msg");
		if(msg.equals("success")){
			// Types 3, 2 and 1 each have their own success toast; any other type shows none but
			// still hides the view.
			if(type == 3)
				dataManager.showToast(R.string.cancel_order_success);
			else if(type == 2)
				dataManager.showToast(R.string.receipt_success);
			else if(type == 1)
				dataManager.showToast(R.string.cancel_order_2_success);
			textView.setVisibility(View.GONE);
		}else{
			dataManager.showToast(msg);
			textView.setVisibility(View.VISIBLE);
		}
		return true;
	}

	/**
	 * A timeout only shows a toast; the view's visibility is left unchanged.
	 */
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
