/*
 * Fragment form for entering a family budget amount. The title bar's complete button, passed in
 * through setParam, runs saveBudget, which validates the text and starts a SetFamilyBudgetThread.
 * The thread is subclassed inline, so on a reply whose msg is "success" the amount is also stored
 * in DataManager temp data before the thread's own result handling runs. setParam must come before
 * onActivityCreated, because onActivityCreated attaches the click listener to the button that
 * setParam supplies.
 */
package com.example.huoban.modify;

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
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.SetFamilyBudgetThread;
import com.example.huoban.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加预算（页面22）：输入家庭预算，标题栏的完成按钮提交 api_bill/set_family_budget。
 */
public class BudgetAddActivity extends Fragment implements Const {
	public static final String TAG = "BudgetAddActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private TextView titleIndexComplete;
	private EditText budgetAdd;// 预算金额
	private int lastPosition;// 来自那个页面

	public static final BudgetAddActivity newInstance() {
		return new BudgetAddActivity();
	}

	/**
	 * The view is used at once, so a null titleIndexComplete throws here. lastPosition is handed
	 * to the thread unchanged.
	 */
	public void setParam(TextView titleIndexComplete, int lastPosition) {
		this.titleIndexComplete = titleIndexComplete;
		this.lastPosition = lastPosition;
		this.titleIndexComplete.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.budget_add, container, false);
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		dataManager = DataManager.getInstance(getActivity());
		budgetAdd = (EditText) getActivity().findViewById(R.id.budget_add);
		titleIndexComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveBudget();
			}
		});
	}

	private void saveBudget() {
		// Trimmed so that input of only whitespace counts as empty.
		final String budget = budgetAdd.getText().toString().trim();
		if (budget.equals("")) {
			dataManager.showToast(R.string.hint_budget);
			return;
		}
		// The parse only validates. The trimmed string, not the parsed double, is what gets sent
		// and stored. For example "12.5" and "1e3" pass as written, while "12,5" or "abc" show the
		// same hint as empty input.
		try {
			Double.parseDouble(budget);
		} catch (NumberFormatException e) {
			dataManager.showToast(R.string.hint_budget);
			return;
		}
		AppUtil.hideInputKeyboard(getActivity());
		SetFamilyBudgetThread thread = new SetFamilyBudgetThread(getActivity(), dataManager) {
			@Override
			public boolean setResult(String value) throws JSONException {
				// 预算设置成功后记下 budget_amount，伙伴页的账本入口据此直接进入记一笔
				if ("success".equals(new JSONObject(value).optString("msg"))) {
					dataManager.saveTempData("budget_amount", budget);
				}
				// The parent's handling runs for every reply, successful or not. A reply that is
				// not a JSON object makes the JSONObject constructor throw before the parent is
				// reached.
				return super.setResult(value);
			}
		};
		thread.setActivity(getActivity(), mListener);
		thread.setParam(budget, mListener, lastPosition);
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
