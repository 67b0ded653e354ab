/*
 * Error number and message plus a Like result, read through DoFavorResult.msg_plaintext.
 */
package com.example.sy.model;

public class DoFavourInfo {
	public String errno;
	public String errmsg;
	public Like result;
}
