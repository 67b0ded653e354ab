/*
 * Holds one trade record in which the amount, party ids, memo, date and both status values are
 * strings and only tradeType is an int. Nothing is parsed or checked, so a caller that sums
 * amounts or sorts by date must convert the text first.
 */
package com.example.huoban.model;

/**
 * 一笔交易记录
 */
public class Trade {

	private String tradeAmount;
	/**
	 * Buyer and seller ids are text, so they are compared with equals, and a null id is stored as
	 * is.
	 */
	private String buyerId;
	private String sellerId;
	private String tradeMemo;
	private String typeStatus;
	private String tradeDate;
	private String tradeStatus;
	private int tradeType;

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getTradeMemo() {
		return tradeMemo;
	}

	public void setTradeMemo(String tradeMemo) {
		this.tradeMemo = tradeMemo;
	}

	public String getTypeStatus() {
		return typeStatus;
	}

	public void setTypeStatus(String typeStatus) {
		this.typeStatus = typeStatus;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

}
