/*
 * Lists the user's orders in pages of 10, all held in the shared list from
 * dataManager.getOrderLists(). The adapter and OrderThread use that same list object. The thread
 * fills it, then posts what 1, and MyHandler calls updateOrderLists, which clears isLoading and
 * redraws. The scroll listener asks for the next page only at the bottom of the list and only when
 * the last page came back full. Because the list lives in dataManager, coming back from the order
 * summary reuses it instead of reloading.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.huoban.adapter.OrderAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.OrderThread;

import java.lang.ref.WeakReference;

/**
 * 我的订单（page 24）：OrderThread按页（每页10条）加载dataManager.getOrderLists()，
 * 滑到底部且上一页满10条时加载下一页；点击订单打开订单汇总（30）。
 */
public class WalletQueryActivity extends Fragment implements Const {
	public static final String TAG = "WalletQueryActivity";
	private static final int PAGE_SIZE = 10;
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private MyHandler mHandler;
	private OrderAdapter orderAdapter;
	private ListView listView;
	/**
	 * Last page number requested; the scroll check compares the list size against page *
	 * PAGE_SIZE.
	 */
	private int page = 1;
	/**
	 * Set while a request is in flight so the repeated onScroll calls at the bottom do not start
	 * duplicate loads.
	 */
	private boolean isLoading;

	public static WalletQueryActivity newInstance() {
		return new WalletQueryActivity();
	}

	/**
	 * Holds the fragment weakly, so a reply arriving after the fragment is gone is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<WalletQueryActivity> mActivity;

		public MyHandler(WalletQueryActivity activity) {
			mActivity = new WeakReference<WalletQueryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WalletQueryActivity theActivity = mActivity.get();
			if (theActivity != null && msg.what == 1) {
				theActivity.updateOrderLists();
			}
		}
	}

	private void updateOrderLists() {
		isLoading = false;
		orderAdapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity is not an ActivityClickListener the error is printed and
			// mListener stays null.
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.wallet_query, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		mHandler = new MyHandler(this);
		listView = (ListView) getView().findViewById(R.id.list_view);
		orderAdapter = new OrderAdapter(getActivity(), dataManager.getOrderLists(), dataManager);
		listView.setAdapter(orderAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the shared list directly because the adapter shows that same
				// list.
				dataManager.setConfirmOrder(dataManager.getOrderLists().get(position));
				dataManager.toPageActivity(mListener, ORDER_SUMMARY_ACTIVITY);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int size = dataManager.getOrderLists().size();
				// e.g. page 2 with 20 orders loads page 3; with 17 orders the last page was short,
				// so no further load starts.
				if (!isLoading && size > 0 && size == page * PAGE_SIZE
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadData(page + 1);
				}
			}
		});

		// 从订单汇总返回时保留已加载的订单；从钱包进入时列表已被清空
		int size = dataManager.getOrderLists().size();
		if (size == 0) {
			listView.setVisibility(View.GONE);
			loadData(1);
		} else {
			// Rounds up to the number of pages already held: 25 orders give page 3, 20 give page
			// 2.
			page = (size + PAGE_SIZE - 1) / PAGE_SIZE;
		}
	}

	private void loadData(int page) {
		// Recorded before the request so the scroll check already uses the requested page.
		this.page = page;
		isLoading = true;
		OrderThread orderThread = new OrderThread(getActivity(), dataManager, mHandler);
		// The thread gets the adapter's own list, so its results show after notifyDataSetChanged
		// without copying.
		orderThread.setParam(dataManager.getOrderLists(), page);
		orderThread.setActivity(getActivity(), mListener);
		orderThread.threadStart();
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
