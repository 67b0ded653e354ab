/*
 * Fragment for editing DataManager's confirmed purchase. A single onClick serves the complete
 * button, the bought/unbought toggle and delete, and each starts its own thread. position picks
 * the toggle's label and is passed to the update and toggle threads. Delete runs only after the
 * user confirms it in a dialog. When no purchase is confirmed, every button does nothing.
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
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Purchase;
import com.example.huoban.thread.PurchaseCompleteThread;
import com.example.huoban.thread.PurchaseDeleteThread;
import com.example.huoban.thread.PurchaseUpdateThread;
import com.example.huoban.util.AppUtil;

/**
 * 编辑备料（页面14）：改当前备料(getConfirmPurchase)的内容，标记已购/未购，或删除。
 * position 为 15 时从已购清单进来，保存后回到已购清单。
 */
public class PurchaseEditActivity extends Fragment implements Const, View.OnClickListener {
	public static final String TAG = "PurchaseEditActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private TextView titleIndexComplete;
	/**
	 * The page the editor was opened from; compared with PURCHASE_SUCCESS_ACTIVITY and passed on
	 * to the update and toggle threads.
	 */
	private int position;
	private EditText purchaseEditContent;
	private TextView purchaseEditSuccess;// 已购/未购
	private TextView purchaseEditDelete;// 删除
	private TextView purchaseEditTips;// 谁在何时添加

	public static final PurchaseEditActivity newInstance() {
		return new PurchaseEditActivity();
	}

	/**
	 * Must run before onActivityCreated, which registers this fragment as the button's click
	 * listener.
	 */
	public void setParam(TextView titleIndexComplete, int position) {
		this.titleIndexComplete = titleIndexComplete;
		this.position = position;
		this.titleIndexComplete.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.purchase_edit, container, false);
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
		purchaseEditContent = (EditText) getActivity().findViewById(R.id.purchase_edit_content);
		purchaseEditSuccess = (TextView) getActivity().findViewById(R.id.purchase_edit_success);
		purchaseEditDelete = (TextView) getActivity().findViewById(R.id.purchase_edit_delete);
		purchaseEditTips = (TextView) getActivity().findViewById(R.id.purchase_edit_tips);
		purchaseEditSuccess.setOnClickListener(this);
		purchaseEditDelete.setOnClickListener(this);
		// The title button is matched by reference in onClick rather than by id, because it is a
		// host view supplied through setParam.
		titleIndexComplete.setOnClickListener(this);

		// 从已购清单进来的是已买的，按钮改为“恢复”
		purchaseEditSuccess.setText(position == PURCHASE_SUCCESS_ACTIVITY ? R.string.no_ready_success : R.string.ready_success);
		Purchase purchase = dataManager.getConfirmPurchase();
		// With no confirmed purchase the fields stay empty, and onClick ignores every button.
		if (purchase != null) {
			purchaseEditContent.setText(purchase.getGoodsContent());
			purchaseEditContent.setSelection(purchaseEditContent.getText().length());
			purchaseEditTips.setText(purchase.getCreateDate());
		}
	}

	@Override
	public void onClick(View v) {
		// Checked first so that no action, including the toggle and delete, runs without a target.
		if (dataManager.getConfirmPurchase() == null) {
			return;
		}
		// The keyboard is hidden before any branch, even when the content check below then fails.
		AppUtil.hideInputKeyboard(getActivity());
		if (v == titleIndexComplete) {
			// Whitespace-only content is rejected with a toast; nothing is sent.
			if (purchaseEditContent.getText().toString().trim().equals("")) {
				dataManager.showToast(R.string.purchase_input_tip);
				return;
			}
			PurchaseUpdateThread thread = new PurchaseUpdateThread(getActivity(), dataManager);
			thread.setActivity(getActivity(), mListener);
			thread.setParam(mListener, purchaseEditContent, position);
			thread.threadStart();
		} else if (v.getId() == R.id.purchase_edit_success) {
			// The toggle sends no content; the thread gets only the listener and the originating
			// page.
			PurchaseCompleteThread thread = new PurchaseCompleteThread(getActivity(), dataManager);
			thread.setActivity(getActivity(), mListener);
			thread.setParam(mListener, position);
			thread.threadStart();
		} else if (v.getId() == R.id.purchase_edit_delete) {
			ShowDialog showDialog = new ShowDialog(getActivity(), dataManager);
			// The delete thread starts only from the positive action, and dismissing the dialog
			// does nothing. The message id and true are passed to createTipsDialog as they are.
			showDialog.createTipsDialog(new ShowDialogListener() {
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					PurchaseDeleteThread thread = new PurchaseDeleteThread(getActivity(), dataManager);
					thread.setActivity(getActivity(), mListener);
					thread.setParam(mListener);
					thread.threadStart();
				}
			}, R.string.is_delete, true);
		}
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
