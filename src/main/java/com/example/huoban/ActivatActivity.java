/*
 * Shows an activation form for the logged-in user, with a password field, a show/hide toggle and a
 * code button that runs a ten-step countdown before it can be pressed again. refreshPage disables
 * the button and starts a thread that sends ten messages one second apart through dataManager to
 * MyHandler. MyHandler hands msg.what to refreshData, which updates the countdown text and
 * re-enables the button at the tenth message. newInstance returns one shared instance, so fields
 * such as mHandler outlive a single view.
 */
package com.example.huoban;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.widget.ButtonEditText;

import java.lang.ref.WeakReference;

public class ActivatActivity extends Fragment implements Const {
	public static final String TAG = "ActivatActivity";
	private TextView activeCodeView;
	private ButtonEditText activeCode;
	private MyHandler mHandler;
	private DataManager dataManager;
	private ButtonEditText activePassword ;
	private TextView activeUsername ;
	private TextView activateShPassword ;
	private ActivityClickListener mListener ;
	private TextView activeTime ;
	
	/**
	 * time runs 1 to 10 from the countdown thread, and the label shows 10 - time before the resend
	 * text: time 3 shows 7, and time 10 shows 0 and re-enables the button in the foot_orange
	 * colour.
	 */
	private void refreshData(int time) {
		if (getActivity() == null) {// 倒计时中离开了本页
			return;
		}
        activeTime.setText(String.valueOf(10 - time) + getActivity().getString(R.string.thread_resend));

		if (time == 10) {
			activeCodeView.setEnabled(true);
			activeCodeView.setTextColor(getActivity().getResources().getColor(R.color.foot_orange));
		}
	}
	
	/**
	 * Shared instance kept by newInstance; created on the first call and returned on every later
	 * one.
	 */
	private static ActivatActivity instance ;
	/**
	 * 单例，复用同一个实例
	 * @return
	 */
	public static final ActivatActivity newInstance() {
		if(instance == null){
			instance = new ActivatActivity() ;
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView") ;
		
		return inflater.inflate(R.layout.activat, container, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// fragment与activity产生关联后，将实例化接口和当前activity绑定
		Log.i(TAG, "onAttach") ;
		// If the host is not an ActivityClickListener the exception is only printed and mListener
		// stays null.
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
		
		initView();
	}
	
	private void initData() {
		// The shared instance may pass here more than once; an existing handler is kept.
		if(mHandler == null){
			mHandler = new MyHandler(this) ;
		}
		dataManager = DataManager.getInstance(getActivity()) ;
		
	}

	/**
	 * Views are found on the host activity; activePassword is handed the toggle label through
	 * setParam.
	 */
	private void initView() {
		activeUsername = (TextView) getActivity().findViewById(R.id.active_username);
		activeCodeView = (TextView) getActivity().findViewById(R.id.active_code_view);
		activePassword = (ButtonEditText) getActivity().findViewById(R.id.active_password);
		activeCode = (ButtonEditText) getActivity().findViewById(R.id.active_code) ;
		activateShPassword = (TextView) getActivity().findViewById(R.id.activate_sh_password);
		activeTime = (TextView) getActivity().findViewById(R.id.active_time);
		
		activePassword.setParam(activateShPassword) ;
		
		activeCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// An empty trimmed password shows a toast and does not start the countdown.
			if(activePassword.getText().toString().trim().equals("")){
				dataManager.showToast(R.string.active_password);
			}else{
				refreshPage() ;
			}
			}
		});
		
		activateShPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label text holds the toggle state: while it reads show_password, a tap
				// switches the field to visible text and the label to hidden_password, and the
				// next tap switches both back.
				if(activateShPassword.getText().toString().equals(getActivity().getString(R.string.show_password))){
					activateShPassword.setText(R.string.hidden_password) ;
					activePassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}else{
					activateShPassword.setText(R.string.show_password) ;
					activePassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT) ;
				}
			}
		});
	}
	
	private void refreshPage(){
		// Disabled at once so a second tap cannot start another countdown; refreshData enables it
		// at time 10.
		activeCodeView.setEnabled(false);
		activeCodeView.setTextColor(Color.GRAY);
		new Thread() {
			public void run() {
				// i goes 1 to 10 and each send comes before a one-second sleep, so the last
				// message arrives about nine seconds after the tap; an interrupt is only printed
				// and the loop goes on.
				for (int i = 1; i < 11; i++) {
					try {
						dataManager.sendMessage(mHandler, i) ;
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	private void overLoadData(){
		// Reads the user name from dataManager's confirmed login; runs on each onStart.
		activeUsername.setText("Hi, "+dataManager.getConfirmLogin().getUserName()) ;
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart") ;
		overLoadData() ;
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
	
	private static class MyHandler extends Handler {

		private WeakReference<ActivatActivity> mActivity;

		public MyHandler(ActivatActivity activity) {
			mActivity = new WeakReference<ActivatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// refreshData also checks getActivity, so messages that arrive after the fragment has
			// left its host are ignored.
			ActivatActivity theActivity = mActivity.get();
			if (theActivity != null) {
				// 更新数据
				theActivity.refreshData(msg.what);
			}
		}
	}

}
