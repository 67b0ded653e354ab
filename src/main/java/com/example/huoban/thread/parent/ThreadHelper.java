/*
 * Runs a listener's work off the main thread and hands the resulting Bundle back on the main
 * thread.
 */
package com.example.huoban.thread.parent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 每次 start() 开一个新的后台线程执行 onBeforeEvent()，
 * 再通过主线程的 Handler 把结果交给 onCallBack()；可以多次 start（超时重试）。
 */
public class ThreadHelper {

	private final ThreadHelperListener listener;
	/**
	 * The handler is bound to the main looper, so onCallBack runs on the UI thread whichever
	 * thread called start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ThreadHelper(ThreadHelperListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call starts an independent thread and calls are not serialized, so overlapping runs
	 * each deliver their own callback.
	 */
	public void start() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bundle result = listener.onBeforeEvent();
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onCallBack(result);
					}
				});
			}
		}).start();
	}
}
