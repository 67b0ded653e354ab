/*
 * Page that asks for whichever of user name or mobile number the stored login lacks, then checks
 * it with ValidateUserThread in "regist" mode. onStart picks the missing field by whether a user
 * name is stored and sets the hint to match. The click handler reads that hint back to decide
 * where to store the input.
 */
package com.example.huoban.login;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.thread.ValidateUserThread;
import com.example.huoban.util.EditUtil;

public class RegistActivity extends LoginFragment implements Const {
	public static final String TAG = "RegistActivity";

	private static RegistActivity instance;

	public static LoginFragment newInstance() {
		return RegistActivity.newInstance_2();
	}

	/**
	 * Caches one instance for the process, so every page switch reuses the same fragment.
	 */
	public static RegistActivity newInstance_2() {
		if (instance == null) {
			instance = new RegistActivity();
		}
		return instance;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		initListener();
	}

	private void initListener() {
		// Shows the text unmasked, since this field takes a name or a number.
		loginUsername
				.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
		loginUsername.setFocusable(true);
		loginUsername.setFocusableInTouchMode(true);
		// 请求获得焦点
		loginUsername.requestFocus();

		loginNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginUsername.getText().toString().trim().equals("")) {
					dataManager.showToast(R.string.hint_content);
				} else {
					// The field's hint is the only record of which value is asked for:
					// hint_user_name stores a user name, and any other hint treats the input as a
					// mobile number.
					if (loginUsername.getHint().toString()
							.equals(getResources().getString(R.string.hint_user_name))) {
						dataManager.getConfirmLogin().setUserName(
								loginUsername.getText().toString());
					} else {
						// A number rejected by EditUtil.checkNumber shows a toast and returns
						// before anything is stored or validated.
						if (!EditUtil.checkNumber(loginUsername.getText()
								.toString(), getActivity(), dataManager)) {
							dataManager.showToast(R.string.phone_number_error);
							return;
						} else {
							dataManager.getConfirmLogin().setMobile(
									loginUsername.getText().toString());
						}
					}

					loginUsername.clearIcon();
					ValidateUserThread validateUserThread = new ValidateUserThread(
							getActivity(), dataManager);
					validateUserThread
							.setParam(loginTips, loginNext, loginProgress, mListener);
					validateUserThread.setUserName(getActivity(),
							loginUsername, "regist");
					validateUserThread.threadStart();
				}
			}
		});
	}

	private void overLoadData() {
		// Cleared on each onStart, so input is not carried over between visits.
		loginUsername.setText("");

		loginTitle.setText(R.string.register_username);

		// If a user name is stored, it is shown and a mobile number is asked for; otherwise the
		// stored mobile is shown and a user name is asked for.
		if (!dataManager.isNullAndEmpty(dataManager.getConfirmLogin()
				.getUserName())) {
			loginContent.setText(dataManager.getConfirmLogin().getUserName());
			loginUsername.setHint(R.string.hint_mobile);
		} else {
			loginContent.setText(dataManager.getConfirmLogin().getMobile());
			loginUsername.setHint(R.string.hint_user_name);
		}

		loginContent.setVisibility(View.VISIBLE);

		loginNext.setText(R.string.send_password);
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
