/*
 * Fragment that inflates R.layout.main and gets the shared DataManager in onActivityCreated. It
 * also reports resume and pause events to Baidu StatService. Its other lifecycle methods only log
 * their own names.
 */
package com.example.huoban;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;

public class OtherActivity extends Fragment implements Const{

	
	public static final String TAG = "OtherActivity";
	private static OtherActivity instance = null;
	private DataManager dataManager;
	
	private ActivityClickListener mListener;

	/**
	 * Returns one static instance, created on the first call, so every caller shares the same
	 * fragment.
	 */
	public static final OtherActivity newInstance() {
		if (instance == null) {
			instance = new OtherActivity();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		return inflater.inflate(R.layout.main, container, false);
	}

	/**
	 * A host activity that does not implement ActivityClickListener leaves mListener null; the
	 * ClassCastException is only printed.
	 */
	public void onAttach(Activity act) {
		super.onAttach(act);
		Log.i(TAG, "onAttach");
		try {
			 mListener = (ActivityClickListener)act;
		 } catch (ClassCastException e) {
			 e.printStackTrace();
		 }
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		
		// The DataManager is fetched once the host activity exists, because getInstance is passed
		// getActivity().
		initData();
		initView();
	}

	private void initData() {
		dataManager = DataManager.getInstance(getActivity());
	}
	
	private void initView() {

	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Paired with StatService.onPause, so each visit to the page is reported as a resume and
		// pause pair.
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
