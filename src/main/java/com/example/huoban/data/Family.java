/*
 * Describes one row of the familys table. getCreateQuery returns its DDL with family_id as the
 * primary key, and the accessors hold one row's id, user id, budget and delete flag.
 */
package com.example.huoban.data;

public class Family extends DataClass
{
	private int familyId;
	/**
	 * A String stored in a TEXT column, unlike the INTEGER user_id columns of the users and
	 * attitudes tables.
	 */
	private String userId;
	private float budget;
	private int deleteFlag;
	
	public static final String TABLE_NAME = "familys";//表名
	
	public static final String LOC_FAMILY_ID = "family_id";
	public static final String LOC_USER_ID = "user_id";
	public static final String LOC_BUDGET = "budget";
	public static final String LOC_DELETE_FLAG = "deleteflag";
	
	@Override
	public String getCreateQuery()
	{
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		query.append(LOC_FAMILY_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_USER_ID + " TEXT ");			
		// The budget is a float field in a FLOAT column here, whereas Users keeps its budget as a
		// long in an INTEGER column. Only this table can hold fractional amounts.
		query.append(","+ LOC_BUDGET + " FLOAT ");
		query.append(","+ LOC_DELETE_FLAG + " INTEGER ");

		query.append(");");
		return query.toString();

	}
	
	//get和set方法

	public int getFamilyId()
	{
		return familyId;
	}

	public void setFamilyId(int familyId)
	{
		this.familyId = familyId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public float getBudget()
	{
		return budget;
	}

	public void setBudget(float budget)
	{
		this.budget = budget;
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
