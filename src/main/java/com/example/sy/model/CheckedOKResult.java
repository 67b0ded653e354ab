/*
 * Adds one field to BaseResult; the count arrives as text, not as a number.
 */
package com.example.sy.model;

public class CheckedOKResult extends BaseResult {
	//签到获取的花币数量
	public String got_coin;
}
