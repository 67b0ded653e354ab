/*
 * Builds a fixed five-row profile list from the data manager's temp storage: nickname or user
 * name, gender label, stage name, a QR code icon and a password title. setText shows each row's
 * content as text, or its icon when it has no content. Values are read once in the constructor, so
 * later changes to stored data do not reach this adapter.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.TextViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.model.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息适配器
 */
public class UserInfoAdapter extends TextViewAdapter {
	// 定义TAG值
	public static final String TAG = "UserInfoAdapter";
	//定义变量
	private Context context;
	private List<Info> userinfo;
	private DataManager dataManager;
	/**
	 * 构造方法
	 * @param context
	 * @param dataManager
	 */
	public UserInfoAdapter(Context context,DataManager dataManager) {
		super(context);
		this.context=context;
		this.dataManager=dataManager;
		initUserData();
	}
	/**
	 *个人信息数据
	 */
	private void initUserData() {
		//用户信息集合
		userinfo = new ArrayList<Info>();
		//昵称
		Info nickName = new Info();
		nickName.setTitle(context.getString(R.string.info_1));
		String nickInfo= dataManager.readTempData("nickname");
		// A null, empty or "null" nickname shows the user name instead.
		if ((nickInfo==null) || nickInfo.equals("null") || nickInfo.equals("")) {
			nickName.setContent(dataManager.readTempData("username"));
		}else{
			nickName.setContent(nickInfo);
		}
		userinfo.add(nickName);
		//性别
		Info sex = new Info();
		String sexInfo= dataManager.readTempData("sex");
		sex.setTitle(context.getString(R.string.info_2));
		// Codes 0, 1 and 2 map to the same labels SexAdapter uses for them. Any other code leaves
		// the content null, so setText shows no value for this row.
		if (sexInfo.equals("0")) {
			sex.setContent(context.getString(R.string.info_8));
		}else if(sexInfo.equals("1")){
			sex.setContent(context.getString(R.string.info_6));
		}else if(sexInfo.equals("2")){
			sex.setContent(context.getString(R.string.info_7));
		}
		
		userinfo.add(sex);
		//阶段
		Info stage = new Info();
		stage.setTitle(context.getString(R.string.info_3));
		// The stage is stored per user, under "cateName" followed by the stored user id.
		stage.setContent(dataManager.readTempData("cateName"+dataManager.readTempData("userid")));
		userinfo.add(stage);
		//二维码
		Info weima = new Info();
		weima.setTitle(context.getString(R.string.info_4));
		// This row has an image id and no content, so setText draws the icon instead of text.
		weima.setImageId(R.drawable.small_erweima);
		userinfo.add(weima);
		//密码
		 Info password= new Info(); password.setTitle(context.getString(R.string.info_5));
	     // The password row gets only a title.
	     userinfo.add(password); 
		
		
		
	}
	//定义数量
	@Override
	public int getCount() {
		return userinfo.size();
	}
	//获取数据集合
	@Override
	public Object getItem(int position) {
		return userinfo.get(position);
	}
	//获取ID
	@Override
	public long getItemId(int position) {
		return position;
	}
	//字体显示颜色等
	@Override
	public void setText(View view, int position,ViewHolder holder) {
		holder.mFrontText.setText(userinfo.get(position).getTitle());
		//判断是否有内容
		if(userinfo.get(position).getContent()==null){
			//判断是否有图标资源
			if (userinfo.get(position).getImageId()!=0) {
				//设定图标
				dataManager.setViewIcon(holder.mFrontContent, userinfo.get(position).getImageId());
			}else{
				//设定用户头像
				if(position==0){
					//加载用户头像
					ImageLoader imageLoader = new ImageLoader(context,dataManager,R.drawable.b_ren);
					// Row 0 reaches this branch only when its nickname content is null; the
					// picture source is the stored "content" value.
					imageLoader.DisplayImage(dataManager.readTempData("content"), holder.mFrontContent);	
				}
			}
		}else{
			//设置内容
			holder.mFrontContent.setText(userinfo.get(position).getContent());
		}
		//设定颜色
		holder.mFrontText.setTextColor(Color.argb(255, 74, 74, 74));
		// Colors are set on every bind, so all rows share the same grays.
		holder.mFrontContent.setTextColor(Color.argb(255, 126, 126, 126));
		
	}

}
