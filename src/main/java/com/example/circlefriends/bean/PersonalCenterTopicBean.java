/*
 * A TopicBean stored in its own personal_topics table. topic_id is the primary key there, so
 * inserting a topic that is already stored conflicts instead of adding a duplicate row.
 */
package com.example.circlefriends.bean;

import java.io.Serializable;

public class PersonalCenterTopicBean extends TopicBean implements Serializable{

	private static final long serialVersionUID = -6117719353386596258L;

	 public static final  String TABLE_NAME = "personal_topics";
	
	public String getCreateQuery(){
		return "CREATE TABLE personal_topics( "
				+ "topic_id INTEGER NOT NULL PRIMARY KEY ,"
				+ "user_id INTEGER ,"
				+ "user_name TEXT ,"
				+ "user_avatar TEXT ,"
				+ "content TEXT ,"
				+ "create_date INTEGER ,"
				+ "deleteflag INTEGER ,"
				+ "current_user_id INTEGER );";
	}
}
