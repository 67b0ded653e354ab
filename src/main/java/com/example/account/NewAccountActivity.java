/*
 * Fragment that lists bills in a pull-to-refresh list, with an add-bill entry, a popup menu and a
 * search bar. onActivityCreated runs initData and then initView, because the adapter built in
 * initView needs the handler, DataManager and list created by initData. Each onStart reloads page
 * one through AccountListThread, which fills accountLists and posts back to MyHandler; the handler
 * notifies the adapter and ends the refresh animation. The search term persists in DataManager
 * temp data under account_search: readStatus restores it and hiddenSearch clears it.
 */
package com.example.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.IndexActivity;
import com.example.huoban.R;
import com.example.huoban.adapter.AccountAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.listview.BaseSwipeListViewListener;
import com.example.huoban.listview.XListView;
import com.example.huoban.model.Account;
import com.example.huoban.thread.AccountListThread;
import com.example.huoban.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class NewAccountActivity extends Fragment implements Const,XListView.IXListViewListener ,View.OnClickListener{ 

	public static final String TAG = "AccountActivity"; 
	// 右侧按钮
	private Button titleIndexAdd;

	private XListView mXListView; 
	private ArrayList<Account> accountLists;
	private AccountAdapter accountAdapter;

	private ActivityClickListener mListener;
	private DataManager dataManager;
 
	private IndexActivity indexActivity;
	private RelativeLayout rl_remember_a;
	private MyHandler  mHandler;
	private PopupWindow pw; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.account_zy, container, false); 
	}
	/**
	 * Holds the fragment through a WeakReference so a queued message does not keep it reachable,
	 * and messages arriving after it is collected are dropped. what 1 and 5 only refresh the
	 * adapter (1 also shows the list), what 3 replaces the list contents, and other codes are
	 * ignored.
	 */
	private static class MyHandler extends Handler { 
		private WeakReference<NewAccountActivity> mActivity;
		public MyHandler(NewAccountActivity activity) {
			mActivity = new WeakReference<NewAccountActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			NewAccountActivity theActivity = mActivity.get();
			if (theActivity != null) { 
				if (msg.what == 1) {
					// 记予
					theActivity.updateAccountLists();
				} else if (msg.what == 5) {
					// 记予金额
					theActivity.updateAmountData();
				} else if (msg.what == 3) {
					// 搜索
					theActivity.refreshUi(msg);
				} 
			}
		}
	}
	private void updateAccountLists() { 
		accountAdapter.notifyDataSetChanged();
		mXListView.setVisibility(View.VISIBLE);
		onLoad();
	}

	private void updateAmountData() { 
		accountAdapter.notifyDataSetChanged();
		onLoad();
	}

	/**
	 * Skipped while accountLists is still null. msg.obj must be an ArrayList of Account;
	 * accountLists is the list handed to the adapter in initAdapter, so it is refilled in place
	 * rather than replaced.
	 */
	private void refreshUi(Message msg) { 
		if (accountLists != null) {
			accountLists.clear();
			accountLists.addAll((ArrayList<Account>) msg.obj);
			accountAdapter.notifyDataSetChanged();
			mXListView.setVisibility(View.VISIBLE);
			onLoad();
		}
	}

	public static final NewAccountActivity newInstance() {
		return new NewAccountActivity();
	}

	/**
	 * Must be called before onActivityCreated, since initView registers the click listener on
	 * titleIndexAdd and hiddenSearch and readStatus use indexActivity.
	 */
	public void setParam(Button button, IndexActivity indexActivity) {
		this.titleIndexAdd = button;
		this.indexActivity = indexActivity;
		titleIndexAdd.setVisibility(View.VISIBLE);
	}

	public void setSearch(Button titleIndexSearch) { 
		titleIndexSearch.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		// If the host Activity does not implement ActivityClickListener, the stack trace is
		// printed and mListener stays null; it is later passed to toPageActivity and
		// AccountListThread.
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
		// Created only once, so a repeated onActivityCreated keeps the same handler.
		if (mHandler == null) {
			mHandler = new MyHandler(this); 
		}
		dataManager = DataManager.getInstance(getActivity()); 
		// 账单集合
		accountLists = new ArrayList<Account>(); 
	}
	private void initView() {
		titleIndexAdd.setOnClickListener(this);
		mXListView = (XListView) getActivity().findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		
		rl_remember_a = (RelativeLayout) getActivity().findViewById(R.id.rl_remember_a);
		rl_remember_a.setOnClickListener(this);
		
		rlSearch = (LinearLayout) getActivity().findViewById(R.id.rlSearch);
		tvCancel = (TextView) getActivity().findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(this);
		autoSearch = (AutoCompleteTextView) getActivity().findViewById(R.id.autoSearch); 
		initAdapter();
	}   

	/**
	 * Swipe offsets come from the device width: with a width of 1080 the left offset is 1080*2/3 =
	 * 720 and the other offset 1080/3 = 360.
	 */
	private void reload() {
		mXListView.setSwipeMode(3);
		mXListView.setSwipeActionLeft(0);
		mXListView.setOffsetLeft(dataManager.getDeviceWidth(getActivity()) * 2 / 3);
		mXListView.setOffSet(dataManager.getDeviceWidth(getActivity()) * 1 / 3); 
		mXListView.setSwipeOpenOnLongPress(false);
		mXListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
	}

	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
 
		@Override
		public void onClickFrontView(int position) {
				super.onClickFrontView(position); 
			// position is shifted down by one before indexing accountLists, so list position 1
			// opens the first account; the chosen account is stored in DataManager before page 4
			// is requested.
			dataManager.setConfirmAccount(accountLists.get(position - 1));
			dataManager.toPageActivity(mListener, 4);   
		} 
		@Override
		public void onDismiss(int[] reverseSortedPositions) { 
			// Removing in the given reverse-sorted order leaves the indices still to be removed
			// unchanged.
			for (int position : reverseSortedPositions) {
				accountLists.remove(position);
			}
			accountAdapter.notifyDataSetChanged();
		} 
	}
	private void initAdapter() { 
		accountAdapter = new AccountAdapter(getActivity(), dataManager,
				accountLists, mXListView, mHandler, getActivity());
		mXListView.setAdapter(accountAdapter); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_remember_a:
			Intent intent = new Intent(getActivity(), AddAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.tvCancel: 
			rlSearch.setVisibility(View.GONE);
			rl_remember_a.setVisibility(View.VISIBLE);
			AppUtil.hideInputKeyboard(getActivity());
			hiddenSearch();
			break;
		case R.id.title_index_add:
			showAccountPopupwindow();
			break;
		}
	}
	private void showAccountPopupwindow() {
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.account_popupwindow, null);
		TextView tvSearch = (TextView) customView.findViewById(R.id.tvSearch);
		TextView tvAccount = (TextView) customView.findViewById(R.id.tvAccount);
		// Created 200 by 80, then the height is reset to 300 before showing, so the popup appears
		// 200 wide and 300 high below the add button. The background drawable, together with
		// focusable and outside-touchable, lets a touch outside close it.
		pw = new PopupWindow(customView, 200, 80);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setAnimationStyle(R.style.AccountPopupWindowAnimation);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setHeight(300);
		pw.showAsDropDown(titleIndexAdd);
		// Search only swaps the remember bar for the search bar; the query itself is neither read
		// nor saved here.
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_remember_a.setVisibility(View.GONE);
				rlSearch.setVisibility(View.VISIBLE); 
				pw.dismiss();
			}
		});
		tvAccount.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				pw.dismiss();
			}
		});
	}
	private void loadData(int pageCount, String search) {
		// Page one resets state: it clears DataManager's name list, sets page to 1 and hides the
		// list until updateAccountLists or refreshUi shows it again. accountLists is cleared for
		// every page, then the thread fills that same list and reports through mHandler.
		if (pageCount == 1) {
			// 账单集合
			dataManager.getAccountNameLists().clear();
			page = 1;
			mXListView.setVisibility(View.INVISIBLE);
		}
		accountLists.clear();
		AccountListThread accountListThread = new AccountListThread(
				getActivity(), dataManager, mHandler, accountLists);
		accountListThread.setParam(page, search);  
		accountListThread.setActivity(getActivity(), mListener);
		accountListThread.threadStart();
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh always reloads page one with the current search term; onLoadMore does
		// nothing, and load-more is disabled in initView.
		loadData(1, search);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Ends both the refresh and load-more indicators and labels the refresh time; every handler
	 * path calls it.
	 */
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}

	private int page = 1;
	private String search = "";
	private LinearLayout rlSearch;
	private AutoCompleteTextView autoSearch;
	private TextView tvCancel;  
 
	/**
	 * Tells the host to hide search, then clears and persists the empty term, so the next
	 * readStatus loads without a filter.
	 */
	private void hiddenSearch() {
		indexActivity.hiddenSearch(false);
		search=""; 
		saveStatus(search);
	}

	@Override
	public void onHidden() {

	}

	private void readStatus() {
		search = dataManager.readTempData("account_search");
		// A saved non-empty term reopens the search UI before page one is loaded with that filter;
		// an empty term loads the full list.
		if (!search.equals("")) {
			indexActivity.showSearch();
		}
		loadData(1, search);
	}

	private void saveStatus(String search) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Stored under the same key that readStatus reads back.
		map.put("account_search", search + "");
		dataManager.saveTempData(map);
	}

	@Override
	public void onShow() {

	}

	/**
	 * fragment生命周期
	 */

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to this fragment always refetches page one.
		readStatus();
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
}
