/*
 * Fragment listing received invitations. onActivityCreated builds InvitationAdapter on
 * DataManager's invitation list, hides the list view, clears the shared list and starts
 * InvitationListThread. When the handler gets a message with what 1, updateInvitationLists
 * refreshes the adapter and shows the list. The same handler is also given to the adapter through
 * setParam, so messages the adapter posts with what 1 trigger the same refresh.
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
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.huoban.adapter.InvitationAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.chat.InvitationListThread;

import java.lang.ref.WeakReference;

/**
 * 邀请（page 16）：收到的联系人/家庭邀请，每行可接受或拒绝（InvitationAdapter）。
 */
public class InvitationActivity extends Fragment implements Const {
	public static final String TAG = "InvitationActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private MyHandler mHandler;
	private InvitationAdapter invitationAdapter;
	private ListView listView;

	public static InvitationActivity newInstance() {
		return new InvitationActivity();
	}

	/**
	 * The handler is static and holds only a weak reference, so a queued message does not keep the
	 * fragment alive. Once the fragment has been collected, its messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<InvitationActivity> mActivity;

		public MyHandler(InvitationActivity activity) {
			mActivity = new WeakReference<InvitationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InvitationActivity theActivity = mActivity.get();
			// Only what 1 is acted on; every other message code is ignored.
			if (theActivity != null && msg.what == 1) {
				theActivity.updateInvitationLists();
			}
		}
	}

	/**
	 * This runs on the thread that created mHandler in onActivityCreated, the main thread, which
	 * is where notifyDataSetChanged has to run.
	 */
	private void updateInvitationLists() {
		invitationAdapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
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
		return inflater.inflate(R.layout.invitation, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		mHandler = new MyHandler(this);
		listView = (ListView) getView().findViewById(R.id.list_view);
		invitationAdapter = new InvitationAdapter(getActivity(), dataManager.getInvitationLists(), dataManager, getActivity());
		invitationAdapter.setParam(mListener, mHandler);
		listView.setAdapter(invitationAdapter);
		// The list stays hidden until a what-1 message arrives. If the load never reports back,
		// the list never appears.
		listView.setVisibility(View.GONE);

		// 先清空：加载返回前不显示上次的邀请
		dataManager.getInvitationLists().clear();
		// The thread gets the host activity and mListener as well as the handler.
		InvitationListThread thread = new InvitationListThread(getActivity(), dataManager, mHandler);
		thread.setActivity(getActivity(), mListener);
		thread.threadStart();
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
