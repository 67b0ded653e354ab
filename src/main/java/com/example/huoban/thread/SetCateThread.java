/*
 * Sets a decoration stage as the user's current one on the server and mirrors the choice locally.
 * getParam signs the stage id, device id and user id. On success, setResult toggles DataManager's
 * set stage id. When a handler exists, it also saves the stage name and child id to temp data and
 * sends message 1.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置装修阶段线程
 */
public class SetCateThread extends HttpJsonThread implements Const{
	public static final String TAG = "SetCateThread";
	private DataManager dataManager;

	private Cate cate;
	private Handler handler;
	public SetCateThread(Context context, DataManager dataManager,Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
	}

	/**
	 * Call this before starting; both getParam and setResult read this cate.
	 */
	public void setParam(Cate cate) {
		this.cate = cate;
	}
	
	@Override
	public String getUrl() {
		return "api_cate/set_cate";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "cate_id", cate.getCateId()+"");//分类id
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());//设备ID
		String sign = dataManager.jsonPut(sb, param, "user_id", userid+"").toString();//用户id
		sign = sign.substring(0,sign.length()-1);
		param.put("sign", MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		System.out.println("api_cate/set_cate" + "\nparam = "+param);
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");//返回状态
		System.out.println("装修阶段返回   = "+value);
		if(res.equals("success")){
			HashMap<String, String> param = new HashMap<String, String>();
			//再次选择当前阶段时取消选择
			if(cate.getCateId()==dataManager.getSetCateId()){
				dataManager.setSetCateId(-1);
				param.put("cateName", "");
				param.put("childCateId", "-1");
			}else{
				dataManager.setSetCateId(cate.getCateId());
				param.put("cateName", cate.getGroupCateName());
				param.put("childCateId", cate.getCateId()+"");
			}
			// Temp data is written only when a handler is present, but the set stage id above
			// changes either way.
			if(handler!=null){
				dataManager.saveTempData(param);
				dataManager.sendMessage(handler, 1);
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
