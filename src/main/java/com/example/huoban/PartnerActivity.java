/*
 * Shows a pull-to-refresh list of partner entries and opens a page for the tapped one.
 * onCreateView makes the handler and seeds the list with five fixed entries, ids 100, 95, 97, 98
 * and 99, which switchTab uses as case labels. It then binds the list to a PartnerAdapter. onStart
 * and pull-to-refresh start a MessageThread, while taps on some entries start a SetRedisThread.
 * Results come back as messages to MyHandler, which reloads lists in place and redraws through the
 * same adapter.
 */
package com.example.huoban;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.example.assistant.AssistantActivity1;
import com.example.huoban.adapter.PartnerAdapter;
import com.example.huoban.chat.ChatListActivity;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Msg;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.listview.RefreshListView;
import com.example.huoban.model.Partner;
import com.example.huoban.thread.MessageThread;
import com.example.huoban.thread.SetRedisThread;
import com.example.sy.question.QuestionsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartnerActivity extends Fragment implements Const,
		RefreshListView.IXListViewListener {

	public static final String TAG = "PartnerActivity";
	private ActivityClickListener mListener;
	private DataManager dataManager;
	private MyHandler mHandler;

	private ArrayList<Partner> lists;
	private RefreshListView mRefreshListView;
	private PartnerAdapter partnerAdapter;

	/**
	 * Holds the fragment only through a WeakReference, so a pending message does not keep it
	 * alive. Messages that arrive after the fragment is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<PartnerActivity> mActivity;

		public MyHandler(PartnerActivity activity) {
			mActivity = new WeakReference<PartnerActivity>(activity);
		}

		public void handleMessage(Message msg) {
			PartnerActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// what 1 carries a String key in obj for updatePartnerLists, and what 7 reloads
				// with flag 1. Any other what value is ignored.
				if (msg.what == 1) {
					String keyValue = (String) msg.obj;
					theActivity.updatePartnerLists(keyValue);
				} else if (msg.what == 7) {
					theActivity.updateMsgData(msg);
				}
			}
		}
	}

	/**
	 * Reloads and redraws the list, then opens the page that matches the key. Any other key,
	 * including null, only ends the pull-to-refresh state.
	 */
	private void updatePartnerLists(String keyValue) {
		// initDbData(0) refills lists in place, so the adapter sees the new rows once it is
		// notified.
		initDbData(0);
		partnerAdapter.notifyDataSetChanged();
		if (keyValue != null && keyValue.equals("plan")) {
			dataManager.toPageActivity(mListener, PLAN_NEW_ACTIVITY);
		} else if (keyValue != null && keyValue.equals("bill")) {
			dataManager.toPageActivity(mListener, ACCOUNT_ACTIVITY);
		} else if (keyValue != null && keyValue.equals("member")) {
			dataManager.toPageActivity(mListener, MEMBER_ACTIVITY);
		} else {
			onLoad();
		}
	}

	private void updateMsgData(Message msg) {
		Partner obj = (Partner) msg.obj;
		// Reloads with flag 1 instead of the 0 that updatePartnerLists uses. The Partner cast from
		// obj is not read afterwards.
		initDbData(1);
		partnerAdapter.notifyDataSetChanged();
	}

	/**
	 * Unlike the other fragments, each call returns a new fragment.
	 */
	public static final PartnerActivity newInstance() {
		return new PartnerActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.partner, container, false);

		// initData must come first, since initView's adapter is built on lists and dataManager.
		initData();
		initView(view);

		return view;
	}

	public void onAttach(Activity act) {
		super.onAttach(act);
		try {
			// A failed cast leaves mListener null; the toPageActivity calls below then receive
			// null.
			mListener = (ActivityClickListener) act;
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
	}

	private void initData() {

		// Keeps an existing handler when the view is created again, so threads already holding it
		// still reach this fragment.
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}

		dataManager = DataManager.getInstance(getActivity());
		lists = new ArrayList<Partner>();
		// lists gets a copy of the entries, while DataManager keeps its own shared list.
		List<Partner> list = initDefaultData();
		if (list != null && list.size() > 0) {
			lists.addAll(list);
		}

	}

	private ArrayList<Partner> initDefaultData() {
		// The shared partner list is cleared before refilling, so repeated calls do not add
		// duplicate entries.
		dataManager.getPartnerLists().clear();

		setPartnerData(100, R.drawable.icon_question, R.string.make_questions,
				false);

		setPartnerData(95, R.drawable.small_red_zhushou,
				R.string.assistant_title, false);
		setPartnerData(97, R.drawable.my_plan, R.string.partner_plan, false);
		setPartnerData(98, R.drawable.wodezhangben, R.string.partner_account,
				false);

		setPartnerData(99, R.drawable.small_red_xindehaoyou,
				R.string.partner_member, false);

		return dataManager.getPartnerLists();

	}

	private void initDbData(int num) {
		lists.clear();
		// Clears lists and hands the same object to queryMsgUpdateData, so the adapter, built on
		// this list, keeps working. The arguments are 93, the id of the chat case in switchTab,
		// the current "userid" and num.
		dataManager.queryMsgUpdateData(lists, 93,
				dataManager.readTempData("userid"), true, num);
	}

	private void setPartnerData(int id, int imageId, int content,
			boolean isSelect) {
		Partner p = new Partner();
		p.setId(id);
		p.setImageId(imageId);
		p.setContent(getString(content));
		p.setSelect(isSelect);
		dataManager.getPartnerLists().add(p);
	}

	private void initView(View view) {

		mRefreshListView = (RefreshListView) view.findViewById(R.id.xListView);
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// list positions are offset by one for the refresh header
				int positionId = lists.get(position - 1).getId();
				boolean isSelect = lists.get(position - 1).isSelect();
				switchTab(positionId, position, isSelect);

			}
		});
		mRefreshListView.setFooterDividersEnabled(false);

		initAdapter();

	}

	/**
	 * For ids 97, 98 and 99, a selected entry sends the key "plan", "bill" or "member" through
	 * SetRedisThread. These keys match the ones updatePartnerLists maps to pages. An entry that is
	 * not selected opens the matching add page directly.
	 */
	private void switchTab(int positionId, int position, boolean isSelect) {
		Intent intent = null;
		switch (positionId) {
		case 100:
			loadData("last_read_question");
			intent = new Intent(getActivity(), QuestionsActivity.class);
			startActivity(intent);
			break;
		case 99:
			if (isSelect) {
				loadData("member");

			} else {
				dataManager.toPageActivity(mListener, MEMBER_ADD_ACTIVITY);
			}
			break;
		case 98:
			if (isSelect) {
				loadData("bill");
			} else {

				String budgetAmount = dataManager.readTempData("budget_amount");
				// An empty "budget_amount" sends the user to set a budget first; otherwise the
				// account-add page opens.
				if (budgetAmount.equals("")) {
					dataManager.toPageActivity(mListener, BUDGET_ACTIVITY);
				} else {
					dataManager.toPageActivity(mListener, ACCOUNT_ADD_ACTIVITY);
				}
			}
			break;
		case 97:
			if (isSelect) {
				loadData("plan");

			} else {
				Log.e("TURNTO", "2");
				dataManager.toPageActivity(mListener, PLAN_ADD_ACTIVITY);
			}
			break;
		case 95:
			intent = new Intent();
			intent.setClass(getActivity(), AssistantActivity1.class);
			startActivity(intent);
			break;
		case 93:
			toChatPage(position);
			break;
		case 1:
			dataManager.toPageActivity(mListener, INVITATION_ACTIVITY);
			// The invitation row is removed right after its page opens, using the same header
			// offset as the click handler.
			lists.remove(position-1);
			partnerAdapter.notifyDataSetChanged();
			break;

		// Ids with no case, such as those of other queried rows, do nothing.
		default:
			break;
		}

	}

	private void toChatPage(int position) {
		Partner p = lists.get(position - 1);

		// The member is saved to temp data before the chat page opens.
		saveMemberData(p);
		
		// Resets this row's unread count, then updates the "msgs" rows from the current user to
		// this member that have type "1". The new values come from a Msg whose type is 0.
		p.setCountNum(0);
		String selection = "from_uid = ? and target_id = ? and type = ? ";
		
		Msg msg = new Msg();
		msg.setType(0);
		
		ContentValues values = dataManager.getMsgTypeValues(msg);
		dataManager.updateData(
				"msgs",
				values,
				selection,
				new String[] { dataManager.readTempData("userid"),
						p.getMemberId() + "", "1" });

		dataManager.toPageActivityResult(getActivity(),
				ChatListActivity.class.getName());
		
		
	}

	private void saveMemberData(Partner p) {
		HashMap<String, String> param = new HashMap<String, String>();

		// Each value is joined with "", so a null field is stored as the text "null".
		param.put("memberid", p.getMemberId() + "");
		param.put("membername", p.getMemberName() + "");
		param.put("memberImage", p.getFilePath() + "");
		param.put("membernick", p.getNickName() + "");
		param.put("memberremark", p.getRemarkName() + "");

		dataManager.saveTempData(param);
	}

	private void loadData(String keyValue) {
		// A new thread is created for each tap. It gets the handler, so its reply arrives in
		// MyHandler.handleMessage.
		SetRedisThread setRedisThread = new SetRedisThread(getActivity(),
				dataManager, mHandler);
		setRedisThread.setActivity(getActivity(), mListener);
		setRedisThread.setParam(keyValue);
		setRedisThread.threadStart();
	}

	private void initAdapter() {

		partnerAdapter = new PartnerAdapter(getActivity(), lists, dataManager);
		mRefreshListView.setAdapter(partnerAdapter);

	}

	/**
	 * Ends both the refresh and load-more states and labels the refresh time as "刚刚". In this file
	 * it is only reached from updatePartnerLists when the key is not one of the three known keys.
	 */
	private void onLoad() {
		mRefreshListView.stopRefresh();
		mRefreshListView.stopLoadMore();
		mRefreshListView.setRefreshTime("刚刚");
	}

	/**
	 * Called from onStart and onRefresh. It starts a MessageThread that replies through mHandler.
	 */
	private void loadData(ArrayList<Partner> lists) {
		MessageThread messageThread = new MessageThread(getActivity(),
				dataManager, mHandler);
		messageThread.setActivity(getActivity(), mListener);
		messageThread.threadStart();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");

		loadData(lists);

		try {
			// Any exception from setBroadcastParam is discarded, so onStart still finishes.
			dataManager.setBroadcastParam(mHandler, dataManager, "partner");
		} catch (Exception e) {
		}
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
		// The adapter exists only if onCreateView ran, so its cache is cleared only then.
		if(partnerAdapter != null){
			partnerAdapter.clearCache();
		}
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh runs the same load as onStart.
		loadData(lists);
	}

	@Override
	public void onLoadMore() {

	}

}
