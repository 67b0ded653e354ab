/*
 * Runs HTTP Tasks. start hands a Task to a ThreadHelper whose onBeforeEvent step calls execute and
 * the listener's doDbTask, and whose callback passes the success flag to onTaskFinished; execute
 * can also be called directly on the current thread. send picks the route by taskQuery: a relative
 * path goes as JSON through DataManager.httpJsonExec, an absolute URL is rewritten by questionUrl
 * and sent with HttpURLConnection as GET or form POST. fetchSalt uses the same path to fill
 * DataManager.salt.
 */
package com.example.sy.http;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.ThreadHelper;
import com.example.huoban.thread.parent.ThreadHelperListener;
import com.example.sy.model.BaseQOResult;
import com.example.sy.model.BaseResult;
import com.example.sy.model.SaltResult;
import com.example.sy.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 执行 Task：在后台线程发送请求，用 gson 把回复解析成 task.resultDataClass 放进 task.result，
 * 成功时先在后台调用 doDbTask，然后在主线程调用 onTaskFinished。
 * 问答服务器的地址（Const.HOST_QUESTION_NAME 开头的地址）换成设置 DataManager.getQuestionHost()；
 * 相对路径交给 DataManager.httpJsonExec 发到主服务器。
 */
public class TaskRunner {

	public static final String TAG = "TaskRunner";

	/**
	 * Connect and read limit in milliseconds for ordinary requests, each applied separately.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Shorter limit for the salt request, also used to size fetchSalt's wait.
	 */
	private static final int SALT_TIMEOUT = 5000;

	/**
	 * 发起 Task 的界面（task.fragment，否则 task.target）
	 */
	public interface TaskListener {
		/** 后台线程，请求成功后 */
		void doDbTask(Task task);

		/** 主线程 */
		void onTaskFinished(Task task, boolean success);
	}

	public static void start(final Context context, final Task task) {
		// fragment wins over target; the chosen object must implement TaskListener or the cast
		// throws.
		final TaskListener listener = (TaskListener) (task.fragment != null ? task.fragment : task.target);
		new ThreadHelper(new ThreadHelperListener() {

			@Override
			public Bundle onBeforeEvent() {
				Bundle data = new Bundle();
				boolean success = execute(context, task);
				if (success) {
					// A doDbTask exception is only logged; the task still reports the success
					// found by execute.
					try {
						listener.doDbTask(task);
					} catch (Exception e) {
						Log.e(TAG, "doDbTask", e);
					}
				}
				data.putBoolean("success", success);
				return data;
			}

			@Override
			public void onCallBack(Bundle result) {
				// The flag travels under the key "success", the same key written in onBeforeEvent.
				listener.onTaskFinished(task, result.getBoolean("success"));
			}
		}).start();
	}

	/**
	 * 在当前线程发送请求并解析回复，返回是否成功
	 */
	public static boolean execute(Context context, Task task) {
		// Cleared first so a failed run never leaves an earlier reply in task.result.
		task.result = null;
		String body = null;
		try {
			// Network and JSON errors are logged and treated like an empty body, so execute
			// returns false instead of throwing.
			body = send(context, task);
		} catch (Exception e) {
			Log.e(TAG, "send " + task.taskQuery, e);
		}
		Log.i(TAG, "url = " + task.taskQuery + "\nparam = " + task.taskParam + "\nresult = " + body);
		if (body == null) {
			return false;
		}
		// If parsing yields null, isSuccess returns false.
		task.result = Utils.jsonToObject(body, task.resultDataClass);
		return isSuccess(task.result);
	}

	/**
	 * 问答服务器回复 response_code "000"，主服务器回复 msg "success" 为成功
	 */
	public static boolean isSuccess(Object result) {
		// A question-server reply succeeds only with code "000", a main-server reply only with msg
		// "success"; any other non-null object counts as success.
		if (result instanceof BaseQOResult) {
			return "000".equals(((BaseQOResult) result).response_code);
		}
		if (result instanceof BaseResult) {
			return "success".equals(((BaseResult) result).msg);
		}
		return result != null;
	}

	/**
	 * 失败回复中给用户看的说明，没有时为 null
	 */
	public static String getErrorMessage(Object result) {
		String msg = null;
		if (result instanceof BaseQOResult) {
			msg = ((BaseQOResult) result).response_desc;
		} else if (result instanceof BaseResult) {
			msg = ((BaseResult) result).msg;
		}
		// Empty messages become null so callers can use their own fallback text.
		return Utils.strIsNotEmpty(msg) ? msg : null;
	}

	/**
	 * 问答服务器的地址（Const.HOST_QUESTION_NAME 开头）换成设置中的地址（DataManager.getQuestionHost）
	 */
	public static String questionUrl(Context context, String url) {
		// For HOST_QUESTION_NAME + "a/b" only the prefix is replaced, giving getQuestionHost() +
		// "a/b"; other URLs pass through unchanged.
		if (url.startsWith(Const.HOST_QUESTION_NAME)) {
			url = DataManager.getInstance(context).getQuestionHost() + url.substring(Const.HOST_QUESTION_NAME.length());
		}
		return url;
	}

	/**
	 * 取盐（auth_info、salt_key）存入 DataManager.salt。在后台线程请求，调用者等待结果（最多 SALT_TIMEOUT）。
	 * 失败时存入空的 SaltResult（salt_key 为 null），下次打开问答界面时重新获取。
	 */
	public static void fetchSalt(final Context context) {
		final DataManager dataManager = DataManager.getInstance(context);
		final Task task = new Task();
		task.taskId = Const.SALT_TASK_ID;
		task.taskQuery = Const.URL_GET_SALT;
		task.taskHttpType = 1;
		task.resultDataClass = SaltResult.class;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("appkey", Const.APP_KEY);
		param.put("deviceid", dataManager.getPhoneDeviceId());
		param.put("user_name", dataManager.readTempData("username"));
		param.put("timestamp", Utils.getTimeStamp());
		task.taskParam = param;
		// A one-element array lets the worker thread hand its result back through a captured final
		// variable.
		final SaltResult[] salt = new SaltResult[1];
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (execute(context, task)) {
					salt[0] = (SaltResult) task.result;
				}
			}
		};
		thread.start();
		try {
			// Waits at most twice SALT_TIMEOUT, 10000 ms, which covers the 5000 ms connect plus
			// 5000 ms read limits; an interrupt ends the wait early and is ignored.
			thread.join(SALT_TIMEOUT * 2);
		} catch (InterruptedException e) {
		}
		// A missed deadline and a failed request end the same way: an empty SaltResult is stored
		// and a toast is shown.
		if (salt[0] != null) {
			dataManager.salt = salt[0];
		} else {
			dataManager.salt = new SaltResult();
			dataManager.showToast(R.string.salt_request_failed);
		}
	}

	private static String send(Context context, Task task) throws IOException, JSONException {
		// A taskParam that is not a Map is treated as no parameters.
		Map<?, ?> param = task.taskParam instanceof Map ? (Map<?, ?>) task.taskParam : new HashMap<String, String>();
		String url = task.taskQuery;
		// Anything without an http or https scheme is taken as a main-server relative path.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			// 主服务器的相对路径
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : param.entrySet()) {
				json.put(String.valueOf(entry.getKey()), entry.getValue());
			}
			String body = DataManager.getInstance(context).httpJsonExec(url, json);
			// httpJsonExec's "Time_Out" reply is mapped to null so execute reports failure.
			return "Time_Out".equals(body) ? null : body;
		}
		url = questionUrl(context, url);
		StringBuilder query = new StringBuilder();
		// Keys and values are URL-encoded as UTF-8 and joined with '&', a null value becoming
		// empty; a=1 and b="x y" give "a=1&b=x+y", in the map's iteration order.
		for (Map.Entry<?, ?> entry : param.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn;
		// Only the salt task uses the shorter limit.
		int timeout = task.taskId == Const.SALT_TASK_ID ? SALT_TIMEOUT : TIMEOUT;
		if (task.taskHttpType == 1) {
			// Avoids a doubled or missing separator: ".../p?" or ".../p&" add nothing, ".../p?x=1"
			// adds '&', ".../p" adds '?'.
			String sep = url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?");
			conn = (HttpURLConnection) new URL(url + sep + query).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// For POST the same encoded string is sent as the form body.
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		try {
			// Any status other than 200 is a failure, and no body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			// Disconnect runs whether reading finishes or throws.
			conn.disconnect();
		}
	}
}
