/*
 * Holds one category row as plain fields: ids, three counters and text that includes an HTML page
 * value. Nothing is computed here; counters start at 0 and strings at null until the setters run.
 */
package com.example.huoban.model;

/**
 * 助手分类（一级/二级），由 DataManager.queryGroupCateData 从 cates 表读出
 */
public class Cate {

	private int cateId;
	private int cateNum;
	/**
	 * The discuss, good and bad counts are independent ints, and no method here keeps them
	 * consistent with each other or with any Discuss objects.
	 */
	private int discussNum;
	private int goodNum;
	private int badNum;
	private String cateName;
	private String groupCateName;
	private String htmlPage;

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public int getCateNum() {
		return cateNum;
	}

	public void setCateNum(int cateNum) {
		this.cateNum = cateNum;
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

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getGroupCateName() {
		return groupCateName;
	}

	public void setGroupCateName(String groupCateName) {
		this.groupCateName = groupCateName;
	}

	public String getHtmlPage() {
		return htmlPage;
	}

	public void setHtmlPage(String htmlPage) {
		this.htmlPage = htmlPage;
	}

}
