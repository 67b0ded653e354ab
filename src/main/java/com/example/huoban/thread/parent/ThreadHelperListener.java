package com.example.huoban.thread.parent;

import android.os.Bundle;

/**
 * 线程回调：onBeforeEvent 在后台线程执行，返回的结果交给主线程的 onCallBack
 */
public interface ThreadHelperListener {

	/**
	 * 在后台线程执行耗时操作（网络、数据库），返回结果
	 */
	public Bundle onBeforeEvent();

	/**
	 * 在主线程处理 onBeforeEvent 的结果
	 */
	public void onCallBack(Bundle result);
}
