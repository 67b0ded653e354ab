/*
 * Represents one phone-book contact with an id, a status code, a name, a phone number and a sort
 * key, all set after construction.
 */
package com.example.huoban.model;

import com.example.huoban.common.DataManager;

/**
 * 手机通讯录里的联系人：status 1 已是成员，2 已邀请
 */
public class Contact {

	private int contactId;
	private int status;
	private String trueName;
	private String phone;
	private String sortKey;

	/**
	 * Stores nothing, so every field starts at 0 or null until its setter runs.
	 */
	public Contact(DataManager dataManager) {
	}

	/**
	 * 自动完成框选中一行时显示的文字
	 */
	@Override
	public String toString() {
		// Returns null when no name has been set, so a widget that shows this text gets null
		// rather than an empty string.
		return trueName;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

}
