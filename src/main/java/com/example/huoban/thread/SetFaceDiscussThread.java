/*
 * Sends a reaction value (face) for one discussion within a category to set_face_discuss and, on
 * success, copies the returned good and bad counts into the Discuss model and into the two
 * optional text views. setParam must run before the request, because getParam dereferences cate
 * and discuss and setResult writes to discuss. Whether the server answers success or failure, or
 * the call times out, the handler (if present) receives message 1, so a waiting screen is always
 * released.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;
import com.example.huoban.model.Discuss;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**用于设置点赞和吐槽
 */
public class SetFaceDiscussThread extends HttpJsonThread implements Const{
	public static final String TAG = "SetFaceDiscussThread"; 
	
	private Handler handler;
	private DataManager dataManager;
	private Cate cate;
	private Discuss discuss;
	private int face;
	private TextView tucao;
	private TextView zan;
	
	
	public SetFaceDiscussThread(Context context, DataManager dataManager, Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
	}
	
	/**
	 * tucao and zan may be left null to skip on-screen updates, but setResult only tests tucao, so
	 * zan must be set whenever tucao is.
	 */
	public void setParam(Cate cate, Discuss discuss, int face, TextView tucao, TextView zan) {
		this.cate = cate;
		this.discuss = discuss;
		this.face = face;
		this.tucao = tucao;
		this.zan = zan;
	}

	@Override
	public String getUrl() {
		return "api_discuss/set_face_discuss";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// Fields are added in alphabetical key order, as in every request in this package, to
		// build the string that is signed; sign itself is added later with param.put, so it is not
		// part of that string.
		sb = dataManager.jsonPut(sb, param, "cate_id",cate.getCateId()+"");
		sb = dataManager.jsonPut(sb, param, "discuss_id",discuss.getDiscussId()+"");
		sb = dataManager.jsonPut(sb, param, "face",face+"");
		sb = dataManager.jsonPut(sb, param, "imei",dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "user_id",userid+"");
		
		String sign = sb.toString();
		// The last character of the accumulated string is cut off, a fixed suffix is appended, and
		// the result is MD5-hashed.
		sign = sign.substring(0,sign.length()-1);
		sign = MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER");
		param.put("sign", sign);
		
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = getString(jsonObject,"msg");
		if(res.equals("success")){
			int goodNum = getInt(jsonObject,"good_num");
			int badNum = getInt(jsonObject,"bad_num");
			discuss.setGoodNum(goodNum);
			discuss.setBadNum(badNum);
			if(tucao!=null){
				tucao.setText(badNum+"");
				zan.setText(goodNum+"");
			}
		}else{
			dataManager.showToast(res);
		}
		
		if(handler!=null){
			dataManager.sendMessage(handler, 1);
		}
		
		return true;
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
		if(handler!=null){
			dataManager.sendMessage(handler, 1);
		}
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
