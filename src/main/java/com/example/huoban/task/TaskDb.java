/*
 * Copies the bundled "huoban" asset tree onto external storage in the background while a progress
 * dialog is shown, then records the database version and notifies the caller's handler.
 * onPreExecute runs first on the UI thread: it registers the progress listener and shows the
 * dialog. doInBackground then decides whether to copy and saves the version in dataManager's temp
 * data. onPostExecute dismisses the dialog and sends a message code that depends on isNet. The
 * copyFailed flag is the only state shared between copyAssets and the version-saving step.
 */
package com.example.huoban.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public final class TaskDb extends AsyncTask<String, Integer, Boolean> implements Const {

	public static final String TAG = "TaskDb";

	private Handler handler;// 主UI后台Handler

	private DataManager dataManager;// 数据管理器

	private ProgressDialog dialog;// 进度对话框

	/**
	 * Saved under the "db" key once a copy has run, unless copyFailed is set.
	 */
	private String db;// 数据库版本

	/**
	 * When true, the copy always runs and the final message code is 3 instead of 7.
	 */
	private boolean isNet;// 是否从网络获取数据

	private Activity instance;

	/**
	 * Set by any error inside copyAssets and never cleared, so one failed file makes the whole run
	 * count as failed.
	 */
	private boolean copyFailed;// 复制assets是否出错

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            UIHanlder
	 * @param db
	 *            数据库版本
	 * @param isNet
	 *            是否从网络获取进入
	 * @param instance
	 *            Activity
	 * @param dataManager
	 *            数据管理器
	 */
	public TaskDb(Handler handler, String db, boolean isNet, Activity instance,
			DataManager dataManager) {
		this.handler = handler;
		this.instance = instance;
		this.dataManager = dataManager;
		this.db = db;
		this.isNet = isNet;
	}

	/**
	 * 设置监听并显示进度框
	 */
	@Override
	protected void onPreExecute() {
		// Whatever dataManager passes to setAction is forwarded to publishProgress as (len,
		// progress).
		dataManager.setDialogActionListener(new TaskListener() {
			@Override
			public void setAction(int len, int progress) {
				publishProgress(len, progress);
			}
		});

		dialog = new ProgressDialog(instance);
		dialog.setMessage(instance.getString(R.string.loading_db) + "......");
		dialog.show();
	}

	/**
	 * 复制assets中的db文件夹
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = false;
		// Without isNet, the copy runs only when dataManager.isUpdateDb() returns true; if no copy
		// happens, no temp data is written.
		if (isNet) {
			updateDb();
			flag = true;
		} else {
			if (dataManager.isUpdateDb()) {
				updateDb();
				flag = true;
			}
		}

		// 更新之后保存新版本号；复制出错时清空版本号，下次启动重新复制
		if (flag) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("db", copyFailed ? "" : db);
			dataManager.saveTempData(param);
		}
		// Always true whether or not copying failed; failure is recorded only through the saved
		// version.
		return true;
	}

	/**
	 * 更新数据库
	 */
	private void updateDb() {
		// The trailing separator is required because copyAssets appends child names directly to
		// this path.
		String location = Environment.getExternalStorageDirectory()
				+ File.separator + "huoban" + File.separator;
		copyAssets("huoban", location);
	}

	/**
	 * 异步调用完毕后
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		try {
			// Any exception from dismiss is ignored, so the handler message below is still sent.
			dialog.dismiss();
		} catch (Exception e) {

		}

		if (isNet) {
			dataManager.sendMessage(handler, 3);
		} else {
			dataManager.sendMessage(handler, 7);
		}
	}

	/**
	 * 后台任务被取消
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * 复制Assets目录
	 * 
	 * @param assets
	 *            Assets Dir
	 * @param dstrDir
	 *            目标文件夹
	 */
	private void copyAssets(String assets, String dstrDir) {
		String[] file_names = null;
		try {
			// If listing fails, this whole subtree is skipped and the run is marked failed.
			file_names = instance.getResources().getAssets().list(assets);
		} catch (IOException e) {
			e.printStackTrace();
			copyFailed = true;
			return;
		}
		File mWorkingPath = new File(dstrDir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			// A failed mkdirs is only logged; the file opens below then fail and set copyFailed.
			if (!mWorkingPath.mkdirs()) {
				Log.e("--CopyAssets--", "cannot create directory.");
			}
		}
		for (int i = 0; i < file_names.length; i++) {
			InputStream in = null;
			OutputStream out = null;
			try {
				String fileName = file_names[i];
				// we make sure file name not contains '.' to be a folder.
				if (!fileName.contains(".")) {
					// An empty assets path means the asset root, which avoids a leading "/" in the
					// child path.
					if (assets.length() == 0) {
						copyAssets(fileName, dstrDir + fileName + "/");
					} else {
						copyAssets(assets + "/" + fileName, dstrDir + fileName
								+ "/");
					}
					continue;
				}
				File outFile = new File(mWorkingPath, fileName);
				// An existing file is removed first, so every copy overwrites the file in full.
				if (outFile.exists())
					outFile.delete();
				if (assets.length() != 0) {
					in = instance.getAssets().open(assets + "/" + fileName);
				} else {
					in = instance.getAssets().open(fileName);
				}
				out = new FileOutputStream(outFile);

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, and a zero-length read also ends the loop.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A failure on one file marks the run failed, but the loop goes on with the next
				// entry.
				copyFailed = true;
			} catch (IOException e) {
				e.printStackTrace();
				copyFailed = true;
			} finally {
				// Streams are closed even after an error, and the output is flushed before it is
				// closed.
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					copyFailed = true;
				}
			}
		}

	}
}
