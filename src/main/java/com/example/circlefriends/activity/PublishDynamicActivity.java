/*
 * Lets the user compose a post of text plus up to MAX_COUNT pictures and hands it to
 * ReleaseContentThread. Each picture, whether from an album or the camera, is first copied into a
 * file in the app cache folder, so every entry in Bimp.drr is a plain file path. addPhoto then
 * appends that path and a thumbnail to Bimp's shared lists, which the grid adapter reads directly.
 * Bimp is static, so pictures chosen earlier remain selected until something clears its lists.
 */
package com.example.circlefriends.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.circlefriends.Bimp;
import com.example.circlefriends.thread.ReleaseContentThread;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.common.Const;
import com.example.huoban.util.AppUtil;
import com.example.huoban.util.BitmapUtil;
import com.example.huoban.widget.NoScrollGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 发布动态：文字加最多 9 张图片（相册或拍照），由 ReleaseContentThread 上传，成功后它关闭本页并返回 RESULT_OK
 */
public class PublishDynamicActivity extends HandlerActivity implements View.OnClickListener, Const {

	private static final int PICK_FROM_ALBUM = 1;
	private static final int PICK_FROM_CAMERA = 2;

	private EditText edContent;
	private TextView tvAddPhoto;
	private NoScrollGridView gridView;
	private PublishedGridAdapter gridAdapter;
	private SelectedImageFromAlbumOrCamera popupWindow;
	/** 拍照时相机写入的地址，相机不支持时为 null，改用返回的缩略图 */
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_content);
		initBar();
		titleBar.setText("发布动态");
		titleBack.setOnClickListener(this);
		titleComplete.setVisibility(View.VISIBLE);
		titleComplete.setText("发布");
		titleComplete.setOnClickListener(this);
		titleAdd.setVisibility(View.GONE);

		edContent = (EditText) findViewById(R.id.edContent);
		tvAddPhoto = (TextView) findViewById(R.id.tvAddPhoto);
		tvAddPhoto.setOnClickListener(this);
		gridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		gridAdapter = new PublishedGridAdapter();
		gridView.setAdapter(gridAdapter);
		// Called at once because Bimp may already hold pictures from an earlier visit.
		showPhotoNum();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_complete:
			publish();
			break;
		case R.id.tvAddPhoto:
			// The limit is checked before the chooser opens, so a full selection never opens the
			// album or camera.
			if (Bimp.drr.size() >= Bimp.MAX_COUNT) {
				dataManager.showToast("最多只能选择" + Bimp.MAX_COUNT + "张图片");
				return;
			}
			AppUtil.hideInputKeyboard(this);
			popupWindow = new SelectedImageFromAlbumOrCamera(this, popupListener);
			popupWindow.showAtLocation(tvAddPhoto, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	private View.OnClickListener popupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissed first for every button; Cancel needs nothing beyond that.
			popupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btnCamera:
				takePhoto();
				break;
			case R.id.btnPhoto:
				// ACTION_GET_CONTENT with an openable image type returns a content URI that
				// copyUri reads as a stream.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				try {
					startActivityForResult(intent, PICK_FROM_ALBUM);
				} catch (ActivityNotFoundException e) {
					dataManager.showToast("没有可用的相册");
				}
				break;
			}
		}
	};

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Reset before each shot so the URI from an earlier capture is never reused.
		cameraUri = null;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, BitmapUtil.getPhotoFileName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// The entry is created in shared external storage before the camera runs, so a
			// cancelled shot has to delete it again in onActivityResult.
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			cameraUri = null;
		}
		if (cameraUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		}
		try {
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			dataManager.showToast("拍照出错");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including a cancel, adds nothing.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == PICK_FROM_CAMERA && cameraUri != null) {
				// 取消拍照时删掉预先建好的空相片记录
				try {
					getContentResolver().delete(cameraUri, null, null);
				} catch (Exception e) {
				}
			}
			return;
		}
		// The current count is inserted before .jpg, e.g. _2 when two pictures are already chosen,
		// so copies made at different list sizes get different names even if the base name
		// repeats.
		File file = new File(getPhotoDir(), BitmapUtil.getPhotoFileName().replace(".jpg", "_" + Bimp.drr.size() + ".jpg"));
		boolean saved = false;
		if (requestCode == PICK_FROM_ALBUM && data != null && data.getData() != null) {
			saved = copyUri(data.getData(), file);
		} else if (requestCode == PICK_FROM_CAMERA) {
			// Prefers the full-size file written to cameraUri and falls back to the thumbnail
			// bitmap in the data extra only when that copy fails or comes out empty.
			if (cameraUri != null) {
				saved = copyUri(cameraUri, file);
			}
			if (!saved && data != null && data.getParcelableExtra("data") != null) {
				saved = saveBitmap((Bitmap) data.getParcelableExtra("data"), file);
			}
		}
		if (saved) {
			// The stored path is the cache copy, not the source URI.
			addPhoto(file.getAbsolutePath());
		} else {
			dataManager.showToast("图片读取失败");
		}
	}

	/** 把选中的图片加入待发布列表 */
	private void addPhoto(String path) {
		// Decodes a thumbnail at most 200 px on a side for the grid, while drr keeps the full file
		// for upload. If decoding fails, neither list changes, so they stay aligned.
		Bitmap thumb = Bimp.revitionImageSize(path, 200);
		if (thumb == null) {
			dataManager.showToast("图片读取失败");
			return;
		}
		Bimp.drr.add(path);
		Bimp.bmp.add(thumb);
		Bimp.max = Bimp.drr.size();
		gridAdapter.notifyDataSetChanged();
		showPhotoNum();
	}

	private void showPhotoNum() {
		tvAddPhoto.setText("添加图片(" + Bimp.drr.size() + "/" + Bimp.MAX_COUNT + ")");
	}

	private File getPhotoDir() {
		File dir = new File(getCacheDir(), "publish");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Returns true only when at least one byte reached the file, which rejects an empty source
	 * such as a camera entry that was never written. Any exception while opening, reading or
	 * writing returns false.
	 */
	private boolean copyUri(Uri uri, File file) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90.
	 */
	private boolean saveBitmap(Bitmap bitmap, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void publish() {
		String content = edContent.getText().toString();
		// A post needs non-blank text or at least one picture: whitespace-only text with no
		// pictures is rejected, while pictures with empty text are allowed.
		if (TextUtils.isEmpty(content.trim()) && Bimp.drr.size() == 0) {
			dataManager.showToast(R.string.content_input);
			return;
		}
		AppUtil.hideInputKeyboard(this);
		ReleaseContentThread releaseContentThread = new ReleaseContentThread(this, dataManager,
				content.trim(), new ArrayList<String>(Bimp.drr), null);
		releaseContentThread.setActivity(this);
		releaseContentThread.threadStart();
	}

	/**
	 * 已选图片的九宫格，点右上角的删除图标去掉一张
	 */
	private class PublishedGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts bmp, which addPhoto and the delete icon keep the same length as drr.
			return Bimp.bmp.size();
		}

		@Override
		public Object getItem(int position) {
			return Bimp.bmp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			ImageView ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
			image.setImageBitmap(Bimp.bmp.get(position));
			// position is captured when the cell is bound. After a removal, notifyDataSetChanged
			// rebinds every cell, so the captured indexes match the lists again.
			ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bimp.bmp.remove(position);
					Bimp.drr.remove(position);
					Bimp.max = Bimp.drr.size();
					notifyDataSetChanged();
					showPhotoNum();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
