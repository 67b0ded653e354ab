/*
 * Base class for one-file uploads. The worker gets the URL, file path and upload type from the
 * subclass, sends the file with the stored user id, and packs the reply into a Bundle with status
 * and value. The callback then routes the reply: status "2" shows the error, "Time_Out" goes to
 * setTimeOut, and anything else goes to setResult. Each of these ends by dismissing the optional
 * spinner.
 */
package com.example.huoban.thread.parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;

import org.json.JSONException;

public abstract class HttpFileThread {

	public Context context;
	private DataManager dataManager;
	private ProgressDialog pd;
	private int totalCount = 0;
	private int count;
	protected String userid;
	public static final String TAG = "HttpFileThread";

	public HttpFileThread(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
		// The user id is read once here, so later changes to temp data do not reach this upload.
		userid = dataManager.readTempData("userid");
	}

	private ThreadHelper httpThread = new ThreadHelper(
			new ThreadHelperListener() {

				@Override
				public void onCallBack(Bundle result) {
					String val = result.getString("value");
					// Status "2" comes only from an exception in onBeforeEvent, including a
					// JSONException from downLoadImage, and val is then that exception's message.
					if (result.getString("status").equals("2")) {
						dataManager.showToast(val);
						cancelProgressDialog();
					} else {
						if (val.equals("Time_Out")) {
							// With totalCount 0 and count starting at 0, the first timeout already
							// meets count >= totalCount, so setTimeOut runs without a retry.
							if (count >= totalCount) {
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
								dataManager.showToast(e.getMessage());
								cancelProgressDialog();
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public Bundle onBeforeEvent() {
					Bundle data = new Bundle();
					try {
						String url = getUrl();
						String content = getFilePath();
						String uploadType = getUploadType();
						String result = dataManager.sendFile(userid, content,
								url, uploadType);
						
						// downLoadImage runs before status is set, so a failure in it makes the
						// whole upload report status "2" and setResult is never called.
						if (!result.equals("Time_Out")) {
							downLoadImage(result);
						}

						data.putString("status", "1");
						data.putString("value", result);
						Log.i(TAG, "result=" + result);
					} catch (Exception e) {
						e.printStackTrace();
						data.putString("status", "2");
						data.putString("value", e.getMessage());
					}

					return data;
				};
			});

	/**
	 * 统一取得URL地址参数
	 */
	public abstract String getUrl();

	/**
	 * 统一取得图片路径
	 */
	public abstract String getFilePath();

	/**
	 * 统一取得上传类型
	 */
	public abstract String getUploadType();

	/**
	 * 统一处理成功后的获取到的信息
	 */
	public abstract void setResult(String value) throws JSONException;

	protected void downLoadImage(String result) throws JSONException {
		// 上传图片专用，子类按需重写
	}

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
		// The request is started before the dialog is shown. setProgressDialog does nothing when
		// isProgress returns false.
		httpThread.start();
		setProgressDialog();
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

	private void cancelProgressDialog() {
		if (isProgress()) {
			try {
				pd.dismiss();
			} catch (Exception e) {

			}
		}
	}

}
