/*
 * Describes one row of the plan_dirs table. getCreateQuery returns its DDL with plan_dir_id as the
 * primary key, and the accessors hold one row. family_id and image_id are plain INTEGER columns
 * with no REFERENCES clause, so the database does not check them against familys or
 * plan_dir_images.
 */
package com.example.huoban.data;

public class PlanDir extends DataClass
{
	private int planDirId;
	private int familyId;
	private int imageId;
	/**
	 * Stored in the dir_status column, not one named status, as LOC_STATUS shows.
	 */
	private int status;
	private int lastModifyTime;
	private int dirNum;
	private String dirName;
	private int deleteFlag;
	
	public static final String TABLE_NAME = "plan_dirs";
	
	public static final String LOC_PLAN_DIR_ID = "plan_dir_id";
	public static final String LOC_FAMILY_ID = "family_id";
	public static final String LOC_DIR_NAME = "dir_name";
	public static final String LOC_IMAGE_ID = "image_id";
	public static final String LOC_STATUS = "dir_status";
	public static final String LOC_LAST_MODIFY_TIME = "last_modify_time";
	public static final String LOC_DIR_NUM = "dir_num";
	public static final String LOC_DELETE_FLAG = "deleteflag";
	
	@Override
	public String getCreateQuery()
	{
		// Columns are appended in a different order from the fields: dir_name comes before
		// dir_status and image_id. Result: CREATE TABLE plan_dirs( plan_dir_id INTEGER NOT NULL
		// PRIMARY KEY ,family_id INTEGER ,dir_name TEXT ,dir_status INTEGER ,image_id INTEGER
		// ,last_modify_time INTEGER ,dir_num INTEGER ,deleteflag INTEGER );
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		query.append(LOC_PLAN_DIR_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_FAMILY_ID + " INTEGER ");			
		query.append(","+ LOC_DIR_NAME + " TEXT ");
		query.append(","+ LOC_STATUS + " INTEGER ");
		query.append(","+ LOC_IMAGE_ID + " INTEGER ");
		query.append(","+ LOC_LAST_MODIFY_TIME + " INTEGER ");
		query.append(","+ LOC_DIR_NUM + " INTEGER ");
		query.append(","+ LOC_DELETE_FLAG + " INTEGER ");

		query.append(");");
		return query.toString();

	}

	//定义get和set
	public int getPlanDirId()
	{
		return planDirId;
	}

	public void setPlanDirId(int planDirId)
	{
		this.planDirId = planDirId;
	}

	public int getFamilyId()
	{
		return familyId;
	}

	public void setFamilyId(int familyId)
	{
		this.familyId = familyId;
	}

	public String getDirName()
	{
		return dirName;
	}

	public void setDirName(String dirName)
	{
		this.dirName = dirName;
	}

	public int getImageId()
	{
		return imageId;
	}

	public void setImageId(int imageId)
	{
		this.imageId = imageId;
	}

	public int getDeleteFlag()
	{
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag)
	{
		this.deleteFlag = deleteFlag;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getLastModifyTime()
	{
		return lastModifyTime;
	}

	public void setLastModifyTime(int lastModifyTime)
	{
		this.lastModifyTime = lastModifyTime;
	}

	public int getDirNum()
	{
		return dirNum;
	}

	public void setDirNum(int dirNum)
	{
		this.dirNum = dirNum;
	}
	
	
}
