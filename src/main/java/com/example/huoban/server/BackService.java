/*
 * Keeps one line-based TCP connection to the chat server alive and relays its frames as in-app
 * broadcasts. A single scheduled thread runs keepAlive every period: it connects when there is no
 * socket, reconnects when replies have stopped, and otherwise queues a heartbeat. Each connection
 * gets its own reader thread, while all writes go through a single-thread executor so frames leave
 * in order. socket, lastReplyTime and stopped are shared between these threads, hence volatile.
 * stopped must be set before shutdown so that no tick reconnects afterwards.
 */
package com.example.huoban.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 聊天长连接服务(绑定使用)：连到临时数据 c_url/c_port 指向的服务器，
 * 连上后用 {"action":"20001","uid":用户id} 登录，定时发心跳；
 * 收到的每一帧都广播出去：心跳回应用 HEART_BEAT_ACTION，其余用 MESSAGE_ACTION，帧文本放在 extra "message"。
 * 帧是一行一个 JSON。sendMessage 把给的文本作为一帧发出，
 * 聊天帧为 {"action":"20002","target":好友id,"data":"内容"}。
 */
public class BackService extends Service {

	public static final String TAG = "BackService";
	/** 心跳回应的广播 */
	public static final String HEART_BEAT_ACTION = DataManager.HEART_BEAT_ACTION;
	/** 服务器推来的消息的广播 */
	public static final String MESSAGE_ACTION = DataManager.MESSAGE_ACTION;
	/** 心跳帧，服务器原样回应 */
	public static final String HEART_BEAT = "{\"action\":\"heart_beat\"}";
	/** 心跳间隔(毫秒) */
	public static long HEART_BEAT_RATE = 30 * 1000;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private ScheduledExecutorService heartBeat;
	private ExecutorService writer;
	private volatile Socket socket;
	private volatile long lastReplyTime;
	private volatile boolean stopped;

	/**
	 * stop sets stopped before tearing down, so a heartbeat tick that is already running does not
	 * publish a new socket.
	 */
	private final IBackService.Stub binder = new IBackService.Stub() {

		@Override
		public boolean sendMessage(String message) {
			return send(message);
		}

		@Override
		public void stop() {
			stopped = true;
			shutdown();
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		stopped = false;
		writer = Executors.newSingleThreadExecutor();
		heartBeat = Executors.newSingleThreadScheduledExecutor();
		// An initial delay of 0 connects at once. With a fixed delay, a connect that blocks for up
		// to Const.TIME_OUT postpones the next tick instead of overlapping it, so connect never
		// runs twice at the same time.
		heartBeat.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				keepAlive();
			}
		}, 0, HEART_BEAT_RATE, TimeUnit.MILLISECONDS);
	}

	@Override
	public void onDestroy() {
		stopped = true;
		shutdown();
		super.onDestroy();
	}

	/**
	 * 没连上就连；连着就发心跳，两个周期没有任何回应就重连
	 */
	private void keepAlive() {
		if (stopped) {
			return;
		}
		Socket s = socket;
		if (s == null || s.isClosed()) {
			connect();
			return;
		}
		// Any received line refreshes lastReplyTime, not just heartbeat replies. With a 30000 ms
		// period the limit is 60000 ms: a last reply 61 seconds ago triggers a reconnect.
		if (System.currentTimeMillis() - lastReplyTime > 2 * HEART_BEAT_RATE) {
			Log.i(TAG, "no heart beat reply, reconnect");
			close(s);
			connect();
			return;
		}
		write(s, HEART_BEAT);
	}

	private void connect() {
		DataManager dataManager = DataManager.getInstance(this);
		String host = dataManager.readTempData(Const.C_URL).trim();
		String port = dataManager.readTempData(Const.C_PORT).trim();
		// c_url 可能写成 http://host[:port][/...]
		int scheme = host.indexOf("://");
		if (scheme >= 0) {
			host = host.substring(scheme + 3);
		}
		int slash = host.indexOf('/');
		if (slash >= 0) {
			host = host.substring(0, slash);
		}
		// Splitting at the last colon takes the text after it as the port. A port already given in
		// c_port takes precedence, and the one in the URL is then discarded.
		int colon = host.lastIndexOf(':');
		if (colon >= 0) {
			if (port.equals("")) {
				port = host.substring(colon + 1);
			}
			host = host.substring(0, colon);
		}
		if (host.equals("") || port.equals("")) {
			return;
		}
		final Socket s = new Socket();
		try {
			// A non-numeric port throws NumberFormatException here, and the catch treats that like
			// a failed connect; the next tick tries again.
			s.connect(new InetSocketAddress(host, Integer.parseInt(port)),
					Const.TIME_OUT);
		} catch (Exception e) {
			Log.i(TAG, "connect " + host + ":" + port + " failed: " + e);
			close(s);
			return;
		}
		// stop may have run while connect was blocking, so a socket opened after that point is
		// closed instead of published.
		if (stopped) {
			close(s);
			return;
		}
		socket = s;
		// Starting the reply clock at connect time gives the new socket two full periods before it
		// can be judged dead.
		lastReplyTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				read(s);
			}
		}, TAG + "-reader").start();
		JSONObject login = new JSONObject();
		try {
			login.put("action", Const.MEMBER_LOGIN);
			login.put("uid", dataManager.readTempData("userid"));
		} catch (JSONException e) {
		}
		// The login frame is queued only after the reader thread is running, so the server's
		// answer has a thread to receive it.
		write(s, login.toString());
	}

	private void read(Socket s) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), UTF8));
			String line;
			while ((line = reader.readLine()) != null) {
				lastReplyTime = System.currentTimeMillis();
				if (line.trim().length() == 0) {
					continue;
				}
				broadcast(line);
			}
		} catch (IOException e) {
			Log.i(TAG, "connection closed: " + e);
		} finally {
			close(s);
			// The field is cleared only if it still holds this socket, so a newer connection
			// opened in the meantime is not dropped.
			if (socket == s) {
				socket = null;
			}
		}
	}

	/**
	 * 把收到的一帧发给 MessageBackReceiver
	 */
	private void broadcast(String frame) {
		Intent intent;
		if (frame.equals(HEART_BEAT)) {
			intent = new Intent(HEART_BEAT_ACTION);
		} else {
			intent = new Intent(MESSAGE_ACTION);
			intent.putExtra("message", frame);
		}
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Returns true once the frame is queued, not when it reaches the server. False means there is
	 * no open socket or the writer is shut down.
	 */
	private boolean send(String message) {
		Socket s = socket;
		if (message == null || s == null || s.isClosed() || writer == null
				|| writer.isShutdown()) {
			return false;
		}
		write(s, message);
		return true;
	}

	private void write(final Socket s, final String frame) {
		try {
			writer.execute(new Runnable() {
				@Override
				public void run() {
					try {
						OutputStream os = s.getOutputStream();
						// A newline ends a frame, so any newlines inside the text become spaces
						// and one message never splits into two frames.
						os.write((frame.replace("\n", " ") + "\n").getBytes(UTF8));
						os.flush();
					} catch (IOException e) {
						// Closing makes the reader's readLine fail, which clears the socket field
						// so the next tick reconnects.
						close(s);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	private void shutdown() {
		if (heartBeat != null) {
			heartBeat.shutdownNow();
		}
		if (writer != null) {
			writer.shutdown();
		}
		// The field is cleared before closing, so send sees no socket rather than a closing one.
		Socket s = socket;
		socket = null;
		if (s != null) {
			close(s);
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
