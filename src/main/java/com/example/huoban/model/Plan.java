/*
 * Holds one plan row as plain fields: directory and user names, the plan text, dates as strings,
 * and ints for a count, an image, an expiry and a status. updateDate is the only long, so it can
 * hold values beyond int range, while expireTime is an int; nothing converts between them. All
 * values arrive through setters without checks.
 */
package com.example.huoban.model;

/**
 * 计划列表（旧版计划页）的一行
 */
public class Plan {

	private String dirName;
	private String nickName;
	private String userName;
	private String planContent;
	private String createDate;
	private String doneDate;
	/**
	 * A count stored on each row; nothing here ties it to how many Plan objects share the same
	 * dirName.
	 */
	private int dirPlanNum;
	private int imageId;
	private int expireTime;
	private int status;
	private long updateDate;

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPlanContent() {
		return planContent;
	}

	public void setPlanContent(String planContent) {
		this.planContent = planContent;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDoneDate() {
		return doneDate;
	}

	public void setDoneDate(String doneDate) {
		this.doneDate = doneDate;
	}

	public int getDirPlanNum() {
		return dirPlanNum;
	}

	public void setDirPlanNum(int dirPlanNum) {
		this.dirPlanNum = dirPlanNum;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

}
