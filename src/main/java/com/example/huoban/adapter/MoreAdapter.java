/*
 * Binds Other entries to rows, skipping the first list entry and padding each row by 20 pixels on
 * the left and right. Type 2 entries get a grey inactive label with a listener that opens
 * ACTIVAT_ACTIVITY through dataManager.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.MoreViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Other;

import java.util.ArrayList;

public class MoreAdapter extends MoreViewAdapter implements Const {

	public static final String TAG = "MoreAdapter";
	private ArrayList<Other> otherLists;
	private DataManager dataManager;
	private ActivityClickListener mListener;

	public MoreAdapter(Context context, ArrayList<Other> otherLists, DataManager dataManager, ActivityClickListener mListener) {
		super(context);
		this.otherLists = otherLists;
		this.dataManager = dataManager;
		this.mListener = mListener;
	}

	@Override
	public int getCount() {
		// With five entries the list shows four rows, and row 0 displays otherLists.get(1).
		return otherLists.size() - 1;
	}

	// The first entry of otherLists is not shown here
	@Override
	public Other getItem(int position) {
		return otherLists.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View convertView, final int position, ViewHolder holder) {
		// Padding is in pixels and is reapplied on every bind, including to recycled rows.
		convertView.setPadding(20, 0, 20, 0);
		if (otherLists.size() != 0) {
			// getItem applies the offset, so binding never reads the first entry.
			holder.mFrontImage.setBackgroundResource(getItem(position).getImageId());
			holder.mFrontText.setText(getItem(position).getContent());
			if (getItem(position).getType() == 2) {
				holder.textDate.setText(R.string.inactive);
				holder.textDate.setTextColor(Color.GRAY);
				// Both branches leave textDate hidden, though type 2 rows still get its text,
				// colour and listener.
				holder.textDate.setVisibility(View.GONE);
				holder.textDate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dataManager.toPageActivity(mListener, ACTIVAT_ACTIVITY);
					}

				});
			} else {
				holder.textDate.setVisibility(View.GONE);
			}
		}
	}

}
