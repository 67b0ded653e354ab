/*
 * Stand-in for the Sina Weibo share SDK (see BaseResponse): the share API the app keeps per
 * screen. Obtained from WeiboShareSDK.createWeiboAPI.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	/** Registers the app key with the Weibo client; false when there is no client. */
	boolean registerApp();

	/** Whether the Weibo client is installed. */
	boolean isWeiboAppInstalled();

	/**
	 * Hands a share result carried by the intent to the handler; false when the intent carries
	 * none.
	 */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
