/*
 * Outermost detail response: the envelope plus QuestionDetailResultData with errno, errmsg and
 * result.
 */
package com.example.sy.model;

public class QuestionDetailResult extends BaseQOResult {
	public QuestionDetailResultData msg_plaintext;
}
