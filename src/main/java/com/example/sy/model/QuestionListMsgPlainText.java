/*
 * Carries the question-list request as bare public String fields, with no methods, defaults or
 * checks; any field a caller leaves unset stays null.
 */
package com.example.sy.model;

//提问列表的消息体
public class QuestionListMsgPlainText {

	/**
	 * All values, including page and size, are sent as Strings; callers convert numbers.
	 */
	public String app_id;
    public String poster_name;      //提问者用户昵称
    public String question_type;    // 0:我的提问 1:我的回复 2:正在回复的问题
    public String reply_status;     // 0: 全部的问题 1:还没收到答复的问题 2:收到答复的问题
    public String time_stamp;
    public String size;             // 分页大小
    public String page; 
}
