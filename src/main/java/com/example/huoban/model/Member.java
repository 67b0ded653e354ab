/*
 * Describes one family member or contact through plain accessors; the same class serves both, told
 * apart by the type code. Ints start at 0 and strings at null, so a 0 read back cannot be told
 * apart from a field that was never set, and no setter validates its value.
 */
package com.example.huoban.model;

/**
 * 家庭成员/联系人：type 1 家庭，2 联系人；status 1 已是成员，2 等待确认
 */
public class Member {

	private int friendUid;
	private int relationId;
	private int jiaUserId;
	/**
	 * Any int is accepted, so values other than the two described codes are kept as is and reach
	 * the reader unchanged.
	 */
	private int type;
	private int status;
	/**
	 * isFriend and isSearch are ints, not booleans, so callers compare them to numbers; no range
	 * is enforced here.
	 */
	private int isFriend;
	private int isSearch;
	private int cateId;
	private int sex;
	/**
	 * An int image id sits beside the String avatar; both are stored independently and neither
	 * falls back to the other in this class.
	 */
	private int imageId;
	private String friendUserName;
	private String nickName;
	/**
	 * friendUserName, nickName and remarkName are three separate names, and this class does not
	 * choose which one is shown.
	 */
	private String remarkName;
	private String avatar;
	private String mobile;
	/**
	 * conId is text while the other ids are ints, so it must be compared with equals rather than
	 * ==.
	 */
	private String conId;
	private String cateName;
	private String createDate;

	public int getFriendUid() {
		return friendUid;
	}

	public void setFriendUid(int friendUid) {
		this.friendUid = friendUid;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	public int getJiaUserId() {
		return jiaUserId;
	}

	public void setJiaUserId(int jiaUserId) {
		this.jiaUserId = jiaUserId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public int getIsSearch() {
		return isSearch;
	}

	public void setIsSearch(int isSearch) {
		this.isSearch = isSearch;
	}

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getFriendUserName() {
		return friendUserName;
	}

	public void setFriendUserName(String friendUserName) {
		this.friendUserName = friendUserName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getConId() {
		return conId;
	}

	public void setConId(String conId) {
		this.conId = conId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
