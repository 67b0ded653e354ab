/*
 * Middle layer of the detail response: one topic, its replies, and the reply count as text.
 */
package com.example.sy.model;

import java.util.List;

public class QuestionDetailInfo {
  public QuestionInfoDetail topic_info;//帖子详情 
  public List<QuestionDetailReply> reply_list; // 回复列表
  /*
   * 帖子回复总数。
   */
  public String reply_num;  
 
}
