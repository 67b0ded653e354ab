/*
 * Password or SMS-code entry page of the login flow, chosen by the stored login's status. With
 * status 1 the user types a password and LoginingThread logs in; with status 2 the input must
 * equal the stored code before RegistThread registers. For other statuses a code page is shown. A
 * ten-second countdown thread posts the elapsed seconds through MyHandler, which drives the resend
 * link's label and enabled state.
 */
package com.example.huoban.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.thread.GetMobileCodeThread;
import com.example.huoban.thread.LoginingThread;
import com.example.huoban.thread.RegistThread;

import java.lang.ref.WeakReference;

public class LoginingActivity extends LoginFragment implements Const {
	public static final String TAG = "LoginingActivity";

	/**
	 * Shared by newInstance and newInstance_2, so after the first call the host gets this one
	 * object, along with its handler.
	 */
	private static LoginingActivity instance;

	private MyHandler mHandler;

	public static LoginFragment newInstance() {
		return LoginingActivity.newInstance_2();
	}

	/**
	 * Holds the fragment weakly and passes msg.what, the elapsed second, to refreshData; messages
	 * are dropped once the fragment has been collected.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<LoginingActivity> mActivity;

		public MyHandler(LoginingActivity activity) {
			mActivity = new WeakReference<LoginingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginingActivity theActivity = mActivity.get();
			if (theActivity != null) {
				theActivity.refreshData(msg.what);
			}
		}
	}

	private void refreshData(int second) {
		// For example, second 3 shows "7" followed by the thread_resend text. At 10 the link gets its
		// resend label back, turns orange and is enabled again.
		loginForget.setText(String.valueOf(10 - second)
				+ loginForget.getContext().getString(R.string.thread_resend));

		if (second == 10) {
			loginForget.setText(R.string.resend);
			loginForget.setEnabled(true);
			loginForget.setTextColor(Color.argb(0xFF, 0xFF, 0x48, 0x00));
		}
	}

	public static final LoginingActivity newInstance_2() {
		if (instance == null) {
			instance = new LoginingActivity();
		}
		return instance;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		initHandler();
		initListener();
	}

	/**
	 * Created once; because the fragment instance is reused, later visits keep the same handler.
	 */
	private void initHandler() {
		if (mHandler == null) {
			mHandler = new MyHandler(LoginingActivity.this);
		}
	}

	private void initListener() {
		// Masks the input, since this field takes a password or a code.
		loginUsername.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		loginUsername.setFocusable(true);
		loginUsername.setFocusableInTouchMode(true);
		// 请求获得焦点
		loginUsername.requestFocus();

		loginNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginUsername.getText().toString().trim().equals("")) {
					dataManager.showToast(R.string.hint_password);
				} else {
					loginUsername.clearIcon();

					// The raw, untrimmed input is stored as the password before branching, so
					// overLoadData refills the field if the page is shown again.
					dataManager.getConfirmLogin().setPassword(
							loginUsername.getText().toString());

					// Status 2 compares the input with the stored code exactly; a mismatch only
					// shows a toast and starts no thread.
					if (dataManager.getConfirmLogin().getStatus() == 2) {
						if (!loginUsername.getText().toString()
								.equals(dataManager.getConfirmLogin().getCode())) {
							dataManager
									.showToast(R.string.input_password_error);
						} else {
							RegistThread registThread = new RegistThread(
									getActivity(), dataManager);
							registThread.setParam(loginTips, loginNext,
									loginProgress, mListener);
							registThread.setActivity(getActivity(),
									loginContent, loginContent, loginUsername);
							registThread.threadStart();
						}
					} else {
						if (dataManager.getConfirmLogin().getStatus() == 3) {
							dataManager.getConfirmLogin().setPassword(
									loginUsername.getText().toString());
						}

						LoginingThread loginingThread = new LoginingThread(
								getActivity(), dataManager);
						loginingThread.setParam(loginTips, loginNext,
								loginProgress, mListener);
						loginingThread.setProgress(getActivity(), false,
								loginContent, loginContent, loginUsername);
						loginingThread.threadStart();
					}
				}
			}
		});

		loginForget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A known user goes to the forgotten-password page; a new user gets a new code
				// and the countdown starts at once, whatever the request's outcome.
				if (dataManager.getConfirmLogin().getStatus() == 1) {
					dataManager.toPageActivity(mListener, FORGET_PASSWORD);
					return;
				}
				GetMobileCodeThread getMobileCodeThread = new GetMobileCodeThread(
						getActivity(), dataManager, 2);
				getMobileCodeThread.setParam(null, null, null, mListener);
				getMobileCodeThread.setMobile(getActivity(), true, "", true);
				getMobileCodeThread.threadStart();
				refreshPage();
			}
		});
	}

	private void overLoadData() {
		// Prefers the user name for the heading and falls back to the mobile number when
		// isNullAndEmpty reports the name absent.
		String title;
		if (!dataManager.isNullAndEmpty(dataManager.getConfirmLogin()
				.getUserName())) {
			title = dataManager.getConfirmLogin().getUserName();
		} else {
			title = dataManager.getConfirmLogin().getMobile();
		}

		loginContent.setVisibility(View.VISIBLE);
		loginNext.setText(R.string.login);

		// Any status other than 1 is treated as a code login and starts the resend countdown on
		// each onStart.
		if (dataManager.getConfirmLogin().getStatus() == 1) {
			loginTitle.setText(R.string.logining);
			loginContent.setText(title);

			loginUsername.setHint(R.string.hint_password);
		} else {
			loginTitle.setText(R.string.regist_logining);
			loginUsername.setHint(R.string.hint_login_code);
			loginContent.setText(title);

			refreshPage();
		}

		if (dataManager.getConfirmLogin().getPassword().equals("")) {
			loginUsername.setText("");
		} else {
			loginUsername.setText(dataManager.getConfirmLogin().getPassword());
		}

		// This sets the link's text to forget_password after refreshPage set it to resend; for
		// code logins the countdown messages then overwrite it each second.
		loginForget.setVisibility(View.VISIBLE);
		loginForget.setText(R.string.forget_password);
	}

	/**
	 * Disables and greys the link, then starts its own countdown thread; every call adds a thread
	 * posting to the same handler.
	 */
	public void refreshPage() {
		loginForget.setVisibility(View.VISIBLE);
		loginForget.setText(R.string.resend);
		loginForget.setEnabled(false);
		loginForget.setTextColor(Color.GRAY);

		// counts down ten seconds, one handler message per second
		new Thread() {
			@Override
			public void run() {
				// Posts 1 right away and 10 after nine seconds; refreshData re-enables the link
				// when 10 arrives. An interrupt only cuts that one sleep short, and the loop goes
				// on.
				for (int i = 1; i < 11; i++) {
					try {
						dataManager.sendMessage(mHandler, i);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");

		overLoadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Reports the page's visible span to the StatService analytics library; onPause ends it.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		StatService.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}
}
