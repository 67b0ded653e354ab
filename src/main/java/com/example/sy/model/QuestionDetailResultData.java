/*
 * Error number and message beside the QuestionDetailInfo payload of a detail response.
 */
package com.example.sy.model;

public class QuestionDetailResultData {
	public String errno;
	public String errmsg;
	public QuestionDetailInfo result;
}
