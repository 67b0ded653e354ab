/*
 * Topic header inside QuestionDetailInfo; like Question but without type, reply status or read
 * flag.
 */
package com.example.sy.model;

import java.util.List;

public class QuestionInfoDetail {
	public String topic_id;//提问标识码
	public String title;//提问标题
	public String view_num;//浏览数
	public String app_id;
	public String poster_name;//提问者用户呢称
	public String create_time;//提问时间
	public List<String> pic_urls;
}
