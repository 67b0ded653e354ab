/*
 * One picture of a post, holding its full and thumbnail URLs. getCreateQuery gives the SQL for its
 * table, which also has topic_id and display_order columns that this class has no fields for.
 */
package com.example.circlefriends.bean;

import java.io.Serializable;

/**
 * 动态的一张图片：原图地址与缩略图地址（表 topic_attachments 的一行）
 */
public class AttachmentBean implements Serializable {

	private static final long serialVersionUID = 2851764301953147218L;

	public static final String TABLE_NAME = "topic_attachments";

	private String attach_url;
	private String attach_thumb_url;

	public String getCreateQuery() {
		return "CREATE TABLE topic_attachments( "
				+ "topic_id INTEGER ,"
				+ "display_order INTEGER ,"
				+ "attach_url TEXT ,"
				+ "attach_thumb_url TEXT );";
	}

	public String getAttach_url() {
		return attach_url;
	}

	public void setAttach_url(String attach_url) {
		this.attach_url = attach_url;
	}

	public String getAttach_thumb_url() {
		return attach_thumb_url;
	}

	public void setAttach_thumb_url(String attach_thumb_url) {
		this.attach_thumb_url = attach_thumb_url;
	}
}
