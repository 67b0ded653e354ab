/*
 * Base fragment for the login pages: it inflates the shared login_create layout and casts the host
 * activity to ActivityClickListener for page requests. Once the activity exists, it fetches
 * DataManager and the common views into protected fields that subclasses use. Each onStart resets
 * those views to a blank state before a subclass fills them.
 */
package com.example.huoban.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.widget.LoginEditText;

public class LoginFragment extends Fragment implements Const {
	public static final String TAG = "LoginFragment";

	protected ActivityClickListener mListener;
	protected DataManager dataManager;

	protected LoginEditText loginUsername;
	protected ProgressBar loginProgress;
	protected TextView loginNext;
	protected TextView loginTips;
	protected TextView loginTitle;
	protected TextView loginForget;
	protected TextView loginContent;
	private static LoginFragment instance;

	/**
	 * Returns one cached instance for the whole process, created on the first call.
	 */
	public static LoginFragment newInstance() {
		if (instance == null) {
			instance = new LoginFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.login_create, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		// If the host does not implement ActivityClickListener, the error is only printed and
		// mListener stays null.
		try {
			mListener = (ActivityClickListener) activity;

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

		// Views are looked up through the activity rather than getView(), which works because by
		// onActivityCreated this fragment's inflated view is already in the activity's hierarchy.
		initData();
		initView();
	}

	private void initData() {
		dataManager = DataManager.getInstance(getActivity());
	}

	private void initView() {
		loginUsername = (LoginEditText) getActivity().findViewById(
				R.id.login_username);
		loginProgress = (ProgressBar) getActivity().findViewById(
				R.id.login_progress);
		loginNext = (TextView) getActivity().findViewById(R.id.login_next);
		loginTips = (TextView) getActivity().findViewById(R.id.login_tips);
		loginTitle = (TextView) getActivity().findViewById(R.id.login_title);
		loginForget = (TextView) getActivity().findViewById(R.id.login_forget);
		loginContent = (TextView) getActivity()
				.findViewById(R.id.login_content);
	}

	/**
	 * Private, so a subclass's own overLoadData does not replace it; the subclasses call
	 * super.onStart first, so this reset runs before they write their texts.
	 */
	private void overLoadData() {
		loginProgress.setVisibility(View.GONE);
		loginForget.setVisibility(View.GONE);
		loginContent.setVisibility(View.GONE);
		loginTips.setText("");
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
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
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
