/*
 * Shows a list of photo attachments full-screen in a swipeable pager, opening at the position
 * passed in the launching intent, with a row of indicator dots below. onCreate reads the
 * "photoList" and "position" extras, then builds the dots and the adapter. The page-change
 * listener keeps currentPhotoPosition and the dot highlighting in step with the visible page. Each
 * page first shows the thumbnail and then swaps in the full image, sized to the screen width.
 */
package com.example.circlefriends.activity;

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

import com.baidu.mobstat.StatService;
import com.example.circlefriends.AsyncImageLoader;
import com.example.circlefriends.bean.AttachmentBean;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.util.ImageUtil;

import java.util.ArrayList;

/**
 * 大图界面
 */
public class PhotoShowActivity extends HandlerActivity implements
		View.OnClickListener{
	/**
	 * Pager bound to the adapter; viewPager below is looked up from the same view id.
	 */
	private ViewPager mViewPager;
	private PhotoPagerAdapter photoPagerAdapter;
	private int currentPhotoPosition;
	/**
	 * Number of photos, fixed in fillData and used by the listener and by changeState.
	 */
	private int count;
	private Button title_back;
	private LinearLayout viewRound;
	private ViewPager viewPager;
	private int screenWidth;

	private ArrayList<AttachmentBean> PhotoLists;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_photo);
		PhotoLists = (ArrayList<AttachmentBean>) getIntent().getExtras()
				.getSerializable("photoList");
		currentPhotoPosition = getIntent().getExtras().getInt("position");
		findView();
		fillData();
		
		// Read after fillData has set the adapter; instantiateItem reads this width when it scales
		// full images.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	private void findView() {
		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		
		viewRound = (LinearLayout) findViewById(R.id.viewRound);
		viewPager = (ViewPager) findViewById(R.id.photo_detail_pager);
	}

	private void fillData() {
		count = PhotoLists.size();

		// Adds one dot per photo, highlighting the dot at the starting position so the dots match
		// before any swipe.
		for (int i = 0; i < count; i++) {
			ImageView ivFlag = new ImageView(PhotoShowActivity.this);
			if (i == currentPhotoPosition) {
				ivFlag.setBackgroundResource(R.drawable.ic_slide_point_sel);
			} else {
				ivFlag.setBackgroundResource(R.drawable.ic_slide_point_nor);
			}
			viewRound.addView(ivFlag);
		}

		mViewPager = (ViewPager) findViewById(R.id.photo_detail_pager);
		photoPagerAdapter = new PhotoPagerAdapter(this, PhotoLists);
		mViewPager.setAdapter(photoPagerAdapter);
		mViewPager.setCurrentItem(currentPhotoPosition);
		mViewPager.setOnPageChangeListener(pageChangeListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new  ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// With a single photo, a selection of page 1 is sent back to page 0 and the state
			// update is skipped.
			if (count == 1 && position == 1) {
				viewPager.setCurrentItem(0);
			} else {
				currentPhotoPosition = position;
				if (position + 1 == PhotoLists.size()) {
					// 如果是最后一张，提示
					dataManager.showToast("最后一张图片了");
				}
				changeState(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Highlights the dot for the given page and resets all others; with 4 photos, position 2 gives
	 * pos 2, so only the third dot is selected.
	 */
	private void changeState(int position) {
		int pos = position % count;
		// This local count is the number of dots, and it shadows the photo-count field.
		int count = viewRound.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView ivItem = (ImageView) viewRound.getChildAt(i);
			if (i == pos) {
				ivItem.setBackgroundResource(R.drawable.ic_slide_point_sel);
			} else {
				ivItem.setBackgroundResource(R.drawable.ic_slide_point_nor);
			}
		}
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		private ArrayList<AttachmentBean> PhotoLists;

		public PhotoPagerAdapter(Context mContext,
				ArrayList<AttachmentBean> PhotoLists) {
			this.PhotoLists = PhotoLists;
		}

		@Override
		public int getCount() {
			return PhotoLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Builds one page: the thumbnail goes into ivPhotoDefault and the full image into ivPhoto.
		 * When loadDrawable returns a drawable it is applied at once. When it returns null, the
		 * callback applies the image once it arrives.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			final AttachmentBean bean = PhotoLists.get(position);
			
			View view = getLayoutInflater().inflate(R.layout.large_photo_detail, null);
	        final ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
	        final ImageView ivPhotoDefault = (ImageView) view.findViewById(R.id.ivPhotoDefault);
	        final View progress = view.findViewById(R.id.progress);
			//先显示缩略图
	        String thumbUrl = bean.getAttach_thumb_url();
			if(!TextUtils.isEmpty(thumbUrl)) {
				Drawable thumbDrawable =  AsyncImageLoader.getInstance().loadDrawable(thumbUrl, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							ivPhotoDefault.setImageDrawable(imageDrawable);
						}
					}
				});
				if (thumbDrawable != null) {
					ivPhotoDefault.setImageDrawable(thumbDrawable);
				}
			}
			
			String imageUrl = bean.getAttach_url();
			if(!TextUtils.isEmpty(imageUrl)) {
				ivPhoto.setTag(imageUrl);
				
				Drawable cacheDrawable = AsyncImageLoader.getInstance().loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							int oldwidth  = imageDrawable.getIntrinsicWidth();
			                int oldheight = imageDrawable.getIntrinsicHeight();
			                // Keeps the aspect ratio at screen width; an 800x600 image on a
			                // 1080-wide screen gives 600*1080/800 = 810.
			                int newHeight = oldheight * screenWidth / oldwidth;
			                ImageUtil.resetViewSize(ivPhoto, screenWidth, newHeight);
							ivPhoto.setImageDrawable(imageDrawable);
							progress.setVisibility(View.GONE);
						}
					}
				});
				
				if (cacheDrawable != null) {
					int oldwidth  = cacheDrawable.getIntrinsicWidth();
	                int oldheight = cacheDrawable.getIntrinsicHeight();
	                int newHeight = oldheight * screenWidth / oldwidth;
	                ImageUtil.resetViewSize(ivPhoto, screenWidth, newHeight);
					ivPhoto.setImageDrawable(cacheDrawable);
					progress.setVisibility(View.GONE);
				} else {
					// The progress view stays visible until the full-image callback delivers a
					// drawable and hides it.
					progress.setVisibility(View.VISIBLE);
				}
			}

			((ViewPager) container).addView(view, 0);
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		// A click on this id also closes the screen.
		case R.id.about_content:
			this.finish();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume and pause is reported to the StatService statistics service.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
