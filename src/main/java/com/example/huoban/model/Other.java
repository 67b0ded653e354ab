/*
 * One list row holding a type code, an image id and text, with no logic beyond its accessors.
 */
package com.example.huoban.model;

/**
 * "更多"/"发现"列表的一行
 */
public class Other {

	private int type;
	private int imageId;
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
