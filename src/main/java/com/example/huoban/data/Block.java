/*
 * Describes one row of the blocks table, which has an areaid column like the areas table.
 * getCreateQuery returns the table's DDL, and the accessors hold one row's values. The delete flag
 * is held as a String here, though its column is declared INTEGER.
 */
package com.example.huoban.data;

public class Block extends DataClass
{
	private int blockId;
	private int areaId;
	private String blockName;
	private String blockSimpleName;
	private String blockContent;
	/**
	 * Neither time field has a column in the blocks table.
	 */
	private String blockCreateTime;
	private String blockUpdateTime;
	private String blockDeleteFlag;
	
	public static final String TABLE_NAME = "blocks";
	
	public static final String LOC_BLOCK_ID = "blockid";
	public static final String LOC_AREA_ID = "areaid";
	public static final String LOC_BLOCK_NAME = "blockname";
	public static final String LOC_BLOCK_SIMPLE_NAME = "blocksimplename";
	public static final String LOC_BLOCK_COMMENT = "content";
	public static final String LOC_BLOCK_DELETE_FLAG = "deleteflag";
	
	
	/**
	 * Columns are appended in a different order from the constants: blocksimplename comes after
	 * content and, unlike in areas, may be NULL. Result: CREATE TABLE blocks( blockid INTEGER NOT
	 * NULL,areaid INTEGER NOT NULL,blockname TEXT NOT NULL,content TEXT,blocksimplename
	 * TEXT,deleteflag INTEGER );
	 */
	public String getCreateQuery()
	{
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		query.append(LOC_BLOCK_ID + " INTEGER NOT NULL");
		// areaid is NOT NULL but has no REFERENCES clause, so the database accepts an id that has
		// no row in areas. No primary key is declared either, so blockid values may repeat.
		query.append(","+ LOC_AREA_ID + " INTEGER NOT NULL");			
		query.append(","+ LOC_BLOCK_NAME + " TEXT NOT NULL");
		query.append(","+ LOC_BLOCK_COMMENT + " TEXT");
		query.append(","+ LOC_BLOCK_SIMPLE_NAME + " TEXT");
		query.append(","+ LOC_BLOCK_DELETE_FLAG + " INTEGER ");

		query.append(");");
		return query.toString();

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
