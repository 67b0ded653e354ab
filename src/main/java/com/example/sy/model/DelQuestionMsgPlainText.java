/*
 * Holds only the app and topic identifiers, both as strings, with no other fields.
 */
package com.example.sy.model;

//删除提问的消息体
public class DelQuestionMsgPlainText {
	public String app_id;
    public String topic_id;
}
