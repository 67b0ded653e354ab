/*
 * Shows the plan list as a fragment inside IndexActivity, loading plans on a PlanListThread that
 * fills a shared list and reports back through a MyHandler. The host must hand in the add button,
 * origin page and search views before onActivityCreated. There initData creates the handler, data
 * manager and list, and initView wires the views and binds a PlanNewAdapter. onStart restores any
 * saved search and starts a first-page load, and pull-to-refresh and message code 7 repeat that
 * load. Searching runs only when Enter is pressed, and the text is kept in DataManager temp data
 * under plan_search.
 */
package com.example.huoban;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.adapter.PlanNewAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Plans;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.listview.RefreshListView;
import com.example.huoban.thread.PlanListThread;
import com.example.huoban.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 计划列表Fragment
 */
public class PlanNewActivity extends Fragment implements Const,
		RefreshListView.IXListViewListener {

	public static final String TAG = "PlanActivity";

	private ArrayList<Plans> planLists;
	private DataManager dataManager;
	private PlanNewAdapter planAdapter;

	private RefreshListView mRefreshListView;
	private MyHandler mHandler;

	private ActivityClickListener mListener;
	private IndexActivity indexActivity;
	private int status = 1;
	private String search = "";
	private AutoCompleteTextView editSearch;
	private TextView cancelSearch;
	private Button titleIndexAdd;
	/**
	 * Page that opened this list; it decides which add page the add button opens.
	 */
	private int fromPagePosition;

	/**
	 * Handles message code 1. When the list holds exactly three entries, it is cleared and the
	 * empty-state text takes the list's place. Otherwise the adapter takes the plans from msg.obj
	 * and the refresh ends.
	 */
	private void updatePlanLists(Message msg) {
		if (planLists.size() == 3) {
			planLists.clear();
			TextView tvEmpty = (TextView) getActivity().findViewById(
					R.id.tvEmpty);
			tvEmpty.setText(Html
					.fromHtml("您目前还没有任何计划，<br>请按右边的按钮添加一个吧"));
			mRefreshListView.setEmptyView(tvEmpty);
		} else {
			planAdapter.notifyUpdate((ArrayList<Plans>) msg.obj);
			onLoad();
		}
	}

	private void refreshData() {
		loadData(1, 0, search);
	}

	/**
	 * Handles message code 3: with a non-null msg.obj the shared list is cleared and the adapter
	 * is handed the new plans. The refresh ends either way.
	 */
	private void refreshUi(Message msg) {
		if (planLists != null) {
			if (msg.obj != null) {
				planLists.clear();
				planAdapter.notifyUpdate((ArrayList<Plans>) msg.obj);
			}
			onLoad();
		}
	}

	public static final PlanNewActivity newInstance() {
		return new PlanNewActivity();
	}

	/**
	 * Must run before onActivityCreated, since initView uses this button; a null button fails
	 * here.
	 */
	public void setParam(Button titleIndexAdd, IndexActivity activity,
			int fromPagePosition) {
		this.indexActivity = activity;
		this.titleIndexAdd = titleIndexAdd;
		this.fromPagePosition = fromPagePosition;
		this.titleIndexAdd.setVisibility(View.VISIBLE);
	}

	public void setSearch(Button titleIndexSearch,
			AutoCompleteTextView editSearch, TextView cancelSearch) {
		this.editSearch = editSearch;
		this.cancelSearch = cancelSearch;
		titleIndexSearch.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.plan_new, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		try {
			// If the host does not implement ActivityClickListener, mListener stays null and is
			// passed on as null to page switches and the load thread.
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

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

	/**
	 * @description 初始化数据
	 * */
	private void initData() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(getActivity());
		planLists = new ArrayList<Plans>();
	}

	/**
	 * @description 初始化视图控件
	 * */
	private void initView() {
		mRefreshListView = (RefreshListView) getActivity().findViewById(
				R.id.xListView);
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		// 设置监听器
		titleIndexAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				// Counts the add-button click as an analytics event.
				StatService.onEvent(getActivity(), "btn_add_plan", "计划-添加计划按钮点击数/点击uv");
				// Clears any confirmed plan first. PLAN_NEW_ACTIVITY as origin opens
				// PLAN_ADD_ACTIVITY; any other origin opens PLAN_ADD_ACTIVITY_FROM_MORE.
				dataManager.setConfirmPlan(null);
				if (fromPagePosition == PLAN_NEW_ACTIVITY) {
					dataManager.toPageActivity(mListener, PLAN_ADD_ACTIVITY);
				} else {
					dataManager.toPageActivity(mListener, PLAN_ADD_ACTIVITY_FROM_MORE);
				}
			}
		});
		editSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Runs for each Enter key event, without checking the key action. Returning false
				// lets the field still handle the key as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					search = editSearch.getText().toString().trim();
					saveStatus(search);
					planAdapter.getFilter().filter(search);
				}
				return false;
			}
		});
		// All three callbacks are empty, so typing alone neither filters nor saves.
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtil.hideInputKeyboard(getActivity());
				hiddenSearch();
			}
		});
		// 加载适配器
		initAdapter();
	}

	private void initAdapter() {
		planAdapter = new PlanNewAdapter(planLists, dataManager,
				getActivity(), mHandler);
		mRefreshListView.setAdapter(planAdapter);
	}

	/*
	 * 加载数据
	 * 
	 * @param pageCount 加载页数
	 * */
	private void loadData(int pageCount, int dir_id, String search) {
		// A first-page load resets the page status to 1 and DataManager's done count to 0.
		if (pageCount == 1) {
			status = 1;
			dataManager.setDoneNum(0);
		}
		// The thread is given the emptied list and the handler, so its results come back as
		// handler messages rather than return values.
		planLists.clear();
		PlanListThread planListThread = new PlanListThread(getActivity(),
				dataManager, mHandler, "plan", planLists);
		planListThread.setActivity(getActivity(), mListener);
		planListThread.setParam(pageCount, status, dir_id, search, "dir");
		planListThread.threadStart();
	}

	private void onLoad() {
		mRefreshListView.stopRefresh();
		mRefreshListView.stopLoadMore();
		mRefreshListView.setRefreshTime("刚刚");
	}

	private void initPlan() {
		loadData(1, 0, search);
	}

	/**
	 * 完成隐藏搜索功能
	 * */
	private void hiddenSearch() {
		indexActivity.hiddenSearch(false);
		search = "";
		saveStatus(search);
		// Re-runs the adapter filter with the empty text after the search is closed.
		planAdapter.getFilter().filter(search);
	}

	/**
	 * 保存Plan的状态
	 * */
	private void saveStatus(String search) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("plan_search", "" + search);
		dataManager.saveTempData(param);
	}

	/**
	 * 读取Plan的状态
	 * */
	private void readStatus() {
		search = dataManager.readTempData("plan_search");
		// A non-empty saved search reopens the search bar and refills the field. The text watcher
		// is empty, so no filtering follows here.
		if (!search.equals("")) {
			indexActivity.showSearch();
			editSearch.setText(search);
		}

	}

	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// Restores the saved search before the first-page load, so the load uses it.
		readStatus();
		initPlan();
	}

	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		StatService.onPause(this);
	}

	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		// Saves the search so the next onStart can restore it.
		saveStatus(search);
	}

	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the first page with the current search.
		loadData(1, 0, search);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 使用静态内部类和弱引用来避免内存泄漏
	 * */
	private static class MyHandler extends Handler {

		/**
		 * A weak reference lets the fragment be collected while messages are queued; messages
		 * arriving after that are dropped.
		 */
		private WeakReference<PlanNewActivity> mActivity;

		public MyHandler(PlanNewActivity activity) {
			mActivity = new WeakReference<PlanNewActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PlanNewActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// Code 1 updates or empties the list, 7 reloads the first page and 3 replaces the
				// rows from msg.obj; other codes are ignored.
				if (msg.what == 1) {
					theActivity.updatePlanLists(msg);
				} else if (msg.what == 7) {
					theActivity.refreshData();
				} else if (msg.what == 3) {
					theActivity.refreshUi(msg);
				}
			}
		}
	}
}
