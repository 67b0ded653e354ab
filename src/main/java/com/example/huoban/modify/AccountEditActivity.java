/*
 * Fragment that, the first time onActivityCreated runs, hands DataManager's selected account to
 * UpDataAccountActivity. Whatever that activity returns, the fragment switches the host back to
 * the ACCOUNT_ACTIVITY page through DataManager.toPageActivity. DataManager is shared state here:
 * it holds the selected account and also does the page switching, which relies on the host being
 * an ActivityClickListener.
 */
package com.example.huoban.modify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.account.UpDataAccountActivity;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Account;

/**
 * 编辑记账（页面5）。编辑、删除由 account.UpDataAccountActivity 完成，这里把当前选中的账目
 * (getConfirmAccount) 交给它，返回后回到账本(3)。没有选中的账目时直接回账本。
 */
public class AccountEditActivity extends Fragment implements Const {
	public static final String TAG = "AccountEditActivity";
	private static final int REQUEST_EDIT = 5;
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private TextView titleIndexComplete;
	/**
	 * Set before the editor is started or skipped, so a later onActivityCreated on this same
	 * instance does not launch it again.
	 */
	private boolean isOpened;

	public static final AccountEditActivity newInstance() {
		return new AccountEditActivity();
	}

	public void setParam(TextView titleIndexComplete) {
		this.titleIndexComplete = titleIndexComplete;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host is not an ActivityClickListener, the exception is only printed and
			// mListener stays null, yet it is still passed to toPageActivity.
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		dataManager = DataManager.getInstance(getActivity());
		if (!isOpened) {
			isOpened = true;
			Account account = dataManager.getConfirmAccount();
			if (account == null) {
				dataManager.toPageActivity(mListener, ACCOUNT_ACTIVITY);
				return;
			}
			Intent intent = new Intent(getActivity(), UpDataAccountActivity.class);
			intent.putExtra("account", account);
			startActivityForResult(intent, REQUEST_EDIT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not examined, so a save, a delete or a cancel all lead
		// back to the account page.
		dataManager.toPageActivity(mListener, ACCOUNT_ACTIVITY);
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
