/*
 * Uploads a new cover image file to "api_user/user_edit" with upload type "4". On a "success"
 * reply it reads data.cover_url and sends it to the handler as message code 1, with the URL as
 * obj. Any other msg is shown as a toast. setParam must be called before the thread starts,
 * because getFilePath calls getAbsolutePath on the stored File. isProgress returns false.
 */
package com.example.circlefriends.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpFileThread;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PutCircleFriendCoverThread extends HttpFileThread implements Const {
	private File putCircleFriendFile;
	private Context context;
	private DataManager dataManager;
	/**
	 * Upload type sent with the file. It is fixed at "4" and never changed.
	 */
	private String type = "4";
	private Handler mhandler;

	public PutCircleFriendCoverThread(Context context, DataManager dataManager, Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.context = context;
		mhandler = handler;
	}

	public void setParam(File coverFile) {
		this.putCircleFriendFile = coverFile;
	}

	@Override
	public String getUrl() {
		return "api_user/user_edit";
	}

	@Override
	public String getFilePath() {
		return putCircleFriendFile.getAbsolutePath();
	}

	@Override
	public String getUploadType() {
		return type;
	}

	@Override
	public void setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String res = jsonObject.getString("msg");
		if (res.equals("success")) {
			// Fails with a JSONException if data or cover_url is absent, even when msg is
			// "success".
			String urlStr = jsonObject.getJSONObject("data").getString("cover_url");
			Message message = Message.obtain();
			message.obj = urlStr;
			message.what = 1;
			mhandler.sendMessage(message);
			dataManager.showToast("上传成功");
		} else {
			dataManager.showToast(res);
		}
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(R.string.time_out);
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}

	@Override
	public boolean isProgress() {
		return false;
	}

}
