package com.example.sy.model;

import java.util.ArrayList;

public class Question {
	public String topic_id ; //提问标识码
	public String title ; //提问标题
	public String poster_name;//提问者用户呢称
	public String app_id;
	public String type;//问题类型
	public String view_num;  //浏览数
	public String create_time;//提问时间
	public String reply_status;//回复状态       0：没有回复 1：有回复
	public ArrayList<String> pic_urls; 
	/**
	 * Defaults to false unless set, unlike the String fields, which default to null.
	 */
	public boolean isRead;
}
