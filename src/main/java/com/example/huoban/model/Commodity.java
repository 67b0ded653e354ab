/*
 * Describes one order item by name, price and quantity, all kept as text, so any total must parse
 * price and quantity first.
 */
package com.example.huoban.model;

/**
 * 订单里的一件商品
 */
public class Commodity {

	private String itemName;
	private String itemPrice;
	private String itemNum;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemNum() {
		return itemNum;
	}

	public void setItemNum(String itemNum) {
		this.itemNum = itemNum;
	}

}
