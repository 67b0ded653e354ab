/*
 * Sends a new comment or reply on a circle topic to api_topic/add_reply and applies the server's
 * answer. setParam must be called before the thread starts, because getParam reads the topic id,
 * the parent replyer id and name, and the content that it stores. On status 1, setResult rebuilds
 * the shared comment list from the returned array, saves the last entry through DataManager,
 * broadcasts the updated topic and sends message 7 to the handler. On status -1, it removes the
 * topic from the list, the adapter and the local store.
 */
package com.example.circlefriends.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.example.circlefriends.activity.CircleFriendActivity;
import com.example.circlefriends.adapter.CircleFriendAdapter;
import com.example.circlefriends.bean.ReplyBean;
import com.example.circlefriends.bean.TopicBean;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户发表朋友圈评论线程
 */
public class AddCircleFriendCommentThread extends HttpJsonThread implements
		Const {

	/**
	 * The adapter and circleFriendLists are both non-null only when the caller passes them, and
	 * the -1 branch uses them only then.
	 */
	private CircleFriendAdapter circleFriendAdapter;
	private boolean isFriendActivity;
	private boolean isDetails;
	private int topic_ids, user_ids, position;
	private String user_names;
	private String contents;
	/**
	 * Reused field that holds the reply parsed most recently; each loop pass assigns it a fresh
	 * ReplyBean.
	 */
	ReplyBean commentBean = null;
	private TopicBean bean;
	private CircleFriendActivity activity;
	private ArrayList<ReplyBean> commentList;
	private Context context;
	private ArrayList<TopicBean> circleFriendLists;

	private DataManager dataManager;
	private Handler handlers;

	public AddCircleFriendCommentThread(Context context,
			DataManager dataManager, Handler mHandler, TopicBean bean) {
		super(context, dataManager);
		this.dataManager = dataManager;
		handlers = mHandler;
		this.context = context;
		this.bean = bean;
	}

	/**
	 * commentList is later cleared and refilled in place, so the caller's list holds the server's
	 * full reply list after a success. isDetails and isFriendActivity are only stored.
	 */
	public void setParam(int topic_id, int user_id,
			String user_name, String content, ArrayList<ReplyBean> commentList,
			boolean isDetails, boolean isFriendActivity,
			ArrayList<TopicBean> circleFriendLists,
			CircleFriendAdapter circleFriendAdapter, int position) {
		topic_ids = topic_id;
		user_ids = user_id;
		user_names = user_name;
		contents = content;
		this.commentList = commentList;
		this.isDetails = isDetails;
		this.isFriendActivity = isFriendActivity;
		this.circleFriendAdapter = circleFriendAdapter;
		this.position = position;
		this.circleFriendLists = circleFriendLists;
	}

	@Override
	public String getUrl() {
		return "api_topic/add_reply";
	}

	@Override
	public JSONObject getParam() throws JSONException {

		JSONObject param = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// A null content sends no content key; likewise a user_id of 0 sends no p_replyer_id,
		// which makes the post a top-level comment rather than a reply.
		if (contents != null) {
			sb = dataManager.jsonPut(sb, param, "content", contents);
		}

		sb = dataManager.jsonPut(sb, param, "imei",
				dataManager.getPhoneDeviceId());

		if (user_ids != 0) {
			sb = dataManager.jsonPut(sb, param, "p_replyer_id",
					user_ids + "");
		}

		if (user_names != null) {
			// 此参数是回复某某评论的时候传递过来的
			sb = dataManager.jsonPut(sb, param, "p_replyer_name", user_names);
		}

		// 此参数是每条动态的id
		sb = dataManager.jsonPut(sb, param, "topic_id", topic_ids + "");

		// The signature text is everything jsonPut appended to sb, in insertion order, so adding,
		// dropping or reordering keys above changes the sign the server must match.
		String sign = dataManager.jsonPut(sb, param, "user_id", userid + "")
				.toString();
		// 去掉末尾的分隔符
		sign = sign.substring(0, sign.length() - 1);
		// The sign is the MD5 of the trimmed text with a fixed suffix appended.
		param.put("sign",
				MD5Util.MD5(sign + "SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	protected boolean setResult(String value) throws JSONException {
		JSONObject obj = new JSONObject(value);
		// Status 1 is success, -1 means the topic no longer exists, and any other status shows the
		// failure toast; every branch returns true.
		if (obj.getInt("status") == 1) {
			JSONArray array = obj.getJSONArray("data");
			// setCommentData runs before insertData, so the broadcast carries the updated list
			// before the local save.
			setCommentData(array);
			insertData(array);
			// A non-zero parent replyer id picks the reply toast, 0 the comment toast.
			if (user_ids != 0) {
				dataManager.showToast("回复成功");
			} else {
				dataManager.showToast("评论成功");
			}
			if (handlers != null) {
				dataManager.sendMessage(handlers, 7);
			}
		} else if (obj.getInt("status") == -1) {
			if (circleFriendLists != null && circleFriendAdapter != null) {
				// position is an index into circleFriendLists and must still point at this topic
				// when the response arrives.
				circleFriendLists.remove(position);
				circleFriendAdapter.notifyDataSetChanged();
			}
			dataManager.showToast("该条动态已经不存在");
			dataManager.deleteTopic(topic_ids);
		} else {
			dataManager.showToast("回复失败");
		}
		return true;
	}

	private void setCommentData(JSONArray array) throws JSONException {
		// The server returns the topic's whole reply list, so old entries are cleared and replaced
		// rather than appended.
		commentList.clear();
		for (int i = 0; i < array.length(); i++) {
			commentBean = new ReplyBean();
			JSONObject commentObj = array.getJSONObject(i);
			commentBean.setTopic_id(commentObj.getInt("topic_id"));
			commentBean.setReplyer_id(commentObj.getInt("replyer_id"));
			commentBean.setReplyer_name(commentObj.getString("replyer_name"));
			commentBean.setP_replyer_id(commentObj.getInt("p_replyer_id"));
			commentBean.setP_replyer_name(commentObj.getString("p_replyer_name"));
			commentBean.setContent(commentObj.getString("content"));
			commentBean.setCreate_date(commentObj.getInt("create_date"));
			commentBean.setLast_modify_time(commentObj.getInt("last_modify_time"));
			commentBean.setStatus(commentObj.getInt("status"));
			commentBean.setReply_id(commentObj.getInt("reply_id"));
			commentList.add(commentBean);
			// The bean gets the same list object, so after the loop it holds every parsed reply;
			// RefreshData then broadcasts that bean once.
			bean.setCircleFriendCommentList(commentList);
		}
		RefreshData(bean);
	}

	private void insertData(JSONArray array) throws JSONException {
		// Only the last array element is saved, as the reply just posted; an empty array makes
		// getJSONObject(-1) throw JSONException out of setResult.
		JSONObject commentObj = array.getJSONObject(array.length() - 1);
		int reply_id = commentObj.getInt("reply_id");
		int topic_id = commentObj.getInt("topic_id");
		int p_replyer_id = commentObj.getInt("p_replyer_id");
		String p_replyer_name = commentObj.getString("p_replyer_name");
		String replyer_name = commentObj.getString("replyer_name");
		int replyer_id = commentObj.getInt("replyer_id");
		String content = commentObj.getString("content");
		// create_date is read as a string here, while setCommentData reads it as an int.
		String create_date = commentObj.getString("create_date");
		dataManager.saveComment(reply_id, topic_id, p_replyer_id,
				p_replyer_name, replyer_name, replyer_id, content, create_date);
	}

	@Override
	protected void setTimeOut(String val) {
		dataManager.showToast(val);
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
	 * 发评论回复后，广播通知相关页面刷新该动态。
	 * 
	 * @param bean
	 */
	public void RefreshData(TopicBean bean) {
		// Three broadcasts carry the same bean with isDel false. The action strings are plain text
		// that receivers match, and only the first one adds flag 2.
		Intent intent = new Intent("CircleFriendActivity.class");
		intent.putExtra("isDel", false);
		intent.putExtra("bean", bean);
		intent.putExtra("flag", 2);
		context.sendBroadcast(intent);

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
