/*
 * Three strings identifying the app, the topic and the user name.
 */
package com.example.sy.model;

//提问详情的消息体
public class QuestionDetailMsgPlainText {
	public String app_id;
	public String topic_id;
	public String user_name;  
}
