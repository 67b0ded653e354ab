/*
 * Fragment with title and content fields. The complete button handed in through setParam checks
 * the content and starts PurchaseAddThread with both fields and the listener. setParam must run
 * before onActivityCreated, which attaches the click handler to that button without a null check.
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
import com.example.huoban.thread.PurchaseAddThread;
import com.example.huoban.util.AppUtil;

/**
 * 添加备料（页面13）：标题栏的完成按钮提交 api_goods/insert_goods_info，成功后回到备料清单。
 */
public class PurchaseAddActivity extends Fragment implements Const {
	public static final String TAG = "PurchaseAddActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private TextView titleIndexComplete;
	private EditText purchaseTitle;
	private EditText purchaseContent;

	public static final PurchaseAddActivity newInstance() {
		return new PurchaseAddActivity();
	}

	public void setParam(TextView titleIndexComplete) {
		this.titleIndexComplete = titleIndexComplete;
		// The view is used immediately, so a null argument throws here.
		this.titleIndexComplete.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.purchase_add, container, false);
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
		purchaseTitle = (EditText) getActivity().findViewById(R.id.purchase_title);
		purchaseContent = (EditText) getActivity().findViewById(R.id.purchase_content);
		// The handler is attached each time onActivityCreated runs and replaces any earlier
		// listener on the same button.
		titleIndexComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the content is required; the title may be empty, and whitespace-only
				// content counts as empty.
				if (purchaseContent.getText().toString().trim().equals("")) {
					dataManager.showToast(R.string.purchase_input_tip);
					return;
				}
				AppUtil.hideInputKeyboard(getActivity());
				PurchaseAddThread thread = new PurchaseAddThread(getActivity(), dataManager);
				thread.setActivity(getActivity(), mListener);
				// The EditText views themselves are passed, not their strings, together with the
				// listener for navigation.
				thread.setParam(purchaseTitle, purchaseContent, mListener);
				thread.threadStart();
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
