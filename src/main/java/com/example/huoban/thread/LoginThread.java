/*
 * Shared base for login-screen requests. It keeps the tip text, next button, progress bar and
 * listener given through setParam, shows the bar and disables the button when a request starts,
 * and hides the bar and re-enables the button on a reply or timeout. Every UI step is skipped
 * while loginProgress is null, so subclasses can also run without setParam.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.parent.HttpJsonThread;

import org.json.JSONException;

public abstract class LoginThread extends HttpJsonThread implements Const{
	public static final String TAG = "LoginThread";
	
	protected DataManager dataManager;
	protected TextView loginTips;
	protected TextView loginNext;
	protected ProgressBar loginProgress;
	protected ActivityClickListener mListener;
	public LoginThread(Context context, DataManager manager) {
		super(context, manager);
		this.dataManager = manager;
		
	}
	/**
	 * loginNext and loginTips are used whenever loginProgress is non-null, so all three should be
	 * set together.
	 */
	public void setParam(TextView loginTips,TextView loginNext,ProgressBar loginProgress,ActivityClickListener listener){
		this.loginTips = loginTips;
		this.loginNext = loginNext;
		this.loginProgress = loginProgress;
		this.mListener = listener;
	}
	@Override
	protected boolean setResult(String value) throws JSONException {
		if(loginProgress!=null){
		loginProgress.setVisibility(View.GONE);
		loginNext.setEnabled(true);
		loginTips.setText("");
		}
		return true;
	}
	
	@Override
	protected void setTimeOut(String val) {
		if(loginProgress!=null){
			loginProgress.setVisibility(View.GONE);
			loginNext.setEnabled(true);
			
			loginTips.setText(R.string.time_out);
		}
	}
	@Override
	protected void threadStart() {
		super.threadStart();
		if(loginProgress!=null){
		loginProgress.setVisibility(View.VISIBLE);
		loginNext.setEnabled(false);
		}
	}

	@Override
	public boolean isProgress() {
		return false;
	}



	
}
