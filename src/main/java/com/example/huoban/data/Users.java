/*
 * Describes one row of the users table. getCreateQuery returns the DDL for all sixteen columns,
 * with user_id as the primary key, and the accessors hold one row's values. Fields and columns
 * pair one to one, but in a different order; deleteFlag, for example, is the ninth field and the
 * last column. Any code that reads columns by position must follow the order in getCreateQuery,
 * not the field order.
 */
package com.example.huoban.data;

/**
 * Row of the users table. Each field has a LOC_ column, except that childCateId is stored under
 * child_cate_id and cover_url under the constant LOC_FRIEND_BG.
 */
public class Users extends DataClass 
{
	private int userId;
	private int jiaUserId;
	private int familyId;
	private int froms;
	private String userName;
	private String mobile;
	/**
	 * The update time is text while the last login time is an int. This class stores each as given
	 * and converts neither.
	 */
	private String updateTime;
	private int lastLoginTime;
	private int deleteFlag;
	private String nickName;
	private int sex;
	private String content;
	private int stage;
	private int childCateId;
	private String cover_url;
	/**
	 * A long in an INTEGER column, so it holds whole amounts only, unlike Family's float budget in
	 * a FLOAT column.
	 */
	private long budget;
	
	
	public static final String TABLE_NAME = "users";//表名
	
	public static final String LOC_USER_ID="user_id";
	public static final String LOC_JIA_USER_ID="jia_user_id";
	public static final String LOC_FAMILY_ID="family_id";
	public static final String LOC_FROMS="froms";
	public static final String LOC_USER_NAME="user_name";
	public static final String LOC_MOBILE="mobile";
	public static final String LOC_UPDATE_TIME="update_time";
	public static final String LOC_LAST_LOGIN_TIME="last_login_time";
	public static final String LOC_NICK_NAME="nick_name";
	public static final String LOC_SEX="sex";
	public static final String LOC_CONTENT="content";
	public static final String LOC_STAGE="stage";
	public static final String LOC_CHILD_CATE_ID = "child_cate_id";
	public static final String LOC_FRIEND_BG = "cover_url";
	public static final String LOC_BUDGET = "budget";
	public static final String LOC_DELETE_FLAG = "deleteflag";
	
	
	
	@Override
	public String getCreateQuery()
	{
		// Each column after the first starts with a comma and ends with a space, giving CREATE
		// TABLE users( user_id INTEGER NOT NULL PRIMARY KEY ,jia_user_id INTEGER , … ,deleteflag
		// INTEGER ). Adding a column means adding one append to this chain before the closing
		// ");".
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		// Only user_id is NOT NULL, and as the primary key it makes the database reject a second
		// row with the same id.
		query.append(LOC_USER_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_JIA_USER_ID + " INTEGER ");			
		query.append(","+ LOC_FAMILY_ID + " INTEGER ");
		query.append(","+ LOC_FROMS + " INTEGER ");
		query.append(","+ LOC_USER_NAME + " TEXT ");
		query.append(","+ LOC_MOBILE + " TEXT ");
		query.append(","+ LOC_UPDATE_TIME + " TEXT ");
		query.append(","+ LOC_LAST_LOGIN_TIME + " INTEGER ");
		query.append(","+ LOC_NICK_NAME + " TEXT ");
		query.append(","+ LOC_SEX + " INTEGER ");
		query.append(","+ LOC_CONTENT + " TEXT ");
		query.append(","+ LOC_STAGE + " INTEGER ");
		query.append(","+ LOC_CHILD_CATE_ID + " INTEGER ");
		query.append(","+ LOC_FRIEND_BG + " TEXT ");
		query.append(","+ LOC_BUDGET + " INTEGER ");
		query.append(","+ LOC_DELETE_FLAG + " INTEGER ");
		
		query.append(");");
		return query.toString();

	}

	//get和set
	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public int getJiaUserId()
	{
		return jiaUserId;
	}

	public void setJiaUserId(int jiaUserId)
	{
		this.jiaUserId = jiaUserId;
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

	public int getFamilyId()
	{
		return familyId;
	}

	public void setFamilyId(int familyId)
	{
		this.familyId = familyId;
	}

	public int getFroms()
	{
		return froms;
	}

	public void setFroms(int froms)
	{
		this.froms = froms;
	}

	public int getLastLoginTime()
	{
		return lastLoginTime;
	}

	public void setLastLoginTime(int lastLoginTime)
	{
		this.lastLoginTime = lastLoginTime;
	}

	public int getDeleteFlag()
	{
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag)
	{
		this.deleteFlag = deleteFlag;
	}

	public String getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public int getSex()
	{
		return sex;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public int getStage()
	{
		return stage;
	}

	public void setStage(int stage)
	{
		this.stage = stage;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getChildCateId()
	{
		return childCateId;
	}

	public void setChildCateId(int childCateId)
	{
		this.childCateId = childCateId;
	}

	/**
	 * These accessors keep the field's underscore instead of the camel case of the others, so
	 * callers must use getCover_url and setCover_url.
	 */
	public String getCover_url()
	{
		return cover_url;
	}

	public void setCover_url(String cover_url)
	{
		this.cover_url = cover_url;
	}

	public long getBudget()
	{
		return budget;
	}

	public void setBudget(long budget)
	{
		this.budget = budget;
	}
	
	
	
}
