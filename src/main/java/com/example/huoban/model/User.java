/*
 * Holds the signed-in user's profile and the int sync times planTime, billTime, zhushouTime,
 * contactTime and circleTime. All fields start at 0 or null and change only through setters, so a
 * freshly built User has every sync time at 0. The class does no syncing itself; it only carries
 * these values for the code that reads them.
 */
package com.example.huoban.model;

/**
 * 当前登录用户的信息，由 DataManager.queryUserInfo 从 users 表读出；各同步时间为 0 时表示全量同步
 */
public class User {

	/**
	 * userId and jiaUserId are two separate int ids, and nothing here derives one from the other.
	 */
	private int userId;
	private int jiaUserId;
	private int familyId;
	private int sex;
	private int stage;
	private int isFamily;
	/**
	 * childCateId is a plain int and cateName is stored separately, so the id and the name can
	 * disagree if only one of them is set.
	 */
	private int childCateId;
	/**
	 * Any int is accepted, negatives included, and setting one time never touches the others, so
	 * each area moves forward on its own.
	 */
	private int planTime;
	private int billTime;
	private int zhushouTime;
	private int contactTime;
	private int circleTime;
	private String mobile;
	private String userName;
	private String nickName;
	private String content;
	private String cateName;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getJiaUserId() {
		return jiaUserId;
	}

	public void setJiaUserId(int jiaUserId) {
		this.jiaUserId = jiaUserId;
	}

	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getIsFamily() {
		return isFamily;
	}

	public void setIsFamily(int isFamily) {
		this.isFamily = isFamily;
	}

	public int getChildCateId() {
		return childCateId;
	}

	public void setChildCateId(int childCateId) {
		this.childCateId = childCateId;
	}

	public int getPlanTime() {
		return planTime;
	}

	public void setPlanTime(int planTime) {
		this.planTime = planTime;
	}

	public int getBillTime() {
		return billTime;
	}

	public void setBillTime(int billTime) {
		this.billTime = billTime;
	}

	public int getZhushouTime() {
		return zhushouTime;
	}

	public void setZhushouTime(int zhushouTime) {
		this.zhushouTime = zhushouTime;
	}

	public int getContactTime() {
		return contactTime;
	}

	public void setContactTime(int contactTime) {
		this.contactTime = contactTime;
	}

	public int getCircleTime() {
		return circleTime;
	}

	public void setCircleTime(int circleTime) {
		this.circleTime = circleTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

}
