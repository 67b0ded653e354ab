/*
 * Puts a DoFavourInfo payload inside the BaseQOResult envelope; the payload nests further down to
 * Like.
 */
package com.example.sy.model;

/*
 * 点赞的返回值
 */
public class DoFavorResult extends BaseQOResult{
	public DoFavourInfo msg_plaintext;  // 查询结果
}
