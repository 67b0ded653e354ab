/*
 * Holds one discussion with its counters, text fields and the Content replies beneath it. Only
 * badContent and contentLists have initial values, so a new Discuss can read those two without a
 * null check, while its other strings start as null.
 */
package com.example.huoban.model;

import java.util.ArrayList;

/**
 * 一条讨论（评论），回复列表与差评内容不为 null
 */
public class Discuss {

	private int discussId;
	private int discussNum;
	private int goodNum;
	private int badNum;
	private String addTime;
	private String content;
	private String discussTime;
	private String userName;
	/**
	 * The empty-string default holds only until setBadContent is called, and that setter also
	 * accepts null.
	 */
	private String badContent = "";
	private ArrayList<Content> contentLists = new ArrayList<Content>();

	public int getDiscussId() {
		return discussId;
	}

	public void setDiscussId(int discussId) {
		this.discussId = discussId;
	}

	public int getDiscussNum() {
		return discussNum;
	}

	public void setDiscussNum(int discussNum) {
		this.discussNum = discussNum;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	public int getBadNum() {
		return badNum;
	}

	public void setBadNum(int badNum) {
		this.badNum = badNum;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getBadContent() {
		return badContent;
	}

	public void setBadContent(String badContent) {
		this.badContent = badContent;
	}

	/**
	 * Returns the live list, so adding to or clearing the result changes this Discuss directly.
	 */
	public ArrayList<Content> getContentLists() {
		return contentLists;
	}

	/**
	 * Replaces the list reference without copying it or checking for null; passing null makes
	 * later getContentLists calls return null.
	 */
	public void setContentLists(ArrayList<Content> contentLists) {
		this.contentLists = contentLists;
	}

}
