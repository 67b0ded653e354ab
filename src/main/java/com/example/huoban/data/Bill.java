/*
 * Holds one bill row in memory and supplies the SQL that creates its table. Each private field
 * pairs with a LOC_ constant that names its column, and getCreateQuery joins those constants into
 * one CREATE TABLE statement. The accessors only copy values in and out, with no checks on ranges,
 * nulls or status values.
 */
package com.example.huoban.data;

/**
 * 账单表 bills；status 3 为已删除
 */
public class Bill extends DataClass
{
	/**
	 * Key of the row; bill_id has no AUTOINCREMENT in the schema, so the id is whatever value is
	 * placed here, unlike msg_id in msgs.
	 */
	private int billId;
	private String billContent;
	/**
	 * Kept as a Java float and declared FLOAT in SQL, so amounts have float precision rather than
	 * exact decimal cents.
	 */
	private float billAmount;
	private int familyId;
	private int userId;
	private String userName;
	/**
	 * Times and dates here are plain ints; this class enforces no unit, format or range on them.
	 */
	private int lastModifyTime;
	private String lastModifyName;
	private String billRemark;
	private int createDate;
	private int status;
	private int billDate;
	
	public static final String TABLE_NAME = "bills";//表名
	
	/**
	 * Column names used by getCreateQuery; reading and writing rows through the same constants
	 * keeps those names in step with the schema.
	 */
	public static final String LOC_BILL_ID = "bill_id";
	public static final String LOC_BILL_CONTENT = "bill_content";
	public static final String LOC_BILL_AMOUNT = "bill_amount";
	public static final String LOC_FAMILY_ID = "family_id";
	public static final String LOC_USER_ID = "user_id";
	public static final String LOC_USER_NAME = "user_name";
	public static final String LOC_LAST_MODIFY_TIME = "last_modify_time";
	public static final String LOC_LAST_MODIFY_NAME = "last_modify_name";
	public static final String LOC_BILL_REMARK = "bill_remark";
	public static final String LOC_CREATE_DATE = "create_date";
	public static final String LOC_STATUS = "status";
	public static final String LOC_BILL_DATE = "bill_date";
	
	@Override
	public String getCreateQuery()
	{
		// Produces e.g. "CREATE TABLE bills( bill_id INTEGER NOT NULL PRIMARY KEY ,bill_content
		// TEXT ,... ,bill_date INTEGER );". Only the first column lacks a leading comma, so a new
		// column is appended before the closing line with its own leading comma.
		StringBuffer query = new StringBuffer();
		// Plain CREATE TABLE with no IF NOT EXISTS, so running the result against a database that
		// already has bills raises an SQL error; it must run once per database.
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		query.append(LOC_BILL_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_BILL_CONTENT + " TEXT ");
		query.append(","+ LOC_BILL_AMOUNT + " FLOAT ");
		query.append(","+ LOC_FAMILY_ID + " INTEGER ");
		query.append(","+ LOC_USER_ID + " INTEGER ");
		query.append(","+ LOC_USER_NAME + " TEXT ");
		query.append(","+ LOC_LAST_MODIFY_TIME + " INTEGER ");
		query.append(","+ LOC_LAST_MODIFY_NAME + " TEXT ");
		query.append(","+ LOC_BILL_REMARK + " TEXT ");
		query.append(","+ LOC_CREATE_DATE + " INTEGER ");
		query.append(","+ LOC_STATUS + " INTEGER ");
		query.append(","+ LOC_BILL_DATE + " INTEGER ");
		query.append(");");
		return query.toString();
	}

	//get和set
	public int getBillId()
	{
		return billId;
	}

	public void setBillId(int billId)
	{
		this.billId = billId;
	}

	public String getBillContent()
	{
		return billContent;
	}

	public void setBillContent(String billContent)
	{
		this.billContent = billContent;
	}

	public float getBillAmount()
	{
		return billAmount;
	}

	public void setBillAmount(float billAmount)
	{
		this.billAmount = billAmount;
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

	public int getLastModifyTime()
	{
		return lastModifyTime;
	}

	public void setLastModifyTime(int lastModifyTime)
	{
		this.lastModifyTime = lastModifyTime;
	}

	public String getLastModifyName()
	{
		return lastModifyName;
	}

	public void setLastModifyName(String lastModifyName)
	{
		this.lastModifyName = lastModifyName;
	}

	public String getBillRemark()
	{
		return billRemark;
	}

	public void setBillRemark(String billRemark)
	{
		this.billRemark = billRemark;
	}

	public int getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(int createDate)
	{
		this.createDate = createDate;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getBillDate()
	{
		return billDate;
	}

	public void setBillDate(int billDate)
	{
		this.billDate = billDate;
	}

}
