/*
 * Describes one row of the attitudes table. getCreateQuery overrides the DataClass method to
 * return the table's CREATE TABLE statement, and the int fields hold a single row, one per column.
 * Every column is INTEGER, including add_time, so the time is stored as a whole number.
 */
package com.example.huoban.data;

//态度表
public class Attitude extends DataClass
{
	private int attitudeId;//态度id
	private int type;//类型
	private int addTime;//时间
	private int userId;//用户id
	private int cateId;
	private int discussId;//讨论id
	private int deleteFlag;
	
	public static final String TABLE_NAME = "attitudes";//表名
	
	public static final String LOC_ATTITUDE_ID = "attitude_id";
	public static final String LOC_TYPE = "type";
	public static final String LOC_ADD_TIME = "add_time";
	public static final String LOC_USER_ID = "user_id";
	public static final String LOC_CATE_ID = "cate_id";
	public static final String LOC_DISCUSS_ID = "discuss_id";
	public static final String LOC_DELETE_FLAG = "deleteflag";
	
	@Override
	public String getCreateQuery()
	{
		// Result: CREATE TABLE attitudes( attitude_id INTEGER NOT NULL PRIMARY KEY ,type INTEGER
		// ,add_time INTEGER ,user_id INTEGER ,cate_id INTEGER ,discuss_id INTEGER ,deleteflag
		// INTEGER );
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		// attitude_id is the primary key, so the database rejects a second row with the same id.
		// Every other column may be NULL, and none references another table.
		query.append(LOC_ATTITUDE_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_TYPE + " INTEGER ");			
		query.append(","+ LOC_ADD_TIME + " INTEGER ");
		query.append(","+ LOC_USER_ID + " INTEGER ");
		query.append(","+ LOC_CATE_ID + " INTEGER ");
		query.append(","+ LOC_DISCUSS_ID + " INTEGER ");
		query.append(","+ LOC_DELETE_FLAG + " INTEGER ");

		query.append(");");
		return query.toString();

	}
	
	//get和set方法
	public int getAttitudeId()
	{
		return attitudeId;
	}

	public void setAttitudeId(int attitudeId)
	{
		this.attitudeId = attitudeId;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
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

	public int getCateId()
	{
		return cateId;
	}

	public void setCateId(int cateId)
	{
		this.cateId = cateId;
	}

	public int getDiscussId()
	{
		return discussId;
	}

	public void setDiscussId(int discussId)
	{
		this.discussId = discussId;
	}

	public int getDeleteFlag()
	{
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag)
	{
		this.deleteFlag = deleteFlag;
	}
	
	
	
}
