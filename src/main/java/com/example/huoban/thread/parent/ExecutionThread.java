/*
 * Runs a caller-supplied ExecutionListener on its own thread and signals a Handler with message 1
 * when it ends, whether execution returned or threw. The spinner dialog is separate: callers show
 * it with setProgressDialog and dismiss it with cancelProgressDialog.
 */
package com.example.huoban.thread.parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ExecutionListener;

public class ExecutionThread extends Thread implements Const {

	public Context context;
	private ExecutionListener executionListener;
	private DataManager dataManager;
	private Handler mHandler;
	private ProgressDialog pd;
	public static final String TAG = "ExecutionThread";

	public ExecutionThread(Context context, DataManager dataManager,
			Handler handler) {
		this.context = context;
		this.dataManager = dataManager;
		this.mHandler = handler;
	}

	/**
	 * Must be called before start(). A null listener makes run() throw a NullPointerException,
	 * which is caught, and message 1 is still sent.
	 */
	public void setExecution(ExecutionListener executionListener) {
		this.executionListener = executionListener;
	}

	@Override
	public void run() {
		try {
			executionListener.execution();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dataManager.sendMessage(mHandler, 1);
		}
	}

	public void setProgressDialog() {
		pd = createDialog();
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(context.getString(R.string.waiting) + "......");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
	}

	private ProgressDialog createDialog() {
		if (pd == null) {
			pd = new ProgressDialog(context);
		}
		return pd;
	}

	public void cancelProgressDialog() {
		try {
			// Dismiss errors are swallowed, including the NullPointerException when
			// setProgressDialog was never called.
			pd.dismiss();
		} catch (Exception e) {

		}
	}

}
