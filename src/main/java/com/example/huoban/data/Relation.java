/*
 * Holds one row of the relations table and builds the SQL that creates it, with LOC_ constants
 * naming the columns. Several fields are stored under column names that differ from the field
 * names: mainUid goes to user_id and friendUid to friend_user_id. mainUid is a String in memory
 * while user_id is declared INTEGER, so code that reads or writes the row converts between the
 * two. The cover_url field keeps the column's underscore spelling, which is why its accessors are
 * getCover_url and setCover_url.
 */
package com.example.huoban.data;

/**
 * 好友/家庭成员关系表 relations：user_id 为当前用户（mainUid），friend_user_id 为对方
 */
public class Relation extends DataClass
{
	private int relationId;
	/**
	 * Declared as a String although its column user_id is INTEGER; SQLite's integer affinity
	 * stores a numeric string such as "42" as the number 42 and keeps any other text as text.
	 */
	private String mainUid;
	private int friendUid;
	private int jiaUserId;
	private String nickName;
	private String conId;
	private String avatar;
	private int sex;
	private String remarkName;
	/**
	 * A separate int from state; each has its own column, so setting one never changes the other.
	 */
	private int status;
	private int type;
	private String userName;
	private String mobile;
	private int state;
	private String cover_url;
	private int cateId;
	
	public static final String TABLE_NAME = "relations";//表名
	
	public static final String LOC_RELATION_ID = "relation_id";
	/**
	 * Column for mainUid, not for a field named userId.
	 */
	public static final String LOC_USER_ID = "user_id";
	/**
	 * Column for friendUid.
	 */
	public static final String LOC_FRIEND_USER_ID = "friend_user_id";
	public static final String LOC_JIA_USER_ID = "jia_user_id";
	public static final String LOC_NICK_NAME = "nick_name";
	public static final String LOC_CON_ID = "con_id";
	public static final String LOC_AVATAR = "avatar";
	public static final String LOC_SEX = "sex";
	public static final String LOC_REMARK_NAME = "remark_name";
	public static final String LOC_STATUS = "status";
	public static final String LOC_TYPE = "type";
	public static final String LOC_USER_NAME = "user_name";
	public static final String LOC_MOBILE = "mobile";
	public static final String LOC_STATE = "state";
	public static final String LOC_COVER_URL = "cover_url";
	public static final String LOC_CATE_ID = "cate_id";
	
	@Override
	public String getCreateQuery()
	{
		// Built the same way as the other tables' create queries: one append per column, each
		// after the first prefixed by a comma, with no IF NOT EXISTS, so it must run only before
		// the table exists.
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		// relation_id is the only constrained column; as an INTEGER PRIMARY KEY it is the SQLite
		// rowid, and all other columns accept NULL.
		query.append(LOC_RELATION_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_USER_ID + " INTEGER ");
		query.append(","+ LOC_FRIEND_USER_ID + " INTEGER ");
		query.append(","+ LOC_JIA_USER_ID + " INTEGER ");
		query.append(","+ LOC_NICK_NAME + " TEXT ");
		query.append(","+ LOC_CON_ID + " TEXT ");
		query.append(","+ LOC_AVATAR + " TEXT ");
		query.append(","+ LOC_SEX + " INTEGER ");
		query.append(","+ LOC_REMARK_NAME + " TEXT ");
		query.append(","+ LOC_STATUS + " INTEGER ");
		query.append(","+ LOC_TYPE + " INTEGER ");
		query.append(","+ LOC_USER_NAME + " TEXT ");
		query.append(","+ LOC_MOBILE + " TEXT ");
		query.append(","+ LOC_STATE + " INTEGER ");
		query.append(","+ LOC_COVER_URL + " TEXT ");
		query.append(","+ LOC_CATE_ID + " INTEGER ");
		query.append(");");
		return query.toString();
	}

	//get和set
	public int getRelationId()
	{
		return relationId;
	}

	public void setRelationId(int relationId)
	{
		this.relationId = relationId;
	}

	public String getMainUid()
	{
		return mainUid;
	}

	public void setMainUid(String mainUid)
	{
		this.mainUid = mainUid;
	}

	public int getFriendUid()
	{
		return friendUid;
	}

	public void setFriendUid(int friendUid)
	{
		this.friendUid = friendUid;
	}

	public int getJiaUserId()
	{
		return jiaUserId;
	}

	public void setJiaUserId(int jiaUserId)
	{
		this.jiaUserId = jiaUserId;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getConId()
	{
		return conId;
	}

	public void setConId(String conId)
	{
		this.conId = conId;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public int getSex()
	{
		return sex;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public String getRemarkName()
	{
		return remarkName;
	}

	public void setRemarkName(String remarkName)
	{
		this.remarkName = remarkName;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public String getCover_url()
	{
		return cover_url;
	}

	public void setCover_url(String cover_url)
	{
		this.cover_url = cover_url;
	}

	public int getCateId()
	{
		return cateId;
	}

	public void setCateId(int cateId)
	{
		this.cateId = cateId;
	}

}
