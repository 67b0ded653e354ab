/*
 * Records in its own preferences whether the push service is running, and lets it run only while a
 * device ID is stored there. actionStart and actionStop are the entry points. onStartCommand
 * decides from the stored ID alone, and onDestroy always resets the flag.
 */
package com.example.huoban.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

/**
 * 推送服务：按设备号(偏好 DemoPushService 的 deviceID，即手机号)开始、停止。
 * 推送的消息本身走 BackService 的长连接；这里保持服务的启动状态，
 * 没有设备号时不启动。
 */
public class PushService extends Service {

	public static final String TAG = "DemoPushService";
	private static final String ACTION_START = TAG + ".START";
	/** 偏好里记录的启动状态 */
	public static final String PREF_STARTED = "isStarted";
	public static final String PREF_DEVICE_ID = "deviceID";

	private SharedPreferences prefs;

	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		ctx.stopService(new Intent(ctx, PushService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences(TAG, MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only preferences are read, not the intent, so a sticky restart with a null intent takes
		// the same path.
		String deviceId = prefs.getString(PREF_DEVICE_ID, "");
		if (deviceId == null || deviceId.equals("")) {
			Log.i(TAG, "no deviceID, not started");
			setStarted(false);
			stopSelf();
			// Without an ID the service stops itself and asks not to be recreated. With an ID,
			// START_STICKY has the system restart it if it is killed.
			return START_NOT_STICKY;
		}
		Log.i(TAG, "started for " + deviceId);
		setStarted(true);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		setStarted(false);
		super.onDestroy();
	}

	private void setStarted(boolean started) {
		// commit writes synchronously, so the flag is stored before the method returns.
		prefs.edit().putBoolean(PREF_STARTED, started).commit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
