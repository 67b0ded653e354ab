/*
 * Fragment counterpart of BaseActivity: it calls setupViews with its view once created, sends
 * Tasks with itself as task.fragment and turns each result into refresh or getDataFailed.
 */
package com.example.sy.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.huoban.common.DataManager;
import com.example.sy.http.Task;
import com.example.sy.http.TaskRunner;

/**
 * BaseActivity 的 Fragment 版：执行 Task，成功时调用 refresh(task)，失败时调用 getDataFailed(task)。
 */
public abstract class BaseFragment extends Fragment implements TaskRunner.TaskListener {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews(view);
	}

	protected abstract void setupViews(View v);

	/**
	 * 请求成功，param[0] 为 Task
	 */
	protected abstract void refresh(Object... param);

	/**
	 * 请求失败，param[0] 为 Task
	 */
	protected abstract void getDataFailed(Object... param);

	@Override
	public void doDbTask(Task task) {
	}

	protected void doTask(Task task) {
		// TaskRunner prefers task.fragment over target, so the callbacks reach this fragment.
		if (task.fragment == null) {
			task.fragment = this;
		}
		TaskRunner.start(getActivity(), task);
	}

	@Override
	public void onTaskFinished(Task task, boolean success) {
		// 请求返回前已离开界面
		if (getActivity() == null) {
			return;
		}
		if (success) {
			refresh(task);
		} else {
			dismissProgress();
			String msg = TaskRunner.getErrorMessage(task.result);
			// Unlike BaseActivity, no fallback text is shown when the reply carries no message.
			if (msg != null) {
				DataManager.getInstance(getActivity()).showToast(msg);
			}
			getDataFailed(task);
		}
	}

	/**
	 * Fragment 自己不显示进度框，留给子类覆盖
	 */
	protected void dismissProgress() {
	}
}
