/*
 * Holds a single string field and is reached as the result of DoFavourInfo.
 */
package com.example.sy.model;

public class Like {
	
	public String like;     // 操作结果
}
