/*
 * Holds one assistant article. AssistantActivity1 recognises it by type in a message object, puts
 * title in the title bar and loads content into its WebView as UTF-8 HTML.
 */
package com.example.assistant.bean;

import java.io.Serializable;

/**
 * 一篇助理文章（SupervisorThread r_type 2），由 DataManager 缓存（insertWebView/queryWebView）
 */
public class WebViewBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int tip_id;// 文章 tip_id
	private int api_type;// api_type
	private String title;
	private String content;// html

	public int getTip_id() {
		return tip_id;
	}

	public void setTip_id(int tip_id) {
		this.tip_id = tip_id;
	}

	public int getApi_type() {
		return api_type;
	}

	public void setApi_type(int api_type) {
		this.api_type = api_type;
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
