/*
 * Shows the signed-in user's circle-of-friends feed in a pull-to-refresh list whose header holds a
 * cover image, avatar and name, and lets the user change the cover by camera or gallery. Page
 * requests run through CircleFriendThread, which is given the shared circleFriendLists and
 * mHandler. updateData then sets the footer, reloads page one from dataManager and ends the
 * refresh spinners. A broadcast with action "CircleFriendActivity.class" reloads the list or
 * replaces or removes one topic. A cover change goes camera, crop, PNG file,
 * PutCircleFriendCoverThread; the local handler stores and shows the URL that comes back.
 */
package com.example.circlefriends.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.circlefriends.AsyncImageLoader;
import com.example.circlefriends.adapter.CircleFriendAdapter;
import com.example.circlefriends.bean.TopicBean;
import com.example.circlefriends.thread.CircleFriendThread;
import com.example.circlefriends.thread.PutCircleFriendCoverThread;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.common.Const;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listview.RefreshListView;
import com.example.huoban.listview.RefreshListView.IXListViewListener;
import com.example.huoban.util.AppUtil;
import com.example.huoban.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleFriendActivity extends HandlerActivity implements
		IXListViewListener, OnClickListener, Const {

	private RefreshListView mRefreshListView;
	/**
	 * Page last requested, starting at 1. It is compared with getCircleFriendThread.getCount() to
	 * decide whether another page exists.
	 */
	private int pageIndex = 1;
	private CircleFriendAdapter circleFriendAdapter;
	private RefreshReceiver refreshReceiver;

	private ImageView ivUser, ivCover;
	private TextView tvUserName;
	private RelativeLayout contentInputLayout;
	private EditText contentInput;
	private TextView contentSend;

	/**
	 * Backing list shared by reference with the adapter and CircleFriendThread. It is changed in
	 * place (clear, addAll, set, remove) and never reassigned after initView.
	 */
	private ArrayList<TopicBean> circleFriendLists;
	/**
	 * Thread object from the latest requestData call. updateData and onLoadMore read its count, so
	 * they rely on initData having made the first request.
	 */
	CircleFriendThread getCircleFriendThread;

	private ImageLoader imageLoader;

	private RelativeLayout rlCircleFriend;

	/**
	 * Cropped image taken from the "data" extra of the crop or gallery result and written to
	 * coverFile as PNG.
	 */
	private Bitmap cameraBitmap;
	/**
	 * Photo directory on external storage; it stays null when storage is not mounted at creation.
	 */
	private File PHOTO_DIR;
	/**
	 * Full-size camera output; it is passed to cropping and deleted once the cover upload has
	 * started.
	 */
	private File mCurrentPhotoFile;
	private File coverFile;

	public static final String APP_DIR_NAME = "houban";
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	public static final int CAMERA_WITH_DATA = 3023;

	private int height, width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friend_list);

		// Cover size is the full device width with a height of three quarters of it; for example,
		// a width of 1080 gives a height of 810.
		height = dataManager.getDeviceWidth(this) * 3 / 4;
		width = dataManager.getDeviceWidth(this);

		createPhotoDir();

		// The action string must match the one RefreshReceiver checks. From API 33 a receiver must
		// declare its export status, and RECEIVER_NOT_EXPORTED accepts only broadcasts from this
		// app.
		IntentFilter iFilter = new IntentFilter("CircleFriendActivity.class");
		refreshReceiver = new RefreshReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(refreshReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, iFilter);
		}

		// Order matters: initView creates circleFriendLists and the adapter, and initData then
		// hands both to requestData.
		initBar();
		initView();
		initData();
	}

	private void initData() {
		// Starts the page-one fetch, then at once fills the list with what dataManager already
		// holds for the user, so the list is not empty while the fetch runs.
		requestData(1);

		// readTempData("userid") must hold a numeric string, or Integer.valueOf throws.
		List<TopicBean> list = dataManager.queryUserTopicList(Integer
				.valueOf(dataManager.readTempData("userid")));

		circleFriendLists.clear();
		circleFriendLists.addAll(list);
		circleFriendAdapter.notifyDataSetChanged();
	}

	private void requestData(int page) {
		pageIndex = page;
		// Each call creates a new thread and replaces getCircleFriendThread. Results come back
		// through mHandler.
		getCircleFriendThread = new CircleFriendThread(CircleFriendActivity.this, dataManager, mHandler,
				circleFriendLists, page);
		getCircleFriendThread.threadStart();
	}

	private void initView() {
		circleFriendLists = new ArrayList<TopicBean>();

		mRefreshListView = (RefreshListView) findViewById(R.id.list_view);
		mRefreshListView.setPullLoadEnable(true);
		mRefreshListView.setXListViewListener(this);
		mRefreshListView.setFooterViewInvisible(false);

		View view = LayoutInflater.from(this).inflate(R.layout.circle_friend,
				null);
		// The header is added as not selectable, so taps on the cover area never count as list
		// item clicks.
		mRefreshListView.addHeaderView(view, null, false);

		ivCover = (ImageView) view.findViewById(R.id.ivCover);
		ivCover.setOnClickListener(this);
		ivUser = (ImageView) view.findViewById(R.id.ivUserPhoto);
		ivUser.setOnClickListener(this);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);

		contentInputLayout = (RelativeLayout) findViewById(R.id.content_input_layout);
		contentInput = (EditText) findViewById(R.id.content_input);
		contentSend = (TextView) findViewById(R.id.content_send);
		contentSend.setOnClickListener(this);

		imageLoader = new ImageLoader(this, dataManager,
				R.drawable.circle_default_avatar);

		rlCircleFriend = (RelativeLayout) findViewById(R.id.rlCircleFriend);

		String coverUrl = dataManager.queryUrl(Integer.valueOf(dataManager.readTempData("userid")));
		// A stored URL ending in the upload error text is treated as no cover, and the default
		// bg_cover is shown.
		if(coverUrl != null && !coverUrl.endsWith("no input files named as `userfile`")) {
			// The tag lets the async callback find the view by URL, so a callback for a URL that
			// is no longer the tag finds no view and does nothing.
			ivCover.setTag(coverUrl);
			// loadDrawable returns a cached drawable at once when it has one. Otherwise the
			// callback sets the image later. Both paths apply the same size.
			Drawable cacheDrawable = AsyncImageLoader.getInstance().loadDrawable(
					coverUrl, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) ivCover
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								if (imageDrawable != null) {
									imageViewByTag.getLayoutParams().height = height;
									imageViewByTag.getLayoutParams().width = width;
									imageViewByTag.setImageDrawable(imageDrawable);
								} else {
									imageViewByTag.getLayoutParams().height = height;
									imageViewByTag.getLayoutParams().width = width;
									imageViewByTag.setImageResource(R.drawable.bg_cover);
								}
							}
						}
					});
			if (cacheDrawable != null) {
				ivCover.getLayoutParams().height = height;
				ivCover.getLayoutParams().width = width;
				ivCover.setImageDrawable(cacheDrawable);
			} else {
				ivCover.getLayoutParams().height = height;
				ivCover.getLayoutParams().width = width;
				ivCover.setImageResource(R.drawable.bg_cover);
			}
		} else {
			ivCover.getLayoutParams().height = height;
			ivCover.getLayoutParams().width = width;
			ivCover.setImageResource(R.drawable.bg_cover);
		}
		tvUserName.setText(dataManager.readTempData("username"));

		String url = dataManager.readTempData("content");
		imageLoader.DisplayImage(url, ivUser);

		circleFriendAdapter = new CircleFriendAdapter(this, this, dataManager,
				mHandler);
		// The adapter receives the input bar, the list and itself, so it can open the input bar
		// and report getCurrentPosition, which the focus listener below uses.
		circleFriendAdapter.setParam(circleFriendLists, contentInputLayout,
				rlCircleFriend, contentInput, contentSend, mRefreshListView,
				circleFriendAdapter);

		mRefreshListView.setAdapter(circleFriendAdapter);

		titleBar.setText("装修界");
		titleComplete.setVisibility(View.GONE);
		titleAdd.setVisibility(View.VISIBLE);
		titleAdd.setOnClickListener(this);

		titleBack.setOnClickListener(this);

		contentInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, final boolean hasFocus) {
				// The 100 ms delay lets focus settle before the keyboard opens and the list
				// scrolls to the adapter's current position. Losing focus does nothing here.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) CircleFriendActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (hasFocus) {
							imm.showSoftInput(contentInput, 0);
							int currentPosition = circleFriendAdapter
									.getCurrentPosition();
							mRefreshListView.setSelection(currentPosition);
						}
					}
				}, 100);
			}
		});
	}

	/**
	 * Closes the comment bar from outside this class: it hides the bar, clears its text and focus,
	 * and hides the keyboard.
	 */
	public void setContentInputLayoutGone() {
		contentInputLayout.setVisibility(View.GONE);
		contentInput.setText("");
		contentInput.clearFocus();
		AppUtil.hideInputKeyboard(this);
	}

	/**
	 * Receives the upload result from PutCircleFriendCoverThread; msg.obj must be a String URL.
	 * The URL is saved for any what, but only what == 1 updates the cover view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String value = (String) msg.obj;
			// Upload error text: nothing is saved and the current cover stays.
			if(value.endsWith("no input files named as `userfile`")) {
				return;
			}
			dataManager.insertUserUrl(value);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("cover_url", value);
			dataManager.saveTempData(hashMap);
			if (msg.what == 1) {
				ivCover.setTag(value);
				Drawable cacheDrawable = AsyncImageLoader.getInstance().loadDrawable(
						value, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) ivCover
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									if (imageDrawable != null) {
										imageViewByTag.getLayoutParams().height = height;
										imageViewByTag.getLayoutParams().width = width;
										imageViewByTag
												.setImageDrawable(imageDrawable);
									} else {
										imageViewByTag.getLayoutParams().height = height;
										imageViewByTag.getLayoutParams().width = width;
										imageViewByTag
												.setImageResource(R.drawable.bg_cover);
									}
								}
							}
						});
				if (cacheDrawable != null) {
					ivCover.getLayoutParams().height = height;
					ivCover.getLayoutParams().width = width;
					ivCover.setImageDrawable(cacheDrawable);
				} else {
					ivCover.getLayoutParams().height = height;
					ivCover.getLayoutParams().width = width;
					ivCover.setImageResource(R.drawable.bg_cover);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled, so a cancelled camera, crop or pick leaves everything
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_RELEASE_CONTENT:
				if (resultCode == Activity.RESULT_OK) {
					requestData(1);
				}
				break;
			// Crop or gallery result. The image should arrive as a Bitmap in the "data" extra.
			// When it is missing, the returned Uri is sent to the crop activity, whose result
			// comes back to this same case.
			case PHOTO_PICKED_WITH_DATA: {
				cameraBitmap = (Bitmap) data.getParcelableExtra("data");
				if (cameraBitmap == null) {
					Uri uri = data.getData();
					Intent cropIntent = getCropImageIntent(uri);
					startActivityForResult(cropIntent, PHOTO_PICKED_WITH_DATA);
				}
				try {
					// The fixed name from createAvatarFileName("1") means each new cover
					// overwrites the previous local copy.
					File f = new File(PHOTO_DIR, BitmapUtil
							.createAvatarFileName(String.valueOf(1)));
					if (f != null && f.exists()) {
						f.delete();
					}

					coverFile = new File(PHOTO_DIR, BitmapUtil
							.createAvatarFileName(String.valueOf(1)));
					// append=false truncates any existing file, and close runs in finally even if
					// compress throws.
					FileOutputStream fos = new FileOutputStream(coverFile,
							false);
					try {
						if (cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100,
								fos)) {
							fos.flush();
						}
					} finally {
						fos.close();
					}

					if (coverFile != null) {
						PutCircleFriendCoverThread putCircleFriendCoverThread = new PutCircleFriendCoverThread(
								this, dataManager, handler);
						putCircleFriendCoverThread.setParam(coverFile);
						putCircleFriendCoverThread.threadStart();
					}
					// The camera original is no longer needed once the cropped PNG has been
					// written.
					if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
						mCurrentPhotoFile.delete();
					}
				} catch (Exception e) {
				}
				break;
			}
			case CAMERA_WITH_DATA: {
				// With EXTRA_OUTPUT set, the camera wrote to mCurrentPhotoFile instead of
				// returning data, so that file is sent on to cropping.
				doCropPhoto(mCurrentPhotoFile);
				break;
			}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_add:
			// Records the tap with StatService. The OK result from PublishDynamicActivity reloads
			// page one in onActivityResult.
			StatService.onEvent(getApplicationContext(), "btn_add_dynamic", "装修界-添加动态按钮点击总数/点击总uv");
			Intent intent = new Intent();
			intent.setClass(this, PublishDynamicActivity.class);
			startActivityForResult(intent, REQUEST_CODE_RELEASE_CONTENT);
			break;
		case R.id.ivCover:
			// The constructor shows the popup itself, so no reference is kept.
			new showCameraOrAlbumPw(this, ivCover);
			break;
		case R.id.ivUserPhoto:
			Intent albumIntent = new Intent();
			albumIntent.putExtra("userId", dataManager.readTempData("userid"));
			albumIntent.putExtra("userUrl", dataManager.readTempData("content"));
			// The user's own id and avatar are passed with an empty name.
			albumIntent.putExtra("userName", "");
			albumIntent.setClass(this, MyOrFriendsPhotoAlbumActivity.class);
			startActivityForResult(albumIntent, MY_OR_FRIENDS_PHOTO_ALBUM_ACTIVITY);
			break;
		}
	}

	private void createPhotoDir() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "请检查SD卡是否正常", Toast.LENGTH_LONG).show();
			// PHOTO_DIR stays null here, so later photo files are built with a null parent.
			return;
		}
		PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
				+ "/houban/");
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
	}

	public void StartCamera() {
		try {
			mCurrentPhotoFile = new File(PHOTO_DIR, BitmapUtil
					.getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "拍照出错", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the full-size image to f, so the result carries no image
	 * of its own.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	protected void doTakePhoto() {
		try {
			mCurrentPhotoFile = new File(PHOTO_DIR, BitmapUtil
					.getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "拍照出错", Toast.LENGTH_LONG).show();
		}
	}

	protected void doCropPhoto(File f) {
		try {
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			// The result comes back under PHOTO_PICKED_WITH_DATA, so crops and gallery picks share
			// one handling path.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "照片裁剪出错", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks for a 1:1 crop scaled to 200x200 and returned inline as the "data" Bitmap, because
	 * return-data is true.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	private void onLoad() {
		// Stops both the pull-down and load-more spinners and shows the refresh time.
		mRefreshListView.stopRefresh();
		mRefreshListView.stopLoadMore();
		mRefreshListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Re-enables load-more, then starts over from page one.
		mRefreshListView.setPullLoadEnable(true);
		pageIndex = 1;
		requestData(1);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.hideInputKeyboard(this);
	}

	@Override
	protected void updateData() {
		super.updateData();
		// Runs after a page request completes. When count equals pageIndex, for example 3 and 3,
		// the last page is loaded and the footer is hidden.
		if (getCircleFriendThread.getCount() == pageIndex) {
			mRefreshListView.setFooterViewInvisible(true);
		} else {
			mRefreshListView.setFooterViewInvisible(false);
		}
		circleFriendAdapter.notifyDataSetChanged();
		// For page one the list is rebuilt from dataManager; for later pages it is left as it is.
		if (pageIndex == 1) {
			circleFriendLists.clear();
			List<TopicBean> list = dataManager.queryUserTopicList(Integer
					.valueOf(dataManager.readTempData("userid")));
			circleFriendLists.addAll(list);
			circleFriendAdapter.notifyDataSetChanged();
		}
		// Any open comment input is closed after a reload.
		contentInput.setText("");
		contentInputLayout.setVisibility(View.GONE);
		onLoad();
	}

	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// flag 1 reloads page one. Any other flag takes the "bean" extra and replaces the
			// topic with the same id, or removes it when isDel is true.
			if (intent.getAction().equals("CircleFriendActivity.class")) {
				int flag = intent.getExtras().getInt("flag");
				if (flag == 1) {
					requestData(1);
				} else {
					int size = circleFriendLists.size();
					TopicBean bean = (TopicBean) intent.getExtras()
							.getSerializable("bean");
					boolean isDel = intent.getExtras().getBoolean("isDel");
					for (int i = 0; i < size; i++) {
						if (bean.getTopic_id() == circleFriendLists.get(i)
								.getTopic_id()) {
							if (isDel) {
								circleFriendLists.remove(i);
							} else {
								circleFriendLists.set(i, bean);
							}
							circleFriendAdapter.notifyDataSetChanged();
							// Returning right after the first match means the removal cannot shift
							// indices under the fixed loop bound.
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Full-screen popup that shows itself at the bottom of parent when constructed. The non-null
	 * background lets outside touches and Back dismiss it.
	 */
	public class showCameraOrAlbumPw extends PopupWindow {
		public showCameraOrAlbumPw(Context mContext, View parent) {
			super(mContext);
			View view = View.inflate(mContext,
					R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button btnCamera = (Button) view.findViewById(R.id.btnCamera);
			Button btnPhoto = (Button) view.findViewById(R.id.btnPhoto);
			btnPhoto.setText("选取照片");
			Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
			btnCancel.setText("取消修改封面");

			btnCamera.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked again because storage may have been unmounted since onCreate.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(CircleFriendActivity.this, "请检查SD卡是否正常",
								Toast.LENGTH_LONG).show();
					} else {
						doTakePhoto();
					}
					dismiss();
				}
			});
			btnPhoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Gallery pick with the same crop extras as getCropImageIntent. A picker that
					// honours them returns the Bitmap directly; otherwise onActivityResult crops
					// the returned Uri.
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					i.putExtra("crop", "true");
					i.putExtra("aspectX", 1);
					i.putExtra("aspectY", 1);
					i.putExtra("outputX", 200);
					i.putExtra("outputY", 200);
					i.putExtra("return-data", true);
					startActivityForResult(i, PHOTO_PICKED_WITH_DATA);
					dismiss();
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	public void onLoadMore() {
		// On the last page only the footer is hidden. Otherwise the next page is requested after a
		// 1 s delay; pageIndex is incremented first and requestData sets it again.
		if (getCircleFriendThread.getCount() == pageIndex) {
			mRefreshListView.setFooterViewInvisible(true);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pageIndex++;
					requestData(pageIndex);
					 circleFriendAdapter.notifyDataSetChanged();
					 onLoad();
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
		// The receiver registered in onCreate is unregistered here so it stops receiving after the
		// activity is gone.
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void refreshData(Message msg) {
		// Handles other handler results: refreshes the adapter, then closes the comment input and
		// keyboard.
		super.refreshData(msg);
		circleFriendAdapter.notifyDataSetChanged();
		contentInput.setText("");
		contentInputLayout.setVisibility(View.GONE);
		AppUtil.hideInputKeyboard(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume pairs with the onPause call below to track time on this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
