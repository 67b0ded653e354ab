/*
 * Holds one common-question entry of the assistant menu, parsed from JSON with unknown fields
 * skipped. AssistantActivity1 shows its title as a row and sends its tip_id with flag 2 to fetch
 * the article.
 */
package com.example.assistant.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 助理菜单里的一个常见问题（data.return["2"]），点开看文章（SupervisorThread r_type 2）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int tip_id;
	private int api_type;
	private String title;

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
}
