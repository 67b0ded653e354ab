/*
 * Serializable holder of a content string, a boolean flag, and two string lists of image URLs.
 */
package com.example.sy.model;

import java.io.Serializable;
import java.util.List;

public class QuestionNoUpdateResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public boolean isUpdateToCircle;
	public List<String> compressURLs; //缩略图
	public List<String> imageURLs;    //大图列表
	public String content;
	
}
