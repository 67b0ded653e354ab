/*
 * Shows a selectable list backed by SexAdapter and, when the host-supplied title view is tapped,
 * starts a UserEditThread with the adapter's last position and the code "3". The host must call
 * setParam before onActivityCreated, because initView attaches the tap handler to that title view.
 * onAttach casts the host activity to ActivityClickListener, and that listener is handed to each
 * thread started from the tap.
 */
package com.example.huoban.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.adapter.SexAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.UserEditThread;

public class UpdateSexActivity extends Fragment implements Const {

	private static UpdateSexActivity instance;

	private ListView listView;

	private DataManager dataManager;

	public  static final String TAG = "UpdateSexActivity";

	private ActivityClickListener mListener;

	private TextView titleIndexComplete;

	private SexAdapter sexAdapter;

	public UpdateSexActivity() {
	}

	public static final UpdateSexActivity newInstance() {
		return new UpdateSexActivity();
	}
	
	/**
	 * Keeps the host's title view and makes it visible. It must run before onActivityCreated,
	 * since initView dereferences this field.
	 */
	public void setParam(TextView titleIndexComplete){
		this.titleIndexComplete = titleIndexComplete;
		this.titleIndexComplete.setVisibility(View.VISIBLE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(TAG, "onCreateView");
		
		// With attachToRoot false the inflated layout itself is returned, and the fragment manager
		// adds it to container.
		return inflater.inflate(R.layout.sex, container, false);
	}

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		
		Log.i(TAG, "onAttach");
		
		// If the host does not implement ActivityClickListener, the exception is only printed and
		// mListener stays null, yet it is still passed to the thread.
		try {
			mListener = (ActivityClickListener) mActivity;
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
		
		// initData must come first, because initView hands dataManager to the adapter and to the
		// tap handler.
		initData();
		initView();
	}
	private void initData() {
		dataManager = DataManager.getInstance(getActivity());
	}

	private void initView() {

		// The lookup goes through the activity's whole view tree, so the first view with this id
		// there is used.
		listView = (ListView) getActivity().findViewById(R.id.list_view);
		sexAdapter = new SexAdapter(getActivity(), dataManager);
		listView.setAdapter(sexAdapter);
		titleIndexComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap builds a new thread; the position becomes text by concatenation, so
				// position 1 is sent as "1".
				UserEditThread thread = new UserEditThread(getActivity(),
						dataManager);
				thread.setActivity(getActivity(), mListener);
				thread.setParam(sexAdapter.getLastPosition() + "", "3");
				thread.threadStart();			}
		});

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
		
		// Paired with StatService.onPause in onPause, so analytics see each period this fragment
		// is resumed.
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
	public void onDestroy(){
		
		super.onDestroy();
		
		Log.i(TAG, "onDestroy");
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		Log.i(TAG, "onDetach");
	}
}
