/*
 * Holds one row of the plans table as plain fields and builds the SQL that creates that table. The
 * LOC_ constants are the column names, so the create query and any code that moves values between
 * a row and these fields must use the same strings. The title and titleName fields have no column
 * in the query, so they exist only in memory and let a list hold group header rows next to real
 * plans. Every date and time field is a plain int copied to and from an INTEGER column, with no
 * conversion in this class.
 */
package com.example.huoban.data;

/**
 * 计划表 plans；title/titleName 只用于列表分组标题，不入库
 */
public class Plans extends DataClass
{
	/**
	 * Maps to plan_id, the table's primary key, so two plans with the same id cannot both be
	 * stored.
	 */
	private int planId;
	private String planContent;
	private int familyId;
	private int userId;
	private String userName;
	private int status;
	private int dirId;
	private int doneDate;
	private int planDoneDate;
	private int doneUserId;
	private int createDate;
	private int lastModifyTime;
	private String remark;
	private boolean title;//分组标题行
	private String titleName;//分组标题
	
	/**
	 * Used both in the create query and by code that names the table in later statements, so
	 * changing it here renames the table for all of them.
	 */
	public static final String TABLE_NAME = "plans";//表名
	
	public static final String LOC_PLAN_ID = "plan_id";
	public static final String LOC_PLAN_CONTENT = "plan_content";
	public static final String LOC_FAMILY_ID = "family_id";
	public static final String LOC_USER_ID = "user_id";
	public static final String LOC_USER_NAME = "user_name";
	public static final String LOC_STATUS = "status";
	public static final String LOC_DIR_ID = "dir_id";
	public static final String LOC_DONE_DATE = "done_date";
	public static final String LOC_PLAN_DONE_DATE = "plan_done_date";
	public static final String LOC_DONE_USER_ID = "done_user_id";
	public static final String LOC_CREATE_DATE = "create_date";
	public static final String LOC_LAST_MODIFY_TIME = "last_modify_time";
	public static final String LOC_REMARK = "remark";
	
	@Override
	public String getCreateQuery()
	{
		// Appends one column per call, with each column after the first prefixed by a comma, so a
		// new column needs its own LOC_ constant and one more append before the closing
		// parenthesis.
		StringBuffer query = new StringBuffer();
		// The statement has no IF NOT EXISTS clause, so it must run only while the table does not
		// yet exist, or SQLite rejects it.
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		// plan_id is the only constrained column, and every other column accepts NULL; in SQLite a
		// column declared INTEGER PRIMARY KEY is the table's rowid.
		query.append(LOC_PLAN_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_PLAN_CONTENT + " TEXT ");
		query.append(","+ LOC_FAMILY_ID + " INTEGER ");
		query.append(","+ LOC_USER_ID + " INTEGER ");
		query.append(","+ LOC_USER_NAME + " TEXT ");
		query.append(","+ LOC_STATUS + " INTEGER ");
		query.append(","+ LOC_DIR_ID + " INTEGER ");
		query.append(","+ LOC_DONE_DATE + " INTEGER ");
		query.append(","+ LOC_PLAN_DONE_DATE + " INTEGER ");
		query.append(","+ LOC_DONE_USER_ID + " INTEGER ");
		query.append(","+ LOC_CREATE_DATE + " INTEGER ");
		query.append(","+ LOC_LAST_MODIFY_TIME + " INTEGER ");
		query.append(","+ LOC_REMARK + " TEXT ");
		query.append(");");
		return query.toString();
	}

	//get和set
	public int getPlanId()
	{
		return planId;
	}

	public void setPlanId(int planId)
	{
		this.planId = planId;
	}

	public String getPlanContent()
	{
		return planContent;
	}

	public void setPlanContent(String planContent)
	{
		this.planContent = planContent;
	}

	public int getFamilyId()
	{
		return familyId;
	}

	public void setFamilyId(int familyId)
	{
		this.familyId = familyId;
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

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getDirId()
	{
		return dirId;
	}

	public void setDirId(int dirId)
	{
		this.dirId = dirId;
	}

	public int getDoneDate()
	{
		return doneDate;
	}

	public void setDoneDate(int doneDate)
	{
		this.doneDate = doneDate;
	}

	public int getPlanDoneDate()
	{
		return planDoneDate;
	}

	public void setPlanDoneDate(int planDoneDate)
	{
		this.planDoneDate = planDoneDate;
	}

	public int getDoneUserId()
	{
		return doneUserId;
	}

	public void setDoneUserId(int doneUserId)
	{
		this.doneUserId = doneUserId;
	}

	public int getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(int createDate)
	{
		this.createDate = createDate;
	}

	public int getLastModifyTime()
	{
		return lastModifyTime;
	}

	public void setLastModifyTime(int lastModifyTime)
	{
		this.lastModifyTime = lastModifyTime;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public boolean isTitle()
	{
		return title;
	}

	public void setTitle(boolean title)
	{
		this.title = title;
	}

	public String getTitleName()
	{
		return titleName;
	}

	public void setTitleName(String titleName)
	{
		this.titleName = titleName;
	}

}
