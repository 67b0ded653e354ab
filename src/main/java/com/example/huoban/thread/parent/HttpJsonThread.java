/*
 * Base class for JSON API calls. The worker takes the URL and JSON parameters from the subclass,
 * posts them, checks for a forced-logout reply, and can let the subclass rewrite the result before
 * the callback hands it to setResult. Errors reach the subclass as setResult("failedUnKnowReason")
 * and timeouts through setTimeOut, while a logout reply opens a quit dialog instead. setActivity
 * must be called before threadStart for logout detection, because isLogin reports true only when
 * an activity is set. The dialog is closed after errors, timeouts, a logout reply and a setResult
 * that returns true.
 */
package com.example.huoban.thread.parent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpJsonThread {

	private boolean isLogin;
	public Context context;
	private ProgressDialog pd;
	private DataManager dataManager;
	private int totalCount = 0;
	private int count;
	protected String ip;
	protected String userid;
	protected String familyid;
	private String message;
	protected Activity activity;
	public static final String TAG = "HttpJsonThread";
	protected ActivityClickListener mListener;

	public HttpJsonThread(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
		// ip, userid and familyid are protected snapshots taken at construction, so later changes
		// to stored data are not seen.
		ip = HttpUtil.readIp(context);
		userid = dataManager.readTempData("userid");
		familyid = dataManager.readTempData("familyId");
	}
	
	public void setActivity(Activity activity,ActivityClickListener mListener) {
		this.activity = activity;
		this.mListener = mListener;
	}

	private ThreadHelper httpThread = new ThreadHelper(
			new ThreadHelperListener() {

				@Override
				public void onCallBack(Bundle result) {
					String val = result.getString("value");
					if (result.getString("status").equals("2")) {
						// An exception with no message arrives as the text "null" through
						// e.getMessage() + "", so only an empty value gets the default
						// network-failure text.
						if (val == null || val.equals("")) {
							val = "网络获取数据失败!";
						}
						dataManager.showToast(val + "");
						cancelProgressDialog();
						try {
							// Every status "2" failure reaches the subclass as this fixed string,
							// so setResult must accept input that is not JSON.
							setResult("failedUnKnowReason");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (val.equals("Time_Out")) {
							// count starts at 0 and totalCount is 0, so the first timeout goes
							// straight to setTimeOut with the localized time-out text.
							if (count >= totalCount) {
								String value = context
										.getString(R.string.time_out);
								setTimeOut(value);
								cancelProgressDialog();
							} else {
								httpThread.start();
							}
							count++;
						} else {
							try {
								if (isLogin) {
									cancelProgressDialog();
									dataManager.showQuitDialog(activity,
											message);
								} else {
									// The dialog is dismissed only when setResult returns true; a
									// false return leaves it showing.
									boolean flag = setResult(val);
									if (flag) {
										cancelProgressDialog();
									}
								}
							} catch (JSONException e) {
								cancelProgressDialog();
								dataManager.showToast(e.getMessage());
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public Bundle onBeforeEvent() {
					String url = getUrl();
					Bundle data = new Bundle();
					try {
						JSONObject param = getParam();
						String result = dataManager.httpJsonExec(url, param);
						Log.i(TAG, "url = " + url + "\nparam = " + param
								+ "\nresult = " + result);

						// A null reply becomes "", which then fails JSON parsing in isLogin and is
						// reported as status "2" with the parser's message.
						if (result == null || result.equals("")) {
							result = "";
						}
						if (!"Time_Out".equals(result)) {
							// 取得输出结果，如果不是登录，且需要自定义的处理，则进行操作
							isLogin = isLogin(result);
							// The result is replaced only when the subclass opts in through
							// isThreadResult. A null from setThreadResult is reported below as
							// status "2" with the value "null".
							if (isThreadResult() && !isLogin) {
								result = setThreadResult(result);
							}
						} else {
							// setThreadTimeOut runs on the worker, before the callback's own
							// timeout handling.
							setThreadTimeOut();
						}

						if (result != null) {
							data.putString("status", "1");
							data.putString("value", result);
						} else {
							data.putString("status", "2");
							data.putString("value", result + "");
						}
					} catch (Exception e) {
						e.printStackTrace();
						data.putString("status", "2");
						data.putString("value", e.getMessage() + "");
					}
					return data;
				}
			});

	/**
	 * 统一处理参数
	 */
	public abstract JSONObject getParam() throws JSONException;

	/**
	 * 统一处理URL参数
	 */
	public abstract String getUrl();

	/**
	 * 统一处理成功后获取的信息
	 */
	protected abstract boolean setResult(String value) throws JSONException;

	/**
	 * 统一处理超时单纯逻辑
	 */
	protected abstract void setTimeOut(String value);

	/**
	 * 统一处理是否显示进度条
	 */
	public abstract boolean isProgress();

	protected synchronized void threadStart() {
		Log.i(TAG, "start_thread");
		httpThread.start();
		setProgressDialog();
	}

	/**
	 * 当接口调用成功后，根据业务逻辑需要进行一定的操作，这里就需要重写方法进行本地化处理
	 * 
	 * @throws JSONException
	 */
	protected String setThreadResult(String value) throws JSONException {
		return null;
	}

	/**
	 * 当接口调用超时后，根据业务逻辑进行自定义的操作，这里就需要重写方法进行本地化处理
	 */
	protected void setThreadTimeOut() {

	}

	/**
	 * 是否需要接口调用成功后，根据业务逻辑进行的自定义操作
	 */
	protected boolean isThreadResult() {
		return false;
	}

	private void setProgressDialog() {
		if (isProgress()) {
			pd = createDialog();
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(context.getString(R.string.waiting) + "......");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();
		}
	}

	private ProgressDialog createDialog() {
		if (pd == null) {
			pd = new ProgressDialog(context);
		}
		return pd;
	}

	private void cancelProgressDialog() {
		if (isProgress()) {
			try {
				pd.dismiss();
			} catch (Exception e) {

			}
		}
	}

	private boolean isLogin(String value) throws JSONException {
		boolean isQuit = false;
		JSONObject jsonObject = new JSONObject(value);
		// A numeric status of -10 marks an ended session. Without an activity, such a reply is
		// treated as an ordinary result.
		if (!jsonObject.isNull("status")
				&& jsonObject.getInt("status") == -10) {
			if (activity != null) {
				isQuit = true;
				// 需要退出
				if (!jsonObject.isNull("msg")) {
					// If msg is absent, message keeps its previous value, which is null on the
					// first call.
					message = jsonObject.getString("msg");
				}
			}
		}
		return isQuit;
	}

	protected int getInt(JSONObject jsonObjectData, String param)
			throws JSONException {
		// A missing or JSON-null key gives -1 here, -1.0 from getDouble and "" from getString,
		// instead of throwing.
		int result = -1;
		if (!jsonObjectData.isNull(param)) {
			result = jsonObjectData.getInt(param);
		}
		return result;
	}

	protected double getDouble(JSONObject jsonObjectData, String param)
			throws JSONException {
		double result = -1;
		if (!jsonObjectData.isNull(param)) {
			result = jsonObjectData.getDouble(param);
		}
		return result;
	}

	protected String getString(JSONObject jsonObjectData, String param)
			throws JSONException {
		String result = "";
		if (!jsonObjectData.isNull(param)) {
			result = jsonObjectData.getString(param);
		}
		return result;
	}

}
