/*
 * Topic list response: the envelope plus a QuestionResultData payload under msg_plaintext.
 */
package com.example.sy.model;

public class QuestionResult extends BaseQOResult {
	public QuestionResultData msg_plaintext; // 查询结果
}
