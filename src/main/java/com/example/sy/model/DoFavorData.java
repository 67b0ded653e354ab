package com.example.sy.model;

//点赞的返回值
public class DoFavorData {
	/**
	 * The count is a String; a numeric value must be parsed by the reader.
	 */
	public String favour_num;      //点赞数
}
