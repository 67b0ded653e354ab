/*
 * Fills a post's image grid from its attachment list. Each cell shows a placeholder, then the
 * thumbnail from AsyncImageLoader, sized from the grid's width. Cells are recycled and downloads
 * finish later, so each ImageView is tagged with the URL it should currently show, and a callback
 * applies its drawable only while that tag still matches. refresh swaps in the list, records the
 * grid and sets its column count.
 */
package com.example.circlefriends.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.circlefriends.AsyncImageLoader;
import com.example.circlefriends.activity.PhotoShowActivity;
import com.example.circlefriends.bean.AttachmentBean;
import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.huoban.util.ImageUtil;
import com.example.huoban.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * 装修界列表中一条动态的图片九宫格。一张图时单列显示，多张时三列；
 * 点击图片打开大图（行布局会吃掉表格的触摸，所以点击挂在每张图上）
 */
public class PutPhotoAdapter extends BaseAdapter {
	private Context context;
	private DataManager dataManager;
	private ArrayList<AttachmentBean> attachList = new ArrayList<AttachmentBean>();
	private NoScrollGridView gvPhoto;

	public PutPhotoAdapter(Context context, DataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	public void refresh(ArrayList<AttachmentBean> list, NoScrollGridView gridView) {
		this.attachList = list;
		this.gvPhoto = gridView;
		// A single picture gets one column so it can be shown larger; two or more pictures use
		// three columns.
		gvPhoto.setNumColumns(attachList.size() == 1 ? 1 : 3);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return attachList.size();
	}

	@Override
	public Object getItem(int position) {
		return attachList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 表格宽度，未布局时按屏宽减去头像一列估算 */
	private int getGridWidth() {
		int width = gvPhoto != null ? gvPhoto.getWidth() : 0;
		if (width <= 0) {
			float density = context.getResources().getDisplayMetrics().density;
			// Fallback estimate, e.g. a screen 1080 px wide at density 3 gives 1080 − 240 = 840
			// px.
			width = context.getResources().getDisplayMetrics().widthPixels - (int) (80 * density);
		}
		return width;
	}

	private void sizeCell(ImageView iv, Drawable drawable) {
		int width = getGridWidth();
		if (attachList.size() == 1) {
			// Before the image arrives the cell is a square half the width, e.g. (840 − 6) / 2 =
			// 417 px. Once it is loaded, the width is twice the image's own width capped at the
			// grid width, and the height keeps the aspect ratio, e.g. a 300×200 image becomes
			// 600×400.
			int w = (width - 6) / 2;
			int h = w;
			if (drawable != null && drawable.getIntrinsicWidth() > 0) {
				w = Math.min(drawable.getIntrinsicWidth() * 2, width);
				h = drawable.getIntrinsicHeight() * w / drawable.getIntrinsicWidth();
			}
			ImageUtil.resetViewSize(iv, w, h);
		} else {
			// Three square cells per row after subtracting 12 px, e.g. (840 − 12) / 3 = 276 px.
			int w = (width - 12) / 3;
			ImageUtil.resetViewSize(iv, w, w);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageView ivPhoto;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_show_photo_item, parent, false);
			ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
			// The row's tag holds the ImageView, while the ImageView's own tag later holds the
			// URL; the two tags sit on different objects.
			convertView.setTag(ivPhoto);
		} else {
			ivPhoto = (ImageView) convertView.getTag();
		}
		AttachmentBean bean = attachList.get(position);
		String thumbUrl = bean.getAttach_thumb_url();
		// Falls back to the full image URL when no thumbnail URL is given.
		if (TextUtils.isEmpty(thumbUrl)) {
			thumbUrl = bean.getAttach_url();
		}
		ivPhoto.setTag(thumbUrl);
		// Reset to the placeholder before loading, so a recycled cell does not keep showing
		// another post's picture while the new one loads.
		ivPhoto.setImageResource(R.drawable.circle_default_avatar);
		sizeCell(ivPhoto, null);
		Drawable cache = AsyncImageLoader.getInstance().loadDrawable(thumbUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// The tag test drops a result whose URL the cell no longer shows.
				if (imageDrawable != null && imageUrl.equals(ivPhoto.getTag())) {
					sizeCell(ivPhoto, imageDrawable);
					ivPhoto.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cache != null) {
			sizeCell(ivPhoto, cache);
			ivPhoto.setImageDrawable(cache);
		}
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PhotoShowActivity.class);
				// Passes the whole attachment list and the tapped index, so the viewer receives
				// every picture and knows which one was chosen.
				intent.putExtra("photoList", attachList);
				intent.putExtra("position", position);
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
