/*
 * Shows a user's album as a pull-to-refresh list of topics, each with its text, date and a grid of
 * photo thumbnails, under a header holding the cover image, avatar and name. onCreate reads the
 * user from the intent extras, builds the views, then requests page 1 through
 * MyOrFriendDynamicThread while showing topics already stored by dataManager. The thread and the
 * local query both fill the shared dynamicList, which MyOrFriendPersonal renders, creating a
 * PhotoAlbumAdapter per row for its photos. Deletions and edits come back through onActivityResult
 * and a broadcast receiver, which remove or replace topics by id and redraw the list.
 */
package com.example.circlefriends.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.circlefriends.AsyncImageLoader;
import com.example.circlefriends.bean.AttachmentBean;
import com.example.circlefriends.bean.FriendsBean;
import com.example.circlefriends.bean.TopicBean;
import com.example.circlefriends.thread.MyOrFriendDynamicThread;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.common.Const;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listview.RefreshListView;
import com.example.huoban.util.ImageUtil;
import com.example.huoban.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MyOrFriendsPhotoAlbumActivity extends HandlerActivity implements View.OnClickListener, RefreshListView.IXListViewListener, Const{
	private ImageView ivCover,ivUser;
	private TextView tvUserName;
	private RefreshListView mRefreshListView;
	private ArrayList<TopicBean> dynamicList;
	private MyOrFriendPersonal myOrFriendAdapter;
	MyOrFriendDynamicThread dynamicThread;
	/**
	 * Current page, counted from 1; requestData sets it, onLoadMore advances it, and updateData
	 * compares it with the thread's count.
	 */
	private int pageIndex = 1;
	/**
	 * height is the cover height, three quarters of the device width (720 px gives 540); width
	 * holds the last grid width computed by PhotoAlbumAdapter and is read again by its image
	 * callbacks.
	 */
	private int height,screenWidth,width;
	private PhotoAlbumAdapter photoAdapter;
	/**
	 * Overwritten with the attachments of each row as it is bound, then handed to that row's
	 * PhotoAlbumAdapter.
	 */
	private ArrayList<AttachmentBean> attList;
	private String userId,userName,userUrl;
	private RefreshReceiver refreshReceiver;
	private ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_or_friend_photo_album_list);
		// All three extras are read without defaults; userId must parse as an integer, since
		// fillData and queryData pass it to Integer.valueOf and Integer.parseInt.
		userId = this.getIntent().getExtras().getString("userId");
		userName = this.getIntent().getExtras().getString("userName");
		userUrl = this.getIntent().getExtras().getString("userUrl");
		// The action string must match what senders broadcast to reach RefreshReceiver; from
		// Android 13 the receiver is registered as not exported, so other apps cannot deliver to
		// it.
		IntentFilter filter = new IntentFilter("MyOrFriendsPhotoAlbumActivity.class");
		refreshReceiver = new RefreshReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, filter);
		}
		// Sizes are computed before findView and fillData because fillData sizes the cover with
		// them.
		height = dataManager.getDeviceWidth(this) * 3/4;
		screenWidth = dataManager.getDeviceWidth(this);
		initBar();
		findView();
		fillData();
		// initData runs last because it needs the list and adapter that findView creates.
		initData();
	}
	
	private void findView(){
		dynamicList = new ArrayList<TopicBean>();
		mRefreshListView = (RefreshListView)findViewById(R.id.listView);
		mRefreshListView.setPullLoadEnable(true);
		mRefreshListView.setXListViewListener(this);
		mRefreshListView.setFooterViewInvisible(false);
		View headView = LayoutInflater.from(this).inflate(R.layout.circle_friend, null);
		// Added as not selectable, so tapping the header fires no item click.
		mRefreshListView.addHeaderView(headView, null, false);
		mRefreshListView.setOnItemClickListener(itemListener);
		ivCover = (ImageView)headView.findViewById(R.id.ivCover);
		tvUserName = (TextView)headView.findViewById(R.id.tvUserName);
		loader = new ImageLoader(this, dataManager, R.drawable.circle_default_avatar);
		myOrFriendAdapter = new MyOrFriendPersonal();
		mRefreshListView.setAdapter(myOrFriendAdapter);
		ivUser = (ImageView)headView.findViewById(R.id.ivUserPhoto);
		titleBack.setOnClickListener(this);
		titleAdd.setOnClickListener(this);
	}
	
	private void fillData(){
		loader.DisplayImage(userUrl, ivUser);
		String url;
		// The album is the signed-in user's own when the stored userid equals userId; then the
		// cover URL comes from queryUrl, otherwise from the friend's record.
		if (dataManager.readTempData("userid").equals(userId)) {
			url = dataManager.queryUrl(Integer.valueOf(dataManager.readTempData("userid")));
		}else{
			FriendsBean bean = dataManager.queryFriendList(Integer.valueOf(userId));
			url = bean.getFriendUrl();
		}
		if (url != null){
			// A URL ending in this text counts as no cover and shows the default one.
			if(url.endsWith("no input files named as `userfile`")){
				ivCover.getLayoutParams().height = height;
				ivCover.getLayoutParams().width = screenWidth;
				ivCover.setImageResource(R.drawable.bg_cover);
			}else{
				// The tag lets the callback find the cover by URL; if the view carries another tag
				// by then, findViewWithTag returns null and the late image is dropped.
				ivCover.setTag(url);
				// loadDrawable returns a cached drawable at once, or null while the callback
				// delivers the image later; both paths give the cover the same size and fall back
				// to bg_cover.
				Drawable cacheDrawable = AsyncImageLoader.getInstance().loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView image = (ImageView)ivCover.findViewWithTag(imageUrl);
						if(image != null){
							if (imageDrawable != null) {
								image.getLayoutParams().height = height;
								image.getLayoutParams().width = screenWidth;
								image.setImageDrawable(imageDrawable);
							}else{
								image.getLayoutParams().height = height;
								image.getLayoutParams().width = screenWidth;
								image.setImageResource(R.drawable.bg_cover);
							}
						}
					}
				});
				if (cacheDrawable != null) {
					ivCover.getLayoutParams().height = height;
					ivCover.getLayoutParams().width = screenWidth;
					ivCover.setImageDrawable(cacheDrawable);
				}else{
					ivCover.getLayoutParams().height = height;
					ivCover.getLayoutParams().width = screenWidth;
					ivCover.setImageResource(R.drawable.bg_cover);
				}
			}
		}else{
			ivCover.getLayoutParams().height = height;
			ivCover.getLayoutParams().width = screenWidth;
			ivCover.setImageResource(R.drawable.bg_cover);
		}
		tvUserName.setText(userName);
		// For a friend's album the title is the friend's nickname and the add button is hidden, so
		// only the owner can publish from here.
		if (dataManager.readTempData("userid").equals(userId)) {
			titleBar.setText("我的相册");
		}else{
			titleBar.setText(dataManager.getFriendNickName(Integer.valueOf(userId)));
			titleAdd.setVisibility(View.GONE);
 		}
	}
	
	private void initData(){
		// The network request for page 1 starts first, then queryData shows locally stored topics
		// until the thread answers.
		requestData(1);
		queryData();
	}
	
	private void requestData(int pageIndex){
		// The thread receives dynamicList itself and reports through mHandler, so its results land
		// in the same list the adapter draws.
		this.pageIndex = pageIndex;
		dynamicThread = new MyOrFriendDynamicThread(dynamicList, pageIndex, this, dataManager, mHandler);
		dynamicThread.setParam(userId);
		dynamicThread.threadStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			// 41 is the request code onClick uses for PublishDynamicActivity; after a post the
			// album reloads page 1 and broadcasts to the friend-circle screen with isDel false, an
			// empty bean and flag 1.
			case 41:
				setResult(RESULT_OK);
				requestData(1);
				Intent refreshIntent = new Intent("CircleFriendActivity.class");
				refreshIntent.putExtra("isDel", false);
				refreshIntent.putExtra("bean", "");
				refreshIntent.putExtra("flag", 1);
				sendBroadcast(refreshIntent);
				break;
			case MY_OR_FRIENDS_LARGE_PHOTO_ALBUM_ACTIVITY:
				// A missing extra gives 0. Only the first topic with this id is removed, then the
				// local copy is deleted and the id goes back to the caller with DEL_RESULT_OK.
				int topic = data.getIntExtra("topic", 0);
				for (int i = 0; i < dynamicList.size(); i++) {
					TopicBean bean = dynamicList.get(i);
					if (bean.getTopic_id() == topic) {
						dynamicList.remove(bean);
						myOrFriendAdapter.notifyDataSetChanged();
						break;
					}
				}
				dataManager.deleteTopic(topic);
				Intent intent = new Intent();
				intent.putExtra("topic", topic);
				setResult(DEL_RESULT_OK, intent);
				break;
			// Same removal as the case above, but the result for the caller is left unchanged.
			case DETAILS_DEL:
				int topic1 = data.getIntExtra("topic", 0);
				for (int i = 0; i < dynamicList.size(); i++) {
					TopicBean bean = dynamicList.get(i);
					if (bean.getTopic_id() == topic1) {
						dynamicList.remove(bean);
						myOrFriendAdapter.notifyDataSetChanged();
						break;
					}
				}
				dataManager.deleteTopic(topic1);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_add:
			Intent intent = new Intent();
			intent.setClass(this, PublishDynamicActivity.class);
			startActivityForResult(intent, 41);
			 break;
		default:
			break;
		}
	}
	
	@Override
	protected void updateData(){
		super.updateData();
		// When the thread's count equals the current page the footer is passed true, otherwise
		// false; onLoadMore makes the same check.
		if(dynamicThread.getCount() == pageIndex){
			mRefreshListView.setFooterViewInvisible(true);
		}else{
			mRefreshListView.setFooterViewInvisible(false);
		}
		myOrFriendAdapter.notifyDataSetChanged();
		// After a first-page load the list is replaced from the local store, so page 1 shows what
		// dataManager now holds; later pages keep the thread's additions.
		if (pageIndex == 1){
			queryData();
		}
		myOrFriendAdapter.notifyDataSetChanged();
		onLoad();
	}
	
	private void onLoad() {
		// Ends both the pull-down and the load-more animation, whichever one started the request.
		mRefreshListView.stopRefresh();
		mRefreshListView.stopLoadMore();
		mRefreshListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		requestData(1);
	}
	
	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		myOrFriendAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// Example: on page 2 with a count of 3, after one second pageIndex becomes 3 and page 3 is
		// requested; once on page 3 no request is made.
		if(dynamicThread.getCount() == pageIndex){
			mRefreshListView.setFooterViewInvisible(true);
		}else{
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					pageIndex++;
					requestData(pageIndex);
				}
			}, 1000);
		}
	}
	
	private Handler handler = new Handler();
	
	private void queryData(){
		List<TopicBean> tempList = dataManager.queryPersonalTopicList(Integer.parseInt(userId), Integer.parseInt(dataManager.readTempData("userid")));
		// An empty query leaves the current list as it is instead of clearing it.
		if (tempList.size() >0){
			dynamicList.clear();
			dynamicList.addAll(tempList);
		}
		myOrFriendAdapter.notifyDataSetChanged();
	}

	public class MyOrFriendPersonal extends BaseAdapter {

		@Override
		public int getCount() {
			return dynamicList.size();
		}

		@Override
		public Object getItem(int position) {
			return dynamicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,final ViewGroup parent) {
			final TopicBean bean = dynamicList.get(position);
			// attList is a shared field, so after binding it holds the attachments of the last row
			// bound.
			attList = bean.getAttachmentList();
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.my_or_friend_photo_album_item, null);
				holder.tvDate = (TextView)convertView.findViewById(R.id.tvDay);
				holder.tvMonth = (TextView)convertView.findViewById(R.id.tvMonth);
				holder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
				holder.tvPublishTime = (TextView)convertView.findViewById(R.id.tvPublishTime);
				holder.gvPhotolistView = (NoScrollGridView)convertView.findViewById(R.id.gvPhoto);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// dDate and mDate are format patterns passed to getFormatDate along with create_time
			// as a string.
			holder.tvDate.setText(dataManager.getFormatDate(dDate, String.valueOf(bean.getCreate_time())));
			String captialMonth = dataManager.lowerMonthConvertCaptial(dataManager.getFormatDate(mDate, String.valueOf(bean.getCreate_time())));
			holder.tvMonth.setText(captialMonth);
			if(bean.getContent().equals("")){
				holder.tvContent.setVisibility(View.GONE);
			}else{
				holder.tvContent.setVisibility(View.VISIBLE);
			}
			holder.tvContent.setText(bean.getContent());
			holder.tvPublishTime.setText(dataManager.jiSuanAll(String.valueOf(bean.getCreate_time())));
			
			if (attList.size() >0) {
				holder.gvPhotolistView.setVisibility(View.VISIBLE);
			}else{
				holder.gvPhotolistView.setVisibility(View.GONE);
			}
			
			// Each bind builds a fresh grid adapter for this row's attachments; the click listener
			// captures this row's bean and position.
			photoAdapter = new PhotoAlbumAdapter(holder.gvPhotolistView,attList);
			holder.gvPhotolistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int gvPosition, long id) {
							Intent intent = new Intent();
							intent.putExtra("position", gvPosition);
							intent.putExtra("userId", userId);
							intent.putExtra("user_name", userName);
							intent.putExtra("topId", bean.getTopic_id());
							intent.putExtra("clickPosition", position);
							// The whole topic list, the row position and the tapped photo index
							// are passed; a deletion there comes back to onActivityResult under
							// MY_OR_FRIENDS_LARGE_PHOTO_ALBUM_ACTIVITY.
							intent.putExtra("list", dynamicList);
							intent.setClass(MyOrFriendsPhotoAlbumActivity.this, MyOrFriendLargePhotoActivity.class);
							startActivityForResult(intent, MY_OR_FRIENDS_LARGE_PHOTO_ALBUM_ACTIVITY);
						}
			});
			holder.gvPhotolistView.setAdapter(photoAdapter);
			return convertView;
		}
		
	}
	
	/**
	 * Caches the thumbnail view of a recycled grid cell.
	 */
	class Holder {
		private ImageView ivPhoto;
	}
	
	/**
	 * Stored in a row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView tvDate,tvMonth,tvContent,tvPublishTime;
		private NoScrollGridView gvPhotolistView;
	}

	private class PhotoAlbumAdapter extends BaseAdapter {
		private ArrayList<AttachmentBean> attLists;
		private NoScrollGridView gvPhoto;

		public PhotoAlbumAdapter(NoScrollGridView gvPhotolistView,ArrayList<AttachmentBean> attList) {
			gvPhoto = gvPhotolistView;
			attLists = attList;
		}

		@Override
		public int getCount() {
			return attLists.size();
		}

		@Override
		public Object getItem(int position) {
			return attLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AttachmentBean photoBean = attLists.get(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.circle_show_photo_item, null);
				holder.ivPhoto = (ImageView)convertView.findViewById(R.id.ivPhoto);
				convertView.setTag(holder);
			}else {
				holder = (Holder)convertView.getTag();
			}
			
			int itemWidth,itemHeight;
			final String thumbUrl = photoBean.getAttach_thumb_url();
			// The grid width sizes the cells. At 720 px, a single photo starts as a (720-6)/2 =
			// 357 px square, and several photos get (720-12)/3 = 236 px squares in three columns.
			// Before the grid is laid out its width is the screen less the row padding and the
			// date column (108dp).
			width = gvPhoto.getWidth();
			if (width == 0) {
				width = screenWidth - (int) (108 * getResources().getDisplayMetrics().density);
			}
			// A single photo gets one column; once its drawable is known the cell becomes twice
			// the image's intrinsic size, so a 120 x 90 thumbnail shows at 240 x 180.
			if(attLists.size() == 1){
				itemWidth = (width - 6)/2;
				itemHeight = itemWidth;
				ImageUtil.resetViewSize(holder.ivPhoto, itemWidth, itemHeight);
				gvPhoto.setNumColumns(1);
			}else {
				itemWidth = (width - 12)/3;
				ImageUtil.resetViewSize(holder.ivPhoto, itemWidth, itemWidth);
				gvPhoto.setNumColumns(3);
			}
			if (!TextUtils.isEmpty(thumbUrl)){
				// Tagging by URL lets the callback find this cell only while it still shows this
				// photo; a recycled cell carries a newer tag and the late image is dropped.
				holder.ivPhoto.setTag(thumbUrl);
				Drawable cacheDrawable = AsyncImageLoader.getInstance().loadDrawable(thumbUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// width is the field as it stands when the image arrives, which a later
						// getView call may have changed.
						ImageView image = (ImageView) gvPhoto.findViewWithTag(imageUrl);
						if(image != null){
							int itemWidth,itemHeight;
							if(attLists.size() == 1){
								itemWidth = (width - 6)/2;
								itemHeight = itemWidth;
								if( imageDrawable != null){
									itemWidth = imageDrawable.getIntrinsicWidth()*2;
									itemHeight = imageDrawable.getIntrinsicHeight()*2;
								}
								ImageUtil.resetViewSize(image, itemWidth, itemHeight);
								gvPhoto.setNumColumns(1);
							}else {
								itemWidth = (width - 12)/3;
								ImageUtil.resetViewSize(image, itemWidth, itemWidth);
								gvPhoto.setNumColumns(3);
							}
							if (imageDrawable != null) {
								image.setImageDrawable(imageDrawable);
							}
						}
					}
				});
				// A cache hit is sized and shown right away; on a miss the cell keeps the size set
				// above until the callback runs.
				if (cacheDrawable != null){
					int itemWidth1,itemHeight1;
					if(attLists.size() == 1){
						itemWidth1 = (width - 6)/2;
						itemHeight1 = itemWidth1;
						if( cacheDrawable != null ){
							itemWidth1 = cacheDrawable.getIntrinsicWidth()*2;
							itemHeight1 = cacheDrawable.getIntrinsicHeight()*2;
						}
						ImageUtil.resetViewSize(holder.ivPhoto, itemWidth1, itemHeight1);
						gvPhoto.setNumColumns(1);
					}else {
						itemWidth1 = (width - 12)/3;
						ImageUtil.resetViewSize(holder.ivPhoto, itemWidth1, itemWidth1);
						gvPhoto.setNumColumns(3);
					}
					holder.ivPhoto.setImageDrawable(cacheDrawable);
				}
			}
			return convertView;
		}
	}
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list has two header rows before the first topic
			if ((position-2) >= 0 && (position-2)<dynamicList.size()){
				// Only topics without photos open the detail screen; photo topics open from their
				// grid instead, and a deletion in the detail screen returns under DETAILS_DEL.
				ArrayList<AttachmentBean> attLists = dynamicList.get(position-2).getAttachmentList();
				if (attLists.size() ==0){
					Intent intent = new Intent();
					intent.putExtra("bean", dynamicList.get(position-2));
					intent.putExtra("userId", userId);
					intent.putExtra("list", dynamicList);
					intent.setClass(MyOrFriendsPhotoAlbumActivity.this, DynamicDetailsActivity.class);
					startActivityForResult(intent, DETAILS_DEL);
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(refreshReceiver);
	}
	
	private class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The topic in the extras is matched by id; isDel removes it, otherwise it replaces
			// the stored one in place. The loop stops at the first match, so the cached count is
			// never used after a removal.
			if(intent.getAction().equals("MyOrFriendsPhotoAlbumActivity.class")){
				int count = dynamicList.size();
				TopicBean bean = (TopicBean)intent.getExtras().getSerializable("bean");
				boolean isDel = intent.getExtras().getBoolean("isDel");
				for(int i = 0; i < count; i++){
					if (bean.getTopic_id() == dynamicList.get(i).getTopic_id()){
						if (isDel){
							dynamicList.remove(i);
						}else{
							dynamicList.set(i, bean);
						}
						myOrFriendAdapter.notifyDataSetChanged();
						
						break;
					}
				}
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume and pause to the statistics service.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
