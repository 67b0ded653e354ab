/*
 * Holds one service entry of the assistant menu, parsed from JSON; the annotation skips unknown
 * fields. AssistantActivity1 shows title as a row and sends tip_id with flag 1 to fetch a
 * supervisor card.
 */
package com.example.assistant.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 助理菜单里的一项服务（api_tip/get_menu_list 的 data.return["1"]），点开看监理名片（SupervisorThread r_type 1）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuSupervisorBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int tip_id;
	private int api_type;
	private String title;
	private String thumb_url;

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

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
}
