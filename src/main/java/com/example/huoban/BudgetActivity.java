/*
 * A Fragment with two buttons shown before the first account entry. Both buttons navigate through
 * dataManager.toPageActivity with the host activity as listener, so the host performs the page
 * change. The skip path saves temp data first and then reads lastPosition, so setParam has to be
 * called before that button is pressed for the caller's page to count.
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

import java.util.HashMap;

/**
 * 我的预算（page 21）：第一次记账前询问是否设置家庭预算。
 * 设置 → 添加预算（page 22）；暂不设置 → 记下budget_amount为"-1"，
 * 与SetFamilyBudgetThread一样，从伙伴页进入时去记一笔（4），否则去账本（3）。
 */
public class BudgetActivity extends Fragment implements Const {
	public static final String TAG = "BudgetActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	/**
	 * Set by setParam and read only when the skip button is pressed; it stays 0 if setParam is
	 * never called.
	 */
	private int lastPosition;

	public static BudgetActivity newInstance() {
		return new BudgetActivity();
	}

	public void setParam(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that is not an ActivityClickListener leaves mListener null, and that null is
			// then passed to toPageActivity.
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.budget, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		getView().findViewById(R.id.budget_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(mListener, BUDGET_ADD_ACTIVITY);
			}
		});
		getView().findViewById(R.id.budget_no_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> budget = new HashMap<String, String>();
				// The string "-1" is what marks a declined budget in the temp data.
				budget.put("budget_amount", "-1");
				dataManager.saveTempData(budget);
				if (lastPosition == PARTNER_ACTIVITY) {
					dataManager.toPageActivity(mListener, ACCOUNT_ADD_ACTIVITY);
				} else {
					dataManager.toPageActivity(mListener, ACCOUNT_ACTIVITY);
				}
			}
		});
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
