/*
 * Shows the signed-in user's account entries in a pull-to-refresh list inside a host screen, with
 * a title-bar search and a spent/budget summary. The host must call setParam and setSearch before
 * onActivityCreated, because initView attaches listeners to those views. onStart restores the
 * saved search term and calls loadData, which clears accountLists and starts background threads
 * that are handed mHandler and that same list. MyHandler then redraws the adapter, shows the list
 * and rewrites the summary. The search term is saved to dataManager temp data under
 * "account_search" on each search, on leaving search and in onDestroyView.
 */
package com.example.huoban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.account.AddAccountActivity;
import com.example.account.UpDataAccountActivity;
import com.example.huoban.adapter.AccountAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.listview.BaseSwipeListViewListener;
import com.example.huoban.listview.XListView;
import com.example.huoban.model.Account;
import com.example.huoban.thread.AccountListThread;
import com.example.huoban.thread.GetUserInfoThread;
import com.example.huoban.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AccountActivity extends Fragment implements Const,XListView.IXListViewListener {
	public final static String TAG = "AccountActivity" ;
	
	
	/**
	 * Host screen given in setParam; used to hide or show its search bar.
	 */
	private IndexActivity indexActivity ;
	private ActivityClickListener mListener ;
	private MyHandler mHandler;
	private XListView mXListView ;
	private DataManager dataManager ;
	private ArrayList<Account> accountLists ;
	private AccountAdapter accountAdapter ;
	/**
	 * Page passed to AccountListThread; only loadData writes it, resetting it to 1 on a first-page
	 * load.
	 */
	private int page = 1;
	private AutoCompleteTextView editSearch ;
	private RelativeLayout relativeLayout ;
	private TextView cancelSearch ;
	private Button titleIndexAdd ;
	/**
	 * True from the search button click until outSearch; while true, touching the list or tapping
	 * a row leaves search instead of opening an entry.
	 */
	private boolean isOnSearch ;
	private TextView titleBarTextView ;
	private LinearLayout headLayout ;
	private LinearLayout headSearch ;
	private TextView budgetAmount ;
	/**
	 * Current search term, restored from temp data in readStatus and sent to AccountListThread.
	 */
	private String search = "";
	private TextView budgetTitle ;
	private RelativeLayout rl_remember_a;
	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; once it is collected,
	 * messages are dropped.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<AccountActivity> mActivity;

		public MyHandler(AccountActivity activity) {
			mActivity = new WeakReference<AccountActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AccountActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// For what 1 and 5 the handler only notifies the adapter, so the shared
				// accountLists must already hold the data; 5 leaves the list's visibility
				// unchanged, while what 3 replaces the list contents with msg.obj.
				if (msg.what == 1) {
					theActivity.updateAccountLists();
				}else if(msg.what == 5){
					theActivity.updateAmountData();
				}else if(msg.what == 3){
					// 更新数据
					theActivity.refreshUi(msg);
				}
			}
		}
	}

	private void updateAccountLists() {
		accountAdapter.notifyDataSetChanged();
		mXListView.setVisibility(View.VISIBLE);
		overLoadData() ;
		onLoad() ;
	}
	
	private void updateAmountData(){
		accountAdapter.notifyDataSetChanged();
		overLoadData() ;
		onLoad() ;
	}
	
	// 刷新页面
		private void refreshUi(Message msg) {
			// Skipped until initData has created the list; msg.obj must be an ArrayList<Account>,
			// or the unchecked cast fails when its elements are read.
			if (accountLists != null) {
				accountLists.clear();
				accountLists.addAll((ArrayList<Account>) msg.obj);
				accountAdapter.notifyDataSetChanged();
				mXListView.setVisibility(View.VISIBLE);
				
				overLoadData() ;
				onLoad() ;
			}
		}
	
	
	/**
	 * Returns a new fragment on each call, so setParam and setSearch must be called on each one.
	 */
	public static final AccountActivity newInstance() {
		return new AccountActivity();
	}
	
	/**
	 * Shows the shared title-bar button and places the search icon in the top slot of its compound
	 * drawables; initView later makes its click open search.
	 */
	public void setParam(Button button, IndexActivity indexActivity){
		this.titleIndexAdd = button ;
		this.indexActivity = indexActivity ;
		titleIndexAdd.setVisibility(View.VISIBLE) ;
		titleIndexAdd.setCompoundDrawablesWithIntrinsicBounds(null,
				indexActivity.getResources().getDrawable(R.drawable.red_searcho), null, null);
	}
	
	/**
	 * Stores the host-owned search views and hides the host's search button; search is opened
	 * through the button from setParam instead.
	 */
	public void setSearch(Button titleIndexSearch, AutoCompleteTextView editSearch, TextView cancelSearch,
			TextView titleBarTextView, LinearLayout headLayout, LinearLayout headSearch){
		this.editSearch = editSearch ;
		this.cancelSearch = cancelSearch ;
		this.titleBarTextView = titleBarTextView ;
		this.headLayout = headLayout ;
		this.headSearch = headSearch ;
		titleIndexSearch.setVisibility(View.GONE) ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView") ;
		
		return inflater.inflate(R.layout.account, container, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// fragment与activity产生关联后，将实例化接口和当前activity绑定
		
		Log.i(TAG, "onAttach") ;
		
		// If the host is not an ActivityClickListener the exception is only printed and mListener
		// stays null, and that null is still passed to AccountListThread.
		try {
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		
		Log.i(TAG, "onCreate") ;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.i(TAG, "onActivityCreated") ;
		
		// initData must run first: initView builds the adapter from mHandler, dataManager and
		// accountLists.
		initData() ;
		
		initView() ;
	}
	
	private void initData() {
		if(mHandler == null){
			mHandler = new MyHandler(this) ;
		}
		dataManager = DataManager.getInstance(getActivity()) ;
		accountLists = new ArrayList<Account>() ;
	}
	
	/**
	 * Views are looked up on the host activity rather than this fragment's own view, so the first
	 * matching id in the host layout is used.
	 */
	private void initView() {
		mXListView = (XListView) getActivity().findViewById(R.id.xListView) ;
		budgetAmount = (TextView) getActivity().findViewById(R.id.budget_amount) ;
		budgetTitle = (TextView) getActivity().findViewById(R.id.budget_title) ;
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					if(isOnSearch){
						outSearch() ;
					}
					break;
				}

				// Returning false lets the list still handle the touch, so scrolling and
				// pull-to-refresh keep working while a down press leaves search.
				return false;
			}
		});
		
		// Enters search mode: hides relativeLayout and the title, swaps the header for the search
		// header and moves focus to the search box.
		titleIndexAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayout.setVisibility(View.GONE) ;
				titleBarTextView.setVisibility(View.GONE) ;
				headLayout.setVisibility(View.INVISIBLE) ;
				headSearch.setVisibility(View.VISIBLE) ;
				editSearch.setFocusable(true);
				editSearch.setFocusableInTouchMode(true);
				editSearch.requestFocus() ;
				isOnSearch = true ;
			}
		});
		
		// Assigned after the click listener above, which reads it only when clicked.
		relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout) ;
		
		rl_remember_a = (RelativeLayout) getActivity().findViewById(R.id.rl_remember_a);
		rl_remember_a.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatService.onEvent(getActivity(), "btn_add_account","记账-记一笔按钮点击总数/点击总uv");
				Intent intent = new Intent(getActivity(), AddAccountActivity.class);
				startActivity(intent);
			}
		});
		
		editSearch.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On Enter the trimmed text becomes the search term, is saved and filters the
				// adapter without reloading from the threads; returning false lets the key event
				// continue.
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					// 点击搜索
					search = editSearch.getText().toString().trim() ;
					saveStatus(search) ;
					accountAdapter.getFilter().filter(search);
				}
				return false;
			}
		});
		
		cancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outSearch() ;
			}
		});
		
		initAdapter() ;
		
		reload() ;
	}
	
	public boolean getIsOnSearch(){
		return isOnSearch ;
	}
	

	/**
	 * Clears the flag, shows relativeLayout, hides the keyboard, lets hiddenSearch close the
	 * host's search bar and clear the saved term, then calls the adapter's refresh.
	 */
	private void outSearch() {
		isOnSearch = false ;
		relativeLayout.setVisibility(View.VISIBLE) ;
		AppUtil.hideInputKeyboard(getActivity()) ;
		hiddenSearch() ;
		accountAdapter.refresh() ;
	}
	
	private void reload() {
		mXListView.setSwipeMode(0) ;
		mXListView.setSwipeOpenOnLongPress(false);
		mXListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
	}
	
	/**
	 * Swipe callbacks for the list rows; a row tap opens that entry for editing unless search is
	 * open.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			if(isOnSearch){
				// 退出搜索
				outSearch() ;
			}else{
				// Position is shifted down by one to index accountLists, so position 1 opens
				// accountLists.get(0); Account must be storable as an intent extra.
				Account account = accountLists.get(position - 1) ;
				
				Intent intent = new Intent() ;
				intent.putExtra("account", account) ;
				intent.setClass(getActivity(), UpDataAccountActivity.class);
				startActivity(intent);
			}
			
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive largest first, so each removal leaves the smaller positions still
			// pointing at the same entries.
			for (int position : reverseSortedPositions) {
				accountLists.remove(position);
			}
			accountAdapter.notifyDataSetChanged();
		}
	}
	
	private void initAdapter() {
		accountAdapter = new AccountAdapter(getActivity(), dataManager, accountLists, mXListView, mHandler, getActivity()) ;
		
		mXListView.setAdapter(accountAdapter) ;
	}
	
	/**
	 * Both callers pass 1. A first-page load empties the shared account-name list, resets page and
	 * hides the list until MyHandler shows it again.
	 */
	private void loadData(int pageCount, String search) {
		if(pageCount == 1){
			dataManager.getAccountNameLists().clear() ;
			page = 1 ;
			mXListView.setVisibility(View.GONE) ;
		}
		// Emptied on every load; the list thread gets this same list object.
		accountLists.clear() ;
		
		String userid = dataManager.readTempData("userid") ;
		String username = dataManager.readTempData("username") ;
		String mobile = dataManager.readTempData("mobile") ;
		
		GetUserInfoThread getUserInfoThread = new GetUserInfoThread(getActivity(), dataManager) ;
		// The userid temp value must be an integer string, or Integer.parseInt throws
		// NumberFormatException.
		getUserInfoThread.setProgress(false, Integer.parseInt(userid), username, mobile, getActivity(), "accountActivity");
		getUserInfoThread.threadStart() ;
		
		AccountListThread accountListThread = new AccountListThread(getActivity(), dataManager, mHandler, accountLists) ;
		accountListThread.setParam(page, search) ;
		accountListThread.setActivity(getActivity(), mListener);
		accountListThread.threadStart() ;
	}
	
	@Override
	public void onRefresh() {
		// 下拉刷新
		loadData(1, search) ;
	}

	/**
	 * Pull-up loading is turned off in initView with setPullLoadEnable(false).
	 */
	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Ends both list animations and sets the last-refresh label; called after each handled
	 * message.
	 */
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}
	
	/**
	 * Asks the host to hide its search bar, then clears the term here and in temp data.
	 */
	private void hiddenSearch(){
		indexActivity.hiddenSearch(false) ;
		search = "" ;
		saveStatus(search) ;
	}
	
	private void saveStatus(String search){
		HashMap<String, String> param = new HashMap<String, String>() ;
		// The concatenation stores a null term as the text "null".
		param.put("account_search", "" + search) ;
		dataManager.saveTempData(param) ;
	}
	
	/**
	 * Called from onStart: a non-empty saved term reopens the search bar with that text, then page
	 * 1 is loaded with it.
	 */
	private void readStatus(){
		search = dataManager.readTempData("account_search") ;
		if(!search.equals("")){
			indexActivity.showSearch();
			editSearch.setText(search) ;
		}
		loadData(1, search) ;
	}
	
	/**
	 * Writes the summary as "¥ amount" or "¥ amount/budget"; for example, amount "120" and budget
	 * 500.0 give "¥ 120/500.0", and an amount that is null, empty or "null" gives "¥ 0".
	 */
	private void overLoadData(){
		// A null Double becomes the string "null" here, which the budget check below treats as no
		// budget.
		Double budget = dataManager.queryUserBudget(Integer.valueOf(dataManager.readTempData("userid")));
		dataManager.setBillAllBudget(""+budget);

		StringBuffer sb = new StringBuffer() ;
		sb.append("¥ ") ;
		if(dataManager.getBillAllAmount() != null && !dataManager.getBillAllAmount().equals("")
				&& !dataManager.getBillAllAmount().equals("null")){
			sb.append(dataManager.getBillAllAmount()) ;	
		}else{
			sb.append("0") ;		
		}
		// The budget part is left out when it is null, "null" or "0".
		if(dataManager.getBillAllBudget()!=null&&!dataManager.getBillAllBudget().equals("null")
				&&!dataManager.getBillAllBudget().equals("0")){
			if(!dataManager.getBillAllBudget().equals("0")){
				sb.append("/"+dataManager.getBillAllBudget()) ;	
			}				
		}
		budgetAmount.setText(sb.toString()) ;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart") ;
		// Each start reloads: readStatus starts a page-1 load, and overLoadData immediately draws
		// the summary from the current totals.
		readStatus() ;
		overLoadData() ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume") ;
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause") ;
		StatService.onPause(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop") ;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView") ;
		// Persists the term so that readStatus in the next onStart restores it.
		saveStatus(search) ;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy") ;
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach") ;
	}

	/**
	 * Hides the budget summary while the fragment is hidden; onShow makes it visible again.
	 */
	@Override
	public void onHidden() {
		//fragment从显示到隐藏
		Log.i("log", "onHidden");
		budgetAmount.setVisibility(View.GONE) ;
		budgetTitle.setVisibility(View.GONE) ;
	}

	@Override
	public void onShow() {
		//fragment从隐藏到显示
		Log.i("log", "onShow");
		budgetAmount.setVisibility(View.VISIBLE) ;
		budgetTitle.setVisibility(View.VISIBLE) ;
	}
}
