/*
 * Edits the user's display name in an EditText and submits it through UserEditThread with the code
 * "2". On each start the field is filled from stored temp data, with the nickname preferred and
 * the username as fallback, and the cursor is placed at the end. A clear button empties the field.
 * The host-supplied title view acts as the submit button, and blank input produces a toast instead
 * of a request. newInstance keeps one instance in a static field, so the same fragment object and
 * its fields are reused.
 */
package com.example.huoban.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.UserEditThread;

public class UserEditActivity extends Fragment implements Const, View.OnClickListener {

	private static UserEditActivity instance;

	private DataManager dataManager;

	public static final String TAG = "UserEditActivity";

	private EditText userEditTruename;

	private ActivityClickListener mListener;

	private ImageButton ibtnClear = null;

	private TextView titleIndexComplete;

	public UserEditActivity() {
	}

	/**
	 * Only the first call constructs the fragment; every later call returns that same object.
	 */
	public static final UserEditActivity newInstance() {
		if (instance == null)
			instance = new UserEditActivity();
		return instance;
	}

	/**
	 * Must be called before onActivityCreated, because initView registers the submit handler on
	 * this view.
	 */
	public void setParam(TextView titleIndexComplete) {
		this.titleIndexComplete = titleIndexComplete;
		this.titleIndexComplete.setVisibility(View.VISIBLE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.user_edit, container, false);
	}

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		Log.i(TAG, "onAttach");
		// On a failed cast mListener stays null and is still passed to the thread on submit.
		try {
			mListener = (ActivityClickListener) mActivity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.i(TAG, "onActivityCreated");

		initData();
		initView();

	}

	private void initData() {
		dataManager = DataManager.getInstance(getActivity());
	}

	private void initView() {
		// Both views are looked up in the activity's tree, which holds this fragment's layout by
		// the time onActivityCreated runs.
		userEditTruename = (EditText) getActivity().findViewById(
				R.id.user_edit_truename);
		ibtnClear = (ImageButton) getActivity().findViewById(R.id.ibtn_clear);
		// The fragment itself is the clear button's listener; onClick below empties the field.
		ibtnClear.setOnClickListener(this);

		titleIndexComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The blank check trims, so "   " shows the tip. The untrimmed text is what gets
				// sent, so " Tom " goes out with its spaces.
				if (userEditTruename.getText().toString().trim().equals("")) {
					dataManager.showToast(R.string.user_input_tip);
				} else {

					UserEditThread thread = new UserEditThread(getActivity(),
							dataManager);
					thread.setActivity(getActivity(), mListener);
					thread.setParam(userEditTruename.getText().toString(), "2");
					thread.threadStart();

				}

			}

		});

		userEditTruename.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	/**
	 * A missing nickname, an empty one, or the literal string "null" all fall back to the stored
	 * username.
	 */
	private void overLoadData() {
		String nickName = dataManager.readTempData("nickname");

		if (nickName == null || nickName.equals("null")
				|| nickName.equals("")) {

			String userName = dataManager.readTempData("username");
			userEditTruename.setText(userName);
			// Placing the selection at the text length puts the cursor at the end; for "Tom" that
			// is index 3.
			userEditTruename.setSelection(userName.length());

		} else {

			userEditTruename.setText(nickName);
			userEditTruename.setSelection(nickName.length());

		}

	}

	@Override
	public void onStart() {

		super.onStart();

		Log.i(TAG, "onStart");

		// This runs on every start, so the field is reset from stored data and any unsent edit is
		// replaced when the fragment returns.
		overLoadData();

		// The field is made focusable both normally and in touch mode before requestFocus, so it
		// can take focus on touch devices.
		userEditTruename.setFocusable(true);
		userEditTruename.setFocusableInTouchMode(true);
		userEditTruename.requestFocus();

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

	/**
	 * Only ibtnClear uses this listener, so any call here clears the name field.
	 */
	@Override
	public void onClick(View v) {
		userEditTruename.setText("");
	}

}
