/*
 * Saves the user's chosen category through set_user_cate. On success it writes the category name,
 * its id and the server's cate_id into temporary storage, then opens the user info page. mListener
 * is not declared here and comes from the parent class; when it is null, a successful reply is
 * ignored, so nothing is saved and no page opens. Errors and timeouts show a toast.
 */
package com.example.huoban.thread;

import android.content.Context;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserCateThread extends HttpJsonThread implements Const{

	public static final String TAG = "SetUserCateThread"; 
	
	private DataManager dataManager;
	private Cate cate;

	public SetUserCateThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}
	
	public void setParam(Cate cate) {
		this.cate = cate;
	}

	@Override
	public String getUrl() {
		return "api_cate/set_user_cate";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "cate_id",cate.getCateId()+"");
		sb = dataManager.jsonPut(sb, param, "imei",dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "user_id",userid+"");
		
		String sign = sb.toString();
		sign = sign.substring(0,sign.length()-1);
		sign = MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER");
		param.put("sign", sign);
		System.out.println("参数"+param);
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if(res.equals("success")){
			if(mListener!=null){
				// cate_id is read from the reply, not from the cate that was sent, and is stored
				// as childCateId.
				String cateId = jsonObject.getString("cate_id");
				HashMap<String, String> param = new HashMap<String, String>();
				// The first two keys end in userid and so are kept per user, while childCateId has
				// no suffix and is overwritten by whichever user saved last.
				param.put("cateName"+userid, cate.getCateName());
				param.put("last_cate_id"+userid, cate.getCateId()+"");
				param.put("childCateId", cateId);
				
				dataManager.saveTempData(param);
				dataManager.toPageActivity(mListener, USER_INFO_ACTIVITY);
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
