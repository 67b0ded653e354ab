/*
 * Shows a swipeable list of plans as a fragment inside IndexActivity, using an add button and
 * search views that the host hands in before the fragment's views are built. onActivityCreated
 * creates the handler, the data manager and an empty plan list. It then wires the list, buttons
 * and search field, and binds a PlanAdapter that shares that list and handler. MyHandler routes
 * message codes 1, 3 and 7 to redraw, replace or reload the list. The search text is saved to
 * DataManager temp data on each change and when the view is destroyed, and read back in onStart to
 * reopen the search bar.
 */
package com.example.huoban;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.adapter.PlanAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.listview.BaseSwipeListViewListener;
import com.example.huoban.listview.XListView;
import com.example.huoban.model.Plan;
import com.example.huoban.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PlanActivity extends Fragment implements Const, XListView.IXListViewListener {

	public static final String TAG = "PlanActivity";

	/**
	 * Backing list shared by reference with PlanAdapter; refreshUi and loadData change its
	 * contents in place rather than replacing it, so the adapter keeps seeing the same list.
	 */
	private ArrayList<Plan> planLists;
	private DataManager dataManager;
	private PlanAdapter planAdapter;

	private XListView mXListView;
	private MyHandler mHandler;

	private ActivityClickListener mListener;
	private IndexActivity indexActivity;
	private int status = 1;
	/**
	 * Current search text; starts empty, is trimmed on input and is mirrored into temp data under
	 * plan_search.
	 */
	private String search = "";
	private AutoCompleteTextView editSearch;
	private TextView cancelSearch;
	private Button titleIndexAdd;

	/**
	 * Handles message code 1: redraws rows from the current list, ends any pull-to-refresh
	 * animation and makes the list visible again.
	 */
	private void updatePlanLists() {
		planAdapter.notifyDataSetChanged();
		onLoad();
		overLoadData();
	}

	private void refreshData() {
		loadData(1, 0, search);
	}

	/**
	 * Handles message code 3: replaces the list contents with the ArrayList of Plan carried in
	 * msg.obj. With a null obj the rows are kept, but the refresh still ends and the list is
	 * shown. Does nothing before initData has created the list.
	 */
	private void refreshUi(Message msg) {
		if (planLists != null) {
			if (msg.obj != null) {
				planLists.clear();
				planLists.addAll((ArrayList<Plan>) msg.obj);
				planAdapter.notifyDataSetChanged();
			}
			onLoad();
			overLoadData();
		}
	}

	public static final PlanActivity newInstance() {
		return new PlanActivity();
	}

	/**
	 * Must be called before onActivityCreated, since initView attaches the click handler to this
	 * button; a null button fails here on setVisibility.
	 */
	public void setParam(Button titleIndexAdd, IndexActivity activity) {
		this.indexActivity = activity;
		this.titleIndexAdd = titleIndexAdd;
		this.titleIndexAdd.setVisibility(View.VISIBLE);
	}

	/**
	 * Must also run before onActivityCreated, because initView attaches listeners to both views.
	 */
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
		return inflater.inflate(R.layout.plan, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		try {
			// If the host does not implement ActivityClickListener, the trace is printed and
			// mListener stays null, and that null is what later reaches toPageActivity.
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
		// Order matters: initView builds the adapter from the list, data manager and handler that
		// initData creates.
		initData();
		initView();
	}

	/**
	 * @description 初始化数据
	 * */
	private void initData() {
		// An existing handler is kept, so a recreated view reuses it.
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(getActivity());
		planLists = new ArrayList<Plan>();
	}

	/**
	 * @description 初始化视图控件
	 * */
	private void initView() {
		mXListView = (XListView) getActivity().findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		// 设置监听器
		titleIndexAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dataManager.toPageActivity(mListener, PLAN_ADD_ACTIVITY);
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "onTextChanged");
				// Each keystroke stores the trimmed text, but the adapter is filtered with the
				// untrimmed text.
				search = s.toString().trim();
				saveStatus(search);
				planAdapter.getFilter().filter(s);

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
		reload();
	}

	private void reload() {
		mXListView.setSwipeMode(1);
		mXListView.setSwipeActionLeft(0);
		mXListView.setSwipeActionRight(0);
		// Offsets come from the device width, multiplied before dividing so integer division keeps
		// the fraction. A 720-pixel width gives 480 for left and right, and 240 for setOffSet.
		mXListView.setOffsetLeft(dataManager.getDeviceWidth(getActivity()) * 2
				/ 3);
		mXListView.setOffsetRight(dataManager.getDeviceWidth(getActivity()) * 2
				/ 3);
		mXListView
				.setOffSet(dataManager.getDeviceWidth(getActivity()) * 1 / 3);
		mXListView.setAnimationTime(0); // 设置动画时间
		mXListView.setSwipeOpenOnLongPress(false);
		mXListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
	}

	/**
	 * @description 显示列表
	 * */
	private void overLoadData() {
		mXListView.setVisibility(View.VISIBLE);
	}

	private void initAdapter() {
		planAdapter = new PlanAdapter(getActivity(), planLists, dataManager,
				mXListView, getActivity(), mHandler);
		mXListView.setAdapter(planAdapter);
	}

	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// Row positions are one past the list index, so position 1 reads planLists.get(0).
			if (planLists.size() == 0) {
				return;
			}
			// A plan with no directory name, or one whose directory holds exactly one plan, opens
			// the add page; any other plan opens the success page.
			if (planLists.get(position - 1).getDirName() == null
					|| planLists.get(position - 1).getDirName().equals("")) {
				dataManager.toPageActivity(mListener, PLAN_ADD_ACTIVITY);
			} else {
				if (planLists.get(position - 1).getDirName() == null
						|| planLists.get(position - 1).getDirPlanNum() == 1) {
					dataManager.toPageActivity(mListener, PLAN_ADD_ACTIVITY);
				} else {
					dataManager.toPageActivity(mListener, PLAN_SUCCESS_ACTIVITY);
				}
			}
		}

		@Override
		public int onChangeSwipeMode(int position) {
			if (planLists.size() == 0) {
				return 0;
			}
			// Positions past the list end (with three plans, position 4) and directories holding
			// more than one plan get swipe mode 0; the rest fall back to the base listener.
			if (planLists.size() < position) {
				return 0;
			}
			if (planLists.get(position - 1).getDirPlanNum() > 1) {
				return 0;
			} else {
				return super.onChangeSwipeMode(position);
			}
		}

		@Override
		public void onMove(int position, float x) {
			super.onMove(position, x);
			// 1:向右 2:向左 0:未移动
			int status = 0;
			if (x > 0) {
				status = 1;
			} else if (x < 0) {
				status = 2;
			} else {
				status = 0;
			}
			planAdapter.setParam(status);
		}
	}

	/*
	 * 加载数据
	 * 
	 * @param pageCount 加载页数
	 * */
	private void loadData(int pageCount, int dir_id, String search) {
		// A first-page load resets the page status and DataManager's done count, and hides the
		// list until a handler message shows it again.
		if (pageCount == 1) {
			status = 1;
			mXListView.setVisibility(View.GONE);
			dataManager.setDoneNum(0);
		}
		// Clears the shared list in place; the adapter shows it empty once it is notified.
		planLists.clear();
	}

	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		// Label shown as the last refresh time, meaning just now.
		mXListView.setRefreshTime("刚刚");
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
	}

	/**
	 * 保存Plan的状态
	 * */
	private void saveStatus(String search) {
		HashMap<String, String> param = new HashMap<String, String>();
		// String concatenation turns a null search into the text null instead of throwing.
		param.put("plan_search", "" + search);
		dataManager.saveTempData(param);
	}

	/**
	 * 读取Plan的状态
	 * */
	private void readStatus() {
		search = dataManager.readTempData("plan_search");
		// A non-empty saved search reopens the search bar and refills the field. That fires
		// onTextChanged, which filters the list and saves the text again.
		if (!search.equals("")) {
			indexActivity.showSearch();
			editSearch.setText(search);
		}

	}

	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// The saved search is restored before the first-page load.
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

	@Override
	public void onHidden() {

	}

	@Override
	public void onShow() {

	}

	/**
	 * 使用静态内部类和弱引用来避免内存泄漏
	 * */
	private static class MyHandler extends Handler {

		/**
		 * A weak reference lets the fragment be collected while messages are queued; messages that
		 * arrive after that are dropped.
		 */
		private WeakReference<PlanActivity> mActivity;

		public MyHandler(PlanActivity activity) {
			mActivity = new WeakReference<PlanActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PlanActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// Code 1 redraws, 7 reloads the first page and 3 replaces the list from msg.obj;
				// other codes are ignored.
				if (msg.what == 1) {
					theActivity.updatePlanLists();
				} else if (msg.what == 7) {
					theActivity.refreshData();
				} else if (msg.what == 3) {
					theActivity.refreshUi(msg);
				}
			}
		}
	}
}
