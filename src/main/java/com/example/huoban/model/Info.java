/*
 * One list row made of a title, content text and an int image id, held in plain fields with no
 * logic.
 */
package com.example.huoban.model;

/**
 * 信息列表的一行：标题、内容、图标
 */
public class Info {

	private String title;
	private String content;
	private int imageId;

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

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

}
