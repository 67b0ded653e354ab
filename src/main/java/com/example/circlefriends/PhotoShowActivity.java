/*
 * Shows a swipeable gallery of attachments passed in the launching intent, opening at a given
 * position. onCreate reads the extras, then fillData adds one indicator dot per photo and binds
 * the pager adapter. The page listener keeps currentPhotoPosition and the dots in step with the
 * visible page. Each page shows the thumbnail as a placeholder, then the full image scaled to the
 * screen width with its aspect ratio kept.
 */
package com.example.circlefriends;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.circlefriends.bean.AttachmentBean;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.util.ImageUtil;

import java.util.ArrayList;

public class PhotoShowActivity extends HandlerActivity implements View.OnClickListener {
	private Button title_back;
	private LinearLayout viewRound;
	private ViewPager viewPager;
	private ArrayList<AttachmentBean> PhotoLists;
	private ViewPager mViewPager;
	private PhotoPagerAdapter photoPagerAdapter;
	private int currentPhotoPosition;
	private int count;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_photo);
		// The intent must carry a serializable list under "photoList" and an int "position"; the
		// position picks both the first page and the highlighted dot.
		PhotoLists = (ArrayList<AttachmentBean>) getIntent().getExtras().getSerializable("photoList");
		currentPhotoPosition = getIntent().getExtras().getInt("position");
		findView();
		fillData();
		// Pixel width that every full image is stretched to when it is shown.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	private void findView() {
		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		viewRound = (LinearLayout) findViewById(R.id.viewRound);
		viewPager = (ViewPager) findViewById(R.id.photo_detail_pager);

	}

	private void fillData() {
		// count is kept in a field because changeState uses it to wrap page positions.
		count = PhotoLists.size();
		for (int i = 0; i < count; i++) {
			ImageView ivFlag = new ImageView(this);
			if (i == currentPhotoPosition) {
				ivFlag.setImageResource(R.drawable.ic_slide_point_sel);
			} else {
				ivFlag.setImageResource(R.drawable.ic_slide_point_nor);
			}
			viewRound.addView(ivFlag);
		}
		// This lookup uses the same id as viewPager in findView, so both fields refer to one
		// pager.
		mViewPager = (ViewPager) findViewById(R.id.photo_detail_pager);
		photoPagerAdapter = new PhotoPagerAdapter(this, this.PhotoLists);
		mViewPager.setAdapter(photoPagerAdapter);
		mViewPager.setCurrentItem(currentPhotoPosition);
		mViewPager.setOnPageChangeListener(pageChangeListener);
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		private ArrayList<AttachmentBean> PhotoLists;

		public PhotoPagerAdapter(Context mContext, ArrayList<AttachmentBean> listURLs) {
			this.PhotoLists = listURLs;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return PhotoLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Each page inflates a fresh view, which destroyItem removes again from the container.
			final AttachmentBean bean = PhotoLists.get(position);
			View view = getLayoutInflater().inflate(R.layout.photo_detail, null);
			final ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
			final ImageView ivPhotoDefault = (ImageView) view.findViewById(R.id.ivPhotoDefault);
			final View progress = view.findViewById(R.id.progress);
			String thumbUrl = bean.getAttach_thumb_url();
			if (!TextUtils.isEmpty(thumbUrl)) {
				// loadDrawable returns a cached drawable at once when it has one; otherwise the
				// callback sets the placeholder later.
				Drawable cacheDrawable = AsyncImageLoader.getInstance().loadDrawable(thumbUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							ivPhotoDefault.setImageDrawable(imageDrawable);
						}
					}
				});
				if (cacheDrawable != null) {
					ivPhotoDefault.setImageDrawable(cacheDrawable);
				}
			}
			String imageUrl = bean.getAttach_url();
			if (!TextUtils.isEmpty(imageUrl)) {
				ivPhoto.setTag(imageUrl);
				Drawable cacheDrawable = AsyncImageLoader.getInstance().loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String loadedImageUrl) {
						if (imageDrawable != null) {
							int oldwidth = imageDrawable.getIntrinsicWidth();
							int oldheight = imageDrawable.getIntrinsicHeight();
							// Multiplying before dividing keeps integer precision: a 1080 px
							// screen and an 800x600 image give 1080*600/800 = 810 px high.
							int newHeight = screenWidth * oldheight / oldwidth;
							ImageUtil.resetViewSize(ivPhoto, screenWidth, newHeight);
							ivPhoto.setImageDrawable(imageDrawable);
							progress.setVisibility(View.GONE);
						}
					}
				});
				// A cached image is applied at once in the same way as the callback does, so the
				// spinner is hidden right away.
				if (cacheDrawable != null) {
					int oldwidth = cacheDrawable.getIntrinsicWidth();
					int oldheight = cacheDrawable.getIntrinsicHeight();
					int newHeight = screenWidth * oldheight / oldwidth;
					ImageUtil.resetViewSize(ivPhoto, screenWidth, newHeight);
					ivPhoto.setImageDrawable(cacheDrawable);
					progress.setVisibility(View.GONE);
				} else {
					// The spinner stays visible until the callback delivers the full image.
					progress.setVisibility(View.VISIBLE);
				}
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}
	}

	private void changeState(int position) {
		// Wraps the position into the number of dots: with 3 photos, position 4 gives dot 1.
		int pos = position % this.count;
		int count = viewRound.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView ivItem = (ImageView) viewRound.getChildAt(i);
			if (i == pos) {
				ivItem.setImageResource(R.drawable.ic_slide_point_sel);
			} else {
				ivItem.setImageResource(R.drawable.ic_slide_point_nor);
			}
		}

	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int currentPosition) {
			// With a single photo, a report of page 1 sends the pager back to page 0, and the dots
			// are left as they are.
			if (count == 1 && currentPosition == 1) {
				viewPager.setCurrentItem(0);
			} else {
				currentPhotoPosition = currentPosition;
				// True on the last index, e.g. index 4 of 5 photos, so the user is told no further
				// image follows.
				if (currentPosition + 1 == PhotoLists.size()) {
					dataManager.showToast("最后一张图片了");
				}
				changeState(currentPosition);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Both the back button and about_content close the screen.
		switch (v.getId()) {
			case R.id.title_back:
			case R.id.about_content:
				finish();
				break;
		}
	}
}
