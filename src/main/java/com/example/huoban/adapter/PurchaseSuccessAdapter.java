/*
 * Lists added purchases in a swipe list, showing each goods description with its creation date,
 * and lets the back delete button remove that row from the list.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.view.View;

import com.example.huoban.adapter.parent.SwipeViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.listview.SwipeListView;
import com.example.huoban.model.Purchase;

import java.util.ArrayList;

/**
 * 添加购物列表的适配器
 */
public class PurchaseSuccessAdapter extends SwipeViewAdapter{
	//定义TAG
	public static final String TAG="PurchaseSuccessAdapter";
	//定义变量
	private ArrayList<Purchase> purchaseSuccessLists;
	/**
	 * Used only to close a row's swipe animation before the row is removed.
	 */
	private SwipeListView mSwipeListView;
	/**
	 * 构造函数
	 * @param context
	 */
	public PurchaseSuccessAdapter(Context context, ArrayList<Purchase> purchaseSuccessLists,SwipeListView mSwipeListView) {
		super(context);
		this.purchaseSuccessLists=purchaseSuccessLists;
		this.mSwipeListView=mSwipeListView;
	}

	@Override
	public int getCount() {
		return purchaseSuccessLists.size();
	}

	@Override
	public Object getItem(int position) {
		return purchaseSuccessLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void setText(View view, final int position,ViewHolder holder) {
		if (purchaseSuccessLists.size() != 0) {
			holder.mFrontText.setText(purchaseSuccessLists.get(position).getGoodsContent());
			holder.mFrontContent.setText(purchaseSuccessLists.get(position).getCreateDate());
			// A new listener is attached each time the row is bound, and it captures the position
			// at bind time.
			holder.mBackDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the swipe at position plus one, then removes the item and refreshes,
					// so the list shrinks at once.
					mSwipeListView.closeAnimate(position+1);
					purchaseSuccessLists.remove(position);
					notifyDataSetChanged();
				}
			});
		}
	}

}
