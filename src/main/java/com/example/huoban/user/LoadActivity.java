/*
 * Takes a photo, shows it and uploads it as the new avatar. onCreate launches the picker once, and
 * onActivityResult reads the image and starts HeadImageThread. The loading text doubles as a retry
 * control. getPickIntent and readBitmap are the two overridable steps, so a different image source
 * only needs to replace them.
 */
package com.example.huoban.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.thread.image.HeadImageThread;

/**
 * 拍照换头像：打开相机，拍好后显示并上传（HeadImageThread），上传成功由 HeadImageThread
 * 通过 app.activityFinish() 关闭本页。
 */
public class LoadActivity extends HandlerActivity implements View.OnClickListener {
	public static final String TAG = "LoadActivity";
	/**
	 * Request code that identifies the picker's result in onActivityResult.
	 */
	protected static final int REQUEST_IMAGE = 1;
	private ImageView userImage;
	private TextView loadText;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		// 不用 initBar：本页不接收聊天广播
		titleBar = (TextView) findViewById(R.id.title_bar);
		titleBack = (Button) findViewById(R.id.title_back);
		titleBar.setText(R.string.upload_picture);
		titleBack.setOnClickListener(this);
		userImage = (ImageView) findViewById(R.id.user_image);
		loadText = (TextView) findViewById(R.id.loading);
		loadText.setOnClickListener(this);
		// Runs only on a fresh start. After recreation the picker's result still arrives, so
		// launching again would open the camera twice.
		if (savedInstanceState == null) {
			pickImage();
		}
	}

	/**
	 * 取图片的 Intent，相册页改为选图
	 */
	protected Intent getPickIntent() {
		// Without an output file, the camera returns only a small thumbnail in the "data" extra,
		// which is what readBitmap reads.
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	/**
	 * 从返回的数据里取出图片，相机直接返回缩略图
	 */
	protected Bitmap readBitmap(Intent data) {
		Bundle extras = data.getExtras();
		return extras == null ? null : (Bitmap) extras.get("data");
	}

	private void pickImage() {
		loadText.setText(R.string.camera_load);
		try {
			startActivityForResult(getPickIntent(), REQUEST_IMAGE);
		} catch (ActivityNotFoundException e) {
			// No app can take the photo, so the page closes with a message.
			dataManager.showToast(R.string.upload_picture_error);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_IMAGE) {
			return;
		}
		// Cancelling the camera closes the page instead of leaving an empty screen.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		bitmap = readBitmap(data);
		if (bitmap == null) {
			dataManager.showToast(R.string.upload_picture_error);
			finish();
			return;
		}
		userImage.setImageBitmap(bitmap);
		upload();
	}

	private void upload() {
		loadText.setText(R.string.upload_picture);
		HeadImageThread thread = new HeadImageThread(this, dataManager, app, bitmap);
		thread.threadStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.loading:
			// 上传失败后点文字重试
			if (bitmap != null) {
				// The kept bitmap is reused, so a failed upload is retried without taking a new
				// photo. With no photo yet, the camera opens again.
				upload();
			} else {
				pickImage();
			}
			break;
		default:
			break;
		}
	}
}
