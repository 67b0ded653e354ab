/*
 * Sends a praise toggle for one topic and applies the server's answer to the local cache and to
 * the views it was given. The caller builds it with the shared praiser list, the topic bean and
 * optionally the feed list, adapter and row position, then calls one setParam overload to pick the
 * text view and display mode, then threadStart. The inherited request machinery uses getUrl and
 * getParam; the reply text reaches setResult and a timeout message reaches setTimeOut, and both
 * send message 1 to the handler. Every praise-list update is broadcast to other screens through
 * RefreshData.
 */
package com.example.circlefriends.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.circlefriends.adapter.CircleFriendAdapter;
import com.example.circlefriends.bean.PraiseBean;
import com.example.circlefriends.bean.TopicBean;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类是的动态赞/取消赞的请求线程
 */
public class CircleFriendPraiseThread extends HttpJsonThread implements Const {

	/**
	 * Shared with the caller and cleared and refilled in place, so anyone holding the same list
	 * sees the new praisers.
	 */
	private ArrayList<PraiseBean> friendPraiseList;
	private Context context;
	private DataManager dataManager;
	private Handler handler;
	private TopicBean beans;
	private int topic_ids;
	private TextView tvPraiseNames;
	private ArrayList<TopicBean> circleFriendLists;
	private CircleFriendAdapter circleFriendAdapter;
	private int position;
	private RelativeLayout llHowPraises;
	private ImageView lvPraise;
	private boolean isDetail;
	private boolean isFriendActivity;
	/**
	 * 1 shows praiser names; the second setParam can set 0, which shows a count and swaps the like
	 * icon instead.
	 */
	private int flag = 1;

	public CircleFriendPraiseThread(Context context, DataManager dataManager,
			Handler mHandler, ArrayList<PraiseBean> friendPraiseList,
			TopicBean bean, ArrayList<TopicBean> circleFriendLists,
			CircleFriendAdapter circleFriendAdapter, int position) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		handler = mHandler;
		this.friendPraiseList = friendPraiseList;// 设置点赞人名集合
		beans = bean;
		this.circleFriendLists = circleFriendLists;
		this.circleFriendAdapter = circleFriendAdapter;
		this.position = position;
	}

	/**
	 * Names mode: tvPraiseName gets the comma-joined names and llHowPraise is shown or hidden with
	 * them.
	 */
	public void setParam(TextView tvPraiseName,
			RelativeLayout llHowPraise, int topic_id, boolean isDetail,
			boolean isFriendActivity) {
		topic_ids = topic_id;
		tvPraiseNames = tvPraiseName;
		llHowPraises = llHowPraise;
		this.isDetail = isDetail;
		this.isFriendActivity = isFriendActivity;
	}

	/**
	 * Count mode when flags is 0: tvPraiseNum gets the number of praisers and lvPraise the icon;
	 * llHowPraises is not set here.
	 */
	public void setParam(TextView tvPraiseNum, int topic_id, int flags,
			ImageView lvPraise, boolean isFriendActivity) {
		topic_ids = topic_id;
		tvPraiseNames = tvPraiseNum;
		flag = flags;
		this.lvPraise = lvPraise;
		this.isFriendActivity = isFriendActivity;
	}

	@Override
	public String getUrl() {
		// 朋友圈动态列表的赞/取消赞请求
		return "api_topic/set_topic_face";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		// sb is threaded through every jsonPut and its final text, trimmed, plus a constant suffix
		// is MD5-hashed into sign, so reordering or adding a put changes the signature.
		StringBuffer sb = new StringBuffer();
		// Starts from the inherited userid; after the third put the same variable holds the text
		// to be signed.
		String user_id = userid;
		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb, param, "topic_id", topic_ids + "");
		user_id = dataManager.jsonPut(sb, param, "user_id", user_id)
				.toString();
		// 去掉末尾的分隔符
		user_id = user_id.substring(0, user_id.length() - 1);
		param.put("sign",
				MD5Util.MD5(user_id + "SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		// Status "1" means now praised, "2" means praise removed, "-1" means the topic is gone,
		// and data is treated as the topic's full praiser list after the change; any other status
		// only notifies the handler, and true is always returned.
		JSONObject jsonObject = new JSONObject(value);
		String status = getString(jsonObject, "status");
		String res = getString(jsonObject, "msg");
		JSONArray array = null;
		if (jsonObject.has("data")) {
			array = jsonObject.getJSONArray("data");
		}
		if (status.equals("1")) {
			dataManager.showToast(res);
			friendPraiseList.clear();
			// With several praisers the list is rebuilt from data and sorted; with exactly one,
			// the list was just cleared, so it ends up holding only that praiser.
			if (array.length() != 1) {
				for (int i = 0; i < array.length(); i++) {
					PraiseBean bean = new PraiseBean();
					JSONObject praierObj = array.getJSONObject(i);
					bean.setUser_id(praierObj.getInt("user_id"));
					bean.setUser_name(praierObj.getString("user_name"));
					bean.setUpdate_time(praierObj.getInt("update_time"));
					friendPraiseList.add(bean);
					beans.setIsPraise(true);
					JSONObject object = array.getJSONObject(0);
					insertPraiserData(object);
				}
				if (friendPraiseList != null && friendPraiseList.size() > 0) {
					Comparator<PraiseBean> mComparator = new Comparator<PraiseBean>() {
						@Override
						public int compare(PraiseBean lhs, PraiseBean rhs) {
							// Newest first: compare(200, 100) is 100 - 200 = -100, so update_time
							// 200 sorts before 100.
							return rhs.getUpdate_time()-lhs.getUpdate_time();
						}
					};

					// 此处的Collections 是java.util包下的，不是android包下的类
					Collections.sort(friendPraiseList, mComparator);
				}
				beans.setCircleFriendPraiseList(friendPraiseList);
				RefreshData(beans);
				// Names are joined as "A,B," and the final comma is dropped, giving "A,B".
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < friendPraiseList.size(); j++) {
					PraiseBean praiseBean = friendPraiseList
							.get(j);
					sb.append(praiseBean.getUser_name()).append(",");
				}
				if (llHowPraises != null) {
					llHowPraises.setVisibility(View.VISIBLE);
				}
				// In count mode the text is the size of data and the filled like icon marks the
				// current user as a praiser.
				if (flag == 0) {
					tvPraiseNames.setText(array.length() + "");
					lvPraise.setImageResource(R.drawable.likeicon);
				} else {
					tvPraiseNames.setText(sb.substring(0, sb.length() - 1));
				}
			} else {
				PraiseBean bean = new PraiseBean();
				JSONObject praierObj = array.getJSONObject(0);
				insertPraiserData(praierObj);
				bean.setUser_name(praierObj.getString("user_name"));
				bean.setUser_id(praierObj.getInt("user_id"));
				if (llHowPraises != null) {
					llHowPraises.setVisibility(View.VISIBLE);
				}
				if (flag == 0) {
					tvPraiseNames.setText(array.length() + "");
					lvPraise.setImageResource(R.drawable.likeicon);
				} else {
					tvPraiseNames.setText(praierObj.getString("user_name"));
				}
				friendPraiseList.add(bean);
				beans.setIsPraise(true);
				beans.setCircleFriendPraiseList(friendPraiseList);
				RefreshData(beans);
			}
		} else if (status.equals("2")) {
			dataManager.showToast(res);
			// Status 2 with praisers left: rebuild and sort as above, drop the current user's
			// cached praise row, and mark the topic not praised.
			if (array.length() != 0) {
				friendPraiseList.clear();
				for (int i = 0; i < array.length(); i++) {
					PraiseBean bean = new PraiseBean();
					JSONObject praierObj = array.getJSONObject(i);
					bean.setUser_name(praierObj.getString("user_name"));
					bean.setUser_id(praierObj.getInt("user_id"));
					bean.setUpdate_time(praierObj.getInt("update_time"));
					// Deletes by the current user and topic_ids from setParam; userid must parse
					// as an int or NumberFormatException is thrown.
					dataManager.deletePraise(Integer.parseInt(userid),
							topic_ids);
					friendPraiseList.add(bean);
					beans.setIsPraise(false);
				}
				if (friendPraiseList != null && friendPraiseList.size() > 0) {
					Comparator<PraiseBean> mComparator = new Comparator<PraiseBean>() {
						@Override
						public int compare(PraiseBean lhs, PraiseBean rhs) {
							//按时间降序
							return rhs.getUpdate_time()-lhs.getUpdate_time();
						}
					};

					// 此处的Collections 是java.util包下的，不是android包下的类
					Collections.sort(friendPraiseList, mComparator);
				}
				beans.setCircleFriendPraiseList(friendPraiseList);
				RefreshData(beans);

				StringBuffer sb = new StringBuffer();

				for (int j = 0; j < friendPraiseList.size(); j++) {
					PraiseBean praiseBean = friendPraiseList
							.get(j);
					sb.append(praiseBean.getUser_name()).append(",");
				}
				if (llHowPraises != null) {
					llHowPraises.setVisibility(View.VISIBLE);
				}
				if (flag == 0) {
					lvPraise.setImageResource(R.drawable.friendactivity_likeicon);
					tvPraiseNames.setText(array.length() + "");
				} else {
					// 去掉最后一个逗号
					tvPraiseNames.setText(sb.substring(0, sb.length() - 1));
				}

			} else {
				// No praisers left: hide the names row and, in count mode, show the plain 赞 label
				// with the empty icon instead of a 0.
				friendPraiseList.clear();
				if (llHowPraises != null) {
					llHowPraises.setVisibility(View.GONE);
				}
				dataManager.deletePraise(Integer.parseInt(userid), topic_ids);
				beans.setIsPraise(false);
				if (flag == 0) {
					tvPraiseNames.setText("赞");
					lvPraise.setImageResource(R.drawable.friendactivity_likeicon);
				}
				RefreshData(beans);
			}
		} else if (status.equals("-1")) {
			// The row is removed only when the feed list and adapter were given, and position must
			// still point at this topic; the cached topic is deleted either way.
			if (circleFriendLists != null && circleFriendAdapter != null) {
				circleFriendLists.remove(position);
				circleFriendAdapter.notifyDataSetChanged();
			}
			dataManager.deleteTopic(topic_ids);
			dataManager.showToast("该条动态已经不存在");
		}
		// Sent for every status so the caller's handler can stop waiting.
		if (handler != null) {
			dataManager.sendMessage(handler, 1);
		}
		return true;
	}

	/**
	 * Writes one praiser to the local cache with is_delete 0; all six keys must be present or
	 * JSONException is thrown, and the two times are passed on as strings.
	 */
	private void insertPraiserData(JSONObject praierObj) throws JSONException {
		int is_delete = 0;
		int attitude_id = praierObj.getInt("attitude_id");
		int topic_id = praierObj.getInt("topic_id");
		String user_name = praierObj.getString("user_name");
		int user_id = praierObj.getInt("user_id");
		String update_time = praierObj.getString("update_time");
		String add_time = praierObj.getString("add_time");
		dataManager.savePraise(attitude_id, topic_id, user_name, user_id,
				update_time, add_time, is_delete);
	}

	@Override
	protected void setTimeOut(String val) {
		// A timeout shows val and sends the same message 1 as a normal reply, so the caller
		// handles both alike.
		dataManager.showToast(val);
		if (handler != null) {
			dataManager.sendMessage(handler, 1);
		}
	}

	@Override
	public boolean isProgress() {
		return true;
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}

	/**
	 * 广播通知相关页面刷新该动态的点赞数据
	 * 
	 * @param bean
	 */
	public void RefreshData(TopicBean bean) {
		// Action names are plain strings matched by receivers registered elsewhere; the feed
		// screen's intent is skipped when isFriendActivity is true, and only that intent carries
		// flag 2.
		if (!isFriendActivity) {
			Intent intent = new Intent("CircleFriendActivity.class");
			intent.putExtra("isDel", false);
			intent.putExtra("bean", bean);
			intent.putExtra("flag", 2);
			context.sendBroadcast(intent);
		}

		Intent albumIntent = new Intent("MyOrFriendsPhotoAlbumActivity.class");
		albumIntent.putExtra("isDel", false);
		albumIntent.putExtra("bean", bean);
		context.sendBroadcast(albumIntent);

		Intent largePhotoIntent = new Intent("MyOrFriendLargePhotoActivity.class");
		largePhotoIntent.putExtra("isDel", false);
		largePhotoIntent.putExtra("bean", bean);
		context.sendBroadcast(largePhotoIntent);
	}
}
