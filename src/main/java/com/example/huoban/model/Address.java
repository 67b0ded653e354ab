/*
 * Carries one delivery address with a default marker and a selection flag, all read and written
 * through plain accessors.
 */
package com.example.huoban.model;

/**
 * 收货地址
 */
public class Address {

	private String userName;
	private String userAddress;
	/**
	 * An int rather than a boolean, so callers compare it against a number; no range is enforced.
	 */
	private int isDefault;
	/**
	 * Starts false; nothing ties it to isDefault, so the two can disagree.
	 */
	private boolean select;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
