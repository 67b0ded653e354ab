/*
 * Shows category names in a grid and marks the chosen one with a tick image. At first, the ticked
 * row is the one whose trimmed name equals the temp value stored under cateName plus the user id.
 * After that, saveData moves the tick by hiding it on the previous row and showing it on the
 * tapped one. lastPosition holds the ticked row, is -1 until a row is ticked, and is exposed
 * through getLastPosition.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.GridViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;

import java.util.ArrayList;

public class GridAdapter extends GridViewAdapter {

	public static final String TAG = "GridAdapter";
	private ArrayList<Cate> lists;
	private DataManager dataManager;
	private int lastPosition = -1;
	private Context context;

	public GridAdapter(Context context, ArrayList<Cate> lists, DataManager dataManager) {
		super(context);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View convertView, final int position, ViewHolder holder) {
		if (lists.size() != 0) {
			// Names are padded with two spaces on each side, and the comparison below trims both
			// sides, so the padding never affects the match. For user id 7 the key read is
			// cateName7.
			holder.mFrontText.setText("  " + lists.get(position).getCateName() + "  ");
			if (holder.mFrontText.getText().toString().trim().equals(dataManager.readTempData("cateName"+dataManager.readTempData("userid")).trim())) {
				// Only the first matching row takes the tick, and only while no row holds it yet.
				if (lastPosition == -1) {
					holder.mFrontImage.setVisibility(View.VISIBLE);
					lastPosition = position;
				}
			} else {
				holder.mFrontImage.setVisibility(View.INVISIBLE);
			}
			
			holder.imageViewLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					saveData(position);
				}
			});
		}
	}

	public void saveData(int position) {
		if (lastPosition != position) {
			// toggleDrawable uses resid only as a flag: 0 hides the tick and any other value shows
			// it. The drawable itself is never applied.
			toggleDrawable(lastPosition, 0);
			toggleDrawable(position, R.drawable.red_gou);
			lastPosition = position;
		}
	}

	private void toggleDrawable(int position, int resid) {
		// Rows with no stored view in the parent's map are skipped, including position -1 on the
		// first tap.
		if (map != null && map.get(position) != null) {
			ImageView isselect = (ImageView) map.get(position).findViewById(R.id.item_image_view);
			if (resid == 0) {
				isselect.setVisibility(View.INVISIBLE);
			} else {
				isselect.setVisibility(View.VISIBLE);
			}
		}
	}

	public int getLastPosition() {
		return lastPosition;
	}
}
