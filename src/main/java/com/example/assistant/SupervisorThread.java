/*
 * Loads one tip article from the server in one of two modes chosen by flag. In mode 1 it builds a
 * SupervisorBean from the supervisor's profile, stores it, and appends it to the caller's list. In
 * mode 2 it stores the article body as a WebViewBean. setParam must be called before the thread
 * starts, because it supplies the tip_id, flag and list that both the request and the parsing use.
 * setThreadResult parses and stores the data; setResult then posts either the list (code 10) or
 * the article read back from local storage by tip_id (code 9).
 */
package com.example.assistant;

import android.content.Context;
import android.os.Handler;

import com.example.assistant.bean.SupervisorBean;
import com.example.assistant.bean.WebViewBean;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取专家建议文章
 */
public class SupervisorThread extends HttpJsonThread implements Const{
	private Context context;
	private DataManager dataManager;
	private int tip_id;
	private Handler handler;
	private int flag;
	//当flag==1的时候，服务列表的ArrayList
	private ArrayList<SupervisorBean> list;
	//当flag==2的时候，文章内容
	private String content;
	public SupervisorThread(Context context,DataManager dataManager,Handler mHandler) {
		super(context,dataManager);
		this.context = context;
		this.dataManager = dataManager;
		handler = mHandler;
	}
	/**
	 * The list is kept by reference, so the bean added in setThreadResult appears in the caller's
	 * own list.
	 */
	public void setParam(int tip_id,ArrayList<SupervisorBean> supervisorlist,int flag){
		this.tip_id = tip_id;
		this.list = supervisorlist;
		this.flag = flag;
	}

	@Override
	public String getUrl() {
		return "api_tip/get_tip_info";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param,"imei", dataManager.getPhoneDeviceId());
		// flag is sent as r_type, so the same value selects both the server reply and the local
		// parsing branch.
		sb = dataManager.jsonPut(sb, param,"r_type", flag+"");
		sb = dataManager.jsonPut(sb, param,"tip_id", tip_id+"");
		sb = dataManager.jsonPut(sb, param,"user_id", userid);
		// drop the trailing separator before signing
		String string = sb.toString().substring(0,sb.toString().length()-1);
		param.put("sign", MD5Util.MD5(string+"SIGN_SALT_PLACEHOLDER"));
		return param;
		
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		//判断，是选择专家服务列表，还是点击问题列表跳转webview
		if (flag == 1) {
			if (handler !=null ) {
				dataManager.sendMessage(handler, 10, list);
			}
		}else if(flag == 2){
			if (handler!=null) {
				dataManager.sendMessage(handler, 9, dataManager.queryWebView(tip_id));
			}
		}
		return true;
	}
	
	@Override
	protected String setThreadResult(String value) throws JSONException {
		super.setThreadResult(value);
		JSONObject object = new JSONObject(value);
		String msg = object.getString("msg");
		// Any other msg skips parsing, yet setResult still posts the unchanged list or whatever
		// article is already stored.
		if (msg.equals("success")) {
			JSONObject jsonObject = object.getJSONObject("data");
			JSONObject obj = jsonObject.getJSONObject("return");
			SupervisorBean bean = new SupervisorBean();
			// api_type is required in both modes; getInt throws JSONException if it is missing.
			bean.setApi_type(obj.getInt("api_type"));
			if (flag == 1) {
				if (obj.has("thumb_url")) {//封面照片的地址
					bean.setThumb_url(obj.getString("thumb_url"));
				}
				if (obj.has("summary")) {//文章摘要
					bean.setSummary(obj.getString("summary"));
				}
				if (obj.has("title")) {//文章标题
					bean.setTitle(obj.getString("title"));
				}
				if (obj.has("tip_id")) {//文章id
					bean.setTip_id(obj.getInt("tip_id"));
				}
				if (obj.has("avatar")) {//监理头像地址
					bean.setSupervisorUrl(obj.getString("avatar"));
				}
				if (obj.has("name")) {//监理的名字
					bean.setSupervisorName(obj.getString("name"));
				}
				if (obj.has("sex")) {//监理的性别
					// Only the exact string "1" maps to male; any other value, including an empty
					// one, is stored as female.
					if (obj.getString("sex").equals("1")) {
						bean.setSupervisorSex("男");
					}else {
						bean.setSupervisorSex("女");
					}
				}
				if (obj.has("id_num")) {//监理的身份证号
					// An empty id number leaves the bean's id card unset instead of storing an
					// empty string.
					if (!obj.getString("id_num").equals("")) {
						bean.setSupervisorIdCard(obj.getString("id_num"));
					}
				}
				if (obj.has("mobile")) {//监理的手机号
					bean.setPhoneNumber(obj.getString("mobile"));
				}
				if (obj.has("card_id")) {//监理的id
					bean.setSupervisorId(obj.getString("card_id"));
				}
				// The update time is the local time this bean was built, in milliseconds, stored
				// as text.
				bean.setUpdateTime(System.currentTimeMillis()+"");
				dataManager.insertSupervisor(bean);
				list.add(bean);
			}else if(flag == 2){
				WebViewBean viewBean = new WebViewBean();
				// In this mode tip_id, api_type, title and content are all required; a missing key
				// throws before insertWebView, so nothing is stored.
				viewBean.setTip_id(obj.getInt("tip_id"));
				viewBean.setApi_type(obj.getInt("api_type"));
				viewBean.setTitle(obj.getString("title"));
				content = obj.getString("content");
				viewBean.setContent(content);
				dataManager.insertWebView(viewBean);
			}
		}
		return msg;
	}

	@Override
	protected void setTimeOut(String value) {
		// On timeout, mode 2 falls back to any article already stored for tip_id, while mode 1
		// only shows a connection-failure toast.
		if (flag == 1) {
			dataManager.showToast("网络连接失败，请稍后再试");
		}else if(flag == 2){
			if (handler!=null) {
				dataManager.sendMessage(handler, 9, dataManager.queryWebView(tip_id));
			}
		}
	}

	@Override
	public boolean isProgress() {
		// Returns true, whereas the VIP and menu requests return false.
		return true;
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}
	
	@Override
	protected boolean isThreadResult() {
		return true;
	}

}
