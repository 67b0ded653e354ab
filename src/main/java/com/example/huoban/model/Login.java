/*
 * Holds the text typed across the login and registration screens, plus a status code, on one
 * shared object. Strings start as "" and clearData restores exactly that starting state, with
 * status back to 0, which matches neither described status.
 */
package com.example.huoban.model;

/**
 * 登录/注册流程中各页面共用的状态（DataManager.getConfirmLogin()）：status 1 老用户输密码，2 新用户输验证码
 */
public class Login {

	private String userName = "";
	private String mobile = "";
	private String password = "";
	private String code = "";
	private int status;

	/**
	 * 开始新的登录流程时清空
	 */
	public void clearData() {
		userName = "";
		mobile = "";
		password = "";
		code = "";
		status = 0;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Like the other setters, this accepts null, after which the field no longer reads as an empty
	 * string.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
