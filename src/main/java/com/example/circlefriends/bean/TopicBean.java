/*
 * Models one feed topic with its attachments, praisers and replies, built from a server JSON array
 * by constructList and passed between screens as a Serializable extra. During parsing the nested
 * beans are created and appended to this object's own lists, so each parsed topic arrives fully
 * assembled. isPraise and flag never come from JSON; they start false and are set later by the UI
 * and by CircleFriendPraiseThread, which also swaps in its praiser list after each praise request.
 */
package com.example.circlefriends.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 装修界的一条动态：内容、图片、点赞人和评论（表 topics 的一行，按当前用户缓存）
 */
public class TopicBean implements Serializable {

	private static final long serialVersionUID = 3318094576021645820L;

	public static final String TABLE_NAME = "topics";

	private int topic_id;
	private int user_id;
	private String user_name;
	private String user_avatar;
	/**
	 * Starts empty, and setContent turns null into "", so getContent never returns null.
	 */
	private String content = "";
	private int create_time;
	private String sync_origin;
	private String sync_id;
	/**
	 * The three lists start empty; attachments have no setter, and constructList appends straight
	 * into these fields.
	 */
	private ArrayList<AttachmentBean> attachmentList = new ArrayList<AttachmentBean>();
	private ArrayList<PraiseBean> circleFriendPraiseList = new ArrayList<PraiseBean>();
	private ArrayList<ReplyBean> circleFriendCommentList = new ArrayList<ReplyBean>();
	/** 当前用户是否已赞 */
	private boolean isPraise;
	/** 赞/评论面板是否打开 */
	private boolean flag;

	/**
	 * The table stores create_time under the column create_date and adds deleteflag and
	 * current_user_id, which this bean does not hold.
	 */
	public String getCreateQuery() {
		return "CREATE TABLE topics( "
				+ "topic_id INTEGER NOT NULL PRIMARY KEY ,"
				+ "user_id INTEGER ,"
				+ "user_name TEXT ,"
				+ "user_avatar TEXT ,"
				+ "content TEXT ,"
				+ "create_date INTEGER ,"
				+ "sync_origin TEXT ,"
				+ "sync_id TEXT ,"
				+ "deleteflag INTEGER ,"
				+ "current_user_id INTEGER );";
	}

	/**
	 * 解析服务器返回的 topic_list
	 */
	public static List<TopicBean> constructList(JSONArray array) throws JSONException {
		// Items are parsed in array order and the returned list keeps that order; an empty array
		// gives an empty list.
		List<TopicBean> list = new ArrayList<TopicBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			TopicBean bean = new TopicBean();
			// topic_id and user_id use getInt, so if either is missing or not a number
			// JSONException escapes and no list is returned at all; every other key falls back to
			// "" or 0.
			bean.setTopic_id(obj.getInt("topic_id"));
			bean.setUser_id(obj.getInt("user_id"));
			bean.setUser_name(obj.optString("user_name", ""));
			bean.setUser_avatar(obj.optString("user_avatar", ""));
			bean.setContent(obj.optString("content", ""));
			bean.setCreate_time(obj.optInt("create_time"));
			bean.setSync_origin(obj.optString("sync_origin", ""));
			bean.setSync_id(obj.optString("sync_id", ""));

			// A missing or non-array attachment_list, praise_list or reply_list leaves the
			// matching list empty instead of failing.
			JSONArray attachs = obj.optJSONArray("attachment_list");
			if (attachs != null) {
				for (int j = 0; j < attachs.length(); j++) {
					JSONObject a = attachs.getJSONObject(j);
					AttachmentBean attach = new AttachmentBean();
					attach.setAttach_url(a.optString("attach_url", ""));
					attach.setAttach_thumb_url(a.optString("attach_thumb_url", ""));
					bean.attachmentList.add(attach);
				}
			}
			JSONArray praises = obj.optJSONArray("praise_list");
			if (praises != null) {
				for (int j = 0; j < praises.length(); j++) {
					JSONObject p = praises.getJSONObject(j);
					PraiseBean praise = new PraiseBean();
					praise.setUser_id(p.optInt("user_id"));
					praise.setUser_name(p.optString("user_name", ""));
					praise.setUpdate_time(p.optInt("update_time"));
					bean.circleFriendPraiseList.add(praise);
				}
			}
			JSONArray replies = obj.optJSONArray("reply_list");
			if (replies != null) {
				for (int j = 0; j < replies.length(); j++) {
					JSONObject r = replies.getJSONObject(j);
					ReplyBean reply = new ReplyBean();
					reply.setReply_id(r.optInt("reply_id"));
					// A reply without its own topic_id inherits the parent's, e.g. inside topic 42
					// it gets 42.
					reply.setTopic_id(r.optInt("topic_id", bean.topic_id));
					reply.setReplyer_id(r.optInt("replyer_id"));
					reply.setReplyer_name(r.optString("replyer_name", ""));
					reply.setP_replyer_id(r.optInt("p_replyer_id"));
					reply.setP_replyer_name(r.optString("p_replyer_name", ""));
					reply.setContent(r.optString("content", ""));
					reply.setCreate_date(r.optInt("create_date"));
					reply.setLast_modify_time(r.optInt("last_modify_time"));
					reply.setStatus(r.optInt("status"));
					bean.circleFriendCommentList.add(reply);
				}
			}
			list.add(bean);
		}
		return list;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content == null ? "" : content;
	}

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public String getSync_origin() {
		return sync_origin;
	}

	public void setSync_origin(String sync_origin) {
		this.sync_origin = sync_origin;
	}

	public String getSync_id() {
		return sync_id;
	}

	public void setSync_id(String sync_id) {
		this.sync_id = sync_id;
	}

	/**
	 * Returns the live list, so callers that add or remove items change this topic directly.
	 */
	public ArrayList<AttachmentBean> getAttachmentList() {
		return attachmentList;
	}

	public ArrayList<PraiseBean> getCircleFriendPraiseList() {
		return circleFriendPraiseList;
	}

	/**
	 * Replaces the list reference; CircleFriendPraiseThread passes its shared praiser list here,
	 * so later edits to that list show up in this topic.
	 */
	public void setCircleFriendPraiseList(ArrayList<PraiseBean> circleFriendPraiseList) {
		this.circleFriendPraiseList = circleFriendPraiseList;
	}

	public ArrayList<ReplyBean> getCircleFriendCommentList() {
		return circleFriendCommentList;
	}

	public void setCircleFriendCommentList(ArrayList<ReplyBean> circleFriendCommentList) {
		this.circleFriendCommentList = circleFriendCommentList;
	}

	public boolean getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
