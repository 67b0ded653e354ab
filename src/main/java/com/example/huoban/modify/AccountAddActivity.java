/*
 * A Fragment that, the first time its activity is created, launches AddAccountActivity for a
 * result and, when that returns, asks DataManager to switch to the page chosen by lastPosition.
 * setParam must run before the result arrives, because lastPosition decides the target. The host
 * activity must implement ActivityClickListener, since that listener is what toPageActivity
 * receives.
 */
package com.example.huoban.modify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.account.AddAccountActivity;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;

/**
 * 记一笔（页面4）。记账表单由 account.AddAccountActivity 完成（AccountAddThread 只认它），
 * 这里打开它，返回后回到来源页：来自伙伴页(1)回伙伴页，否则回账本(3)。
 */
public class AccountAddActivity extends Fragment implements Const {
	public static final String TAG = "AccountAddActivity";
	private static final int REQUEST_ADD = 4;
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private TextView titleIndexComplete;
	private TextView titleBarTextView;
	private int lastPosition;
	private boolean isOpened;

	public static final AccountAddActivity newInstance() {
		return new AccountAddActivity();
	}

	public void setParam(TextView titleIndexComplete, TextView titleBarTextView, int lastPosition) {
		this.titleIndexComplete = titleIndexComplete;
		this.titleBarTextView = titleBarTextView;
		this.lastPosition = lastPosition;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface only causes a printed stack trace;
		// mListener then stays null and is later passed on as null.
		try {
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		// Assigned before the form opens, so it is already set when onActivityResult uses it.
		dataManager = DataManager.getInstance(getActivity());
		// isOpened stops a second onActivityCreated on the same instance from opening the form
		// again.
		if (!isOpened) {
			isOpened = true;
			Intent intent = new Intent(getActivity(), AddAccountActivity.class);
			startActivityForResult(intent, REQUEST_ADD);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked. Any lastPosition other than
		// PARTNER_ACTIVITY, including the default 0 when setParam never ran, goes to
		// ACCOUNT_ACTIVITY.
		super.onActivityResult(requestCode, resultCode, data);
		// 保存或放弃后都回到来源页
		if (lastPosition == PARTNER_ACTIVITY) {
			dataManager.toPageActivity(mListener, PARTNER_ACTIVITY);
		} else {
			dataManager.toPageActivity(mListener, ACCOUNT_ACTIVITY);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below, so every resume of this page is matched by a
		// pause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
