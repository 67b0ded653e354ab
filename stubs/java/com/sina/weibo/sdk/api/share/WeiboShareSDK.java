/*
 * Stand-in for the Sina Weibo share SDK (see BaseResponse): creates the share API. There is no
 * Weibo client here, so the API reports it missing and no share result ever arrives.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	/**
	 * Context and appKey are ignored here, unlike the Weibo SDK.
	 */
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}
		};
	}
}
