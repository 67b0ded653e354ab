/*
 * Shows a fixed two-row wallet menu, order summary and purchase log, each with its icon and
 * vertically centered text, and with the date view hidden.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.MoreViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

/**
 * 我的钱包适配器
 */
public class WalletAdapter extends MoreViewAdapter implements Const {
	// 定义TAG值
	public static final String TAG = "WalletAdapter";
	// 定义图标资源
	private int[] imageId = { R.drawable.order, R.drawable.log };
	// 定义文字内容
	private int[] text = { R.string.order_summary, R.string.buy_log };
	/**
	 * 构造方法
	 * @param context
	 * @param dataManager
	 */
	public WalletAdapter(Context context, DataManager dataManager) {
		super(context);
	}
	// 定义集合数量
	@Override
	public int getCount() {
		// The count comes from text, so imageId needs at least as many entries; the two arrays
		// line up by position.
		return text.length;
	}
	//获取集合
	@Override
	public Object getItem(int position) {
		return text[position];
	}
	//获取集合位置ID
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public void setText(View view, int position, ViewHolder holder) {
		// This is always true for the two fixed entries, and position indexes both arrays.
		if (text.length != 0) {
			//加载资源图标
			holder.mFrontImage.setBackgroundResource(imageId[position]);
			//显示内容
			holder.mFrontText.setText(text[position]);
			//垂直居中显示
			holder.mFrontText.setGravity(Gravity.CENTER_VERTICAL);
			//隐藏日期
			holder.textDate.setVisibility(View.GONE);

		}
	}
}
