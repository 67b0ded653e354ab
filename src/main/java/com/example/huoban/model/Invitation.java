/*
 * Holds one received invitation: a type code, several ids for the log entry, user, relation,
 * family and link, a status code and display text. Every value is set one by one after
 * construction. Nothing here checks that the ids fit the type, so a reader should branch on type
 * before it relies on any id. Int fields start at 0 and strings at null.
 */
package com.example.huoban.model;

/**
 * 收到的邀请：type 5 家庭邀请，6 联系人邀请
 */
public class Invitation {

	/**
	 * The setter accepts any int, so a value outside the two described codes is stored as is and
	 * must be handled by the reader.
	 */
	private int type;
	private int familyLogId;
	private int userId;
	private int relationId;
	private int familyId;
	private int linkId;
	private int status;
	private String content;
	private String createDate;
	private String friendUserName;
	private String nickName;
	private String userName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFamilyLogId() {
		return familyLogId;
	}

	public void setFamilyLogId(int familyLogId) {
		this.familyLogId = familyLogId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public int getLinkId() {
		return linkId;
	}

	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
