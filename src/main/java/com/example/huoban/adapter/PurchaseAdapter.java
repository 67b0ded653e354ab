package com.example.huoban.adapter;

import android.content.Context;
import android.view.View;

import com.example.huoban.adapter.parent.TextViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Purchase;

import java.util.ArrayList;

/**
 * 购物的适配器
 */
public class PurchaseAdapter extends TextViewAdapter{
	//定义tag
	public static final String TAG = "PurchaseAdapter";
	/**
	 * Read-only here; nothing in this adapter changes the list.
	 */
	private ArrayList<Purchase> purchaseLists;
	private DataManager dataManager;
	/**
	 * 构造方法
	 * @param context
	 * @param purchaseLists
	 * @param dataManager
	 */
	public PurchaseAdapter(Context context, ArrayList<Purchase> purchaseLists,DataManager dataManager) {
		super(context);
		this.purchaseLists=purchaseLists;
		this.dataManager=dataManager;
	}

	@Override
	public int getCount() {
		return purchaseLists.size();
	}

	@Override
	public Object getItem(int position) {
		return purchaseLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, int position,ViewHolder holder) {
		// An empty list binds nothing, so get(position) is never reached.
		if (purchaseLists.size() != 0) {
			// The bundled image id is set only when isNullAndEmpty holds for the file path.
			// Otherwise the background is cleared, so a reused row shows no other purchase's image.
			if(dataManager.isNullAndEmpty(purchaseLists.get(position).getFilePath())){
				holder.mFrontImage.setBackgroundResource(purchaseLists.get(position).getImageId());
			}else{
				holder.mFrontImage.setBackgroundResource(0);
			}
			holder.mFrontText.setText(purchaseLists.get(position).getGoodsContent());
			// Cleared on every bind so a reused row does not show an older row's text.
			holder.mFrontContent.setText("");
			holder.textDate.setText(purchaseLists.get(position).getCreateDate());
		}
	}

}
