/*
 * Fragment that lists members loaded from DataManager into a list it owns and shows them with
 * MemberSearchAdapter. Tapping a row records that member as DataManager's confirmed member and
 * switches the host to MEMBER_INFO_ACTIVITY. The list is filled once in onActivityCreated, so it
 * shows the data as it was at that moment.
 */
package com.example.huoban.modify;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.adapter.MemberSearchAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Member;

import java.util.ArrayList;

/**
 * 成员列表（页面27）：本地已同步的联系人（relations 表），点一行进入联系人信息（页面33）。
 */
public class MemberListActivity extends Fragment implements Const {
	public static final String TAG = "MemberListActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private ListView listView;
	private ArrayList<Member> memberLists;
	private MemberSearchAdapter memberAdapter;

	public static final MemberListActivity newInstance() {
		return new MemberListActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.member_list, container, false);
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		dataManager = DataManager.getInstance(getActivity());
		memberLists = new ArrayList<Member>();
		// Resets the search term kept in DataManager to empty. This happens before the query runs
		// and before the adapter, which receives the same DataManager, is created.
		dataManager.setSearchMember("");
		// Fills memberLists in place for the current user, whose id is read from the userid temp
		// value; the third argument is null.
		dataManager.queryMemberData(memberLists, dataManager.readTempData("userid"), null);
		listView = (ListView) getActivity().findViewById(R.id.listView);
		memberAdapter = new MemberSearchAdapter(getActivity(), memberLists, dataManager);
		listView.setAdapter(memberAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes memberLists directly. This holds because the adapter
				// wraps this same list and nothing in this fragment changes it after setup.
				dataManager.setConfirmMember(memberLists.get(position));
				dataManager.toPageActivity(mListener, MEMBER_INFO_ACTIVITY);
			}
		});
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
