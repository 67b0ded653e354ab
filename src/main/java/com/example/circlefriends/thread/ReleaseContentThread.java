/*
 * Publishes a new topic by sending the text content and a list of local file paths to
 * "api_topic/add_topic". A reply with status 1 clears the shared static Bimp selections, notifies
 * the optional handler with code 1, and closes the activity with RESULT_OK. Any other status shows
 * the server's msg. An empty reply is ignored.
 */
package com.example.circlefriends.thread;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.example.circlefriends.Bimp;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpMultiFileThread;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *发布动态
 */
public class ReleaseContentThread extends HttpMultiFileThread implements Const {
	private Context context;
	private DataManager dataManager;
	private String putContent;
	private List<String> files;
	private Handler mHandler;
	private Activity activity;

	public ReleaseContentThread(Context context, DataManager dataManager, String content, List<String> files,
			Handler mHandler) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		this.putContent = content;
		this.files = files;
		this.mHandler = mHandler;
	}

	/**
	 * Must be called before a successful reply arrives; otherwise setResult fails on
	 * activity.setResult.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public String getUrl() {
		return "api_topic/add_topic";
	}

	@Override
	public List<String> getFilePath() {
		return files;
	}

	@Override
	public void setResult(String value) throws JSONException {
		if (!TextUtils.isEmpty(value)) {
			JSONObject obj = new JSONObject(value);
			if (obj.getInt("status") == 1) {
				dataManager.showToast("发布成功");
				// Resets the static image selection state in Bimp so that the next compose screen
				// starts empty.
				Bimp.bmp.clear();
				Bimp.drr.clear();
				Bimp.max = 0;
				// The handler is optional here, unlike the activity, which is used without a null
				// check.
				if (mHandler != null)
					dataManager.sendMessage(mHandler, 1);
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				dataManager.showToast(obj.getString("msg"));
			}
		}
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
	}

	@Override
	public String getContent() {
		return putContent;
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}

	@Override
	public boolean isProgress() {
		return true;
	}

}
