/*
 * Shows a swipeable list of plans in a fragment, with a search box, a cancel control and an add
 * button supplied by the host. The host's setParam and setSearch must run before
 * onActivityCreated, which builds the data, handler and adapter and then wires the widgets. Each
 * onStart restores the saved search text and resets the list through loadData at page 1. Later
 * changes arrive as messages on MyHandler (codes 1, 3 and 7), which redraw the list, replace its
 * contents or reload it. The search text is written to DataManager's temp storage on every edit,
 * on cancel and when the view is destroyed.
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
import com.example.huoban.adapter.PlanSuccessAdapter;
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

public class PlanSuccessActivity extends Fragment implements Const,XListView.IXListViewListener {
	public static final String TAG = "PlanSuccessActivity";
	
	// 实例
	private static PlanSuccessActivity instance;
	
	private MyHandler mHandler;
	private DataManager dataManager;
	
	private XListView mXListView;
	private PlanSuccessAdapter planSuccessAdapter;
	private ActivityClickListener mListener;
	/**
	 * Backing list shared with the adapter; it is only changed in place (clear, addAll, remove),
	 * so the adapter keeps reading the same object.
	 */
	private ArrayList<Plan> planSuccessLists;
	
	// 数据加载的页数
	private int page = 1;
	/**
	 * Current search text, restored from temp data in onStart and saved again on every edit, on
	 * cancel and in onDestroyView.
	 */
	private String search;
	/**
	 * Passed unchanged into every loadData call; nothing in this class changes it.
	 */
	private int status = 1;
		
	// head
	private Button titleIndexAdd;
	private AutoCompleteTextView editSearch;
	private TextView cancelSearch;
	private TextView titleBarTextView;
	private IndexActivity indexActivity;
		
	/**
	 * 更新计划列表
	 */
	private void updatePlanSuccessLists() {
		planSuccessAdapter.notifyDataSetChanged();
		mXListView.setVisibility(View.VISIBLE);
		
		onLoad();
	}
	
	/**
	 * 重载数据
	 */
	private void refreshData() {
		// Reloads from page 1 using the directory id of the plan currently confirmed in
		// DataManager.
		loadData(1, status, dataManager.getConfirmPlan().getDirId(), search);
	}
	
	/**
	 * 用消息中的数据替换列表
	 * @param msg
	 */
	private void refreshUi(Message msg) {
		// The list is null only before initData has run.
		if (planSuccessLists != null) {
			planSuccessLists.clear();
			planSuccessLists.addAll((ArrayList<Plan>) msg.obj);
			planSuccessAdapter.notifyDataSetChanged();
			mXListView.setVisibility(View.VISIBLE);
			
			onLoad();
			
		}
	}
	
	public static final PlanSuccessActivity newInstance() {
		return new PlanSuccessActivity();
	}
	
	/**
	 * Must be called before onActivityCreated, because initView attaches the add-button click
	 * listener to the button stored here.
	 */
	public void setParam(Button button,IndexActivity indexActivity) {
		this.indexActivity = indexActivity;
		titleIndexAdd = button;
		button.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Also needed before onActivityCreated, since initView adds listeners to editSearch and
	 * cancelSearch; the button is only made visible, not kept.
	 */
	public void setSearch(Button button,AutoCompleteTextView editSearch,TextView cancelSearch,
			TextView titleBarTextView) {
		this.editSearch = editSearch;
		this.cancelSearch = cancelSearch;
		this.titleBarTextView = titleBarTextView;
		button.setVisibility(View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.plan_success, container, false);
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
		// initData must run first: it creates the handler and the list that initAdapter, inside
		// initView, hands to the adapter.
		initData();
		initView();
	}
	
	private void initData() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(getActivity());
		planSuccessLists = new ArrayList<Plan>();
		
	}
	
	private void initView() {
		mXListView = (XListView) getActivity().findViewById(R.id.xListView);
		// Pull-up loading is switched off, and onLoadMore does nothing.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The stored search is trimmed, but the adapter filter below receives the raw
				// text, so a typed " ab " is saved as "ab" and filtered as " ab ".
				search = s.toString().trim();
				saveStatus(search);
				planSuccessAdapter.getFilter().filter(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		cancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(getActivity());
				hiddenSearch();
			}
		});

		titleIndexAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(mListener, PLAN_ADD_ACTIVITY);
			}
		});		
		
		initAdapter();
		reload();
	}
	
	/**
	 * 设置列表滑动参数
	 */
	private void reload() {
		// Both swipe actions use code 0 and long press does not open a row; the listener set at
		// the end handles clicks, dismissals and moves.
		mXListView.setSwipeMode(1);
		
		mXListView.setSwipeActionLeft(0);
		mXListView.setSwipeActionRight(0);
		// Multiplication happens before the integer division, so a 1080-pixel-wide screen gives
		// 720 for the left and right offsets and 360 for the general offset.
		mXListView.setOffsetLeft(dataManager.getDeviceWidth(getActivity()) * 2 / 3);
		mXListView.setOffsetRight(dataManager.getDeviceWidth(getActivity()) * 2 / 3);
		mXListView.setOffSet(dataManager.getDeviceWidth(getActivity()) * 1 / 3);
		mXListView.setSwipeOpenOnLongPress(false);
		
		mXListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
	}
	
	/**
	 * 加载适配器
	 */
	private void initAdapter() {
		// The adapter receives mHandler, the handler whose messages 1, 3 and 7 drive
		// updatePlanSuccessLists, refreshUi and refreshData.
		planSuccessAdapter = new PlanSuccessAdapter(getActivity(), planSuccessLists, mXListView, dataManager, getActivity(),mHandler);
		mXListView.setAdapter(planSuccessAdapter);
	}
	
	/**
	 * 加载数据
	 * @param page 页数
	 * @param status 状态
	 * @param directoryId 目录id
	 */
	private void loadData(final int page, final int status, final int directoryId, final String search) {
		// Page 1 resets DataManager's directory and plan name lists and its done count, and hides
		// the list until a later update makes it visible again.
		if (page == 1) {
			dataManager.getDirNameLists().clear();
			dataManager.getPlanNameLists().clear();
			this.page = 1;
			
			mXListView.setVisibility(View.GONE);
			dataManager.setDoneNum(0);
		}
		
		// Runs for any page, so the shown list is emptied on every call.
		planSuccessLists.clear();
	}
	
	private void initPlan() {
		loadData(1, status, dataManager.getConfirmPlan().getDirId(), search);
	}
	
	private void hiddenSearch() {
		indexActivity.hiddenSearch(false);
		search = "";
		saveStatus(search);
	}
	
	/**
	 * 刷新页面
	 */
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}
	
	/**
	 * 加载完成后按钮操作
	 */
	private void overLoadData() {
		
	}

	private void saveStatus(String search) {
		HashMap<String, String> param = new HashMap<String, String>();
		// Appending an empty string gives a String in all cases; a null search is stored as the
		// text "null".
		param.put("plan_success_search", search+ "");
			
		dataManager.saveTempData(param);
	}
	
	private void readStatus() {
		search = dataManager.readTempData("plan_success_search");
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		
		// The search is read before initPlan so the page 1 reload uses the restored text.
		readStatus();
		initPlan();
		overLoadData();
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
		saveStatus(search);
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
	public void onRefresh() {
		// 刷新
		loadData(1, status, dataManager.getConfirmPlan().getDirId(), search);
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
	 * Holds the fragment only weakly, so a pending message does not keep it alive; a message that
	 * arrives after it is collected is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<PlanSuccessActivity> mActivity;
		
		public MyHandler(PlanSuccessActivity activity) {
			mActivity = new WeakReference<PlanSuccessActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PlanSuccessActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// Code 1 redraws the current list, 7 reloads from page 1, and 3 replaces the list
				// with the ArrayList<Plan> carried in msg.obj; other codes are ignored.
				if (msg.what == 1) {
					theActivity.updatePlanSuccessLists();
				}else if (msg.what == 7) {
					//刷新
					theActivity.refreshData();
				}else if(msg.what == 3){
					theActivity.refreshUi(msg);
				}
			}
		}
	}
	
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);		
			// Opening the add page from a row needs at least one plan in the list.
			if (planSuccessLists.size() != 0) {
				dataManager.toPageActivity(mListener, PLAN_ADD_ACTIVITY);
			}
			
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions come highest first, so removing one does not shift the indices of those
			// still to be removed; for positions {4, 1}, 4 goes first, then 1.
			for (int position : reverseSortedPositions) {
				planSuccessLists.remove(position);
			}
			planSuccessAdapter.notifyDataSetChanged();
		}

		@Override
		public void onMove(int position, float x) {
			int flag;
			// The sign of the drag sets the flag given to the adapter: x = 30 gives 1 (right), x =
			// -30 gives 2 (left), x = 0 gives 0.
			if(x > 0) {
				// right
				flag = 1;
			} else if(x < 0) {
				// left
				flag = 2;
			} else {
				flag = 0;
			}
			planSuccessAdapter.setParam(flag);
			Log.i("log", "x=" + x);
			super.onMove(position, x);
		}
	}
}
