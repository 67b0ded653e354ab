/*
 * Shared holder of row widgets used by the list adapters. Each adapter fills only the fields its
 * layout has and leaves the rest null. ContactViewAdapter sets mFrontText and mFrontContent, and
 * RadioViewAdapter also sets imageViewLayout. TextViewAdapter sets mFrontImage, mFrontText,
 * textView, mFrontContent and textDate. The holder is stored as the row view's tag so lookups run
 * once per inflated row. Code reading a field must know which adapter filled the holder, since
 * unused fields stay null.
 */
package com.example.huoban.adapter.parent;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.circlefriends.CircleCommentListViewLayout;
import com.example.circlefriends.adapter.PutPhotoAdapter;
import com.example.huoban.widget.GalleryLayout;
import com.example.huoban.widget.ListViewLayout;
import com.example.huoban.widget.NoScrollGridView;

/**
 * 各列表适配器共用的行控件
 */
public class ViewHolder {
	public TextView mFrontText;
	public TextView mFrontContent;
	public TextView textDate;
	public TextView textAmount;
	public TextView textNum;
	/**
	 * Set by TextViewAdapter to the same view as mFrontText.
	 */
	public TextView textView;
	public TextView mReadySuccess;
	public TextView mBackDelete;
	public TextView tvContent;
	public TextView tvFriendName;
	public TextView tvPublishTime;
	public TextView tvDel;
	public TextView tvPraiseName;
	public TextView ivContent;
	public TextView mDiscussNum;
	public TextView goodNum;
	public TextView badNum;
	public TextView badTitleText;
	public TextView badContentText;
	public TextView childText;

	public ImageView imageIcon;
	public ImageView mFrontImage;
	public ImageView ivFriendPhoto;
	public ImageView ivComment;
	public ImageView imageHeadIcon;
	public ImageView childIcon;
	public ImageView childImage;

	public NoScrollGridView gvPhotolistView;
	public LinearLayout llPraise;
	public LinearLayout llComment;
	public LinearLayout llCommentOrPraise;
	public View linePraise;
	public CircleCommentListViewLayout circleCommentLayout;
	public RelativeLayout rlComment;
	public RelativeLayout llHowPraise;
	public RelativeLayout imageViewLayout;
	public RelativeLayout discussLayout;
	/**
	 * Not a view: an adapter instance kept with the row it serves.
	 */
	public PutPhotoAdapter adapter;
	public ListViewLayout listViewLayout;
	public GalleryLayout galleryLayout;
	public Button addButton;
	public Button deleteButton;
}
