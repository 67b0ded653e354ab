/*
 * Fragment showing the discovery list from DataManager through DiscoveryAdapter. Tapping a row
 * whose Other type is 1 starts CircleFriendActivity; rows of any other type do nothing here.
 * onAttach casts the host to ActivityClickListener. If the cast fails, the exception is printed
 * and mListener stays null, and that null is then passed to the adapter.
 */
package com.example.huoban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.circlefriends.activity.CircleFriendActivity;
import com.example.huoban.adapter.DiscoveryAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Other;

/**
 * 发现（page 40）：列出dataManager.getDiscoveryLists()，类型1（装修圈）打开朋友圈
 */
public class DiscoveryActivity extends Fragment implements Const {
	public static final String TAG = "DiscoveryActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;

	public static DiscoveryActivity newInstance() {
		return new DiscoveryActivity();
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
		return inflater.inflate(R.layout.discovery, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		ListView listView = (ListView) getView().findViewById(R.id.list_view);
		listView.setAdapter(new DiscoveryAdapter(getActivity(), dataManager
				.getDiscoveryLists(), dataManager, mListener));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is looked up in getDiscoveryLists() when the tap happens. The list has
				// no header views, so position is the list index directly: position 0 is element
				// 0.
				Other other = dataManager.getDiscoveryLists().get(position);
				if (other.getType() == 1) {
					startActivity(new Intent(getActivity(), CircleFriendActivity.class));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The resume is reported to StatService here, and onPause reports the matching pause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
