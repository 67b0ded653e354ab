/*
 * Describes one row of the plan_dir_images table, holding an image's id, name, URL text and delete
 * flag. getCreateQuery returns the table's DDL with plan_dir_image_id as the primary key.
 */
package com.example.huoban.data;

//图片地址表
public class PlanDirImage extends DataClass
{
	private int planDirImageId;
	private String imageName;
	private String imageUrl;
	private int deleteFlag;
	
	public static final String TABLE_NAME = "plan_dir_images";
	
	public static final String LOC_PLAN_DIR_IMAGE_ID = "plan_dir_image_id";
	public static final String LOC_IMAGE_NAME = "image_name";
	public static final String LOC_IMAGE_URL = "image_url";
	public static final String LOC_DELETE_FLAG = "deleteflag";
	
	@Override
	public String getCreateQuery()
	{
		// Only the key is NOT NULL, so image_name and image_url may be NULL. Result: CREATE TABLE
		// plan_dir_images( plan_dir_image_id INTEGER NOT NULL PRIMARY KEY ,image_name TEXT
		// ,image_url TEXT ,deleteflag INTEGER );
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		query.append(LOC_PLAN_DIR_IMAGE_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_IMAGE_NAME + " TEXT ");			
		query.append(","+ LOC_IMAGE_URL + " TEXT ");
		query.append(","+ LOC_DELETE_FLAG + " INTEGER ");

		query.append(");");
		return query.toString();

	}

	//定义get和set
	public int getPlanDirImageId()
	{
		return planDirImageId;
	}

	public void setPlanDirImageId(int planDirImageId)
	{
		this.planDirImageId = planDirImageId;
	}

	public String getImageName()
	{
		return imageName;
	}

	public void setImageName(String imageName)
	{
		this.imageName = imageName;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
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
