/*
 * Offers three gender choices with codes 0, 1 and 2 as a radio-style list, and marks the one
 * matching the stored "sex" value with a red check. Binding records the checked row in
 * lastPosition. Tapping a row moves the check from lastPosition to that row through the parent's
 * view map, and getLastPosition reports the current choice.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.RadioViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户性别适配器
 */
public class SexAdapter extends RadioViewAdapter{
	//定义tag
	public static final String TAG="SexAdapter";
	//定义变量
	private Context context;
	private List<Info> userinfo;
	private DataManager dataManager;
	/**
	 * Position of the checked row; it stays 0 until a row whose code matches the stored value is
	 * bound.
	 */
	private int lastPosition;
	/**
	 * 
	 * @param context
	 * @param dataManager
	 */
	public SexAdapter(Context context, DataManager dataManager) {
		super(context);
		this.context=context;
		this.dataManager=dataManager;
		initUserData();
	}
	/**
	 * 用户数据
	 */
	private void initUserData() {
		// The row order fixes the codes: position 0 holds "0", 1 holds "1" and 2 holds "2", so a
		// position maps directly to its code.
		userinfo = new ArrayList<Info>();
		//保密
		Info baomi=new Info();
		baomi.setTitle(context.getString(R.string.info_8));
		baomi.setContent("0");
		userinfo.add(baomi);
		//男
		Info nan = new Info();
		nan.setTitle(context.getString(R.string.info_6));
		nan.setContent("1");
		userinfo.add(nan);
		//女
		Info nv = new Info();
		nv.setTitle(context.getString(R.string.info_7));
		nv.setContent("2");
		userinfo.add(nv); 
	}
	//获取数量
	@Override
	public int getCount() {
		return userinfo.size();
	}
	//获取集合
	@Override
	public Object getItem(int position) {
		return userinfo.get(position);
	}
	//获取对应位置ID
	@Override
	public long getItemId(int position) {
		return position;
	}
	//数据内容显示
	@Override
	public void setText(View view, final int position,ViewHolder holder) {
		
		holder.mFrontText.setText(userinfo.get(position).getTitle());
		holder.mFrontText.setTextColor(Color.argb(255,74,74,74));
		// A stored value of "1" checks row 1 and clears the icon on the other rows, so reused
		// views lose stale checks.
		if (userinfo.get(position).getContent().equals(dataManager.readTempData("sex"))) {
			//设置图标
			dataManager.setViewIcon(holder.mFrontContent, R.drawable.red_gou);
			lastPosition=position;
		}else{
			//去掉图标
			dataManager.setViewIcon(holder.mFrontContent, 0);
		}
		//设置可点击的布局
		holder.imageViewLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveData(position);
				}
		});
	}
	/**
	 * 性别选择 
	 * @param position
	 */
	public void saveData(int position) {
		// Tapping the row that is already checked does nothing. Otherwise the old row loses its
		// icon and the new one gains it; for example, going from 0 to 2 clears row 0 and checks
		// row 2.
		if (lastPosition!=position) {
			toggleDrawable(lastPosition, 0);
			toggleDrawable(position, R.drawable.red_gou);
			lastPosition = position;
		}
	}
	/**
	 * 切换选择图标
	 * @param position
	 * @param imageId
	 */
	private void toggleDrawable(int position,int imageId) {
		//判断map集合不为空
		if (map!= null&& map.get(position) != null) {
			//加载对应控件
			TextView isselect = (TextView) map.get(position).findViewById(R.id.text_content);
			// Rows missing from the map are left alone, and the change appears only on views
			// already created, without a data refresh.
			if (imageId == 0) {
				//去掉选择图标
				dataManager.setViewIcon(isselect, 0);
			} else {
				//选择图标
				dataManager.setViewIcon(isselect, imageId);
			}
		}
	}
	//获取上一个位置
	public int getLastPosition(){
		return lastPosition;
	}

}
