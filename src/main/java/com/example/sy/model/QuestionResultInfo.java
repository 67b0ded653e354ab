/*
 * A list of Question items plus topic count, page total and timestamp, all strings.
 */
package com.example.sy.model;

import java.util.ArrayList;

public class QuestionResultInfo {
	public ArrayList<Question> topic_list;
	public String topic_num;
	public String total_page;
	public String time_stamp;
}
