/*
 * Fills partner rows for the ImageViewAdapter base class. Rows with isSelect set show a title, the
 * content or the message, an unread badge and the date; other rows put only the content into the
 * title view. The avatar comes from a bundled resource, or from the file path through an
 * ImageLoader with ren as the placeholder when imageId is -1. clearCache lets callers empty that
 * loader's cache.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.ImageViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.model.Partner;
import com.example.huoban.util.EditUtil;

import java.util.ArrayList;

public class PartnerAdapter extends ImageViewAdapter  {
    
    public static final String TAG = "PartnerAdapter";
    private ArrayList<Partner> partnerLists;
    private ImageLoader imageLoader;

    public PartnerAdapter(Context context,ArrayList<Partner> partnerLists,DataManager dataManager){
    	super(context);
    	this.partnerLists = partnerLists;
    	imageLoader = new ImageLoader(context,dataManager,R.drawable.ren);
    }

	@Override
	public int getCount() {
		return partnerLists.size();
	}

	@Override
	public Object getItem(int position) {
		return partnerLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view,int position,ViewHolder holder) {
		if(partnerLists.size() == 0){
			
		}else{
			// A row with id 1 lets its content wrap onto several lines, while other rows keep it
			// to one line and hide the date. A selected row shows the date again further down, so
			// this hiding only lasts for unselected rows.
			if(partnerLists.get(position).getId()==1){
			    holder.textDate.setVisibility(View.VISIBLE);
	    	    holder.mFrontText.setVisibility(View.VISIBLE);
	    	    holder.mFrontContent.setGravity(Gravity.CENTER_VERTICAL);
	    	    holder.mFrontContent.setSingleLine(false);
			}else{
				holder.textDate.setVisibility(View.GONE);
				holder.mFrontText.setVisibility(View.VISIBLE);
			    holder.mFrontContent.setSingleLine(true);
			}
			if(partnerLists.get(position).isSelect()){
				// With a zero count the number is hidden and the head icon shows only when
				// isUnRead is set. A positive count shows both the number and the icon.
				if(partnerLists.get(position).getCountNum()==0){
    				holder.textNum.setVisibility(View.GONE);
    				if(partnerLists.get(position).isUnRead){
    					holder.imageHeadIcon.setVisibility(View.VISIBLE);
    				}else{
    					holder.imageHeadIcon.setVisibility(View.GONE);
    				}
				}else{
				    holder.textNum.setVisibility(View.VISIBLE);
				    holder.imageHeadIcon.setVisibility(View.VISIBLE);
				    holder.textNum.setText(partnerLists.get(position).getCountNum()+"");
				}
			    holder.textDate.setVisibility(View.VISIBLE);
	    	    holder.mFrontContent.setVisibility(View.VISIBLE);
	    	    holder.mFrontText.setText(partnerLists.get(position).getTitle());
	    	    // When EditUtil.isNumber accepts the content, the message field is shown in its
	    	    // place.
	    	    if(EditUtil.isNumber(partnerLists.get(position).getContent())){
	    	    	holder.mFrontContent.setText(partnerLists.get(position).getMessage());
	    	    }else{
	    	        holder.mFrontContent.setText(partnerLists.get(position).getContent());
	    	    }
			}else{
				// Unselected rows hide the badge and content line and show the content in the
				// title view instead.
				holder.imageHeadIcon.setVisibility(View.GONE);
				holder.textNum.setVisibility(View.GONE);
				holder.mFrontText.setText(partnerLists.get(position).getContent());
	    	    holder.mFrontText.setGravity(Gravity.CENTER_VERTICAL);
	    	    holder.mFrontContent.setVisibility(View.GONE);
			}
			holder.textDate.setText(partnerLists.get(position).getCreateDate());
		    holder.textDate.setTextColor(holder.textDate.getResources().getColor(R.color.foot_black));
		    // An imageId of -1 means the avatar is loaded from the file path instead of a
		    // resource.
		    if(partnerLists.get(position).getImageId() == -1){
    			imageLoader.DisplayImage(partnerLists.get(position).getFilePath(), holder.mFrontImage);
    		}else{
    			holder.mFrontImage.setImageResource(partnerLists.get(position).getImageId());
    		}
		}
	}

	/**
	 * The null check lets this be called safely even if the loader is missing.
	 */
	public void clearCache() {
		if(imageLoader != null){
		  imageLoader.clearCache();
		}
	}
}
