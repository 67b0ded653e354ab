/*
 * Renames a family relation through update_nick_name, taking the new name from an EditText and the
 * relation id from the confirmed invitation or member that position selects. setParam must run
 * first; the text is read when getParam runs, so edits made after setParam still count. On success
 * it shows save_success and opens MEMBER_ACTIVITY; a server error or a timeout only shows a toast.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**修改昵称
 */
public class UpdateNickNameThread extends HttpJsonThread implements Const{
	
	public static final String TAG = "UpdateNickNameThread"; 
	
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private EditText invitationEditTruename;
	private int position;//来自那个页面
	
	public UpdateNickNameThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.dataManager = dataManager;
	}
	
	public void setParam(ActivityClickListener mListener,EditText invitationEditTruename, int position) {
		this.mListener = mListener;
		this.invitationEditTruename = invitationEditTruename;
		this.position = position;
	}

	@Override
	public String getUrl() {
		return "api_family/update_nick_name";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// relationId stays 0 when position matches neither edit page, and the request is still
		// sent with relation_id "0".
		int relationId = 0;
		if(position==INVITATION_EDIT_ACTIVITY){
			// From the invitation edit page the id comes from getConfirmInvitation, which must
			// return an object here or this line throws NullPointerException.
			relationId = dataManager.getConfirmInvitation().getRelationId();
			Log.i(TAG, "relationId="+relationId+",position="+position);
		}else if(position==MEMBER_EDIT_ACTIVITY){
			relationId = dataManager.getConfirmMember().getRelationId();
			Log.i(TAG, "relationId="+relationId+",position="+position);
		}
		sb = dataManager.jsonPut(sb, param, "imei",dataManager.getPhoneDeviceId());
		// No trimming or empty check happens here, so an empty box sends an empty nick_name.
		sb = dataManager.jsonPut(sb, param, "nick_name",invitationEditTruename.getText().toString());
		sb = dataManager.jsonPut(sb, param, "relation_id",relationId+"");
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
			dataManager.showToast(R.string.save_success);
			// Both edit pages return to MEMBER_ACTIVITY; position only affects which relation id
			// is sent.
			dataManager.toPageActivity(mListener, MEMBER_ACTIVITY);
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
