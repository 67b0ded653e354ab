/*
 * Sends a face value for one stage and shows the server's updated counts. getParam signs the stage
 * id, face, device id and user id. On success, setResult writes bad_num into tucao and good_num
 * into zan and copies both counts onto the cate, so the views and the model agree.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存阶段评价线程
 */
public class SetFaceContentThread extends HttpJsonThread implements Const{
	public static final String TAG = "SetFaceContentThread";
	private DataManager dataManager;

	private Cate cate;
	private int face;
	private TextView zan;
	private TextView tucao;
	private Handler handler;
	
	public SetFaceContentThread(Context context, DataManager dataManager,Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
	}

	/**
	 * The argument order is tucao then zan, the reverse of the field order; a caller that swaps
	 * them puts each count in the other view.
	 */
	public void setParam(Cate cate,int face,TextView tucao,TextView zan) {
		this.cate = cate;
		this.face = face;
		this.tucao = tucao;
		this.zan = zan;
	}
	
	@Override
	public String getUrl() {
		return "api_cate/set_face_content";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "cate_id", cate.getCateId()+"");//阶段分类id
		sb = dataManager.jsonPut(sb, param, "face", face+"");
		sb = dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());//设备ID
		String sign = dataManager.jsonPut(sb, param, "user_id", userid+"").toString();//用户id
		sign = sign.substring(0,sign.length()-1);
		param.put("sign", MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		// msg and the counts are read through the inherited getString and getInt helpers, not the
		// JSONObject methods used by the other threads here.
		String res = getString(jsonObject,"msg");//返回状态
		if(res.equals("success")){
			int goodNum = getInt(jsonObject, "good_num");
			int badNum = getInt(jsonObject, "bad_num");
			tucao.setText(badNum+"");
			zan.setText(goodNum+"");
			cate.setBadNum(badNum);
			cate.setGoodNum(goodNum);
		}else{
			dataManager.showToast(res);
		}
		// The handler gets message 1 whether the reply succeeded or not, and setTimeOut sends the
		// same message, so the caller hears back however the request ends.
		if(handler!= null){
			dataManager.sendMessage(handler, 1);
		}
		return true;
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
		if(handler!= null){
			dataManager.sendMessage(handler, 1);
		}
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
