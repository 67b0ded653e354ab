/*
 * Holds one chat message row and builds the statement that creates the msgs table. Unlike the
 * other tables, the key column is generated by the database, and this class has no field for it.
 * The remaining fields map one to one onto LOC_ columns and are copied in and out unchecked.
 */
package com.example.huoban.data;

/**
 * 聊天消息表 msgs：status 2 为收到的消息，type 1 未读 / 0 已读
 */
public class Msg extends DataClass
{
	/**
	 * There is no msgId field, so an object of this class never carries the msg_id that the
	 * database assigns.
	 */
	private int fromUid;
	private String fromUname;
	private int targetId;
	private String targetUname;
	private String msgInfo;
	private int status;
	private int type;
	private int createDate;
	
	public static final String TABLE_NAME = "msgs";//表名
	
	/**
	 * Used only in the schema, since no field or accessor reads or writes msg_id.
	 */
	public static final String LOC_MSG_ID = "msg_id";
	public static final String LOC_FROM_UID = "from_uid";
	public static final String LOC_FROM_UNAME = "from_uname";
	public static final String LOC_TARGET_ID = "target_id";
	public static final String LOC_TARGET_UNAME = "target_uname";
	public static final String LOC_MSG_INFO = "msg_info";
	public static final String LOC_STATUS = "status";
	public static final String LOC_TYPE = "type";
	public static final String LOC_CREATE_DATE = "create_date";
	
	@Override
	public String getCreateQuery()
	{
		// Builds "CREATE TABLE msgs( msg_id INTEGER PRIMARY KEY AUTOINCREMENT ,from_uid INTEGER
		// ,... ,create_date INTEGER );"; running it on a database that already has msgs fails, as
		// there is no IF NOT EXISTS.
		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		// 自增主键，由 SQLite 生成
		query.append(LOC_MSG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ");
		query.append(","+ LOC_FROM_UID + " INTEGER ");
		query.append(","+ LOC_FROM_UNAME + " TEXT ");
		query.append(","+ LOC_TARGET_ID + " INTEGER ");
		query.append(","+ LOC_TARGET_UNAME + " TEXT ");
		query.append(","+ LOC_MSG_INFO + " TEXT ");
		query.append(","+ LOC_STATUS + " INTEGER ");
		query.append(","+ LOC_TYPE + " INTEGER ");
		query.append(","+ LOC_CREATE_DATE + " INTEGER ");
		query.append(");");
		return query.toString();
	}

	//get和set
	public int getFromUid()
	{
		return fromUid;
	}

	public void setFromUid(int fromUid)
	{
		this.fromUid = fromUid;
	}

	public String getFromUname()
	{
		return fromUname;
	}

	public void setFromUname(String fromUname)
	{
		this.fromUname = fromUname;
	}

	public int getTargetId()
	{
		return targetId;
	}

	public void setTargetId(int targetId)
	{
		this.targetId = targetId;
	}

	public String getTargetUname()
	{
		return targetUname;
	}

	public void setTargetUname(String targetUname)
	{
		this.targetUname = targetUname;
	}

	public String getMsgInfo()
	{
		return msgInfo;
	}

	public void setMsgInfo(String msgInfo)
	{
		this.msgInfo = msgInfo;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(int createDate)
	{
		this.createDate = createDate;
	}

}
