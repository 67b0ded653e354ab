/*
 * Stand-in for the Sina Weibo share SDK, which is not served by any public registry. Sharing to
 * Weibo needs the Weibo client and its sign-in service, so this is a plain stand-in that lets the
 * app's code run: a share response with its result code (0 ok, 1 cancelled, 2 failed).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
