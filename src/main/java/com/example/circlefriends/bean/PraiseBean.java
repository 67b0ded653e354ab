/*
 * Holds one user who praised a topic, filled from server JSON by TopicBean and
 * CircleFriendPraiseThread, and supplies the SQL for its cache table.
 */
package com.example.circlefriends.bean;

import java.io.Serializable;

/**
 * 动态的一个点赞人（表 topic_praises 的一行）
 */
public class PraiseBean implements Serializable {

	private static final long serialVersionUID = -4411593029128377502L;

	public static final String TABLE_NAME = "topic_praises";

	private int user_id;
	private String user_name;
	private int update_time;

	/**
	 * The table has columns this bean does not keep (attitude_id, topic_id, add_time, is_delete);
	 * CircleFriendPraiseThread passes those straight to savePraise instead.
	 */
	public String getCreateQuery() {
		return "CREATE TABLE topic_praises( "
				+ "attitude_id INTEGER ,"
				+ "topic_id INTEGER ,"
				+ "user_id INTEGER ,"
				+ "user_name TEXT ,"
				+ "update_time INTEGER ,"
				+ "add_time INTEGER ,"
				+ "is_delete INTEGER );";
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}
}
