/*
 * Keeps app-wide state: the activities that were opened, the Intent for BackService, and a
 * ServiceConnection that stores the IBackService proxy. The Application does not bind itself.
 * Callers pass getmServiceIntent() and getConn() to bindService. After that, getBackService()
 * returns the proxy until the service disconnects. The image loader is set up once here with its
 * default configuration.
 */
package com.example.huoban;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.huoban.server.BackService;
import com.example.huoban.server.IBackService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序：记录打开的页面，持有后台长连接服务的连接
 */
public class CrashApplication extends Application {

	/**
	 * Activities are only ever added, never removed one by one. The list keeps strong references
	 * to them until activityFinish clears it.
	 */
	private List<Activity> activities = new ArrayList<Activity>();// 打开的页面

	private Intent mServiceIntent;// 后台长连接服务

	private IBackService iBackService;

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iBackService = IBackService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// getBackService() returns null both before the first connection and after a
			// disconnect, so callers must check it.
			iBackService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mServiceIntent = new Intent(this, BackService.class);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有记录的页面
	 */
	public void activityFinish() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is cleared after the loop, so a second call does not finish the same activities
		// again.
		activities.clear();
	}

	public Intent getmServiceIntent() {
		return mServiceIntent;
	}

	public ServiceConnection getConn() {
		return conn;
	}

	public IBackService getBackService() {
		return iBackService;
	}
}
