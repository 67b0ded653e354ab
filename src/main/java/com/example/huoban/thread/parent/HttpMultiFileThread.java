/*
 * Base class for uploading several files plus extra content in one request through
 * DataManager.sendMultiFile. The worker puts only a value key in its Bundle, with no status, and
 * does not catch exceptions. The callback therefore only tells a "Time_Out" reply apart from any
 * other reply, which goes to setResult. The spinner is dismissed as the first step of every
 * callback, including callbacks that then retry.
 */
package com.example.huoban.thread.parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;

import java.util.List;

import org.json.JSONException;

public abstract class HttpMultiFileThread {

	public Context context;
	private DataManager dataManager;
	private ProgressDialog pd;
	private int totalCount = 2;
	private int count;
	public static final String TAG = "HttpMultiFileThread";

	public HttpMultiFileThread(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	private ThreadHelper httpThread = new ThreadHelper(
			new ThreadHelperListener() {

				@Override
				public void onCallBack(Bundle result) {
					String val = result.getString("value");
					// The dialog is dismissed before the timeout check, so a retry runs with no
					// dialog showing.
					cancelProgressDialog();
					if (val.equals("Time_Out")) {
						// With totalCount 2 and a strict >, timeouts at count 0, 1 and 2 restart
						// the request, and the fourth timeout (count 3) calls setTimeOut.
						if (count > totalCount) {
							setTimeOut(val);
						} else {
							httpThread.start();
						}
						count++;
					} else {
						try {
							setResult(val);
						} catch (JSONException e) {
							// JSON errors from setResult are only logged, and the user is shown
							// nothing.
							dataManager.log(TAG, e.getMessage());
							e.printStackTrace();
						}
					}
				}

				@Override
				public Bundle onBeforeEvent() {
					String url = getUrl();
					List<String> files = getFilePath();
					String content = getContent();
					String result = dataManager.sendMultiFile(files, url,
							content);
					Bundle data = new Bundle();
					data.putString("value", result);
					Log.i(TAG, "result=" + result);
					return data;
				}
			});

	/**
	 * 统一取得URL地址参数
	 */
	public abstract String getUrl();

	/**
	 * 统一取得文件路径
	 */
	public abstract List<String> getFilePath();

	/**
	 * 统一取得附加内容
	 */
	public abstract String getContent();

	/**
	 * 统一处理成功后的获取到的信息
	 */
	public abstract void setResult(String value) throws JSONException;

	/**
	 * 统一处理超时单纯逻辑
	 */
	public abstract void setTimeOut(String value);

	/**
	 * 统一处理是否显示进度条
	 */
	public abstract boolean isProgress();

	protected void threadStart() {
		Log.i(TAG, "start_thread");
		httpThread.start();
		setProgressDialog();
	}

	private void cancelProgressDialog() {
		if (isProgress()) {
			try {
				pd.dismiss();
			} catch (Exception e) {

			}
		}
	}

	private void setProgressDialog() {
		if (isProgress()) {
			pd = createDialog();
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(context.getString(R.string.waiting) + "......");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();
		}
	}

	private ProgressDialog createDialog() {
		if (pd == null) {
			pd = new ProgressDialog(context);
		}
		return pd;
	}
}
