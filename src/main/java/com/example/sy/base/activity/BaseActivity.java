/*
 * Abstract Activity base for screens that run Tasks: it makes sure a salt exists on create, sends
 * Tasks through TaskRunner with itself as target, and routes each outcome to the subclass's
 * refresh or getDataFailed. It also owns at most one ProgressDialog, closed on failure, by a new
 * showProgress or in onDestroy.
 */
package com.example.sy.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.sy.http.Task;
import com.example.sy.http.TaskRunner;

/**
 * 问答界面的父类：取盐、执行 Task、进度框。
 * 子类在 setContentView 之后自己调用 setupViews；请求成功时调用 refresh(task)，失败时调用 getDataFailed(task)。
 */
public abstract class BaseActivity extends Activity implements TaskRunner.TaskListener {

	protected Resources res;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		DataManager dataManager = DataManager.getInstance(this);
		// 问答请求都要用盐签名，子类在 onCreate 中就会发请求
		if (dataManager.salt == null || dataManager.salt.salt_key == null) {
			// fetchSalt waits for its worker thread, so onCreate returns only after a salt is
			// stored or the wait ends.
			TaskRunner.fetchSalt(this);
		}
	}

	protected abstract void setupViews();

	/**
	 * 请求成功，param[0] 为 Task
	 */
	protected abstract void refresh(Object... param);

	/**
	 * 请求失败，param[0] 为 Task
	 */
	protected abstract void getDataFailed(Object... param);

	/**
	 * 请求成功后在后台线程调用，用于写数据库
	 */
	@Override
	public void doDbTask(Task task) {
	}

	protected void doTask(Task task) {
		// A target set by the caller is kept; TaskRunner delivers to task.fragment when set, else
		// to target.
		if (task.target == null) {
			task.target = this;
		}
		TaskRunner.start(this, task);
	}

	@Override
	public void onTaskFinished(Task task, boolean success) {
		if (success) {
			// On success the dialog is not dismissed here, so refresh must close it if one is
			// open.
			refresh(task);
		} else {
			dismissProgress();
			String msg = TaskRunner.getErrorMessage(task.result);
			// A blank or missing server message falls back to R.string.get_data_error.
			DataManager.getInstance(this).showToast(msg != null ? msg : getString(R.string.get_data_error));
			getDataFailed(task);
		}
	}

	protected void showProgress(String title, int msgRes, boolean cancelable) {
		// Dismissing first keeps at most one dialog on screen.
		dismissProgress();
		progressDialog = ProgressDialog.show(this, title, getString(msgRes), true, cancelable);
	}

	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}
}
