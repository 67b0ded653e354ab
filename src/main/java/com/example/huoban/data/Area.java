/*
 * Describes one row of the areas table: getCreateQuery builds that table's CREATE TABLE statement
 * from the LOC_ column constants, and the getters and setters hold one row's values in memory.
 * Area, Block and City all have an areaid column, but no DDL here declares keys or references
 * between them, so the database checks none of those links.
 */
package com.example.huoban.data;

public class Area extends DataClass
{
	/**
	 * Has no column in the areas table that getCreateQuery builds, so it is held only on the
	 * object.
	 */
	private boolean radioFlag;
	private int areaId;
	private String areaName;
	private String areaSimpleName;
	private String areaContent;
	/**
	 * Neither time field has a column in the areas table.
	 */
	private String areaCreateTime;
	private String areaUpdateTime;
	/**
	 * Held as a String, though the deleteflag column is declared INTEGER.
	 */
	private String areaDeleteFlag;
	
	public static final String TABLE_NAME = "areas";
	
	public static final String LOC_AREA_ID = "areaid";
	public static final String LOC_AREA_NAME = "areaname";
	public static final String LOC_AREA_SIMPLE_NAME = "areasimplename";
	public static final String LOC_AREA_COMMENT = "content";
	public static final String LOC_AREA_DELETE_FLAG = "deleteflag";
	
	/**
	 * Each column after the first is appended with a leading comma, and a new column must follow
	 * that pattern. Result: CREATE TABLE areas( areaid INTEGER NOT NULL,areasimplename TEXT NOT
	 * NULL,areaname TEXT NOT NULL,content TEXT,deleteflag INTEGER ); with no primary key, so
	 * duplicate areaid values are accepted.
	 */
	public String getCreateQuery()
	{
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		query.append(LOC_AREA_ID + " INTEGER NOT NULL");
		query.append(","+ LOC_AREA_SIMPLE_NAME + " TEXT NOT NULL");			
		query.append(","+ LOC_AREA_NAME + " TEXT NOT NULL");
		query.append(","+ LOC_AREA_COMMENT + " TEXT");
		query.append(","+ LOC_AREA_DELETE_FLAG + " INTEGER ");

		query.append(");");
		return query.toString();

	}

	public int getAreaId()
	{
		return areaId;
	}

	public void setAreaId(int areaId)
	{
		this.areaId = areaId;
	}

	public String getAreaName()
	{
		return areaName;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}

	public String getAreaSimpleName()
	{
		return areaSimpleName;
	}

	public void setAreaSimpleName(String areaSimpleName)
	{
		this.areaSimpleName = areaSimpleName;
	}

	public String getAreaContent()
	{
		return areaContent;
	}

	public void setAreaContent(String areaContent)
	{
		this.areaContent = areaContent;
	}

	public String getAreaCreateTime()
	{
		return areaCreateTime;
	}

	public void setAreaCreateTime(String areaCreateTime)
	{
		this.areaCreateTime = areaCreateTime;
	}

	public String getAreaUpdateTime()
	{
		return areaUpdateTime;
	}

	public void setAreaUpdateTime(String areaUpdateTime)
	{
		this.areaUpdateTime = areaUpdateTime;
	}

	public String getAreaDeleteFlag()
	{
		return areaDeleteFlag;
	}

	public void setAreaDeleteFlag(String areaDeleteFlag)
	{
		this.areaDeleteFlag = areaDeleteFlag;
	}

	public boolean isRadioFlag() 
	{
		return radioFlag;
	}

	public void setRadioFlag(boolean radioFlag) 
	{
		this.radioFlag = radioFlag;
	}
	
	
}
