package com.example.assistant.bean;

import java.io.Serializable;

/**
 * 一篇助理文章（SupervisorThread r_type 2），由 DataManager 缓存（insertWebView/queryWebView）
 */
public class WebViewBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int aip_id;// 文章 tip_id
	private int aip_type;// api_type
	private String title;
	private String content;// html

	public int getAip_id() {
		return aip_id;
	}

	public void setAip_id(int aip_id) {
		this.aip_id = aip_id;
	}

	public int getAip_type() {
		return aip_type;
	}

	public void setAip_type(int aip_type) {
		this.aip_type = aip_type;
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
}
