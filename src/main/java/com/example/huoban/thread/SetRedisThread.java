/*
 * Asks the server through set_redis to record a last-read time under a key built from keyValue and
 * the user id. On success the handler (if any) receives message 1 carrying keyValue, so a single
 * handler can tell which key finished. A failed reply or a timeout only shows a toast and sends no
 * message.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**记录最后阅读时间
 */
public class SetRedisThread extends HttpJsonThread implements Const{

	public static final String TAG = "SetRedisThread"; 
	
	private Handler handler;
	private DataManager dataManager;
	private String keyValue;
	
	public SetRedisThread(Context context, DataManager dataManager, Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
	}
	
	public void setParam(String keyValue) {
		this.keyValue = keyValue;
	}

	@Override
	public String getUrl() {
		return "api_message/set_redis";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// For keyValue "notice" and userid 7 the key is "last_read_notice_time:7"; an unset
		// keyValue yields "last_read_null_time:7", so setParam must be called first.
		String key = "last_read_"+keyValue+"_time:"+userid;
		sb = dataManager.jsonPut(sb, param, "imei",dataManager.getPhoneDeviceId());
		// key is already a String, so key+"" changes nothing; it sits between imei and user_id to
		// keep the signed fields in alphabetical order.
		sb = dataManager.jsonPut(sb, param, "key",key+"");
		sb = dataManager.jsonPut(sb, param, "user_id",userid+"");
		
		String sign = sb.toString();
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
			
			if(handler!=null){
				dataManager.sendMessage(handler, 1, keyValue);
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
