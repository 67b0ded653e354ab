/*
 * Shows the purchase list in a fragment with a pull-to-refresh list view, a header row that leads
 * to the completed purchases, and scroll-driven paging. Data is fetched by PurchaseListThread,
 * which gets the page number, DataManager and the handler. A message with code 1 on MyHandler then
 * redraws the list, updates the header count and makes the list visible. The adapter and item
 * clicks both read DataManager's purchase list, so row positions map straight into that list.
 * newInstance hands out one cached fragment, and setParam must come before setSearch and before
 * onActivityCreated.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.adapter.PurchaseAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.listview.AddView;
import com.example.huoban.listview.RefreshListView;
import com.example.huoban.thread.PurchaseListThread;

import java.lang.ref.WeakReference;

public class PurchaseActivity extends Fragment implements Const,RefreshListView.IXListViewListener,AbsListView.OnScrollListener{
	public static final String TAG = "PurchaseActivity";
	
	// 实例
	private static PurchaseActivity instance;
	
	private MyHandler mHandler;
	private DataManager dataManager;
	
	private ActivityClickListener mListener;
	private RefreshListView mRefreshListView;
	private PurchaseAdapter purchaseAdapter;
	private AddView headView;
	
	
	// list显示的最后的索引值
	private int visibleLastIndex;
	
	// 数据加载的页数
	private int page = 1;
	
	private Button titleIndexAdd;
	private AutoCompleteTextView editSearch;
	
	/**
	 * 更新采购计划列表
	 */
	private void updatePurchaseLists() {
		// The fragment may have been detached while the fetch was running; without an Activity,
		// getString below would fail.
		if (getActivity() == null) {// 加载中离开了本页
			return;
		}
		purchaseAdapter.notifyDataSetChanged();
		// With 3 completed goods the header reads the purchase_ready_success text followed by
		// "(3)".
		headView.setText(getActivity().getString(R.string.purchase_ready_success) + "(" + dataManager.getDoneGoodsNum() + ")");
		
		onLoad();
		overLoadData();
	}
	
	public static final PurchaseActivity newInstance() {
		// The fragment is cached in a static field, so every call after the first returns the same
		// instance.
		if (instance == null) {
			instance = new PurchaseActivity();
		}
		return instance;
	}
	
	/**
	 * Must be called before setSearch and initView, both of which use titleIndexAdd.
	 */
	public void setParam(Button button) {
		this.titleIndexAdd = button;
	}
	
	public void setSearch(Button titleSearch,AutoCompleteTextView editSearch,TextView cancelSearch,
			TextView titleBarTextView,LinearLayout headLayout,LinearLayout searchLayout) {
		this.editSearch = editSearch;
		
		// Only editSearch is kept; the other widgets passed in are made visible or not used.
		titleIndexAdd.setVisibility(View.VISIBLE);
		titleSearch.setVisibility(View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.purchase, container, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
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
		initData();
		initView();
	}
	
	private void initData() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		
		dataManager = DataManager.getInstance(getActivity());
	}
	
	private void initView() {
		mRefreshListView = (RefreshListView) getActivity().findViewById(R.id.xListView);
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		mRefreshListView.setOnScrollListener(this);
		setHeadView();
		// Kept hidden until overLoadData makes it visible after the first load completes.
		mRefreshListView.setVisibility(View.GONE);
	
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 索引修正
				dataManager.setConfirmPurchase(dataManager.getPurchaseLists().get(position - 2));
				dataManager.toPageActivity(mListener, PURCHASE_EDIT_ACTIVITY);
			}
		});
		
		titleIndexAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(mListener, PURCHASE_ADD_ACTIVITY);
			}
		});
		
		editSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		initAdapter();
		// The first fetch starts as soon as the view is wired; onStart does not reload.
		loadData(1);
	}
	
	private void setHeadView() {
		headView = new AddView(getActivity());
		mRefreshListView.addHeaderView(headView);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// go to 采购成功
				dataManager.toPageActivity(mListener, PURCHASE_SUCCESS_ACTIVITY);
			}
		});
	}
	
	/**
	 * 加载适配器
	 */
	private void initAdapter() {
		purchaseAdapter = new PurchaseAdapter(getActivity(), dataManager.getPurchaseLists(), dataManager);
		mRefreshListView.setAdapter(purchaseAdapter);
	}
	
	/**
	 * 刷新页面
	 */
	private void onLoad() {
		mRefreshListView.stopRefresh();
		mRefreshListView.stopLoadMore();
		mRefreshListView.setRefreshTime("刚刚");
	}
	
	/**
	 * 加载完成后按钮操作
	 */
	private void overLoadData() {
		// The header row appears only when at least one purchase is completed.
		if (dataManager.getDoneGoodsNum() > 0) {
			headView.show();
		}else {
			headView.hide();
		}
		
		mRefreshListView.setVisibility(View.VISIBLE);
	}
	
	private void loadData(int page) {
		this.page = page;
		// The second argument of setParam is always 1 here; only the page number changes.
		PurchaseListThread purchaseListThread = new PurchaseListThread(getActivity(), dataManager, mHandler);
		purchaseListThread.setParam(page, 1);
		purchaseListThread.setActivity(getActivity(),mListener);
		purchaseListThread.threadStart();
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
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastindex = purchaseAdapter.getCount();
		
		Log.i(TAG, "visibleLastIndex=" + visibleLastIndex + ",lastindex=" + lastindex);
		
		// Next-page loading needs the list to be idle, the adapter to hold at least 10 items, and
		// the last visible position to equal the item count plus 4: with 10 items it fires when
		// visibleLastIndex is 14.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastindex + 4
			&& lastindex >= 10) {
			// 加载更多
            onLoadMore();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, the first visible item at 5 with 9 rows on screen gives 14.
		visibleLastIndex = firstVisibleItem + visibleItemCount;	
	}

	@Override
	public void onRefresh() {
		loadData(1);
	}
	
	@Override
	public void onLoadMore() {
		// The page is advanced before fetching, so the first call after page 1 requests page 2;
		// onRefresh resets it to 1 through loadData.
		page++;
		loadData(page);
	}
	
	private static class MyHandler extends Handler {
		private WeakReference<PurchaseActivity> mActivity;
		
		public MyHandler(PurchaseActivity activity) {
			mActivity = new WeakReference<PurchaseActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PurchaseActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// Only code 1 is handled; any other message is ignored.
				if (msg.what == 1) {
					// 采购列表
					theActivity.updatePurchaseLists();
				}
			}
		}
		
	}
}
