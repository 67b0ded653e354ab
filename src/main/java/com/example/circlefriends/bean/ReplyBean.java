/*
 * Holds one comment or reply under a topic, filled key by key in TopicBean.constructList, and
 * supplies the SQL that creates its cache table.
 */
package com.example.circlefriends.bean;

import java.io.Serializable;

/**
 * 动态的一条评论或回复（表 topic_replies 的一行）。p_replyer_id 为 0 表示直接评论
 */
public class ReplyBean implements Serializable {

	private static final long serialVersionUID = 7365120983318547190L;

	public static final String TABLE_NAME = "topic_replies";

	/**
	 * reply_id is the table's primary key, so two cached rows with the same id cannot both be
	 * stored.
	 */
	private int reply_id;
	/**
	 * When the server omits topic_id for a reply, TopicBean.constructList fills in the id of the
	 * topic it is nested under.
	 */
	private int topic_id;
	private int replyer_id;
	private String replyer_name;
	/**
	 * A missing p_replyer_id parses as 0, so such a reply is treated as a direct comment, and
	 * p_replyer_name then defaults to "".
	 */
	private int p_replyer_id;
	private String p_replyer_name;
	private String content;
	private int create_date;
	private int last_modify_time;
	private int status;

	/**
	 * Column names and order match the fields one for one, unlike the topics table, so a row maps
	 * straight onto this bean.
	 */
	public String getCreateQuery() {
		return "CREATE TABLE topic_replies( "
				+ "reply_id INTEGER NOT NULL PRIMARY KEY ,"
				+ "topic_id INTEGER ,"
				+ "replyer_id INTEGER ,"
				+ "replyer_name TEXT ,"
				+ "p_replyer_id INTEGER ,"
				+ "p_replyer_name TEXT ,"
				+ "content TEXT ,"
				+ "create_date INTEGER ,"
				+ "last_modify_time INTEGER ,"
				+ "status INTEGER );";
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public int getReplyer_id() {
		return replyer_id;
	}

	public void setReplyer_id(int replyer_id) {
		this.replyer_id = replyer_id;
	}

	public String getReplyer_name() {
		return replyer_name;
	}

	public void setReplyer_name(String replyer_name) {
		this.replyer_name = replyer_name;
	}

	public int getP_replyer_id() {
		return p_replyer_id;
	}

	public void setP_replyer_id(int p_replyer_id) {
		this.p_replyer_id = p_replyer_id;
	}

	public String getP_replyer_name() {
		return p_replyer_name;
	}

	public void setP_replyer_name(String p_replyer_name) {
		this.p_replyer_name = p_replyer_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCreate_date() {
		return create_date;
	}

	public void setCreate_date(int create_date) {
		this.create_date = create_date;
	}

	public void setLast_modify_time(int last_modify_time) {
		this.last_modify_time = last_modify_time;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
