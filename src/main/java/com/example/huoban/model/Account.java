/*
 * Holds one bill row as plain fields filled through setters, with no validation and no derived
 * values. It implements Serializable so a whole row can be put into an Intent extra and read back
 * on another screen, and every field is a primitive or a String. Times are kept twice, as String
 * dates and as int values, and nothing here converts one into the other.
 */
package com.example.huoban.model;

import java.io.Serializable;

/**
 * 账单（记账列表的一行），由 DataManager.queryBillData 从 bills 表读出；可放进 Intent
 */
public class Account implements Serializable {

	/**
	 * Fixed at 1, so a serialized row still deserializes after fields are added or removed, as
	 * long as no existing field changes its type.
	 */
	private static final long serialVersionUID = 1L;
	private int billId;
	private String billContent;
	/**
	 * The amount is kept as text, so any sum or comparison must parse it first; nothing here
	 * checks that it is numeric.
	 */
	private String billAmount;
	private String memo;
	private String createDate;
	private int createTime;
	private int lastModifyTime;
	private String lastModifyName;
	private String billDate;
	private int userId;
	private String userName;
	private String nickName;

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}

	public String getBillContent() {
		return billContent;
	}

	public void setBillContent(String billContent) {
		this.billContent = billContent;
	}

	public String getBillAmount() {
		return billAmount;
	}

	public void setBillAmount(String billAmount) {
		this.billAmount = billAmount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public int getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(int lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getLastModifyName() {
		return lastModifyName;
	}

	public void setLastModifyName(String lastModifyName) {
		this.lastModifyName = lastModifyName;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
