/*
 * Holds one reply under a discussion: the reply id, the author's user id, the text, two separate
 * time strings and the author's name. Discuss keeps these in its contentLists, and nothing here
 * links a Content back to its parent.
 */
package com.example.huoban.model;

/**
 * 讨论下的一条回复
 */
public class Content {

	private int contentId;
	private int discussUserId;
	private String content;
	/**
	 * dateTime and discussTime are stored independently as strings; no parsing or ordering happens
	 * here.
	 */
	private String dateTime;
	private String discussTime;
	private String userName;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getDiscussUserId() {
		return discussUserId;
	}

	public void setDiscussUserId(int discussUserId) {
		this.discussUserId = discussUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDiscussTime() {
		return discussTime;
	}

	public void setDiscussTime(String discussTime) {
		this.discussTime = discussTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
