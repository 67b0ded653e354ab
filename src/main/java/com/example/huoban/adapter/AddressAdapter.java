/*
 * Shows Address rows, each with a check-box image, and lets at most one row be selected.
 * lastSelect starts from the index stored in DataManager. saveData toggles the tapped row, changes
 * the select flags in DataManager's address list and the check images of rows already on screen,
 * then stores the confirmed address and the new index back in DataManager. Rows bound later take
 * their image from each address's isSelect flag in setBackground.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.SelectAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Address;

import java.util.ArrayList;

public class AddressAdapter extends SelectAdapter implements Const {
	public final static String TAG = "AddressAdapter";
	private ArrayList<Address> addressLists;
	private DataManager dataManager;
	/**
	 * -1 means that no row is selected.
	 */
	private int lastSelect = -1; 
	
	public AddressAdapter(Context context,ArrayList<Address> addressLists,DataManager dataManager){
		super(context);
		this.addressLists = addressLists;
		this.dataManager = dataManager;
		lastSelect = dataManager.getLastAddressSelect();
	}

	@Override
	public int getCount() {
		return addressLists.size();
	}

	@Override
	public Object getItem(int position) {
		return addressLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void setText(View view, int position, ViewHolder holder) {
		if(addressLists.size() != 0){
			final String addressName = addressLists.get(position).getUserAddress();
			final String userName = addressLists.get(position).getUserName();
			setBackground(position,holder);
			holder.mFrontText.setText(userName);
			holder.mFrontContent.setText(addressName);
		}
	}
	
	/**
	 * 设置选择后的样式
	 * @param position
	 * @param holder
	 */
	private void setBackground(int position, ViewHolder holder) {
		if(addressLists.get(position).isSelect()){
			holder.mFrontImage.setBackgroundResource(R.drawable.btn_check_on_pressed); 
		}else{
			holder.mFrontImage.setBackgroundResource(R.drawable.btn_check_off_pressed);
		}
	}

	/**
	 * 保存数据
	 */
	public void saveData(int position){
		// -1 is ignored. The toggle runs first, so the saved lastSelect and the confirmed address
		// (none once the row is unchecked) reflect the state after this tap.
		if(position != -1){
			toggleCheckBox(position);
			dataManager.setConfirmAddress(lastSelect == -1 ? null : dataManager.getAddressLists().get(position));
			dataManager.setLastAddressSelect(lastSelect);
		}
	}
	
	/**
	 * 根据所选的box切换地址样式
	 * @param position 
	 */
	private void toggleCheckBox(int position){
		// Moves the selection when another row is already checked. For example, with lastSelect 2
		// and a tap on row 5, row 2 is cleared, row 5 is set and lastSelect becomes 5.
		if((lastSelect != position) && (lastSelect != -1)){
			dataManager.getAddressLists().get(lastSelect).setSelect(false);
			toggleDrawable(lastSelect,R.drawable.btn_check_off_pressed);
			dataManager.getAddressLists().get(position).setSelect(true); 
			toggleDrawable(position,R.drawable.btn_check_on_pressed);
			lastSelect = position;
		}else if(lastSelect == position){
			dataManager.getAddressLists().get(position).setSelect(false); 
			toggleDrawable(position,R.drawable.btn_check_off_pressed);
			lastSelect = -1;
		}else if((lastSelect == -1)&&(lastSelect != position)){
			dataManager.getAddressLists().get(position).setSelect(true); 
			toggleDrawable(position,R.drawable.btn_check_on_pressed);
			lastSelect = position;
		}
	}
	
	private void toggleDrawable(int position,int drawableId){
		// Redraws only when the inherited map holds a view under this position. Other rows get the
		// right image from setBackground the next time they are bound.
		if(map!=null){
	        if(map.get(position) != null){
		        ImageView isselect = (ImageView) map.get(position).findViewById(R.id.item_check_box);
				isselect.setBackgroundResource(drawableId);  
	        }
		}
	}
	
}
