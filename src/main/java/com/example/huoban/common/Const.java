/*
 * Shared constants for the app: server and endpoint strings, file and directory names, numeric
 * codes for screens, messages and results, and preset date formats. Classes implement this
 * interface to use the names unqualified, as MemberSearchActivity does with MEMBER_INFO_ACTIVITY.
 * The numeric codes are not unique across groups and sometimes not within one, so a number only
 * has meaning inside the handler or switch that reads it.
 */
package com.example.huoban.common;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The int and literal-String fields are compile-time constants, which Java inlines into every
 * class that reads them, so changing one requires rebuilding those classes.
 */
public interface Const {
	
	// 服务器地址
	public final static String DEFAULT_IP = "http://app-service.example/api/";
	// 访问一些数据信息
	public final static String SUBSTATIONS = "substation.xml";
	/**
	 * Names of the update descriptor file and of the downloaded package file.
	 */
	public final static String UPDATE_XML = "hb.xml";
	public final static String UPDATE_APK = "hb.apk";
	public final static int PARTNER_ACTIVITY = 1;
	public final static String UPDATE_VERSION = "version";
	public final static String UPDATE_DESCRIPTION = "description";
	public final static String UPDATE_AREAFLAG = "areaflag";
	public final static String UPDATE_URL = "url";
	public final static String UPDATE_DB = "db_version";
	public final static String FILE_APK_PATH = "hb1.apk";
	/**
	 * This is not a compile-time constant. It is computed once, when the interface is first
	 * initialized, from the external storage path plus huoban and apk. The trailing slash lets a
	 * bare file name such as FILE_APK_PATH be appended directly.
	 */
	public final static String CLIENT_APK_PATH = new String(Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "huoban" + "/apk/");

	public final static int SUCCESS = 1;
	public final static int FAILED = 2;
	public final static int SUCCESSED = 3;
	/**
	 * Same value as SUCCESSED (3), so a switch cannot list both as case labels and a receiver
	 * cannot tell them apart by value.
	 */
	public final static int LOGINING = 3;
	public final static int LOAD_ERROR = 4;
	public final static String HOST_URL = "http://client-service.example/";
	public final static int TIME = 6;

	public final static int REFRESH = 7;

	/**
	 * Shares 7 with REFRESH.
	 */
	public final static int NO_NET = 7;

	public final static String TYPE = "utf-8";// 字符集
	// 一些数据信息
	public final static String FILENAMEDIR = "huoban";
	public final static String DATA_FILENAME = "data.txt";
	public final static String DATA_FILE_DIR = "data";
	public final static String IMAGE_FILE_DIR = "image";
	public final static String LOG_FILE_DIR = "log";
	public final static String LOG_FILENAME = "log.txt";
	public final static String DBFILENAME = "huoban.db";// 数据库名称

	// 登录
	public final static int LOGIN_CREATE = 1;// 注册
	public final static int LOGIN_REGIST = 2;// 登录
	public final static int FORGET_PASSWORD = 4;// 忘记密码
	public final static int FORGET_PASSWORD_LOGIN = 5;// 忘记密码

	// 数据库
	public final static int SQL_LIMIT_PAGE_SIZE = 10;// 每页数据最大数量

	// MD5加密
	public final static String MD5KEY = "YOUR_MD5_KEY";// md5key
	public final static int SALT_TASK_ID = 149887665;// 发起saltTask的id

	// 各个界面标识
	public final static int ABOUT_ACTIVITY = 2;// 关于

	/**
	 * Screen identifiers passed to DataManager.toPageActivity. The values are not in declaration
	 * order, and several are shared: 8, 18, 19 and 28 each name two constants.
	 */
	public final static int ACCOUNT_ACTIVITY = 3;// 账户
	public final static int ACCOUNT_ADD_ACTIVITY = 4;// 新建-账户
	public final static int ACCOUNT_EDIT_ACTIVITY = 5;// 编辑-账户

	public final static int MEMBER_ACTIVITY = 6;// 联系人
	public final static int MORE_ACTIVITY = 7;// 更多
	public final static int MSG_CIRCLE_FRIEND_REFRESH = 8;// 刷新朋友圈

	/**
	 * Same value as MSG_CIRCLE_FRIEND_REFRESH (8).
	 */
	public final static int PLAN_NEW_ACTIVITY = 8;// Plan
	public final static int PLAN_ADD_ACTIVITY = 9;// 新建plan
	/**
	 * Uses 46 and 47, outside the main screen sequence.
	 */
	public final static int PLAN_NEW_ACTIVITY_FROM_MORE = 46;// 从更多bt直接加进来的Activity
	public final static int PLAN_ADD_ACTIVITY_FROM_MORE = 47;
	public final static int PLAN_EDIT_ACTIVITY = 10;// 编辑-plan
	public final static int PLAN_SUCCESS_ACTIVITY = 11;// 成功-plan

	public final static int PURCHASE_ACTIVITY = 12;// 备料清单
	public final static int PURCHASE_ADD_ACTIVITY = 13;// 添加-备料清单
	public final static int PURCHASE_EDIT_ACTIVITY = 14;// 编辑-备料清单
	public final static int PURCHASE_SUCCESS_ACTIVITY = 15;

	public final static int INVITATION_ACTIVITY = 16;// 邀请
	public final static int INVITATION_EDIT_ACTIVITY = 17;// 编辑-邀请
	public final static int SCAN = 18;
	public final static int SCAN_CHANGE = 19;
	/**
	 * USER_INFO_ACTIVITY and MY_WALLET_ACTIVITY reuse the values of SCAN (18) and SCAN_CHANGE
	 * (19).
	 */
	public final static int USER_INFO_ACTIVITY = 18;// 用户信息界面
	public final static int MY_WALLET_ACTIVITY = 19;// 我的钱包
	public final static int MODIFY_PASSWORD_ACTIVITY = 20;// 修改密码
	public final static int BUDGET_ACTIVITY = 21;// 预算管理
	public final static int BUDGET_ADD_ACTIVITY = 22;// 预算新建
	public final static int ACTIVAT_ACTIVITY = 23;// 新版动态
	public final static int WALLET_QUERY_ACTIVITY = 24;// 账户查询
	public final static int MEMBER_ADD_ACTIVITY = 25;
	public final static int MEMBER_EDIT_ACTIVITY = 26;
	public final static int MEMBER_LIST_ACTIVITY = 27;
	public final static int QUIT = 28;// 退出首页的标识
	/**
	 * Same value as QUIT (28).
	 */
	public final static int CONTACT_ACTIVITY = 28;// 联系人界面标识
	public final static int ASSISTANT_ACTIVITY = 29;// 助手界面标识
	public final static int ORDER_SUMMARY_ACTIVITY = 30;// 订单进度条
	public final static int TRANSACTION_ACTIVITY = 31;// 交易明细
	public final static int ADDRESS_ACTIVITY = 32;
	public final static int MEMBER_INFO_ACTIVITY = 33;// 联系人信息界面
	public final static int CHAT_ACTIVITY = 34;// 群聊天界面
	public final static int MEMBER_SEARCH_ACTIVITY = 35;// 联系人查询界面
	public final static int UPDATE_SEX_ACTIVITY = 36;// 编辑性别界面标识
	public final static int ER_WEI_MA_ACTIVITY = 37;// 二维码界面标识
	/**
	 * 44 and 45 are result codes placed among the screen IDs. 38 to 43 follow below.
	 */
	public final static int DEL_RESULT_OK = 44;
	public final static int DETAILS_DEL = 45;
	public final static int STAGE_ACTIVITY = 38;
	public final static int USER_EDIT_ACTIVITY = 39;
	public final static int MY_OR_FRIENDS_PHOTO_ALBUM_ACTIVITY = 41;// 个人相册界面标识
	public final static int MY_OR_FRIENDS_LARGE_PHOTO_ALBUM_ACTIVITY = 43;
	public final static int DISCOVERY_ACTIVITY = 40;// 发现界面。
	public final static int CIRCLE_FRIEND_ACTIVITY = 42;// 朋友圈

	public final static String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Base host for the question endpoints below. Each endpoint is joined at compile time and ends
	 * with a question mark, so query parameters can be appended directly.
	 */
	public final static String HOST_QUESTION_NAME = "http://203.0.113.10";//问问服务器的地址
	public final static String URL_GET_SALT = HOST_QUESTION_NAME+"/api/sys/salt_rsa?";//获取加密解密
	public final static String URL_GET_QUESTION_LIST = HOST_QUESTION_NAME+"/api/question/list?";//问答列表
	public final static String URL_GET_QUESTION_REPLY_LIST = HOST_QUESTION_NAME+"/api/question/reply/list?";//问答详情
	public final static String URL_DEL_QUESTION = HOST_QUESTION_NAME+"/api/question/delete?";//问答删除
	public final static String URL_QUESTION_REPLY_DO_FAVOUR = HOST_QUESTION_NAME+"/api/question/like?";//点赞
	/** 分享用的appId和appKey */
	public final static String APP_ID="YOUR_APP_ID";
	public final static String APP_KEY="YOUR_APP_KEY";
	

	// 二维码
	public final static int AUTO_FOCUS = 23;
	/**
	 * Scanner message codes 23 to 27 overlap screen IDs with the same numbers.
	 */
	public final static int RESTART_PREVIEW = 24;
	public final static int DECODE = 27;
	public final static int RETURN_SCAN_RESULT = 25;

	// sqlite
	public final static String T_URL = "t_url";
	public final static String T_PORT = "t_port";
	public final static String C_URL = "c_url";
	public final static String C_PORT = "c_port";
	public final static String A_URL = "a_url";

	/**
	 * 30 * 1000 = 30000.
	 */
	public final static int TIME_OUT = 30 * 1000;
	public final static int MESSAGE = 10;
	public final static int SEND_MESSAGE = 9;
	public final static int UPLOAD_MESSAGE = 1;

	public final static int INSTALL_APK = 2;
	public final static int NO_UPDATE = 6;
	public final static int UPLOAD_DB = 5;
	/**
	 * Same value as UPLOAD_DB (5).
	 */
	public final static int DELETE = 5;
	/**
	 * 28 and 29 also serve as QUIT/CONTACT_ACTIVITY and ASSISTANT_ACTIVITY.
	 */
	public final static int SCAN_SUCCESS = 28;
	public final static int SCAN_OK = 29;
	public final static int SEARCH_OK = 30;

	// 图片处理
	public final static int SMALLER = 4;
	public final static int BIGGER = 3;

	/**
	 * String codes, distinct from the int identifiers above.
	 */
	public static final String MEMBER_LOGIN = "20001";

	public static final String MEMBER_CONTENT = "20002";

	public static final String MEMBER_LIST = "20003";

	/**
	 * 上次联网时间 动态列表
	 */
	public static final String update_time_dynamic_list = "update_time_dynamic_list";

	/**
	 * 上次联网时间 朋友圈
	 */
	public static final String update_time_circle_friend = "update_time_circle_friend";
	/**
	 * These hold class file names as plain strings, not Class references.
	 */
	public static final String REFRESH_CIRCLE_ACITIVITY = "CircleFriendActivity.class";
	public static final String REFRESH_CIRCLE_ACITIVITY1 = "MyOrFriendsPhotoAlbumActivity.class";
	public static final String REFRESH_CIRCLE_ACITIVITY2 = "MyOrFriendLargePhotoActivity.class";
	public static final int LOAD_DATA_COUNT = 10;
	/**
	 * DECODE_SUCCEEDED (21) and DECODE_FAILED (22) lie next to the screen IDs 21 and 22.
	 */
	public static final int DECODE_SUCCEEDED = 21;
	
	public static final int DECODE_FAILED = 22;

	public static final String MODE_PORTRAIT_CAPTURE = "PORTRAIT";

	public static final String MODE_LANDSCAPE_CAPTURE = "LANDSCAPE";

	/**
	 * 条形码长度。
	 */
	public static final int BARCODE_LENGTH = 13;
	/**
	 * Result codes 2 to 5 reuse values from FAILED, SUCCESSED and the login group.
	 */
	public static final int CODE_NO_EXIST = 2;
	public static final int CODE_TIME_OUT = 3;
	public static final int CODE_NO_SHIP = 4;
	public static final int CODE_EXIST = 5;
	public static final int LAUNCH_PRODUCT_QUERY = 26;

	/**
	 * Expected digit count of a mobile number.
	 */
	public static final int MOBLIE_LENGTH = 11;
	/**
	 * Request code 100 is kept apart from the low screen IDs.
	 */
	public final static int REQUEST_CODE_RELEASE_CONTENT = 100;

	// 日期格式
	public final static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
	/**
	 * SimpleDateFormat keeps parsing and formatting state inside the instance, so these shared
	 * objects need outside synchronization when used from more than one thread. sdf yields 14
	 * digits with no separators.
	 */
	public final static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
	public final static SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public final static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * The pattern mixes date fields with literal characters written as Unicode escapes.
	 * Locale.CHINA fixes how every field is printed.
	 */
	public final static SimpleDateFormat mdDate = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm", Locale.CHINA);
	public final static SimpleDateFormat smdDate = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm", Locale.CHINA);
	public final static SimpleDateFormat mDate = new SimpleDateFormat("MM", Locale.CHINA);
	public final static SimpleDateFormat dDate = new SimpleDateFormat("dd", Locale.CHINA);
	public final static SimpleDateFormat msDate = new SimpleDateFormat("mm:ss", Locale.CHINA);
	public final static SimpleDateFormat hmDate = new SimpleDateFormat("HH:mm", Locale.CHINA);
	/**
	 * Month and day only, joined by a hyphen.
	 */
	public final static SimpleDateFormat sDate = new SimpleDateFormat("MM-dd", Locale.CHINA);
	
}
