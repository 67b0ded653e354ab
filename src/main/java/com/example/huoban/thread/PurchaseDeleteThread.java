/*
 * Deletes one purchase record on the server. getParam signs a request built from the goods id of
 * DataManager's confirmed purchase and the inherited user id, and setResult reads the reply's msg.
 * A success reply shows a toast and moves the listener to the purchase list page; any other msg is
 * only shown as a toast.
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

/**
 * 删除采购信息线程
 */
public class PurchaseDeleteThread extends HttpJsonThread implements Const{
	public static final String TAG = "PurchaseDeleteThread";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	
	public PurchaseDeleteThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	/**
	 * Call this before the thread starts; setResult passes this listener on to toPageActivity.
	 */
	public void setParam(ActivityClickListener mListener) {
		this.mListener = mListener;
	}
	
	@Override
	public String getUrl() {
		return "api_goods/delete_goods_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// The goods id is read from getConfirmPurchase, so that purchase must already be set in
		// DataManager. Keys are added in ascending name order, and the signed string follows the
		// order of the calls.
		sb = dataManager.jsonPut(sb, param, "goods_id", dataManager.getConfirmPurchase().
				getGoodsId()+"");//采购ID
		
		String sign = dataManager.jsonPut(sb, param, "user_id", userid+"").toString();//用户ID
		sign = sign.substring(0,sign.length()-1);
		param.put("sign", MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");//返回状态
		if(res.equals("success")){
			dataManager.showToast(res);
			dataManager.toPageActivity(mListener, PURCHASE_ACTIVITY);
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
	public void threadStart(){
		super.threadStart();
	}

	@Override
	public boolean isProgress() {
		return true;
	}
}
