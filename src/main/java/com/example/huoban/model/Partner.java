/*
 * Holds one row of the partner list, with ids, counters, text and a selection flag. Equality and
 * hashing use only id. As a result List.contains, indexOf and remove, and HashSet or HashMap keys,
 * treat two rows with the same id as the same row even when their text or counters differ.
 */
package com.example.huoban.model;

/**
 * 合伙人首页列表的一行（固定入口、通知、聊天）；imageId 为 -1 时从 filePath 取头像。同一 id 视为同一行
 */
public class Partner {

	/** 是否有未读（问答） */
	public boolean isUnRead;
	/**
	 * Changing id while the object sits in a HashSet or serves as a HashMap key changes its hash,
	 * and later lookups then miss it.
	 */
	private int id;
	private int imageId;
	private int countNum;
	private int memberId;
	private int isChat;
	private String title;
	private String content;
	private String message;
	private String createDate;
	private String filePath;
	private String memberName;
	private String nickName;
	private String remarkName;
	private boolean select;

	@Override
	public boolean equals(Object o) {
		// instanceof also accepts subclasses and gives false for null; isUnRead, select and every
		// other field are ignored.
		return o instanceof Partner && ((Partner) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returning id itself keeps equal rows on equal hash codes; rows left at the default id 0
		// all compare equal.
		return id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getCountNum() {
		return countNum;
	}

	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getIsChat() {
		return isChat;
	}

	public void setIsChat(int isChat) {
		this.isChat = isChat;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
