/*
 * Holds one row of the cates table and builds the statement that creates it. Fields and LOC_
 * constants match one to one, and getCreateQuery strings the constants together with their SQL
 * types in declaration order. Accessors store values as given; counts and flags are never computed
 * or checked here, so callers decide what goes into each field.
 */
package com.example.huoban.data;

/**
 * 助手分类表 cates
 */
public class Cates extends DataClass
{
	/**
	 * Table key; cate_id has no AUTOINCREMENT, so the caller supplies every id.
	 */
	private int cateId;
	private int cateGarde;
	private int cateNum;
	/**
	 * The only text fields besides content, html_page, share_url and add_time; all other fields
	 * are ints stored as INTEGER.
	 */
	private String cateName;
	private int displayOrder;
	private int lastCateId;
	private String content;
	private String htmlPage;
	/**
	 * Counters are only stored; this class never increments or recomputes them, so they hold
	 * exactly the last value set.
	 */
	private int discussNum;
	private int goodNum;
	private int badNum;
	private int isSet;
	private String shareUrl;
	/**
	 * A String stored as TEXT here, whereas Discusses keeps add_time as an int INTEGER column, so
	 * the two tables cannot be compared on this column without conversion.
	 */
	private String addTime;
	private int userId;
	private int isDelete;
	
	public static final String TABLE_NAME = "cates";//表名
	
	public static final String LOC_CATE_ID = "cate_id";
	public static final String LOC_CATE_GARDE = "cate_garde";
	public static final String LOC_CATE_NUM = "cate_num";
	public static final String LOC_CATE_NAME = "cate_name";
	public static final String LOC_DISPLAY_ORDER = "display_order";
	public static final String LOC_LAST_CATE_ID = "last_cate_id";
	public static final String LOC_CONTENT = "content";
	public static final String LOC_HTML_PAGE = "html_page";
	public static final String LOC_DISCUSS_NUM = "discuss_num";
	public static final String LOC_GOOD_NUM = "good_num";
	public static final String LOC_BAD_NUM = "bad_num";
	public static final String LOC_IS_SET = "is_set";
	public static final String LOC_SHARE_URL = "share_url";
	public static final String LOC_ADD_TIME = "add_time";
	/**
	 * Same column name as user_id in bills, discusses and others; the name alone adds no
	 * foreign-key constraint in the schema.
	 */
	public static final String LOC_USER_ID = "user_id";
	public static final String LOC_IS_DELETE = "is_delete";
	
	@Override
	public String getCreateQuery()
	{
		// Yields "CREATE TABLE cates( cate_id INTEGER NOT NULL PRIMARY KEY ,cate_garde INTEGER
		// ,... ,is_delete INTEGER );"; the trailing space in each piece keeps type names and
		// commas apart.
		StringBuffer query = new StringBuffer();
		// No IF NOT EXISTS, so executing this twice on one database fails with a table-exists
		// error.
		query.append("CREATE TABLE ");
		query.append(TABLE_NAME);
		query.append("( ");
		query.append(LOC_CATE_ID + " INTEGER NOT NULL PRIMARY KEY ");
		query.append(","+ LOC_CATE_GARDE + " INTEGER ");
		query.append(","+ LOC_CATE_NUM + " INTEGER ");
		query.append(","+ LOC_CATE_NAME + " TEXT ");
		query.append(","+ LOC_DISPLAY_ORDER + " INTEGER ");
		query.append(","+ LOC_LAST_CATE_ID + " INTEGER ");
		query.append(","+ LOC_CONTENT + " TEXT ");
		query.append(","+ LOC_HTML_PAGE + " TEXT ");
		query.append(","+ LOC_DISCUSS_NUM + " INTEGER ");
		query.append(","+ LOC_GOOD_NUM + " INTEGER ");
		query.append(","+ LOC_BAD_NUM + " INTEGER ");
		query.append(","+ LOC_IS_SET + " INTEGER ");
		query.append(","+ LOC_SHARE_URL + " TEXT ");
		query.append(","+ LOC_ADD_TIME + " TEXT ");
		query.append(","+ LOC_USER_ID + " INTEGER ");
		query.append(","+ LOC_IS_DELETE + " INTEGER ");
		query.append(");");
		return query.toString();
	}

	//get和set
	public int getCateId()
	{
		return cateId;
	}

	public void setCateId(int cateId)
	{
		this.cateId = cateId;
	}

	public int getCateGarde()
	{
		return cateGarde;
	}

	public void setCateGarde(int cateGarde)
	{
		this.cateGarde = cateGarde;
	}

	public int getCateNum()
	{
		return cateNum;
	}

	public void setCateNum(int cateNum)
	{
		this.cateNum = cateNum;
	}

	public String getCateName()
	{
		return cateName;
	}

	public void setCateName(String cateName)
	{
		this.cateName = cateName;
	}

	public int getDisplayOrder()
	{
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder)
	{
		this.displayOrder = displayOrder;
	}

	public int getLastCateId()
	{
		return lastCateId;
	}

	public void setLastCateId(int lastCateId)
	{
		this.lastCateId = lastCateId;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getHtmlPage()
	{
		return htmlPage;
	}

	public void setHtmlPage(String htmlPage)
	{
		this.htmlPage = htmlPage;
	}

	public int getDiscussNum()
	{
		return discussNum;
	}

	public void setDiscussNum(int discussNum)
	{
		this.discussNum = discussNum;
	}

	public int getGoodNum()
	{
		return goodNum;
	}

	public void setGoodNum(int goodNum)
	{
		this.goodNum = goodNum;
	}

	public int getBadNum()
	{
		return badNum;
	}

	public void setBadNum(int badNum)
	{
		this.badNum = badNum;
	}

	public int getIsSet()
	{
		return isSet;
	}

	public void setIsSet(int isSet)
	{
		this.isSet = isSet;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getAddTime()
	{
		return addTime;
	}

	public void setAddTime(String addTime)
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

	public int getIsDelete()
	{
		return isDelete;
	}

	public void setIsDelete(int isDelete)
	{
		this.isDelete = isDelete;
	}

}
