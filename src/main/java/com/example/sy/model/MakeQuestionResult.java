/*
 * Extends BaseResult with one string field; status and msg come from the base class.
 */
package com.example.sy.model;

/*
 * 后台对接的提问的返回值
 */
public class MakeQuestionResult extends BaseResult {
	public String backend_topic_id;// 提问在服务器产生的topic_id
}
