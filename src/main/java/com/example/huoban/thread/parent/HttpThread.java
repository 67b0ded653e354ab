/*
 * Base class for form-style requests. The worker gets the URL and a string parameter map from the
 * subclass, runs them through DataManager.httpExec and passes the reply text to the callback. A
 * "Time_Out" reply is retried or reported through setTimeOut, and any other reply goes to
 * setResult. Unlike the sibling classes, it always shows a spinner, with no isProgress switch.
 */
package com.example.huoban.thread.parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;

import java.util.HashMap;

import org.json.JSONException;

public abstract class HttpThread {

	protected String appid;
	public Context context;
	private ProgressDialog pd;
	private DataManager dataManager;
	private int totalCount = 0;
	private int count;

	public static final String TAG = "HttpThread";

	public HttpThread(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	private ThreadHelper httpThread = new ThreadHelper(
			new ThreadHelperListener() {

				@Override
				public void onCallBack(Bundle result) {
					String val = result.getString("value");
					if (val.equals("Time_Out")) {
						// With totalCount 0 and a strict >, the first timeout (count 0) restarts
						// the request. The second (count 1) calls setTimeOut and closes the
						// dialog.
						if (count > totalCount) {
							setTimeOut(val);
							cancelProgressDialog();
						} else {
							httpThread.start();
						}
						count++;
					} else {
						try {
							setResult(val);
							cancelProgressDialog();
						} catch (JSONException e) {
							cancelProgressDialog();
							// A parse error in setResult closes the dialog and shows the exception
							// message.
							dataManager.showToast(e.getMessage());
							e.printStackTrace();
						}
					}
				}

				@Override
				public Bundle onBeforeEvent() {
					String url = getUrl();
					HashMap<String, String> param = getParam();
					String result = dataManager.httpExec(url, param);
					Bundle data = new Bundle();
					data.putString("value", result);
					// The parameter map and the reply are logged together through DataManager.
					dataManager.log(TAG, "param=" + param + ",result=" + result);
					return data;
				}
			});

	/**
	 * 统一处理URL参数
	 */
	public abstract String getUrl();

	/**
	 * 统一处理参数
	 */
	public abstract HashMap<String, String> getParam();

	/**
	 * 统一处理成功后获取的信息
	 */
	public abstract void setResult(String value) throws JSONException;

	/**
	 * 统一处理超时单纯逻辑
	 */
	public abstract void setTimeOut(String value);

	protected void threadStart() {
		Log.i(TAG, "start_thread");
		httpThread.start();
		setProgressDialog();
	}

	private void setProgressDialog() {
		// A new dialog is built on each threadStart, replacing the reference to any earlier one.
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(context.getString(R.string.waiting) + "......");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
	}

	private void cancelProgressDialog() {
		try {
			pd.dismiss();
		} catch (Exception e) {

		}
	}

}
