/*
 * Fetches one page of the current member's money records from get_user_trade_list, for the member
 * id kept in temporary storage; type picks the kind: 1 for trades, 2 for deposits, 3 for
 * withdrawals. setParam must run first to supply the target list, the page, the type and the count
 * already shown. On a success reply, setResult dispatches on type to a parser that reads data.list
 * and data.total, passes total to setTradeCount and turns each record into a Trade appended to
 * lists. Success, server error and timeout all end with message 1 to the handler (if one was
 * given), which is the cue to refresh from lists.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Trade;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**交易记录
 */
public class TransactionThread extends HttpJsonThread implements Const{
	public static final String TAG = "TransactionThread"; 
	
	private Handler mHandler;
	private DataManager dataManager;
	/**
	 * Owned by the caller: parsed records are appended to it and it is never cleared here, so the
	 * caller must empty it before reloading from page 1.
	 */
	private ArrayList<Trade> lists;
	private int page;
	private int type;
	/**
	 * Number of records the caller already shows; together with total, it decides whether
	 * data.list is parsed as an array or as a single object.
	 */
	private int adapterCount;
	
	public TransactionThread(Context context, DataManager dataManager, Handler mHandler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.mHandler = mHandler;
	}
	
	public void setParam(ArrayList<Trade> lists, int page, int type, int adapterCount) {
		this.lists =lists;
		this.page = page;
		this.type = type;
		this.adapterCount = adapterCount;
	}

	@Override
	public String getUrl() {
		return "api_money/get_user_trade_list";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei",dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "member_id",dataManager.readTempData("memberId"));
		sb = dataManager.jsonPut(sb, param, "page",page+"");
		// Page size is fixed at ten records per request.
		sb = dataManager.jsonPut(sb, param, "size","10");
		sb = dataManager.jsonPut(sb, param, "type",type+"");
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
		String msg = jsonObject.getString("msg");
		if(msg.equals("success")){
			// Any type other than 1, 2 or 3 parses nothing but still signals the handler below.
			if(type==1){
				setTradeData(jsonObject);
			}else if(type==2){
				setDepositData(jsonObject);
			}else if(type==3){
				setMoneyData(jsonObject);
			}
			
		}else{
			dataManager.showToast(msg);
		}
		
		if(mHandler!=null){
			dataManager.sendMessage(mHandler, 1);
		}
		
		return true;
	}
	
	/**解析交易记录
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void setTradeData(JSONObject jsonObject) throws JSONException {
		String infoLists = getString(jsonObject, "data");
		// An empty data value shows the transaction_error toast and adds nothing; the deposit and
		// withdrawal parsers have no such check.
		if(infoLists.equals("")){
			dataManager.showToast(R.string.transaction_error);
		}else{
			JSONObject jsonData= new JSONObject(infoLists);
			if(!jsonData.isNull("list")){
				String list = jsonData.getString("list");
				int total = jsonData.getInt("total");
				dataManager.setTradeCount(total);
				//已加载adapterCount条、只剩最后1条时list按单个对象解析，否则按数组解析
				if(adapterCount==0||total-adapterCount!=1){
					JSONArray jsonArray = new JSONArray(list);
					setTradeJsonArrayData(jsonArray);
				}else{
					setTradeJsonData(list);
				}
				
			}
		}
	}
	
	/**解析充值记录
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void setDepositData(JSONObject jsonObject) throws JSONException {
		String depositLists = getString(jsonObject, "data");
		
		// An empty or non-object data value makes this constructor throw JSONException, which
		// leaves setResult before the handler message is sent.
		JSONObject jsonData= new JSONObject(depositLists);
		if(!jsonData.isNull("list")){
			String list = jsonData.getString("list");
			int total = jsonData.getInt("total");
			dataManager.setTradeCount(total);
			if(adapterCount==0||total-adapterCount!=1){
				JSONArray jsonArray = new JSONArray(list);
				setDepositJsonArrayData(jsonArray);
			}else{
				setDepositJsonData(list);
			}
		}
	}
	
	/**解析提现记录
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void setMoneyData(JSONObject jsonObject) throws JSONException {
		String depositLists = getString(jsonObject, "data");
		
		JSONObject jsonData= new JSONObject(depositLists);
		if(!jsonData.isNull("list")){
			String list = jsonData.getString("list");
			int total = jsonData.getInt("total");
			dataManager.setTradeCount(total);
			if(adapterCount==0||total-adapterCount!=1){
				JSONArray jsonArray = new JSONArray(list);
				setMoneyJsonArrayData(jsonArray);
			}else{
				setMoneyJsonData(list);
			}
		}
	}
	
	private void setTradeJsonArrayData(JSONArray jsonArray) throws JSONException {
		if(jsonArray!=null&&jsonArray.length()>0){
			for(int i=0;i<jsonArray.length();i++){
				// Each element must be a JSON object; the cast throws ClassCastException for any
				// other element type.
				JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
				setTrade(jsonObjectData);
			}
		}
	}
	
	private void setTradeJsonData(String list) throws JSONException {
		JSONObject jsonData = new JSONObject(list);
		setTrade(jsonData);
	}
	
	/**设置交易记录
	 * @param jsonObjectData
	 * @throws JSONException
	 */
	private void setTrade(JSONObject jsonObjectData) throws JSONException{
		String tradeAmount = getString(jsonObjectData,"payAmount");//交易金额
		// payAmount holds a nested JSON object whose amount field is the displayed amount; a
		// payAmount that is not an object throws JSONException here.
		JSONObject jsonObject = new JSONObject(tradeAmount);
		String amount = getString(jsonObject,"amount");
		String tradeStatus = getString(jsonObjectData,"status");//交易状态
		String tradeDate = getString(jsonObjectData,"gmtSubmit");//交易日期
		String tradeMemo = getString(jsonObjectData,"tradeMemo");//交易备注
		String buyerId = getString(jsonObjectData,"buyerId");
		String sellerId = getString(jsonObjectData,"sellerId");
		String typeStatus = getString(jsonObjectData, "tradeType");
		Trade trade = new  Trade();
		trade.setTradeAmount(amount+"");
		trade.setBuyerId(buyerId+"");
		trade.setSellerId(sellerId+"");
		trade.setTradeMemo(tradeMemo);
		// The tag matches the request type: 1 for trades here, 2 in setDeposit and 3 in setMoney;
		// only trades also record buyer, seller and tradeType.
		trade.setTradeType(1);
		trade.setTypeStatus(typeStatus);
		trade.setTradeDate(dataManager.timestamp2String(tradeDate));
		trade.setTradeStatus(tradeStatus);
		lists.add(trade);
	}
	
	private void setDepositJsonArrayData(JSONArray jsonArray) throws JSONException {
		if(jsonArray!=null&&jsonArray.length()>0){
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
				setDeposit(jsonObjectData);
			}
		}
	}
	
	private void setDepositJsonData(String list) throws JSONException {
		JSONObject jsonData = new JSONObject(list);
		setDeposit(jsonData);
	}
	
	/**充值流水
	 * @param jsonObjectData
	 * @throws JSONException
	 */
	private void setDeposit(JSONObject jsonObjectData) throws JSONException{
		String amount = getString(jsonObjectData,"amount");
		
		JSONObject jsonObject = new JSONObject(amount);
		// The nested amount field is read with JSONObject.getString, which throws JSONException
		// when the field is missing.
		String amounts = jsonObject.getString("amount");
		
		String gmtPaySubmit = getString(jsonObjectData,"gmtPaySubmit");
		String remark = getString(jsonObjectData,"remark");
		// status is read as an int and stored back as text, e.g. 2 becomes "2".
		int paymentStatus = getInt(jsonObjectData,"status");
		
		Trade trade = new  Trade();
		trade.setTradeAmount(amounts+"");
		trade.setTradeMemo(remark);
		trade.setTradeType(2);
		trade.setTradeDate(dataManager.timestamp2String(gmtPaySubmit));
		trade.setTradeStatus(paymentStatus+"");
		lists.add(trade);
	}
	
	private void setMoneyJsonArrayData(JSONArray jsonArray) throws JSONException {
		if(jsonArray!=null&&jsonArray.length()>0){
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
				setMoney(jsonObjectData);
			}
		}
	}
	
	private void setMoneyJsonData(String list) throws JSONException {
		JSONObject jsonData = new JSONObject(list);
		setMoney(jsonData);
	}
	
	/**提现流水
	 * @param jsonObjectData
	 * @throws JSONException
	 */
	private void setMoney(JSONObject jsonObjectData) throws JSONException{
		
		String amount = getString(jsonObjectData,"amount");
		
		JSONObject jsonObject = new JSONObject(amount);
		String amounts = jsonObject.getString("amount");
		// orderTime serves as the withdrawal date and is formatted with timestamp2String, as the
		// other kinds are.
		String tradeDate = getString(jsonObjectData,"orderTime");
		String tradeStatus = getString(jsonObjectData,"status");//交易状态
		String tradeMemo = getString(jsonObjectData,"name");//交易备注
		
		Trade trade = new  Trade();
		trade.setTradeAmount(amounts+"");
		trade.setTradeMemo(tradeMemo);
		trade.setTradeType(3);
		trade.setTradeDate(dataManager.timestamp2String(tradeDate));
		trade.setTradeStatus(tradeStatus+"");
		lists.add(trade);
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
		// A timeout signals the handler just as a completed request does, so the list view stops
		// waiting either way.
		if(mHandler!=null){
			dataManager.sendMessage(mHandler, 1);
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
