/*
 * Wallet fragment. Its rows come entirely from WalletAdapter, built from the context and
 * DataManager with no list passed in. Every tap starts a new ActivateMemberThread with the tapped
 * position and mListener, and that thread decides what happens next. This fragment does no
 * navigation of its own.
 */
package com.example.huoban;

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
import com.example.huoban.adapter.WalletAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.ActivateMemberThread;

/**
 * 我的钱包（page 19）：订单查询、交易记录两行。点击先激活会员（ActivateMemberThread），
 * 成功后第0行打开订单（24），第1行打开交易记录（31）。
 */
public class MyWalletActivity extends Fragment implements Const {
	public static final String TAG = "MyWalletActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;

	public static MyWalletActivity newInstance() {
		return new MyWalletActivity();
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
		return inflater.inflate(R.layout.my_wallet, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		// The list has no header views, so the position passed on is the row index: 0 is the first
		// row.
		ListView listView = (ListView) getView().findViewById(R.id.list_view);
		listView.setAdapter(new WalletAdapter(getActivity(), dataManager));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap creates and starts a separate thread.
				ActivateMemberThread thread = new ActivateMemberThread(getActivity(), dataManager, mListener);
				thread.setPosition(position);
				thread.setActivity(getActivity(), mListener);
				thread.threadStart();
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
