/*
 * Lists saved addresses in a plain ListView and opens the add-address screen from the host's title
 * button. initAdapter binds an AddressAdapter to the address list held by dataManager, clears that
 * list, hides the view and starts AddressListThread with mHandler. A message with what 1 makes
 * MyHandler redraw the adapter and show the list. setParam must be called before
 * onActivityCreated, and newInstance returns one shared instance.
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
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.huoban.activity.parent.AddressAddActivity;
import com.example.huoban.adapter.AddressAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.AddressListThread;

import java.lang.ref.WeakReference;

public class AddressListsActivity extends Fragment implements Const{
	public final static String TAG = "AddressListsActivity" ;
	
	
	private MyHandler mHandler;
	private ListView mXListView ;
	private DataManager dataManager ;
	private AddressAdapter addressAdapter ;
	private Button titleIndexAdd ;
	private ActivityClickListener mListener ;
	/**
	 * Weak reference so pending messages do not keep the fragment alive; message codes other than
	 * 1 are ignored.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<AddressListsActivity> mActivity;

		public MyHandler(AddressListsActivity activity) {
			mActivity = new WeakReference<AddressListsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AddressListsActivity theActivity = mActivity.get();
			if (theActivity != null) {
				if(msg.what == 1){
					theActivity.updateAddressLists() ;
				}
			}
		}
	}
	
	/**
	 * The adapter reads dataManager's address list directly, so this only redraws and shows it.
	 */
	private void updateAddressLists() {
		addressAdapter.notifyDataSetChanged();
		mXListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shared instance from newInstance; its fields, including mHandler, persist across attaches.
	 */
	private static AddressListsActivity instance ;
	/**
	 * 单例，复用同一个实例
	 * @return
	 */
	public static final AddressListsActivity newInstance() {
		if(instance == null){
			instance = new AddressListsActivity() ;
		}
		return instance;
	}
	
	/**
	 * Must run before onActivityCreated, because initView sets the click listener on this button.
	 */
	public void setParam(Button titleIndexAdd){
		this.titleIndexAdd = titleIndexAdd ;
		titleIndexAdd.setVisibility(View.VISIBLE) ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView") ;
		
		return inflater.inflate(R.layout.address, container, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// fragment与activity产生关联后，将实例化接口和当前activity绑定
		Log.i(TAG, "onAttach") ;
		// mListener stays null if the host does not implement ActivityClickListener; it is passed
		// on to AddressListThread.
		try {
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		Log.i(TAG, "onCreate") ;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.i(TAG, "onActivityCreated") ;
		
		initData() ;
		
		initView() ;
	}
	
	private void initData() {
		// Kept across reuses of the shared instance.
		if(mHandler == null){
			mHandler = new MyHandler(this) ;
		}
		dataManager = DataManager.getInstance(getActivity()) ;
	}
	
	private void initView() {
		mXListView = (ListView) getActivity().findViewById(R.id.xListView) ;
		titleIndexAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the add screen by class name through dataManager.
				dataManager.toPageActivity(getActivity(), AddressAddActivity.class.getName());
			}
		});
		
		initAdapter() ;
	}
	

	private void initAdapter() {
		// The adapter and dataManager hold the same list object, so clearing it below also empties
		// the adapter's rows.
		addressAdapter = new AddressAdapter(getActivity(), dataManager.getAddressLists(), dataManager) ;
		
		mXListView.setAdapter(addressAdapter) ;
		// Hidden until MyHandler receives what 1.
		mXListView.setVisibility(View.GONE) ;
		
		dataManager.getAddressLists().clear() ;
		AddressListThread addressListThread = new AddressListThread(getActivity(), dataManager, mHandler) ;
		addressListThread.setActivity(getActivity(), mListener);
		// The load runs each time the view is created; onStart does not reload.
		addressListThread.threadStart() ;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart") ;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume") ;
		StatService.onResume(this);
	}
	
	@Override  
	public void onPause() {  
	    super.onPause();  
	    Log.i(TAG, "onPause") ;
	    StatService.onPause(this); 
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop") ;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView") ;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy") ;
		
	}
	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach") ;
	}
}
