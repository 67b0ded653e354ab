/*
 * Holds one row of the discusses table and builds its create statement. Each field has a matching
 * LOC_ constant, and getCreateQuery appends those constants with SQL types in the same order as
 * the fields. Accessors copy values with no validation, so counts, flags and the type code hold
 * whatever the caller sets.
 */
package com.example.huoban.data;

/**
 * 讨论（评论）表 discusses
 */
public class Discusses extends DataClass
{
	/**
	 * Table key; discuss_id has no AUTOINCREMENT, so ids must be supplied with each row.
	 */
	private int discussId;
	private int discussGarde;
	private int lastDiscussId;
	/**
	 * Stored as a bare int; this class defines no allowed values for it.
	 */
	private int type;
	/**
	 * Column is named cate_id, the same as the key column of cates, but the schema declares no
	 * constraint between them.
	 */
	private int cateId;
	private String content;
	private String badContent;
	/**
	 * Counters are plain stored values, never updated by this class.
	 */
	private int discussNum;
	private int goodNum;
	private int badNum;
	/**
	 * Kept as an int INTEGER, unlike the TEXT add_time in cates.
	 */
	private int addTime;
	private int userId;
	private String userName;
	/**
	 * Text columns are content, bad_content, user_name and user_url; the rest are INTEGER.
	 */
	private String userUrl;
	private int isDelete;
	
	public static final String TABLE_NAME = "discusses";//表名
	
	public static final String LOC_DISCUSS_ID = "discuss_id";
	public static final String LOC_DISCUSS_GARDE = "discuss_garde";
	public static final String LOC_LAST_DISCUSS_ID = "last_discuss_id";
	public static final String LOC_TYPE = "type";
	public static final String LOC_CATE_ID = "cate_id";
	public static final String LOC_CONTENT = "content";
	public static final String LOC_BAD_CONTENT = "bad_content";
	public static final String LOC_DISCUSS_NUM = "discuss_num";
	public static final String LOC_GOOD_NUM = "good_num";
	public static final String LOC_BAD_NUM = "bad_num";
	public static final String LOC_ADD_TIME = "add_time";
	public static final String LOC_USER_ID = "user_id";
	public static final String LOC_USER_NAME = "user_name";
	public static final String LOC_USER_URL = "user_url";
	public static final String LOC_IS_DELETE = "is_delete";
	
	@Override
	public String getCreateQuery()
	{
		// Yields "CREATE TABLE discusses( discuss_id INTEGER NOT NULL PRIMARY KEY ,discuss_garde
		// INTEGER ,... ,is_delete INTEGER );"; each later column begins with a comma, so new
		// columns go just before the closing line.
		StringBuffer query = new StringBuffer();
		// No IF NOT EXISTS, so this statement fails if discusses already exists and must run once
		// per database.
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		query.append(LOC_DISCUSS_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_DISCUSS_GARDE + " INTEGER ");
		query.append(","+ LOC_LAST_DISCUSS_ID + " INTEGER ");
		query.append(","+ LOC_TYPE + " INTEGER ");
		query.append(","+ LOC_CATE_ID + " INTEGER ");
		query.append(","+ LOC_CONTENT + " TEXT ");
		query.append(","+ LOC_BAD_CONTENT + " TEXT ");
		query.append(","+ LOC_DISCUSS_NUM + " INTEGER ");
		query.append(","+ LOC_GOOD_NUM + " INTEGER ");
		query.append(","+ LOC_BAD_NUM + " INTEGER ");
		query.append(","+ LOC_ADD_TIME + " INTEGER ");
		query.append(","+ LOC_USER_ID + " INTEGER ");
		query.append(","+ LOC_USER_NAME + " TEXT ");
		query.append(","+ LOC_USER_URL + " TEXT ");
		query.append(","+ LOC_IS_DELETE + " INTEGER ");
		query.append(");");
		return query.toString();
	}

	//get和set
	public int getDiscussId()
	{
		return discussId;
	}

	public void setDiscussId(int discussId)
	{
		this.discussId = discussId;
	}

	public int getDiscussGarde()
	{
		return discussGarde;
	}

	public void setDiscussGarde(int discussGarde)
	{
		this.discussGarde = discussGarde;
	}

	public int getLastDiscussId()
	{
		return lastDiscussId;
	}

	public void setLastDiscussId(int lastDiscussId)
	{
		this.lastDiscussId = lastDiscussId;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getCateId()
	{
		return cateId;
	}

	public void setCateId(int cateId)
	{
		this.cateId = cateId;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getBadContent()
	{
		return badContent;
	}

	public void setBadContent(String badContent)
	{
		this.badContent = badContent;
	}

	public int getDiscussNum()
	{
		return discussNum;
	}

	public void setDiscussNum(int discussNum)
	{
		this.discussNum = discussNum;
	}

	public int getGoodNum()
	{
		return goodNum;
	}

	public void setGoodNum(int goodNum)
	{
		this.goodNum = goodNum;
	}

	public int getBadNum()
	{
		return badNum;
	}

	public void setBadNum(int badNum)
	{
		this.badNum = badNum;
	}

	public int getAddTime()
	{
		return addTime;
	}

	public void setAddTime(int addTime)
	{
		this.addTime = addTime;
	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserUrl()
	{
		return userUrl;
	}

	public void setUserUrl(String userUrl)
	{
		this.userUrl = userUrl;
	}

	public int getIsDelete()
	{
		return isDelete;
	}

	public void setIsDelete(int isDelete)
	{
		this.isDelete = isDelete;
	}

}
