/*
 * Fetches the update XML from the URL that dataManager provides, parses it into a map, stores the
 * server URLs and the database version in temp data, and notifies the handler when the app version
 * differs. There are two constructors, one with a dialog and one without, so every use of the
 * dialog is null-checked. onPreExecute registers a listener that forwards dataManager's progress
 * reports to onProgressUpdate.
 */
package com.example.huoban.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步获取更新信息
 */
public final class TaskUpdate extends AsyncTask<String, Integer, String>
		implements Const {

	public static final String TAG = "TaskUpdate";
	private Handler handler;// 当前Activity的Handler
	private Map<String, String> updateMessage;

	private DataManager dataManager;
	/**
	 * Stays null when the three-argument constructor is used.
	 */
	private ProgressDialog dialog;
	private Activity instance;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            当前Activity的Handler
	 * @param instance
	 *            Activity
	 */
	public TaskUpdate(Handler handler, DataManager dataManager,
			Activity instance, ProgressDialog dialog) {
		this.handler = handler;
		this.dataManager = dataManager;
		this.instance = instance;
		this.dialog = dialog;
	}

	public TaskUpdate(Handler handler, DataManager dataManager,
			Activity instance) {
		this.handler = handler;
		this.dataManager = dataManager;
		this.instance = instance;
	}

	/**
	 * 后台获取更新信息xml
	 */
	@Override
	protected String doInBackground(String... params) {
		// Stays null after an IOException, which makes onPostExecute skip parsing entirely.
		String xmlInfo = null;
		try {
			String url = dataManager.getUpdateXmlUrl();
			xmlInfo = dataManager.getHttpXml(url);
		} catch (IOException e) {
			dataManager.log(TAG, e.getMessage());
			e.printStackTrace();
		}
		return xmlInfo;
	}

	@Override
	protected void onPreExecute() {
		dataManager.setDialogActionListener(new TaskListener() {
			@Override
			public void setAction(int len, int progress) {
				publishProgress(len, progress);
			}
		});
	}

	/**
	 * 异步调用完毕后
	 */
	@Override
	protected void onPostExecute(String result) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}

		if (result != null) {
			// Any exception while parsing, saving or comparing is swallowed, and no message is
			// sent in that case.
			try {
				updateMessage = dataManager.getUpdateMessage(result);
				String currentVersion = dataManager.getVersionName(instance);
				String newest = updateMessage.get("version");
				String db_version = updateMessage.get("db_version");
				String url = updateMessage.get("url");
				String aurl = updateMessage.get("a_url");
				String turl = updateMessage.get("t_url");
				String curl = updateMessage.get("c_url");
				String cport = updateMessage.get("c_port");
				// The URLs are saved before the version check, so they are stored even when no
				// update is offered.
				saveUrl(url, aurl, turl, curl, cport, db_version);
				// This is plain string inequality, not an ordering. Current "1.2" against newest
				// "1.1" still sends code 1 with the map, and a missing "version" key gives null,
				// which also sends.
				if (!currentVersion.equals(newest)) {
					dataManager.sendMessage(handler, 1, updateMessage);
				}
			} catch (Exception e) {
			}
		}
	}

	private void saveUrl(String host, String aurl, String turl, String curl,
			String cport, String db) {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("host", host);
		param.put("a_url", aurl);
		param.put("t_url", turl);
		param.put("c_url", curl);
		param.put("c_port", cport);
		// This is the same "db" key that TaskDb writes; here it holds the server's db_version
		// value.
		param.put("db", db);
		dataManager.saveTempData(param);
	}

	/*
	 * 更新进度条
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Without a dialog, progress reports are dropped.
		if (dialog != null) {
			dialog.setMax(values[0]);
			dialog.setProgress(values[1]);
		}
	}

	/**
	 * 后台任务被取消
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		dataManager.showToast(R.string.cancel_progress);
	}
}
