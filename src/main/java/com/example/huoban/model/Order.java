/*
 * Holds one order: ids and status values, amounts kept as text, buyer details, times, and two
 * lists of image strings and Commodity items. Both lists start empty, so a new order can be
 * iterated without a null check, but the setters store whatever they are given, null included. The
 * getters hand out the live lists, so adding items through getCommodityLists changes this order.
 * No amount is computed or checked against the items; amount, orderAmount and inputAmount are
 * stored side by side.
 */
package com.example.huoban.model;

import java.util.ArrayList;

/**
 * 订单
 */
public class Order {

	private int orderId;
	/**
	 * A String id beside the int orderId; the two are unrelated in this class and nothing keeps
	 * them in step.
	 */
	private String orderGroupId;
	private String orderStatus;
	private int processStatusId;
	private int attribute;
	private int hasPreOrder;
	private String shopName;
	/**
	 * Every money value here is a String, so totals or comparisons must parse it, and a
	 * non-numeric value is stored without complaint.
	 */
	private String amount;
	private String orderAmount;
	private String inputAmount;
	private String dingjin;
	private String discountOnThousand;
	private String rShippingFee;
	private String userName;
	private String userMobile;
	private String userAddress;
	private String userComment;
	private String addTime;
	/**
	 * A String here, while Account keeps its lastModifyTime as an int, so the two cannot be
	 * compared without conversion.
	 */
	private String lastModifyTime;
	private ArrayList<String> imageLists = new ArrayList<String>();
	private ArrayList<Commodity> commodityLists = new ArrayList<Commodity>();

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderGroupId() {
		return orderGroupId;
	}

	public void setOrderGroupId(String orderGroupId) {
		this.orderGroupId = orderGroupId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getProcessStatusId() {
		return processStatusId;
	}

	public void setProcessStatusId(int processStatusId) {
		this.processStatusId = processStatusId;
	}

	public int getAttribute() {
		return attribute;
	}

	public void setAttribute(int attribute) {
		this.attribute = attribute;
	}

	public int getHasPreOrder() {
		return hasPreOrder;
	}

	public void setHasPreOrder(int hasPreOrder) {
		this.hasPreOrder = hasPreOrder;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getInputAmount() {
		return inputAmount;
	}

	public void setInputAmount(String inputAmount) {
		this.inputAmount = inputAmount;
	}

	public String getDingjin() {
		return dingjin;
	}

	public void setDingjin(String dingjin) {
		this.dingjin = dingjin;
	}

	public String getDiscountOnThousand() {
		return discountOnThousand;
	}

	public void setDiscountOnThousand(String discountOnThousand) {
		this.discountOnThousand = discountOnThousand;
	}

	public String getrShippingFee() {
		return rShippingFee;
	}

	public void setrShippingFee(String rShippingFee) {
		this.rShippingFee = rShippingFee;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public ArrayList<String> getImageLists() {
		return imageLists;
	}

	/**
	 * Stores the given list itself rather than a copy, so later changes the caller makes to it
	 * show through this order.
	 */
	public void setImageLists(ArrayList<String> imageLists) {
		this.imageLists = imageLists;
	}

	public ArrayList<Commodity> getCommodityLists() {
		return commodityLists;
	}

	public void setCommodityLists(ArrayList<Commodity> commodityLists) {
		this.commodityLists = commodityLists;
	}

}
