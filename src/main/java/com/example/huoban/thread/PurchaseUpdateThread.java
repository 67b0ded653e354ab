/*
 * Saves edited text for one purchase item. getParam reads the EditText content when the request is
 * built and signs it together with the confirmed purchase's goods id and the user id. When msg is
 * success, setResult returns the user to the page chosen by position; otherwise it only shows msg
 * as a toast.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.widget.EditText;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新采购信息线程
 */
public class PurchaseUpdateThread extends HttpJsonThread implements Const{
	public static final String TAG = "PurchaseUpdateThread";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private EditText purchaseEditContent;
	private int position;//跳转activity的值
	
	public PurchaseUpdateThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}

	/**
	 * Call this before starting. The EditText is read in getParam, not here, so edits made after
	 * this call are still sent.
	 */
	public void setParam(ActivityClickListener mListener,EditText purchaseEditContent,int position) {
		this.mListener = mListener;
		this.purchaseEditContent = purchaseEditContent;
		this.position = position;
	}
	
	@Override
	public String getUrl() {
		return "api_goods/update_goods_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// Keys are put in ascending name order, and the signature is built from them in the order
		// of the calls, so any new key must be placed with that in mind.
		sb = dataManager.jsonPut(sb, param, "goods_content", purchaseEditContent.getText().toString());//采购内容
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
			// Only PURCHASE_SUCCESS_ACTIVITY returns to the completed list; every other position
			// value, including 0, goes to PURCHASE_ACTIVITY.
			if(position==PURCHASE_SUCCESS_ACTIVITY){
				dataManager.toPageActivity(mListener, PURCHASE_SUCCESS_ACTIVITY);
			}else{
				dataManager.toPageActivity(mListener, PURCHASE_ACTIVITY);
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
	public void threadStart(){
		super.threadStart();
	}

	@Override
	public boolean isProgress() {
		return true;
	}
}
