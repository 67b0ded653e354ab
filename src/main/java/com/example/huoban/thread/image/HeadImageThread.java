/*
 * Uploads a bitmap as the user's avatar through HttpFileThread and handles the server's JSON
 * reply. The parent's worker calls getUrl, getFilePath and getUploadType, then sends the file.
 * getFilePath writes the bitmap to disk first so that there is a file to send. When the reply is
 * not a timeout, downLoadImage runs before setResult and stores the same bitmap again under a name
 * derived from the returned avatar path. setResult records that path and closes the activity
 * through the application object.
 */
package com.example.huoban.thread.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.huoban.CrashApplication;
import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadImageThread extends HttpFileThread {

	private Bitmap bitmap;
	private Context context;
	private DataManager dataManager;
	private CrashApplication app;

	public HeadImageThread(Context context, DataManager dataManager,
			CrashApplication app, Bitmap bitmap) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		this.app = app;
		this.bitmap = bitmap;
	}

	@Override
	public String getUrl() {
		return "api_user/user_edit";
	}

	@Override
	public String getFilePath() {
		// The local name joins the user id and the mobile number, so "42" and "139" give "42_139":
		// one file name per user.
		String userId = dataManager.readTempData("userid");
		String mobile = dataManager.readTempData("mobile");
		String filename = userId + "_" + mobile;
		File myCaptureFile = new File(dataManager.getImageDir(), filename);
		dataManager.saveLocalBitmap(bitmap, myCaptureFile);
		File file = new File(dataManager.getImageDir(), filename);
		return file.getAbsolutePath();
	}

	@Override
	public void setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String msg = jsonObject.getString("msg");
		// Any msg other than "success" is shown to the user as is. A reply with no msg throws
		// JSONException, which the parent shows as a toast.
		if (msg.equals("success")) {
			String data = jsonObject.getString("data");
			JSONObject jsonObjectData = new JSONObject(data);
			String avatar_path = jsonObjectData.getString("avatar");
			HashMap<String, String> map = new HashMap<String, String>();
			// The server's avatar path is kept in temp data under the key "content".
			map.put("content", avatar_path);
			dataManager.saveTempData(map);
			dataManager.showToast(R.string.upload_picture_success);
			app.activityFinish();
		} else {
			dataManager.showToast(msg);
		}
	}

	@Override
	protected void downLoadImage(String result) throws JSONException {
		super.downLoadImage(result);
		// 跟服务器取图片路径及文件名，放入本地目录中
		JSONObject jsonObject = new JSONObject(result);
		String msg = jsonObject.getString("msg");
		if (msg.equals("success")) {
			String data = jsonObject.getString("data");
			JSONObject jsonObjectData = new JSONObject(data);
			String avatar_path = jsonObjectData.getString("avatar");
			// The file name is the decimal hashCode of the avatar path, so a path with a negative
			// hash gives a name such as "-12345".
			String filename = String.valueOf(avatar_path.hashCode());
			File file = new File(dataManager.getImageDir(), filename);
			dataManager.saveLocalBitmap(bitmap, file);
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
	public String getUploadType() {
		// Passed to DataManager.sendFile as the upload type.
		return "1";
	}

	@Override
	public boolean isProgress() {
		return true;
	}
}
