/*
 * Swipe-enabled XListView of purchased items, backed by DataManager's purchase-success list.
 * loadData starts PurchaseListThread once when the views are created and again on each pull-down
 * refresh. A handler message with what 1 then refreshes the adapter, stops the refresh animation,
 * sets the refresh label and shows the list. A click on a row's front view stores that item in
 * DataManager and opens the edit page. Pull-up loading is turned off, and the onLoadMore, onHidden
 * and onShow callbacks are left empty.
 */
package com.example.huoban;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.example.huoban.adapter.PurchaseSuccessAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.listview.BaseSwipeListViewListener;
import com.example.huoban.listview.XListView;
import com.example.huoban.thread.PurchaseListThread;

import java.lang.ref.WeakReference;

/**
 * 已购买（page 15）：dataManager.getPurchaseSuccessLists()，由PurchaseListThread刷新；
 * 点击一项进入编辑（14，可恢复为待购买），左滑露出删除。
 */
public class PurchaseSuccessActivity extends Fragment implements Const, XListView.IXListViewListener {
	public static final String TAG = "PurchaseSuccessActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private MyHandler mHandler;
	private XListView mXListView;
	private PurchaseSuccessAdapter purchaseSuccessAdapter;

	public static PurchaseSuccessActivity newInstance() {
		return new PurchaseSuccessActivity();
	}

	/**
	 * The weak reference lets the fragment be collected while a load is still pending; late
	 * messages are then dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<PurchaseSuccessActivity> mActivity;

		public MyHandler(PurchaseSuccessActivity activity) {
			mActivity = new WeakReference<PurchaseSuccessActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PurchaseSuccessActivity theActivity = mActivity.get();
			// Only what 1 triggers the refresh; other codes are ignored.
			if (theActivity != null && msg.what == 1) {
				theActivity.updatePurchaseLists();
			}
		}
	}

	private void updatePurchaseLists() {
		purchaseSuccessAdapter.notifyDataSetChanged();
		mXListView.stopRefresh();
		// A fixed label is shown as the refresh time, not a formatted clock time.
		mXListView.setRefreshTime("刚刚");
		mXListView.setVisibility(View.VISIBLE);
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
		// 与已完成计划同样的可左滑列表
		return inflater.inflate(R.layout.plan_success, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		mHandler = new MyHandler(this);
		mXListView = (XListView) getView().findViewById(R.id.xListView);
		// Only pull-down refresh is enabled, so onLoadMore is not expected to be called.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setSwipeMode(1);
		mXListView.setSwipeActionLeft(0);
		mXListView.setSwipeActionRight(0);
		// The width is multiplied before dividing. On a 1080-pixel screen the left and right
		// offsets are 720 and setOffSet gets 360; on a 1081-pixel screen 2162 / 3 still gives 720.
		mXListView.setOffsetLeft(dataManager.getDeviceWidth(getActivity()) * 2 / 3);
		mXListView.setOffsetRight(dataManager.getDeviceWidth(getActivity()) * 2 / 3);
		mXListView.setOffSet(dataManager.getDeviceWidth(getActivity()) * 1 / 3);
		mXListView.setSwipeOpenOnLongPress(false);
		mXListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				// 第一行是下拉刷新的头部
				int index = position - 1;
				// For example, position 1 maps to item 0. A position left stale after a refresh
				// shortened the list fails this range check and is ignored.
				if (index >= 0 && index < dataManager.getPurchaseSuccessLists().size()) {
					dataManager.setConfirmPurchase(dataManager.getPurchaseSuccessLists().get(index));
					dataManager.toPageActivity(mListener, PURCHASE_EDIT_ACTIVITY);
				}
			}
		});
		// The adapter also gets mXListView.
		purchaseSuccessAdapter = new PurchaseSuccessAdapter(getActivity(), dataManager.getPurchaseSuccessLists(), mXListView);
		mXListView.setAdapter(purchaseSuccessAdapter);
		// The first load starts right away. The list becomes visible when the handler gets what 1.
		loadData();
	}

	private void loadData() {
		PurchaseListThread thread = new PurchaseListThread(getActivity(), dataManager, mHandler);
		thread.setParam(1, 1);
		thread.setActivity(getActivity(), mListener);
		thread.threadStart();
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onHidden() {
	}

	@Override
	public void onShow() {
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
