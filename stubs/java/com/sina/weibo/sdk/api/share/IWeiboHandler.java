/*
 * Stand-in for the Sina Weibo share SDK (see BaseResponse): the callback that receives the result
 * of a share.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
