/*
 * Fragment for changing the password. The host passes a title-bar "complete" view through
 * setParam, and that call must happen before onActivityCreated, because that is where the click
 * listener is attached. Without it there is no way to trigger save. save checks the three fields
 * in order and stops at the first failure with a toast. On success it hands the new password and
 * mListener to ResetPasswordThread.
 */
package com.example.huoban;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.ResetPasswordThread;
import com.example.huoban.util.AppUtil;

/**
 * 修改密码（page 20）：新密码与确认密码一致且长度合适时，由ResetPasswordThread提交，成功后回到个人信息（18）。
 */
public class ModifyPasswordActivity extends Fragment implements Const {
	public static final String TAG = "ModifyPasswordActivity";
	// 新密码长度范围
	private static final int MIN_LENGTH = 6;
	private static final int MAX_LENGTH = 16;
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private TextView titleIndexComplete;
	private EditText oldPassword, newPassword, confirmPassword;

	public static ModifyPasswordActivity newInstance() {
		return new ModifyPasswordActivity();
	}

	/**
	 * The view is made visible at once, even before this fragment's own views exist.
	 */
	public void setParam(TextView titleIndexComplete) {
		this.titleIndexComplete = titleIndexComplete;
		titleIndexComplete.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.modify_password, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		View view = getView();
		oldPassword = (EditText) view.findViewById(R.id.modify_old_password);
		newPassword = (EditText) view.findViewById(R.id.modify_new_password);
		confirmPassword = (EditText) view.findViewById(R.id.modify_confirm_password);
		// If setParam was never called, no save listener is attached.
		if (titleIndexComplete != null) {
			titleIndexComplete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
		}
	}

	private void save() {
		String oldText = oldPassword.getText().toString();
		String newText = newPassword.getText().toString();
		String confirmText = confirmPassword.getText().toString();
		// The blank check uses the trimmed text, but the length check and the comparison use the
		// raw text. So spaces count toward length and must also match: "  abc  " is 7 characters
		// and passes the length check.
		if (oldText.trim().equals("") || newText.trim().equals("")) {
			dataManager.showToast(R.string.hint_password);
			return;
		}
		// Both bounds are inclusive: 6 and 16 characters are accepted, while 5 or 17 are rejected.
		if (newText.length() < MIN_LENGTH || newText.length() > MAX_LENGTH) {
			dataManager.showToast(R.string.password_length_error);
			return;
		}
		// Nothing reaches this check unless the new password already has a valid length.
		if (!newText.equals(confirmText)) {
			dataManager.showToast(R.string.modify_password_noequal);
			return;
		}
		AppUtil.hideInputKeyboard(getActivity());
		ResetPasswordThread thread = new ResetPasswordThread(getActivity(), dataManager);
		// setParam receives only newText. Here the old password is only checked for being
		// non-blank.
		thread.setParam(newText, mListener);
		thread.setActivity(getActivity(), mListener);
		thread.threadStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
