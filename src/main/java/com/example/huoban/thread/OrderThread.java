/*
 * Loads one page of the user's orders and turns each JSON order into an Order with its commodity
 * lines. setParam supplies the list to append to and the page number. setResult stores the total
 * count, parses the list, appends the orders and hands that same list to DataManager, then sends
 * message 1 to the handler. Amounts from the server are divided by 100 for display, and the
 * attribute field decides how lines and prices are read: 2 for product lines with images and
 * shipping, 3 for an activity order with a deposit and a discount. The handler is notified on
 * success, on failure and on timeout.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Commodity;
import com.example.huoban.model.Order;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单线程
 */
public class OrderThread extends HttpJsonThread implements Const{

	/**Tag*/
	public static final String TAG = "OrderThread";
	private Handler mHandler;
	/**
	 * Owned by the caller; this thread appends to it rather than replacing it, so orders from
	 * earlier pages stay.
	 */
	private ArrayList<Order> lists;
	private int page;
	private DataManager dataManager;

	public OrderThread(Context context,DataManager dataManager,Handler mHandler) {
		super(context,dataManager);
		this.dataManager = dataManager;
		this.mHandler = mHandler;
	}
	
	/**
	 * Must be called before the thread starts, and lists must be non-null whenever the reply
	 * contains orders.
	 */
	public void setParam(ArrayList<Order> lists,int page){
		this.lists = lists;
		this.page = page;
	}
	
	@Override
	public String getUrl() {
		return "api_money/get_user_order_list";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb = dataManager.jsonPut(sb, param, "imei",  dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "page", page+"");
		// The page size is fixed at 10 items.
		sb = dataManager.jsonPut(sb, param, "size", "10");
		sb = dataManager.jsonPut(sb, param, "user_id", userid+"");
		String sign = sb.toString();
		sign = sign.substring(0,sign.length()-1);
		param.put("sign",MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String msg = jsonObject.getString("msg");
		if(msg.equals("success")){
			//获取列表名
			String data = jsonObject.getString("data");
			JSONObject jsonDataLists = new JSONObject(data);
			String lists = jsonDataLists.getString("list");
			// The total count is stored even when the list is empty.
			int count = jsonDataLists.getInt("count");
			dataManager.setOrderNum(count);
			// org.json returns the text "null" for a JSON null, so that case is skipped as well as
			// a missing value.
			if(lists != null && !lists.equals("null")){
				JSONArray jsonArrayLists = new JSONArray(lists);
				setJsonArrayData(jsonArrayLists);
			}
		}else{
			dataManager.showToast(msg);
		}
		// Runs after either branch, so the caller hears back even on a non-success reply.
		if(mHandler != null)
			dataManager.sendMessage(mHandler, 1);		
		return true;
	}
	
	/**
	 * 设置json数组数据
	 * @param jsonArray
	 * @throws JSONException 
	 */
	private void setJsonArrayData(JSONArray jsonArray) throws JSONException{
		// For an empty array, nothing is appended and setOrderLists is not called.
		if(jsonArray == null || jsonArray.length()<=0)
			return;
		for(int i=0;i<jsonArray.length();i++){
			// Each element is cast to JSONObject, so an element that is not an object throws
			// ClassCastException.
			JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
			double totalAmount = getDouble(jsonObjectData, "r_total_amount");
			int processStatusId = getInt(jsonObjectData, "processStatus_id");
			int orderId = getInt(jsonObjectData, "id");
			int hasPreOrder = getInt(jsonObjectData,"has_preOrder");
			String orderGroupId = getString(jsonObjectData, "orderGroup_id");
			String telephone = getString(jsonObjectData, "telephone");
			String shopName = getString(jsonObjectData, "shop_name");
			double rShippingFee = getDouble(jsonObjectData, "r_shipping_fee");
			String userComment = getString(jsonObjectData, "user_comment");
			String lastModifyTime = getString(jsonObjectData, "last_modify_time");
			String addTime = getString(jsonObjectData, "add_time");
			String userAddress = getString(jsonObjectData, "userAddress");
			int attribute = getInt(jsonObjectData, "attribute");
			// Only attribute-3 orders carry an activity name; for all others it stays null, which
			// setChildJsonArrayData checks.
			String actName = null;
			if(attribute==3){
				actName = getString(jsonObjectData, "act_name");
			}
			Order order = new Order();
			order.setLastModifyTime(lastModifyTime);
			order.setShopName(shopName);
			order.setProcessStatusId(processStatusId);
			order.setOrderGroupId(orderGroupId);
			order.setAttribute(attribute);
			order.setOrderId(orderId);
			if(userComment.equals("")){
				order.setUserComment(context.getString(R.string.no_input));
			}else{
				order.setUserComment(userComment);
			}
			order.setHasPreOrder(hasPreOrder);
			order.setUserMobile(telephone);
			order.setAddTime(dataManager.getFormatDate(sdfFormat,addTime));
			// userAddress is comma-separated, with field 0 as the name and field 4 as the address;
			// for example, "n,a,b,c,d" gives name "n" and address "d". Three or four fields give
			// the name only, and fewer give neither. String.split drops trailing empty fields, so
			// "n,,,," counts as one field.
			String[] result = userAddress.split(",");
			if (result.length > 4) {
				order.setUserAddress(result[4]);
				if (result[0].equals("")) {
					order.setUserName(context.getString(R.string.no_input));
				}else{
					order.setUserName(result[0]);
				}
			}else if(result.length > 2){
				order.setUserAddress(context.getString(R.string.no_input));
				if (result[0].equals("")) {
					order.setUserName(context.getString(R.string.no_input));
				}else{
					order.setUserName(result[0]);
				}
			}else{
				order.setUserAddress(context.getString(R.string.no_input));
				order.setUserName(context.getString(R.string.no_input));
			}
			// Status IDs not listed in switchOrderStatus map to an empty status text.
			String orderStatus = switchOrderStatus(processStatusId);
			order.setOrderStatus(orderStatus);
			// orderList is required; getString throws if it is missing.
			String orderList = jsonObjectData.getString("orderList");
			JSONArray jsonArrayData = new JSONArray(orderList);
			setChildJsonArrayData(jsonArrayData,order,attribute,actName,totalAmount,rShippingFee);
			lists.add(order);
		}
		// Hands over the same list instance that was appended to.
		dataManager.setOrderLists(lists);
	}
	
	/**
	 * 订单状态划分
	 * @param processStatusId
	 * @return
	 */
	private String switchOrderStatus(int processStatusId){
		// Only the listed IDs have texts; the default is an empty string.
		String orderStatus = "";
		 switch (processStatusId) {
		   case 100:
		    orderStatus = context.getString(R.string.processtatid100);
		    break;
		   case 20:
		    orderStatus = context.getString(R.string.processtatid20);
		    break;
		   case 21:
		    orderStatus = context.getString(R.string.processtatid21);
		    break;
		   case 51:
		    orderStatus = context.getString(R.string.processtatid51);
		    break;
		   case 71:
		    orderStatus = context.getString(R.string.processtatid71);
		    break;
		   case 81:
		    orderStatus = context.getString(R.string.processtatid81);
		    break;
		   case 41:
		    orderStatus = context.getString(R.string.processtatid41);
		    break;
		   case 91:
		    orderStatus = context.getString(R.string.processtatid91);
		    break;
		  }
		  return orderStatus;
	}
	
	private void setChildJsonArrayData(JSONArray jsonArray,Order order,int attribute,String actName,double totalAmount,double rShippingFee) throws JSONException{
		// A null or empty array returns before any amount, image, commodity or shipping field is
		// set on the order.
		if(jsonArray == null || jsonArray.length()<=0)
			return;
		ArrayList<String> imageLists = new ArrayList<String>();
		ArrayList<Commodity> commodityLists = new ArrayList<Commodity>();
		double dingjinAmount = 0.00;
		int discountOnThousand = 0;
		int amount = 0;
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObjectData = (JSONObject) jsonArray.opt(i);
			String itemName = "";
			String itemNum = "";
			String imageUrl = "";
			double itemPrice = 0.00;
			if(attribute == 2){
				itemName = getString(jsonObjectData, "item_name");
				itemPrice = getDouble(jsonObjectData, "r_item_price");
				itemNum = getString(jsonObjectData, "product_account");
				imageUrl = getString(jsonObjectData, "image_url");
				// Uses the saved image host when one is stored and the built-in default host
				// otherwise; the relative image_url is appended to it.
				String imageHost = dataManager.readTempData("img_url");// 商城图片地址（设置），缺省为商城图片服务器
				imageUrl = (imageHost.equals("") ? "http://imgmall.tg.com.cn/" : imageHost) + imageUrl;
			}else if(attribute == 3){
				// Each row overwrites the deposit, discount and input amount, so with several rows
				// the last one wins; every row shows the activity name, with the whole order total
				// as its price.
				if(actName!=null){
					dingjinAmount = getDouble(jsonObjectData, "dingjin_amount");
					itemName = actName;
					itemPrice = totalAmount;
					discountOnThousand = getInt(jsonObjectData, "discount_on_thousand");
					itemNum = "1";
					amount = getInt(jsonObjectData, "input_amount");
				}
			}
			
			Commodity commodity = new Commodity();
			commodity.setItemName(itemName);
			// The price is divided by 100 as a double; for example, 1999 gives "19.99" and 1000
			// gives "10.0".
			commodity.setItemPrice(itemPrice/100+"");
			commodity.setItemNum(itemNum);
			// An image entry is added for every row, empty for non-product orders, so images and
			// commodities stay aligned by index.
			imageLists.add(imageUrl);
			commodityLists.add(commodity);
		}
		// A discount of -1 is shown as 0.
		if (discountOnThousand == -1) {
			discountOnThousand = 0;	
		}
		order.setDiscountOnThousand(discountOnThousand+"");
		// Divided by 100.0 so that the int amount is not truncated; for example, 50050 gives
		// "500.5".
		order.setAmount((amount / 100.0)+"");
		order.setImageLists(imageLists);
		order.setCommodityLists(commodityLists);
		// Shipping is set only for attributes 2 and 3; other orders get no shipping value here.
		if(attribute == 2){
			order.setrShippingFee(rShippingFee/100+"");//设置商品的邮费
		}else if(attribute == 3){
			order.setrShippingFee("0.00");//设置商品的邮费
		}
		double inputAmount;
		// Because amount is an int, this test passes for any positive input amount. The input
		// amount is then amount minus the deposit; otherwise it is the order total minus the
		// deposit. For example, amount 50000 and deposit 10000 give 40000, shown as "400.0".
		if(amount>0.01){
			inputAmount = amount - dingjinAmount;
		}else{
			inputAmount = totalAmount - dingjinAmount;
		}
		order.setDingjin(dingjinAmount/100+"");
		order.setOrderAmount((totalAmount/100)+"");
		order.setInputAmount((inputAmount/100)+"");
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
		if(mHandler != null)
			dataManager.sendMessage(mHandler, 1);		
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
