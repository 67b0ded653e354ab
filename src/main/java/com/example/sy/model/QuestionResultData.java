/*
 * Error number and message next to the QuestionResultInfo list of topics.
 */
package com.example.sy.model;

public class QuestionResultData {
	public String errno;
	public String errmsg;
	public QuestionResultInfo result;
}
