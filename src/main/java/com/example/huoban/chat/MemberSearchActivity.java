/*
 * Shows the contact list held by the shared DataManager and, on a tap, records the chosen member
 * and asks the host activity to open the member info screen. onActivityCreated runs initData,
 * which fetches the member list and creates the handler, and then initView, which finds the
 * ListView and binds an adapter over that same list. Sending a message with what 1 to the handler
 * makes the adapter redraw. The host activity must implement ActivityClickListener for taps to
 * navigate, and newInstance hands out a single shared fragment.
 */
package com.example.huoban.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.adapter.MemberSearchAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Member;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 联系人查询界面
 */
public class MemberSearchActivity extends Fragment implements Const {

	/**
	 * Tag for the lifecycle log lines written by every callback below.
	 */
	public static final String TAG = "MemberSearchActivity";
	private DataManager dataManager;
	/** Activity事件的监听接口；如：button list item page */
	private ActivityClickListener mListener;

	/**
	 * The same list object is given to the adapter and indexed on click, so a row position always
	 * maps to the member shown in that row.
	 */
	private ArrayList<Member> memberLists;

	private MemberSearchAdapter memberSearchAdapter;
	private ListView listView;
	private String param;

	/**
	 * Title bar button supplied by setParam and made visible there.
	 */
	private Button titleIndexAdd;

	/**
	 * Set by the first newInstance call and returned by every later call.
	 */
	private static MemberSearchActivity instance;

	/** handler 用于线程之间的通讯 */
	private MyHandler mHandler;

	/**
	 * 更新列表
	 */
	private void updateMemberLists() {
		// Reached only through MyHandler on message 1. The adapter redraws from the list it was
		// built with, so changes made to memberLists appear here.
		memberSearchAdapter.notifyDataSetChanged();
	}

	/** 内部类 MyHandler */
	private static class MyHandler extends Handler {
		/**
		 * Held weakly so a queued message does not keep the fragment alive. Once the fragment is
		 * collected, handleMessage drops the message.
		 */
		private WeakReference<MemberSearchActivity> mActivity;

		public MyHandler(MemberSearchActivity activity) {
			mActivity = new WeakReference<MemberSearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MemberSearchActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// Other message codes are ignored.
				if (msg.what == 1) {
					theActivity.updateMemberLists();
				}
			}
		}
	}

	/**
	 * 返回此Fragment的唯一实例
	 */
	public final static MemberSearchActivity newInstance() {
		// The first call creates the fragment, and later calls return that same object.
		if (instance == null) {
			instance = new MemberSearchActivity();
		}
		return instance;
	}

	/**
	 * 设置参数，并显示标题栏的按钮
	 */
	public void setParam(Button titleIndexAdd, String param) {
		this.titleIndexAdd = titleIndexAdd;
		this.param = param;
		// The button must be non-null here, or this line throws.
		this.titleIndexAdd.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.member_search, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		try {
			// If the host does not implement the interface, mListener stays null and that null is
			// later passed to toPageActivity on a tap.
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			// 如果Activity不支持ActivityClickListener接口，则打印异常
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
		// initData must run first because initAdapter and the click handler read dataManager and
		// memberLists.
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The fragment is shared through newInstance, so the handler from an earlier view creation
		// is reused.
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(getActivity());
		memberLists = dataManager.getMemberLists();
	}

	private void initView() {
		// The lookup goes through the host activity's view tree, which already holds this
		// fragment's view by the time onActivityCreated runs.
		listView = (ListView) getActivity().findViewById(R.id.xListView);
		initAdapter();
		// 点击列表项，进入联系人信息界面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes memberLists directly, so tapping row 2 stores
				// memberLists.get(2) and then navigates with MEMBER_INFO_ACTIVITY (33).
				dataManager.setConfirmMember(memberLists.get(position));
				dataManager.toPageActivity(mListener, MEMBER_INFO_ACTIVITY);
			}
		});
	}

	/** 初始化 */
	private void initAdapter() {
		memberSearchAdapter = new MemberSearchAdapter(getActivity(), memberLists ,dataManager);
		listView.setAdapter(memberSearchAdapter);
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
		// Paired with StatService.onPause in onPause so the statistics service sees this page's
		// visible period.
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
