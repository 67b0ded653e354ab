/*
 * Launch screen that runs a TaskDb with the saved db value. When the task reports back through the
 * handler, it either logs in again with the saved user data or opens the login page and finishes.
 */
package com.example.huoban.main;

import java.lang.ref.WeakReference;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.huoban.login.LoginActivity;
import com.example.huoban.task.TaskDb;
import com.example.huoban.thread.GetUserInfoThread;

/**
 * 启动页：准备数据库，已登录则自动登录，否则进入登录页
 */
public class MainActivity extends Activity {

	public static int position;// 当前页码

	private DataManager dataManager;

	/**
	 * Holds the activity weakly, so a message that arrives after the activity is gone does
	 * nothing.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<MainActivity> mActivity;

		public MyHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity theActivity = mActivity.get();
			// Only a message with what 7 moves on; every other message is ignored.
			if (theActivity != null && msg.what == 7) {
				theActivity.toNext();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		dataManager = DataManager.getInstance(this);
		new TaskDb(new MyHandler(this), dataManager.readTempData("db"), false,
				this, dataManager).execute();
	}

	private void toNext() {
		if ("1".equals(dataManager.readTempData("is_login"))) {
			// jia_user_id: the id the login returned, saved by GetUserInfoThread as jiaid
			String jiaId = dataManager.readTempData("jiaid");
			GetUserInfoThread thread = new GetUserInfoThread(this, dataManager);
			// An empty saved id is passed as 0.
			thread.setProgress(false, jiaId.equals("") ? 0 : Integer.parseInt(jiaId),
					dataManager.readTempData("username"),
					dataManager.readTempData("mobile"), this, "main");
			thread.threadStart();
		} else {
			// finish removes the launch screen, so pressing Back on the login page does not return
			// here.
			dataManager.toPageActivity(this, LoginActivity.class.getName());
			finish();
		}
	}
}
