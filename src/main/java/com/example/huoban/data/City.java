/*
 * Describes one row of the citys table, whose columns hold a city id plus blockid and areaid
 * columns. getCreateQuery returns the table's DDL, and the accessors hold one row's values. Only
 * the three id fields are named for their columns. The name, simple name, content, time and
 * delete-flag fields keep block prefixes, and no field is named for the city name.
 */
package com.example.huoban.data;

public class City extends DataClass
{
	private int cityId;
	private int blockId;
	private int areaId;
	/**
	 * The table's name, simple-name and content columns are cityname, citysimplename and content.
	 * Use the LOC_ constants, not these field names, when writing SQL.
	 */
	private String blockName;
	private String blockSimpleName;
	private String blockContent;
	/**
	 * Neither time field has a column in the citys table.
	 */
	private String blockCreateTime;
	private String blockUpdateTime;
	private String blockDeleteFlag;
	
	public static final String TABLE_NAME = "citys";
	
	public static final String LOC_CITY_ID = "cityid";
	public static final String LOC_BLOCK_ID = "blockid";
	public static final String LOC_AREA_ID = "areaid";
	public static final String LOC_CITY_NAME = "cityname";
	public static final String LOC_CITY_SIMPLE_NAME = "citysimplename";
	public static final String LOC_CITY_COMMENT = "content";
	public static final String LOC_CITY_DELETE_FLAG = "deleteflag";
	
	
	/**
	 * Result: CREATE TABLE citys( cityid INTEGER NOT NULL,blockid INTEGER NOT NULL,areaid INTEGER
	 * NOT NULL,cityname TEXT NOT NULL,content TEXT,citysimplename TEXT,deleteflag INTEGER );
	 */
	public String getCreateQuery()
	{
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		query.append(LOC_CITY_ID + " INTEGER NOT NULL");
		// Both blockid and areaid are required but not declared as references, and cityid is not a
		// key. The database therefore checks neither that the parent rows exist nor that ids are
		// unique.
		query.append(","+ LOC_BLOCK_ID + " INTEGER NOT NULL");
		query.append(","+ LOC_AREA_ID + " INTEGER NOT NULL");			
		query.append(","+ LOC_CITY_NAME + " TEXT NOT NULL");
		query.append(","+ LOC_CITY_COMMENT + " TEXT");
		query.append(","+ LOC_CITY_SIMPLE_NAME + " TEXT");
		query.append(","+ LOC_CITY_DELETE_FLAG + " INTEGER ");

		query.append(");");
		return query.toString();

	}

	public int getCityId()
	{
		return cityId;
	}

	public void setCityId(int cityId)
	{
		this.cityId = cityId;
	}

	public int getBlockId()
	{
		return blockId;
	}

	public void setBlockId(int blockId)
	{
		this.blockId = blockId;
	}

	public int getAreaId()
	{
		return areaId;
	}

	public void setAreaId(int areaId)
	{
		this.areaId = areaId;
	}

	public String getBlockName()
	{
		return blockName;
	}

	public void setBlockName(String blockName)
	{
		this.blockName = blockName;
	}

	public String getBlockSimpleName()
	{
		return blockSimpleName;
	}

	public void setBlockSimpleName(String blockSimpleName)
	{
		this.blockSimpleName = blockSimpleName;
	}

	public String getBlockContent()
	{
		return blockContent;
	}

	public void setBlockContent(String blockContent)
	{
		this.blockContent = blockContent;
	}

	public String getBlockCreateTime()
	{
		return blockCreateTime;
	}

	public void setBlockCreateTime(String blockCreateTime)
	{
		this.blockCreateTime = blockCreateTime;
	}

	public String getBlockUpdateTime()
	{
		return blockUpdateTime;
	}

	public void setBlockUpdateTime(String blockUpdateTime)
	{
		this.blockUpdateTime = blockUpdateTime;
	}

	public String getBlockDeleteFlag()
	{
		return blockDeleteFlag;
	}

	public void setBlockDeleteFlag(String blockDeleteFlag)
	{
		this.blockDeleteFlag = blockDeleteFlag;
	}
}
