/*
 * Fetches the category tree from api_cate/get_cate with a signed request and, when msg is success,
 * mirrors it into the local cates and material tables. getParam builds the request body and its
 * MD5 sign, and setThreadResult parses the reply and hands the data array to setData. For each
 * top-level entry, setData stores the entry and its cate_info children through setCateJsonData,
 * whose bean builder also stores any material_info list; it then stores any next_material list.
 * Each table write first deletes the incoming ids and then bulk inserts the new rows through the
 * shared DataManager. Non-success messages and timeouts are shown as toasts.
 */
package com.example.process;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Cates;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取全部分类
 */
public class ZhushouNewThread extends HttpJsonThread implements Const {
	private DataManager dataManager;
	public static final String TAG = "ZhushouNewThread";
	public ZhushouNewThread(Context context, DataManager dataManager,
			Handler mHandler) {
		super(context, dataManager);
		// Kept here as well because the parameter, storage and toast methods all call it.
		this.dataManager = dataManager;
	}
	
	@Override
	public String getUrl() {
		return "api_cate/get_cate";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param=new JSONObject();
		// Each jsonPut call receives both this buffer and param and returns the buffer, which then
		// becomes the text that is signed.
		StringBuffer sb=new StringBuffer();
		sb=dataManager.jsonPut(sb, param, "imei", dataManager.getPhoneDeviceId());
		sb=dataManager.jsonPut(sb, param, "user_id", userid+"");
		String sign=sb.toString();
		// Drops the buffer's final character, then appends the fixed suffix and hashes the result;
		// the hash is sent as sign next to the two fields.
		sign=sign.substring(0, sign.length()-1);
		sign+="SIGN_SALT_PLACEHOLDER";
		sign=MD5Util.MD5(sign);
		param.put("sign",sign);
		return param;
	}

	/**
	 * Any value other than success is shown to the user as a toast; true is returned either way.
	 */
	@Override
	public boolean setResult(String value) throws JSONException {
		if(!value.equals("success")){
			dataManager.showToast(value);
		}
		return true;
	}
	@Override
	protected String setThreadResult(String value) throws JSONException {
		// The parent runs first; msg is then required, and getString throws JSONException if it is
		// missing.
		super.setThreadResult(value);
		JSONObject jsonObject = new JSONObject(value);
		String res=jsonObject.getString("msg");
		if(res.equals("success")){
			// data is read as a string and parsed again, so only a JSON array is accepted; any
			// other content makes the JSONArray constructor throw.
			String data=jsonObject.getString("data");
			JSONArray jsonLists=new JSONArray(data);
			setData(jsonLists);
		}
		return res;
	}
	
	@Override
	protected void setThreadTimeOut() {
		super.setThreadTimeOut();
	}
	@Override
	protected boolean isThreadResult() {
		return true;
	}
	private void setData(JSONArray jsonLists) throws JSONException {
		for(int i=0;i<jsonLists.length();i++){
			JSONObject obj=jsonLists.getJSONObject(i);
			setCateJsonData(obj);
			// The entry is skipped unless next_material exists and is not an empty string; a value
			// that is not an array still makes getJSONArray throw.
			if(obj.has("next_material")&&!TextUtils.isEmpty(obj.getString("next_material"))){
				JSONArray array=obj.getJSONArray("next_material");
				setMaterialJsonData(array);
			}
		}
	}

	private void setCateJsonData(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("cate_info");
		// Slot 0 holds the parent entry and slots 1 onward hold its cate_info children. With two
		// children, both arrays have three slots and the selection becomes cate_id IN (?,?,?) once
		// the trailing comma is cut.
		ContentValues[] valueArray=new ContentValues[jsonArray.length()+1];
		String[] catesId=new String[jsonArray.length()+1];
		StringBuffer selection=new StringBuffer();
		selection.append("cate_id IN (");
		int cateId = getInt(obj, "cate_id");
		selection.append("?,");
		catesId[0]=String.valueOf(cateId);
		valueArray[0]=dataManager.getCateValues(setCateJsonToBean(obj));
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObjectData=(JSONObject) jsonArray.opt(i);
			cateId = getInt(jsonObjectData, "cate_id");
			selection.append("?,");
			catesId[i+1]=String.valueOf(cateId);
			valueArray[i+1]=dataManager.getCateValues(setCateJsonToBean(jsonObjectData));
		}
		selection.setLength(selection.length() - 1);
		selection.append(")");
		// Those ids are deleted first so the insert does not clash with rows stored by an earlier
		// request.
		dataManager.bulkDeleteData("cates", selection, catesId);
		dataManager.bulkInsertData("cates", valueArray);
	}
	
	private Cates setCateJsonToBean(JSONObject jsonObjectData) throws JSONException{
		int cateNum = getInt(jsonObjectData, "cate_num");
		int cateGarde = getInt(jsonObjectData, "cate_garde");
		int cateId = getInt(jsonObjectData, "cate_id");
		int displayOrder = getInt(jsonObjectData, "display_order");
		int lastCateId = getInt(jsonObjectData, "last_cate_id");
		String cateName = getString(jsonObjectData, "cate_name");
		String htmlPage = getString(jsonObjectData, "html_page");
		String content = getString(jsonObjectData, "content");
		int discussNum = getInt(jsonObjectData, "discuss_num");
		int goodNum = getInt(jsonObjectData, "good_num");
		int badNum = getInt(jsonObjectData, "bad_num");
		int isSet = getInt(jsonObjectData, "is_set");
		int addTime = getInt(jsonObjectData, "add_time");
		// The Cates user id is set only when the stored userid is not empty; parseInt throws
		// NumberFormatException on a non-numeric value.
		String userId = dataManager.readTempData("userid");
		// Unlike the other fields, is_delete is read with getInt directly, so a missing key throws
		// JSONException.
		int isDelete = jsonObjectData.getInt("is_delete");
		String shareUrl = getString(jsonObjectData, "share_url");
		JSONArray cateMaterialArray;
		// Materials nested under a category are written to the material table as a side effect,
		// before the category rows themselves are inserted.
		if(jsonObjectData.has("material_info")
				&&!TextUtils.isEmpty(jsonObjectData.getString("material_info"))){
			cateMaterialArray = jsonObjectData.getJSONArray("material_info");
			setMaterialJsonData(cateMaterialArray);
		}
		
		Cates cates = new Cates();
		cates.setCateGarde(cateGarde);
		cates.setCateId(cateId);
		cates.setCateNum(cateNum);
		cates.setCateName(cateName);
		cates.setDisplayOrder(displayOrder);
		cates.setLastCateId(lastCateId);
		cates.setContent(content);
		cates.setHtmlPage(htmlPage);
		cates.setDiscussNum(discussNum);
		cates.setGoodNum(goodNum);
		cates.setBadNum(badNum);
		cates.setIsSet(isSet);
		// share_url is wrapped with a fixed address prefix and a .html suffix to form the stored
		// link.
		cates.setShareUrl("http://info.example/zs/zhishi/"+shareUrl+".html");
		// add_time arrives as a number and is stored as its decimal string.
		cates.setAddTime(addTime+"");
		if(!userId.equals("")){
			cates.setUserId(Integer.parseInt(userId));
		}
		cates.setIsDelete(isDelete);
		return cates;
	}
	private void setMaterialJsonData(JSONArray jsonArray) throws JSONException{
		// Each array element fills the same index in both arrays. Ids are deleted before the
		// insert so rows do not clash on the primary key. An empty list has nothing to store.
		if(jsonArray.length()==0){
			return;
		}
		ContentValues[] valueArray=new ContentValues[jsonArray.length()];
		String[] materialIds=new String[jsonArray.length()];
		StringBuffer selection=new StringBuffer();
		selection.append(Material.LOC_MATERIAL_ID+" IN (");
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObjectData=jsonArray.getJSONObject(i);
			String materialName = getString(jsonObjectData, "material_name");
			int displayOrder = getInt(jsonObjectData, "display_order");
			String author = getString(jsonObjectData, "author");
			String addTime = getString(jsonObjectData, "add_time");
			int isDel = getInt(jsonObjectData, "is_delete");
			String content = getString(jsonObjectData, "content");
			String htmlPage = getString(jsonObjectData, "html_page");
			int cateId = getInt(jsonObjectData, "cate_id");
			String updateTime = getString(jsonObjectData, "update_time");
			int materialId = getInt(jsonObjectData, "material_id");
			String shareUrl = getString(jsonObjectData, "share_url");
			
			Material material=new Material();
			material.setMaterialName(materialName);
			material.setDisplayOrder(displayOrder);
			material.setAuthor(author);
			material.setAddTime(addTime);
			material.setIsDel(isDel);
			material.setContent(content);
			material.setHtmlPage(htmlPage);
			material.setCateId(cateId);
			material.setUpdateTime(updateTime);
			material.setMaterialId(materialId);
			material.setSharePage("http://info.example/zs/zhishi/"+shareUrl+".html");
			
			selection.append("?,");
			materialIds[i]=String.valueOf(materialId);
			valueArray[i]=dataManager.getMaterialValues(material);
		}
		// Three materials give material_id IN (?,?,?) here, with materialIds holding the three ids
		// in the same order.
		selection.setLength(selection.length() - 1);
		selection.append(")");
		dataManager.bulkDeleteData(Material.TABLE_NAME, selection, materialIds);
		dataManager.bulkInsertData(Material.TABLE_NAME, valueArray);
	}
	/**
	 * Timeout text is shown as a toast, and nothing is stored.
	 */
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
