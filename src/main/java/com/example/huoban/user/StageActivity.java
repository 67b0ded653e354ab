/*
 * Lets the user pick a decoration stage from a grid and save it. onActivityCreated builds an empty
 * list and adapter. GetCateNameThread then fills cateLists in the background and posts what 1 to
 * MyHandler, which rebuilds the adapter on the main thread. The title button runs saveStage, which
 * sends the selected Cate with SetUserCateThread. setParam must be called with that button before
 * onActivityCreated, because the click listener is attached there.
 */
package com.example.huoban.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.adapter.GridAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Cate;
import com.example.huoban.thread.GetCateNameThread;
import com.example.huoban.thread.SetUserCateThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 装修阶段（页面38）：列出阶段（api_cate/get_cate_name），点选一个，标题栏完成按钮保存
 * （api_cate/set_user_cate），成功后回到个人信息（页面18）。
 */
public class StageActivity extends Fragment implements Const {
	public static final String TAG = "StageActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private TextView titleIndexComplete;
	private GridView gridView;
	private GridAdapter gridAdapter;
	private ArrayList<Cate> cateLists;
	private MyHandler mHandler;

	public static final StageActivity newInstance() {
		return new StageActivity();
	}

	/**
	 * Also shows the button, which belongs to the host's title bar.
	 */
	public void setParam(TextView titleIndexComplete) {
		this.titleIndexComplete = titleIndexComplete;
		this.titleIndexComplete.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.stage, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement ActivityClickListener, the error is only logged and
			// mListener stays null; that null is then passed to the threads.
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
		mHandler = new MyHandler(this);
		// The same list instance is shared by the adapter and the loading thread, so it must only
		// be refilled, never replaced.
		cateLists = new ArrayList<Cate>();
		gridView = (GridView) getActivity().findViewById(R.id.grid_view);
		gridAdapter = new GridAdapter(getActivity(), cateLists, dataManager);
		gridView.setAdapter(gridAdapter);
		titleIndexComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveStage();
			}
		});
		loadData();
	}

	private void loadData() {
		GetCateNameThread thread = new GetCateNameThread(getActivity(), dataManager, mHandler);
		thread.setActivity(getActivity(), mListener);
		thread.setParam(cateLists);
		thread.threadStart();
	}

	private void updateData() {
		// 列表在后台线程里重新填充过，单元格缓存需要重建
		gridAdapter = new GridAdapter(getActivity(), cateLists, dataManager);
		gridView.setAdapter(gridAdapter);
	}

	private void saveStage() {
		// The adapter tracks the selected cell. A position outside the list means nothing valid is
		// selected, so a hint is shown instead of saving.
		int position = gridAdapter.getLastPosition();
		if (position < 0 || position >= cateLists.size()) {
			dataManager.showToast(R.string.stage_title);
			return;
		}
		SetUserCateThread thread = new SetUserCateThread(getActivity(), dataManager);
		thread.setActivity(getActivity(), mListener);
		thread.setParam(cateLists.get(position));
		thread.threadStart();
	}

	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets the fragment be collected while a load is still pending; a late
		 * message then finds null and is ignored.
		 */
		private WeakReference<StageActivity> mActivity;

		public MyHandler(StageActivity activity) {
			mActivity = new WeakReference<StageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			StageActivity theActivity = mActivity.get();
			// getActivity is null once the fragment is detached, so results that arrive after that
			// are dropped. Messages other than 1 are ignored.
			if (theActivity != null && theActivity.getActivity() != null && msg.what == 1) {
				theActivity.updateData();
			}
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
