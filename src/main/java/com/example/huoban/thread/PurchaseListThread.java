/*
 * Loads one page of purchase items, filtered by status, and splits them into DataManager's shared
 * lists. getParam signs page, status and the user id. setResult checks msg and passes the data
 * object to setData, which stores the total and done counts, and then to setJsonData, which
 * rebuilds both lists. Message 1 goes to the handler only after that, so the screen reads lists
 * that are already filled. Any reply other than success only produces a toast and leaves the lists
 * as they were.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Purchase;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取采购列表线程
 */
public class PurchaseListThread extends HttpJsonThread implements Const{
	public static final String TAG = "PurchaseListThread";
	private DataManager dataManager;

	private Handler handler;
	private int page;
	private int status;
	
	public PurchaseListThread(Context context, DataManager dataManager,Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
	}

	/**
	 * Call this before the thread starts; both values are sent as text, so page 2 and status 1
	 * become "2" and "1".
	 */
	public void setParam(int page,int status) {
		this.page = page;
		this.status = status;
	}
	
	@Override
	public String getUrl() {
		return "api_goods/get_goods_list";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "page", page+"");
		sb = dataManager.jsonPut(sb, param, "status", status+"");
		
		String sign = dataManager.jsonPut(sb, param, "user_id", userid+"").toString();//用户表ID
		// The last character of the string built up by jsonPut is dropped before the fixed suffix
		// is appended and the MD5 is taken.
		sign = sign.substring(0,sign.length()-1);
		param.put("sign", MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");//返回状态
		if(res.equals("success")){
			String data = jsonObject.getString("data");//返回json数据
			JSONObject jsonLists = new JSONObject(data);
			setData(jsonLists);
			// The handler may be null; the lists are still refreshed and only the notification is
			// skipped.
			if(handler!=null){
				dataManager.sendMessage(handler, 1);
			}
		}else{
			dataManager.showToast(res);
		}
		return true;
	}

	private void setData(JSONObject jsonLists) throws JSONException {
		int totalNum = jsonLists.getInt("total_num");//总采购数量
		String doneGoodsNum = jsonLists.getString("done_num");//已采购数量
		dataManager.setGoodsNum(totalNum);
		// A JSON null done_num arrives as the text "null", so it is replaced with "0" before
		// parsing and the done count becomes 0.
		if(doneGoodsNum==null||doneGoodsNum.equals("null"))doneGoodsNum = "0";
		dataManager.setDoneGoodsNum(Integer.parseInt(doneGoodsNum));
		String list = jsonLists.getString("goods_list");//返回json数据
		// An empty goods_list, also seen as "null", clears both lists so that no items from an
		// earlier reply remain, and shows the empty-list toast.
		if(list == null||list.equals("null")){
			dataManager.getPurchaseLists().clear();
			dataManager.getPurchaseSuccessLists().clear();
			dataManager.showToast(R.string.purchase_list_empty);
		}else{
			JSONArray jsonArray = new JSONArray(list);
			setJsonData(jsonArray);
		}
	}
	
	private void setJsonData(JSONArray jsonArray) throws JSONException {
		// Both lists are cleared before they are filled, so they always hold only this reply's
		// items and never add up across pages.
		dataManager.getPurchaseLists().clear();
		dataManager.getPurchaseSuccessLists().clear();
		if(jsonArray!=null&&jsonArray.length()>0){
			for(int i = 0;i<jsonArray.length();i++) {
				JSONObject jsonObjectData=(JSONObject) jsonArray.opt(i);
				int goodsId = jsonObjectData.getInt("goods_id");//采购id
				String goodsContent = jsonObjectData.getString("goods_content");//采购内容
				String createDate = jsonObjectData.getString("create_date");//创建时间
				int familyId = jsonObjectData.getInt("family_id");
				int userId = jsonObjectData.getInt("user_id");//用户Id
				int status = jsonObjectData.getInt("status");//采购状态
				String userName = jsonObjectData.getString("user_name");//用户名
				String lastModifyName = jsonObjectData.getString("last_modify_name");//最后修改人
				String lastModifyTime = jsonObjectData.getString("last_modify_time");//最后修改时间
				Purchase purchase = new Purchase();
				// Both dates are reformatted with sDate before they are stored on the Purchase.
				purchase.setCreateDate(dataManager.getFormatDate(sDate, createDate));
				purchase.setFamilyId(familyId);
				purchase.setGoodsContent(goodsContent);
				purchase.setGoodsId(goodsId);
				purchase.setLastModifyName(lastModifyName);
				purchase.setLastModifyTime(dataManager.getFormatDate(sDate, lastModifyTime));
				purchase.setStatus(status);
				purchase.setUserId(userId);
				purchase.setUserName(userName);
				//[1]未完成采购,[2]已完成采购
				if(status==1){
					dataManager.getPurchaseLists().add(purchase);
				}else if(status ==2){
					dataManager.getPurchaseSuccessLists().add(purchase);
				}
			}
		}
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
