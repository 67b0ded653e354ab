package com.example.huoban.thread;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.ThreadHelper;
import com.example.huoban.thread.parent.ThreadHelperListener;

import java.util.HashMap;

public class PostSendThread implements Const {
	public static final String TAG = "PostSendThread";
	private String userid;
	private ThreadHelper httpThread;
	private DataManager dataManager;
	private int totalCount = 2;	//连接次数
	private int count = 0;
	
	public PostSendThread(Context context, DataManager dataManager) {
		this.dataManager = dataManager;
		userid = dataManager.readTempData("jiaid");
		httpThread = new ThreadHelper(new ThreadHelperListener() {

			@Override
			public void onCallBack(Bundle result) {
				String msg = result.getString("value");
				// 返回为"Time_Out"时表示超时
				if (msg.equals("Time_Out")) {
					if (count >= totalCount - 1) {
						dataManager.showToast(R.string.time_out);
					} else {
						httpThread.start();
					}
					count ++;
				}
			}

			@Override
			public Bundle onBeforeEvent() {
				String ip = "203.0.113.35:626";
				if (!dataManager.readTempData("t_url").equals("")) 
					ip = dataManager.readTempData("t_url");
				String url = "http://" + ip + "/savedata.html";
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("mobile", dataManager.readTempData("mobile"));
				param.put("key", "");
				param.put("userid", userid);
				String result = dataManager.httpExec(url, param);
				Bundle data = new Bundle();
				data.putString("value", result);
				dataManager.log(TAG, "param=" + param + ",result=" + result);
				return data;
			}
			
		});
	}
	
	public void threadStart() {
		Log.i(TAG, "start_thread");
		httpThread.start();
	}
}
