/*
 * Downloads an APK for the given version in the background through dataManager.getHttpApk, showing
 * determinate progress in a dialog supplied by the caller. Progress flows from dataManager's
 * listener through publishProgress to onProgressUpdate on the UI thread. On success the downloaded
 * File is sent to the handler with code 2; on failure an error toast is shown instead.
 */
package com.example.huoban.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 用于下载最新版本
 */
public final class TaskDownload extends AsyncTask<String, Integer, Object>
		implements Const {

	public static final String TAG = "TaskDownload";

	private Handler handler;

	/**
	 * Assigned in doInBackground; onPostExecute and onCancelled read it later.
	 */
	private File file;// 下载Apk保存的File
	private ProgressDialog dialog;// 进度框
	private String version;// 版本号

	private DataManager dataManager;// 数据管理器
	private Activity instance;

	/**
	 * 构造函数
	 * 
	 * @param dialog
	 *            进度框
	 * @param version
	 *            版本号
	 * @param instance
	 *            Context
	 * @param handler
	 *            UIThreadHanlder
	 */
	public TaskDownload(Handler handler, DataManager dataManager,
			Activity instance, ProgressDialog dialog, String version) {
		this.handler = handler;
		this.dataManager = dataManager;
		this.instance = instance;
		this.dialog = dialog;
		this.version = version;
	}

	/**
	 * 后台执行下载任务
	 */
	@Override
	protected Object doInBackground(String... params) {
		try {
			// URL or IO errors are swallowed here and become a null result.
			file = dataManager.getHttpApk(version, instance);
			return file;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 异步执行之前
	 */
	@Override
	protected void onPreExecute() {
		dataManager.setDialogActionListener(new TaskListener() {
			@Override
			public void setAction(int len, int progress) {
				publishProgress(len, progress);
			}
		});

		dialog.setMessage(instance.getString(R.string.load_apk) + version);
		dialog.setProgress(0);
		// The maximum stays 0 until the first progress update supplies the real length.
		dialog.setMax(0);
		dialog.setIndeterminate(false);
		// The user cannot dismiss the dialog while the download runs.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 异步调用完毕后
	 */
	@Override
	protected void onPostExecute(Object result) {
		try {
			dialog.dismiss();
		} catch (Exception e) {

		}
		// A non-null result is the same object as file, so file is passed on here.
		if (result != null) {
			dataManager.sendMessage(handler, 2, file);
		} else {
			dataManager.showToast(R.string.load_error);
		}
	}

	/**
	 * 异步任务进度更新回调
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		// The values arrive as (len, progress) from setAction. For example, len 2048000 and
		// progress 512000 show a quarter-full bar.
		dialog.setMax(values[0]);
		dialog.setProgress(values[1]);
	}

	/**
	 * 后台任务被取消
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A partly downloaded file is removed if the download call had already returned it.
		if (file != null) {
			file.delete();
		}
		dataManager.showToast(R.string.cancel_progress);
	}
}
