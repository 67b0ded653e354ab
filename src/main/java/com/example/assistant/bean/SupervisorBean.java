/*
 * Data holder for one supervisor card together with the tip fields it came from.
 * AssistantActivity1 reads only the name, sex, supervisor number, phone and avatar URL; the
 * thumbnail, summary, title and ID-card fields are carried but not shown there. Unlike the menu
 * beans it has no JSON annotation.
 */
package com.example.assistant.bean;

import java.io.Serializable;

/**
 * 监理名片（SupervisorThread r_type 1），由 DataManager 缓存（insertSupervisor）
 */
public class SupervisorBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int api_type;
	private String thumb_url;// 封面照片
	private String summary;// 文章摘要
	private String title;// 文章标题
	private int tip_id;
	/**
	 * AssistantActivity1 passes this URL to ImageLoader to fill the card's photo view.
	 */
	private String supervisorUrl;// 监理头像
	private String supervisorName;
	private String supervisorSex;
	/**
	 * Separate from supervisorId, which is the value AssistantActivity1 shows in its ID field;
	 * this field is not read there.
	 */
	private String supervisorIdCard;
	private String supervisorId;// 监理编号
	private String phoneNumber;
	/**
	 * Stored as a String although it holds a millisecond count, so callers must parse it before
	 * comparing or sorting by time.
	 */
	private String updateTime;// 取到的时间（毫秒）

	public int getApi_type() {
		return api_type;
	}

	public void setApi_type(int api_type) {
		this.api_type = api_type;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTip_id() {
		return tip_id;
	}

	public void setTip_id(int tip_id) {
		this.tip_id = tip_id;
	}

	public String getSupervisorUrl() {
		return supervisorUrl;
	}

	public void setSupervisorUrl(String supervisorUrl) {
		this.supervisorUrl = supervisorUrl;
	}

	public String getSupervisorName() {
		return supervisorName;
	}

	public void setSupervisorName(String supervisorName) {
		this.supervisorName = supervisorName;
	}

	public String getSupervisorSex() {
		return supervisorSex;
	}

	public void setSupervisorSex(String supervisorSex) {
		this.supervisorSex = supervisorSex;
	}

	public String getSupervisorIdCard() {
		return supervisorIdCard;
	}

	public void setSupervisorIdCard(String supervisorIdCard) {
		this.supervisorIdCard = supervisorIdCard;
	}

	public String getSupervisorId() {
		return supervisorId;
	}

	public void setSupervisorId(String supervisorId) {
		this.supervisorId = supervisorId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
