/*
 * Acts as the app-wide hub that screens reach through getInstance, which keeps one instance per
 * Application and holds only the application Context. From that instance come preference-backed
 * settings, HTTP posts and uploads, the update download, the SQLite cache, dialogs, toasts and
 * navigation, plus the objects and lists that screens hand to one another. Network helpers resolve
 * relative paths against a base address read from preferences. Database access goes through getDb,
 * which opens the helper lazily; every open creates any missing table from createQueries. Shared
 * lists are returned live, so every caller sees the same objects.
 */
package com.example.huoban.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.example.assistant.bean.SupervisorBean;
import com.example.assistant.bean.WebViewBean;
import com.example.circlefriends.bean.AttachmentBean;
import com.example.circlefriends.bean.FriendsBean;
import com.example.circlefriends.bean.PersonalCenterTopicBean;
import com.example.circlefriends.bean.PraiseBean;
import com.example.circlefriends.bean.ReplyBean;
import com.example.circlefriends.bean.TopicBean;
import com.example.huoban.R;
import com.example.huoban.data.Area;
import com.example.huoban.data.Attitude;
import com.example.huoban.data.Bill;
import com.example.huoban.data.Block;
import com.example.huoban.data.Cates;
import com.example.huoban.data.City;
import com.example.huoban.data.Discusses;
import com.example.huoban.data.Family;
import com.example.huoban.data.Msg;
import com.example.huoban.data.PlanDir;
import com.example.huoban.data.PlanDirImage;
import com.example.huoban.data.Plans;
import com.example.huoban.data.Relation;
import com.example.huoban.data.Users;
import com.example.huoban.dialog.SelectDialog;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.dialog.TipsDialog;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.log.L;
import com.example.huoban.login.LoginActivity;
import com.example.huoban.model.Account;
import com.example.huoban.model.Address;
import com.example.huoban.model.Cate;
import com.example.huoban.model.Contact;
import com.example.huoban.model.Content;
import com.example.huoban.model.Discuss;
import com.example.huoban.model.Invitation;
import com.example.huoban.model.Login;
import com.example.huoban.model.Member;
import com.example.huoban.model.Order;
import com.example.huoban.model.Other;
import com.example.huoban.model.Partner;
import com.example.huoban.model.Purchase;
import com.example.huoban.model.User;
import com.example.huoban.receiver.MessageBackReceiver;
import com.example.huoban.task.TaskListener;
import com.example.huoban.util.AppUtil;
import com.example.huoban.util.FormFile;
import com.example.huoban.util.HttpFormUtil;
import com.example.process.Material;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 全局数据管理器：临时数据(SharedPreferences)、数据库(huoban.db)、网络访问、页面跳转、
 * 对话框与各页面之间共享的数据。整个应用只有一个实例，只保存 Application 的 Context。
 */
public class DataManager implements Const {

	/**
	 * Default tag for this class's log lines; log() also falls back to it when it is given a null
	 * tag.
	 */
	public static final String TAG = "DataManager";

	/** 心跳广播(后台长连接服务发出，接收者忽略) */
	public static final String HEART_BEAT_ACTION = "org.feng.heart_beat_ACTION";
	/** 后台长连接服务收到推送消息后发出的广播，extra "message" 为消息 JSON */
	public static final String MESSAGE_ACTION = "org.feng.message_ACTION";

	/** 临时数据文件名 */
	private static final String TEMP_DATA = "huoban_temp";
	/** 接口地址、升级地址的设置键(缺省时用 Const 中的地址) */
	public static final String KEY_API_URL = A_URL;
	/**
	 * Preference keys: getUpdateXmlUrl reads update_host and getHttpApk reads host, and each falls
	 * back to HOST_URL when the saved value is empty.
	 */
	public static final String KEY_UPDATE_HOST = "update_host";
	public static final String KEY_APK_URL = "host";
	/** 退出时按用户保存的同步时间 */
	private static final String[] SYNC_TIME_KEYS = { "plan_time", "bill_time",
			"zhushou_time", "contact_time", update_time_circle_friend };
	/**
	 * Can stay at 1 because onOpen adds missing tables itself; raising it only triggers onUpgrade,
	 * which runs the same create-if-missing pass and never drops or alters a table.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Base of the URIs that toPageActivity hands to a host listener; the page id is appended as
	 * the last path segment.
	 */
	private static final String PAGE_URI = "content://com.example.huoban/page";

	/**
	 * Guarded by the class lock, because only the static synchronized getInstance reads or
	 * replaces it.
	 */
	private static DataManager instance;

	/**
	 * Application context, or null when the first getInstance call came before the Activity was
	 * attached; a later call fills it in.
	 */
	private Context context;
	/**
	 * Bound to the main looper so that showToast can post from worker threads.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created lazily by getDb and set back to null by close, so a rebuilt instance opens a fresh
	 * helper.
	 */
	private DbHelper dbHelper;
	/**
	 * Cache for getPhoneDeviceId; once set, it does not change for this instance.
	 */
	private String deviceId;
	/**
	 * The single progress listener slot for getHttpApk; null means downloads report nothing.
	 */
	private TaskListener taskListener;
	/**
	 * One receiver object lives as long as the instance, so unregistering passes the same object
	 * that was registered; receiverRegistered records whether it currently is registered.
	 */
	private MessageBackReceiver messageReceiver = new MessageBackReceiver();
	private boolean receiverRegistered;

	/** 建表语句(每个 data 类的 getCreateQuery())，打开数据库时缺少的表会被创建 */
	private final List<String> createQueries = new ArrayList<String>();
	/** 朋友圈缓存中按 user_id 保存动态的表 */
	private final List<String> topicTables = new ArrayList<String>();
	{
		// Instance initializers run in text order before the constructor body, so both lists are
		// filled before any method can open the database. The order of the adds is the order in
		// which createTables runs the statements.
		createQueries.add(new Users().getCreateQuery());
		createQueries.add(new Area().getCreateQuery());
		createQueries.add(new Attitude().getCreateQuery());
		createQueries.add(new Block().getCreateQuery());
		createQueries.add(new City().getCreateQuery());
		createQueries.add(new Family().getCreateQuery());
		createQueries.add(new PlanDir().getCreateQuery());
		createQueries.add(new PlanDirImage().getCreateQuery());
		createQueries.add(new Bill().getCreateQuery());
		createQueries.add(new Cates().getCreateQuery());
		createQueries.add(new Discusses().getCreateQuery());
		createQueries.add(new Msg().getCreateQuery());
		createQueries.add(new Plans().getCreateQuery());
		createQueries.add(new Relation().getCreateQuery());
		createQueries.add(new Material().getCreateQuery());
		// Inline schemas for the supervisor and article caches. tip_id is the primary key, which
		// is what lets insertSupervisor and insertWebView replace rows with CONFLICT_REPLACE.
		createQueries.add("CREATE TABLE supervisors( tip_id INTEGER NOT NULL PRIMARY KEY ,"
				+ "api_type INTEGER ,title TEXT ,summary TEXT ,thumb_url TEXT ,supervisor_url TEXT ,"
				+ "supervisor_name TEXT ,supervisor_sex TEXT ,supervisor_id_card TEXT ,"
				+ "supervisor_id TEXT ,phone_number TEXT ,update_time TEXT );");
		createQueries.add("CREATE TABLE webviews( tip_id INTEGER NOT NULL PRIMARY KEY ,"
				+ "api_type INTEGER ,title TEXT ,content TEXT );");
		// personal_topics is added here by its literal name, while the topic table is added by the
		// second initializer further down; deleteTopics walks whatever this list holds.
		topicTables.add("personal_topics");
	}

	// 各页面共享的数据
	public List<String> questionBeReadedIDList;
	/**
	 * confirmLogin, confirmOrder and confirmCate start non-null, so screens can read them before
	 * any setter runs; the other confirm fields stay null until they are set.
	 */
	private Login confirmLogin = new Login();
	private Order confirmOrder = new Order();
	private Member confirmMember;
	private Invitation confirmInvitation;
	private Plans confirmPlan;
	private Purchase confirmPurchase;
	private Cate confirmCate = new Cate();
	private Account confirmAccount;
	private Address confirmAddress;
	/**
	 * Each list below is created once and handed out live by its getter; only setOrderLists
	 * replaces one.
	 */
	private ArrayList<Partner> partnerLists = new ArrayList<Partner>();
	private ArrayList<Address> addressLists = new ArrayList<Address>();
	private ArrayList<Invitation> invitationLists = new ArrayList<Invitation>();
	private ArrayList<Member> memberLists = new ArrayList<Member>();
	private ArrayList<Purchase> purchaseLists = new ArrayList<Purchase>();
	private ArrayList<Purchase> purchaseSuccessLists = new ArrayList<Purchase>();
	private ArrayList<Order> orderLists = new ArrayList<Order>();
	private ArrayList<Other> otherLists = new ArrayList<Other>();
	private ArrayList<Other> discoveryLists = new ArrayList<Other>();
	private ArrayList<String> accountNameLists = new ArrayList<String>();
	private ArrayList<String> dirNameLists = new ArrayList<String>();
	private ArrayList<String> planNameLists = new ArrayList<String>();
	/**
	 * billAllAmount is written only by queryBillData, and billAllBudget only by its setter.
	 */
	private String billAllAmount;
	private String billAllBudget;
	private int lastAddressSelect;
	private int setCateId;
	private int doneGoodsNum;
	/**
	 * Starts as "" and its setter maps null to "", so readers never see null.
	 */
	private String searchMember = "";
	// 计数器
	private int currentPage;
	private int status;
	private int doneNum;
	private int goodsNum;
	private int orderNum;
	private int tradeCount;

	/**
	 * Stores only what getInstance passes, which appContext has already reduced to the application
	 * context or null. Everything else is set by field initializers and the instance blocks.
	 */
	private DataManager(Context context) {
		this.context = context;
	}

	/**
	 * 取得全局实例。实例已存在时不调用 Context 的任何方法(可在 Activity 的字段初始化中调用)。
	 */
	public static synchronized DataManager getInstance(Context context) {
		// A null app means the argument could not supply an application context. The first branch
		// still builds an instance with a null context; the later branches leave an existing
		// instance as it is.
		Context app = appContext(context);
		// Cases: no instance builds one; the same app or a null app keeps it; an instance built
		// with a null context adopts the new one; a different Application closes the old instance
		// (receiver and database) and builds a new one, which discards all shared lists and
		// counters.
		if (instance == null) {
			instance = new DataManager(app);
		} else if (app != null && app != instance.context) {
			if (instance.context == null) {
				instance.context = app;
			} else {
				// 同一进程只有一个 Application；换了 Application(如测试)时重新建立
				instance.close();
				instance = new DataManager(app);
			}
		}
		return instance;
	}

	private static Context appContext(Context context) {
		if (context == null) {
			return null;
		}
		// Calling getApplicationContext on an Activity before attach throws because its base
		// context is missing. The exception becomes null, so a field initializer does not fail.
		try {
			Context app = context.getApplicationContext();
			// Falls back to the argument itself when it reports no application context, so a bare
			// Context still works.
			return app != null ? app : context;
		} catch (Exception e) {
			// Activity 尚未 attach
			return null;
		}
	}

	/**
	 * Releases what this instance owns before getInstance replaces it: the receiver if it is
	 * registered, then the database helper. A second call does nothing more, because each step
	 * checks its own flag or null first.
	 */
	private void close() {
		if (receiverRegistered) {
			unRegistGuangbo();
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	// ------------------------------------------------------------------ 网络

	/**
	 * 接口基础地址：临时数据 a_url，缺省为 Const.DEFAULT_IP，以 "/" 结尾
	 */
	public String getApiUrl() {
		// An empty, blank or literal "null" saved value falls back to DEFAULT_IP. The result
		// always ends with a slash, which toAbsoluteUrl relies on when it appends a relative path.
		return normalizeBase(readTempData(KEY_API_URL), DEFAULT_IP);
	}

	private static String normalizeBase(String url, String def) {
		if (url == null || url.trim().equals("") || url.equals("null")) {
			url = def;
		}
		url = url.trim();
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url;
	}

	/**
	 * Absolute http or https addresses pass through unchanged. One leading slash is dropped from a
	 * relative path so that joining it to the slash-terminated base gives no double slash.
	 */
	private String toAbsoluteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		if (url.startsWith("/")) {
			url = url.substring(1);
		}
		return getApiUrl() + url;
	}

	/**
	 * 以 JSON 正文 POST 到 接口地址+url，返回服务器的原文；网络失败、超时或非 200 返回 "Time_Out"
	 */
	public String httpJsonExec(String url, JSONObject param) {
		// A null param sends an empty JSON object rather than no body; the body is encoded with
		// the charset named by TYPE.
		String body = param == null ? "{}" : param.toString();
		try {
			return post(toAbsoluteUrl(url), body.getBytes(TYPE),
					"application/json; charset=utf-8");
		} catch (IOException e) {
			log(TAG, "httpJsonExec " + url + " : " + e);
			// Every failure collapses into the same "Time_Out" text that post returns for timeouts
			// and non-200 replies, so callers test one sentinel; the cause is only logged.
			return "Time_Out";
		}
	}

	/**
	 * 表单(x-www-form-urlencoded) POST，url 可为绝对地址或接口相对路径
	 */
	public String httpExec(String url, HashMap<String, String> param) {
		try {
			StringBuilder sb = new StringBuilder();
			// Builds key=value pairs joined by &, with both sides URL-encoded and null values sent
			// as empty strings. The field order follows HashMap iteration, so it is not fixed.
			if (param != null) {
				for (Map.Entry<String, String> e : param.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(e.getKey(), TYPE)).append('=');
					sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), TYPE));
				}
			}
			// The content type names the charset, so the server decodes the percent-encoded bytes
			// with the same charset they were made with.
			return post(toAbsoluteUrl(url), sb.toString().getBytes(TYPE),
					"application/x-www-form-urlencoded; charset=utf-8");
		} catch (IOException e) {
			log(TAG, "httpExec " + url + " : " + e);
			return "Time_Out";
		}
	}

	/**
	 * Shared by both POST helpers. It sets connect and read timeouts to TIME_OUT and streams the
	 * body in fixed-length mode, so the body is not buffered and Content-Length is known. It
	 * returns the decoded body only for HTTP 200.
	 */
	private String post(String url, byte[] body, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// Any status other than 200 yields the sentinel, the same value a timeout gives, so
			// callers cannot tell the two apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log(TAG, "http " + conn.getResponseCode() + " " + url);
				return "Time_Out";
			}
			return readAll(conn.getInputStream());
		} catch (SocketTimeoutException e) {
			// Timeouts are answered here. Other I/O errors propagate, so the public caller logs
			// them before it returns the same sentinel.
			return "Time_Out";
		} finally {
			// disconnect runs on every path, including the early returns.
			conn.disconnect();
		}
	}

	/**
	 * Collects every byte before decoding with TYPE, so a multi-byte character split across two
	 * 4096-byte reads is not garbled. The stream is closed even when a read fails.
	 */
	private static String readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), TYPE);
		} finally {
			is.close();
		}
	}

	/**
	 * 上传一个文件(头像 type 1、封面 type 4 等)，字段 user_id、type、imei 和文件 "file"
	 */
	public String sendFile(String userid, String filePath, String url, String uploadType) {
		// Sends the file under the single field name "file". uploadType travels as the type field,
		// and imei comes from getPhoneDeviceId.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userid);
		params.put("type", uploadType);
		params.put("imei", getPhoneDeviceId());
		List<String> files = new ArrayList<String>();
		files.add(filePath);
		return sendForm(url, params, files, "file");
	}

	/**
	 * 上传多个文件和文字 content，字段 user_id、content、imei 和文件 "file0".."fileN"
	 */
	public String sendMultiFile(List<String> files, String url, String content) {
		// user_id is taken from the saved userid, so a session must already exist; a null content
		// is sent as empty text.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", readTempData("userid"));
		params.put("content", content == null ? "" : content);
		params.put("imei", getPhoneDeviceId());
		return sendForm(url, params, files, null);
	}

	/**
	 * Shared upload path: converts each parameter, loads each existing file fully into memory,
	 * posts a multipart form through HttpFormUtil, then converts the reply back.
	 */
	private String sendForm(String url, HashMap<String, String> params, List<String> files,
			String formName) {
		try {
			// HttpFormUtil 逐字符写出低 8 位：先把 UTF-8 字节放进 ISO-8859-1 字符串
			HashMap<String, String> encoded = new HashMap<String, String>();
			for (Map.Entry<String, String> e : params.entrySet()) {
				String v = e.getValue() == null ? "" : e.getValue();
				// Example: a character encoded as three UTF-8 bytes becomes three ISO-8859-1
				// characters, one per byte, so writing their low 8 bits sends the original three
				// bytes.
				encoded.put(e.getKey(), new String(v.getBytes(TYPE), "ISO-8859-1"));
			}
			List<FormFile> formFiles = new ArrayList<FormFile>();
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					File f = new File(files.get(i));
					// Missing files are skipped without an error, but the index still advances.
					// With formName null and the second of three paths missing, the fields are
					// named file0 and file2.
					if (!f.exists()) {
						continue;
					}
					// With a formName, every file shares that field name; without one, each file
					// gets "file" plus its list index.
					String name = formName != null ? formName : "file" + i;
					formFiles.add(new FormFile(f.getName(), readFile(f), name));
				}
			}
			String result = HttpFormUtil.post(toAbsoluteUrl(url), encoded,
					formFiles.toArray(new FormFile[formFiles.size()]), this);
			// A null reply from HttpFormUtil is folded into the same sentinel.
			if (result == null || result.equals("Time_Out")) {
				return "Time_Out";
			}
			// 响应按字节读成字符，还原为 UTF-8
			return new String(result.getBytes("ISO-8859-1"), TYPE);
		} catch (IOException e) {
			log(TAG, "sendForm " + url + " : " + e);
			return "Time_Out";
		}
	}

	/**
	 * Reads the whole file into a byte array; the input stream is closed even if a read fails.
	 */
	private static byte[] readFile(File f) throws IOException {
		InputStream is = new FileInputStream(f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}

	/**
	 * 放入参数并把 "key=value&" 追加到签名串(调用方去掉最后一个字符后加盐做 MD5)
	 */
	public StringBuffer jsonPut(StringBuffer sb, JSONObject object, String key, String value)
			throws JSONException {
		// A null value is stored as "" in both the JSON object and the signature text, so both
		// carry the same value. Example: putting a=1 and then b=2 leaves "a=1&b=2&" in sb.
		if (value == null) {
			value = "";
		}
		object.put(key, value);
		sb.append(key).append('=').append(value).append('&');
		return sb;
	}

	/**
	 * 设备标识(imei 参数)：ANDROID_ID，取不到时为保存下来的随机标识
	 */
	public String getPhoneDeviceId() {
		// Lookup order: the cached field, then ANDROID_ID, then the saved device_id, and finally a
		// new random id. The new id is saved so that later runs reuse it.
		if (deviceId != null) {
			return deviceId;
		}
		String id = null;
		// Any exception from the settings lookup is swallowed and treated like an empty id.
		try {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		if (id == null || id.equals("")) {
			id = readTempData("device_id");
			if (id.equals("")) {
				// Removing the dashes leaves 32 hex digits of the random UUID. The first 16 are
				// kept, so the id is 16 characters long.
				id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				saveTempData("device_id", id);
			}
		}
		deviceId = id;
		return deviceId;
	}

	/**
	 * Only a JSON object counts. A JSON array, a bare number or malformed text makes the
	 * JSONObject constructor throw, which yields false.
	 */
	public boolean isJsonFormat(String value) {
		if (value == null) {
			return false;
		}
		try {
			new JSONObject(value);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ 升级

	/**
	 * 升级信息 xml 的地址：临时数据 update_host(缺省 Const.HOST_URL) + hb.xml
	 */
	public String getUpdateXmlUrl() {
		// normalizeBase guarantees a trailing slash, so UPDATE_XML is appended as a file name
		// under that base.
		return normalizeBase(readTempData(KEY_UPDATE_HOST), HOST_URL) + UPDATE_XML;
	}

	/**
	 * GET with TIME_OUT connect and read timeouts. Unlike the POST helpers, it throws IOException
	 * on a non-200 status instead of returning a sentinel, so callers must catch it.
	 */
	public String getHttpXml(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + code + " " + url);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 解析升级 xml：每个只含文字的元素按 标签名 -> 文字 放入结果
	 * (version, description, areaflag, url, db_version, a_url, t_url, c_url, c_port)
	 */
	public HashMap<String, String> getUpdateMessage(String xml) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// tag holds the latest start tag and text holds the text gathered since then. An entry
			// is stored only when the next end tag closes that same element, so only leaf elements
			// produce entries.
			String tag = null;
			StringBuilder text = new StringBuilder();
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					text.setLength(0);
				} else if (event == XmlPullParser.TEXT) {
					text.append(parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					// For a parent element, the child's end tag has already reset tag to null, so
					// the parent is skipped. A tag name that appears again later overwrites the
					// earlier value.
					if (tag != null && tag.equals(parser.getName())) {
						map.put(tag, text.toString().trim());
					}
					tag = null;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Any parser error ends the loop but keeps the entries already read, so a truncated
			// document gives a partial map rather than an exception.
			log(TAG, "getUpdateMessage " + e);
		}
		return map;
	}

	/**
	 * Returns an empty string for a null name or any exception, so callers can compare the result
	 * without a null check.
	 */
	public String getVersionName(Activity activity) {
		try {
			String name = AppUtil.getAppVersionName(activity);
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 下载新版本安装包到 CLIENT_APK_PATH/hb1.apk，通过 setDialogActionListener 的监听报告进度。
	 * 地址：临时数据 host(升级 xml 的 url)，以 .apk 结尾时直接使用，否则为其(缺省 HOST_URL)下的 hb.apk
	 */
	public File getHttpApk(String version, Activity activity) throws IOException {
		// readTempData returns "" when nothing is saved, which sends the download to HOST_URL plus
		// UPDATE_APK.
		String host = readTempData(KEY_APK_URL);
		String url;
		// A saved address ending in .apk is the package itself. normalizeBase appends a slash to
		// it, and the next line removes that slash again.
		if (host.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
			url = normalizeBase(host, HOST_URL);
			url = url.substring(0, url.length() - 1);
		} else {
			url = normalizeBase(host, HOST_URL) + UPDATE_APK;
		}
		log(TAG, "download " + version + " from " + url);
		File dir = new File(CLIENT_APK_PATH);
		// Creates the target directory tree. If that fails, the download stops before any
		// connection is opened.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, FILE_APK_PATH);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream is = null;
		OutputStream os = null;
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + conn.getResponseCode() + " " + url);
			}
			// getContentLength is -1 when the server sends no length. The loop then reports the
			// bytes read so far as the total, so the listener receives two equal values.
			int len = conn.getContentLength();
			is = conn.getInputStream();
			os = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			int progress = 0;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
				progress += n;
				if (taskListener != null) {
					// Example: a 20000-byte body with a known length reports a total of 20000,
					// with progress growing by up to 8192 per read, such as 8192, 16384, 20000.
					taskListener.setAction(len > 0 ? len : progress, progress);
				}
			}
			os.flush();
		} catch (IOException e) {
			// A failed download deletes the partly written file before rethrowing, so no truncated
			// package is left at the target path.
			file.delete();
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
			conn.disconnect();
		}
		return file;
	}

	/**
	 * Replaces the single listener slot, where it stays until the next call; passing null turns
	 * progress reports off.
	 */
	public void setDialogActionListener(TaskListener listener) {
		this.taskListener = listener;
	}

	// ------------------------------------------------------------------ 临时数据、文件、日志

	private SharedPreferences prefs() {
		// Every temp value lives in one private preferences file named by TEMP_DATA.
		return context.getSharedPreferences(TEMP_DATA, Context.MODE_PRIVATE);
	}

	/** 读临时数据，不存在时返回 "" */
	public String readTempData(String key) {
		// Never returns null. A missing key, a null key or an instance without a context all give
		// "", which many callers compare against with equals.
		if (context == null || key == null) {
			return "";
		}
		String value = prefs().getString(key, "");
		return value == null ? "" : value;
	}

	/** 合并保存临时数据(值为 null 的键不保存) */
	public void saveTempData(Map<String, String> param) {
		if (param == null) {
			return;
		}
		// Writes every entry through one editor and commits synchronously, so the values are on
		// disk when this returns. Entries with a null key or value are skipped, which leaves any
		// old value in place.
		SharedPreferences.Editor editor = prefs().edit();
		for (Map.Entry<String, String> e : param.entrySet()) {
			if (e.getKey() != null && e.getValue() != null) {
				editor.putString(e.getKey(), e.getValue());
			}
		}
		editor.commit();
	}

	public void saveTempData(String key, String value) {
		// A null key or value is ignored, so this method cannot clear a key.
		if (key == null || value == null) {
			return;
		}
		prefs().edit().putString(key, value).commit();
	}

	/**
	 * 退出时按用户保存各项同步时间，下次登录同一用户时由 queryUserInfo 取回
	 */
	public void saveUpdateTime() {
		// Nothing is saved without a saved userid. Example: for userid 7, the value of plan_time
		// is copied to plan_time_7, and likewise for each key in SYNC_TIME_KEYS.
		String userId = readTempData("userid");
		if (userId.equals("")) {
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		for (String key : SYNC_TIME_KEYS) {
			param.put(key + "_" + userId, readTempData(key));
		}
		saveTempData(param);
	}

	/**
	 * 本地资料(/sdcard/huoban)还没有复制过时需要复制
	 */
	public boolean isUpdateDb() {
		// True when the data directory under external storage is missing or when the db flag was
		// never saved; either condition alone is enough.
		File dir = new File(Environment.getExternalStorageDirectory(), FILENAMEDIR);
		return !dir.exists() || readTempData("db").equals("");
	}

	private File getDir(String name) {
		// Builds external storage / FILENAMEDIR / name and creates any missing levels. It returns
		// null only when the directory is absent and cannot be created.
		File dir = new File(new File(Environment.getExternalStorageDirectory(), FILENAMEDIR), name);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/** 日志目录，不能创建时为 null */
	public File getLogDir() {
		return getDir(LOG_FILE_DIR);
	}

	/** 图片缓存目录，不能创建时为应用缓存目录下的 image */
	public File getImageDir() {
		// Falls back to a folder of the same name under the app's cache directory.
		File dir = getDir(IMAGE_FILE_DIR);
		if (dir == null) {
			dir = new File(context.getCacheDir(), IMAGE_FILE_DIR);
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * A null bitmap or file does nothing; missing parent folders are created before the file is
	 * opened.
	 */
	public void saveLocalBitmap(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			// The format follows the file name: a name ending in .png (any case) is written as
			// PNG, where the quality argument has no effect; anything else is written as JPEG at
			// quality 90.
			if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
		} catch (IOException e) {
			// Write errors are logged, not thrown, and the stream is closed in every case.
			log(TAG, "saveLocalBitmap " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 写日志(Logcat 和日志文件) */
	public void log(String tag, String msg) {
		// Writes through L, which receives this manager. If that throws, the message goes to
		// Logcat only: TAG replaces a null tag, and msg + "" turns a null message into text.
		try {
			new L(this).e(tag, msg);
		} catch (Exception e) {
			Log.e(tag == null ? TAG : tag, msg + "");
		}
	}

	// ------------------------------------------------------------------ 消息、广播

	public void sendMessage(Handler handler, int what) {
		// A null handler makes every overload a no-op, so callers need not check whether their
		// screen's handler still exists.
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null) {
			// obtainMessage takes a Message from the global pool already targeted at this handler.
			// The next overload sets arg1 before sending, so the receiver sees it.
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	public void sendMessage(Handler handler, int what, String obj, int arg1) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, obj);
			msg.arg1 = arg1;
			handler.sendMessage(msg);
		}
	}

	/** 注册推送消息的广播接收者(心跳与消息两种广播) */
	public void registGuangbo() {
		// The flag makes repeat calls no-ops, so the receiver is registered at most once.
		if (receiverRegistered) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(HEART_BEAT_ACTION);
		filter.addAction(MESSAGE_ACTION);
		// From Android 13, a receiver registered at runtime must declare whether other apps may
		// send to it. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app and the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(messageReceiver, filter);
		}
		receiverRegistered = true;
	}

	public void unRegistGuangbo() {
		if (!receiverRegistered) {
			return;
		}
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered. That exception is ignored and the flag is cleared either way, so the
			// state always ends as unregistered.
			context.unregisterReceiver(messageReceiver);
		} catch (IllegalArgumentException e) {
		}
		receiverRegistered = false;
	}

	/** 指定推送消息交给哪个页面("chat" 或 "partner") */
	public void setBroadcastParam(Handler handler, DataManager dataManager, String position) {
		// The values go straight to the single receiver, so the last caller decides where incoming
		// pushes are delivered.
		messageReceiver.setParam(handler, dataManager, position);
	}

	// ------------------------------------------------------------------ 页面跳转

	/** 让宿主(IndexActivity / LoginActivity)切换到页面 pageId */
	public void toPageActivity(ActivityClickListener listener, int pageId) {
		// Example: page id 5 produces PAGE_URI with /5 appended, and that URI goes to the host
		// listener; a null listener does nothing.
		if (listener != null) {
			listener.OnSetActivityListener(ContentUris.withAppendedId(Uri.parse(PAGE_URI), pageId));
		}
	}

	public void toPageActivity(Context ctx, String className) {
		Intent intent = new Intent();
		intent.setClassName(ctx, className);
		// Starting an Activity from a non-Activity context, such as the application context,
		// requires FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public void toPageActivityResult(Activity activity, String className) {
		Intent intent = new Intent();
		intent.setClassName(activity, className);
		// Always uses request code 1, so the caller's onActivityResult receives 1.
		activity.startActivityForResult(intent, 1);
	}

	/** 按 action 打开本应用中的页面(扫描结果) */
	public void toPageScan(Activity activity, String action) {
		if (action == null || action.equals("")) {
			return;
		}
		Intent intent = new Intent(action);
		// Limiting the intent to this package means the action resolves only to this app's own
		// activities. An action none of them handles shows the scan_correct_code toast instead of
		// crashing.
		intent.setPackage(activity.getPackageName());
		try {
			activity.startActivityForResult(intent, SCAN);
		} catch (ActivityNotFoundException e) {
			showToast(R.string.scan_correct_code);
		}
	}

	// ------------------------------------------------------------------ 提示、对话框

	public void showToast(final String text) {
		// A toast must be shown from a looper thread. On the main thread it shows at once; from
		// any other thread it is posted to mainHandler. It uses the application context, so it
		// still works after the calling screen has closed.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void showToast(int resId) {
		// Resolves the string resource first, then follows the text path.
		showToast(context.getString(resId));
	}

	/**
	 * 服务器要求下线(status -10)：提示后清除登录状态，回到登录页
	 */
	public void showQuitDialog(final Activity activity, String msg) {
		// Nothing is shown for a null or finishing Activity, and in that case the login state is
		// left unchanged.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// A null or empty msg falls back to the validate_login string.
		ShowDialog dialog = new ShowDialog(activity, this);
		dialog.createServerDialog(new ShowDialogListener() {
			@Override
			public void setPositiveAction(String data) {
				super.setPositiveAction(data);
				// On confirm: writes the is_login value, starts LoginActivity from this Activity,
				// then finishes it. The login screen is started before this one closes.
				saveTempData("is_login", "2");
				toPageActivity(activity, LoginActivity.class.getName());
				activity.finish();
			}
		}, msg == null || msg.equals("") ? activity.getString(R.string.validate_login) : msg);
	}

	public void errorDialog(Activity activity, int message, boolean isCancel) {
		// With no usable Activity, the message is shown as a toast, which needs only the
		// application context.
		if (activity == null || activity.isFinishing()) {
			showToast(message);
			return;
		}
		SelectDialog.Builder builder = new SelectDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The cancel button is added only when isCancel is true; both buttons only dismiss the
		// dialog.
		if (isCancel) {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		SelectDialog dialog = builder.create();
		// The width is set before show, so the dialog first appears at 4/5 of the screen width.
		setDialogParam(activity, dialog);
		dialog.show();
	}

	public void successDialog(Activity activity, int message) {
		// Same fallback as errorDialog. Here the single OK button goes in the negative slot of
		// TipsDialog.Builder.
		if (activity == null || activity.isFinishing()) {
			showToast(message);
			return;
		}
		TipsDialog.Builder builder = new TipsDialog.Builder(activity);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		TipsDialog dialog = builder.create();
		setDialogParam(activity, dialog);
		dialog.show();
	}

	/** 对话框宽为屏幕宽的 4/5，居中 */
	public void setDialogParam(Activity activity, Dialog dialog) {
		// Example: a screen 1080 pixels wide gives a dialog 864 pixels wide, since integer
		// division rounds down. A null window or Activity leaves the dialog unchanged.
		Window window = dialog.getWindow();
		if (window == null || activity == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = getDeviceWidth(activity) * 4 / 5;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	/** 选择日期，按 getCurrentDate() 的格式写入 textView */
	public static void dateDialog(Activity activity, final TextView textView) {
		// The picker opens on the date already in textView when parseDate can read it, otherwise
		// on today; a parse failure is ignored.
		final Calendar c = Calendar.getInstance();
		String text = textView.getText().toString().trim();
		if (!text.equals("")) {
			try {
				c.setTime(parseDate(text));
			} catch (ParseException e) {
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// clear() zeroes every field before set, so the formatted value carries no
						// leftover time of day. The month is zero-based both in the callback and
						// in Calendar.set, so it passes through unchanged.
						Calendar picked = Calendar.getInstance();
						picked.clear();
						picked.set(year, month, day);
						// sdfDate is shared and SimpleDateFormat keeps internal state, so every
						// use of a shared formatter in this class locks on it.
						synchronized (sdfDate) {
							textView.setText(sdfDate.format(picked.getTime()));
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	// ------------------------------------------------------------------ 界面工具

	public int getDeviceWidth(Context ctx) {
		// Width in pixels of the display the context reports, which follows the current
		// orientation.
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public int getDeviceHeight(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Resource 0 yields null, which removes the drawable at that position. Otherwise the bounds
	 * are set to the drawable's own size.
	 */
	private Drawable drawable(int resId) {
		if (resId == 0) {
			return null;
		}
		Drawable d = context.getResources().getDrawable(resId, null);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	/** 按钮上方图标 */
	public void setViewTopIcon(TextView view, int resId) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, drawable(resId), null, null);
	}

	/** 文字右侧图标，0 清除 */
	public void setViewIcon(TextView view, int resId) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable(resId), null);
	}

	/** 计划到期的铃铛图标 */
	public void setBellIcon(TextView view, boolean show) {
		view.setCompoundDrawablesWithIntrinsicBounds(show ? drawable(R.drawable.small_red_bell)
				: null, null, null, null);
		// Padding in pixels between the bell and the text; it is reset to 0 when the bell is
		// hidden.
		view.setCompoundDrawablePadding(show ? 4 : 0);
	}

	public void setTextViewColor(TextView view, String text, int color, int start, int end) {
		// Wraps the arguments as one (start, end, color) triple for colorText. The overloads below
		// pass two, three or four triples.
		view.setText(colorText(text, new int[] { start, end, color }));
	}

	public void setTextViewColor(TextView view, String text, int color, int start, int end,
			int start2, int end2, int color2) {
		view.setText(colorText(text, new int[] { start, end, color, start2, end2, color2 }));
	}

	/** 按 (start, end, color) 三元组着色，空或越界的区间跳过 */
	private static CharSequence colorText(String text, int[] spans) {
		// Null text becomes empty, and each triple is clamped to the text. Example: with text of
		// length 6, (2, 10, c) colors 2 to 6, while (5, 3, c) is skipped because start is not
		// below end. A leftover partial triple is ignored by the loop bound.
		if (text == null) {
			text = "";
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		for (int i = 0; i + 2 < spans.length; i += 3) {
			int s = Math.max(0, spans[i]);
			int e = Math.min(text.length(), spans[i + 1]);
			if (s < e) {
				sb.setSpan(new ForegroundColorSpan(spans[i + 2]), s, e,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	// ------------------------------------------------------------------ 日期、格式

	private static String format(SimpleDateFormat f, Date date) {
		// Locks the formatter, because the shared SimpleDateFormat instances keep state while they
		// format.
		synchronized (f) {
			return f.format(date);
		}
	}

	/** 今天，yyyy-MM-dd */
	public String getCurrentDate() {
		return format(sdfDate, new Date());
	}

	public String getCurrentDate(SimpleDateFormat f) {
		return format(f, new Date());
	}

	/** 秒(或毫秒)时间戳转为指定格式，不是数字时返回 "" */
	public String getFormatDate(SimpleDateFormat f, String time) {
		// Accepts seconds or milliseconds through toMillis; for example, "90" becomes 90000 ms.
		// Null, negative or non-numeric input gives "".
		long ms = toMillis(time);
		if (ms < 0) {
			return "";
		}
		return format(f, new Date(ms));
	}

	/** 数字时间戳转毫秒：10 位以内按秒；不是数字返回 -1 */
	private static long toMillis(String time) {
		// Only plain digit strings are accepted, so a minus sign or a decimal point returns -1. Up
		// to 10 digits count as seconds and are multiplied by 1000; more digits are taken as
		// milliseconds. Example: "1500" gives 1500000.
		if (time == null) {
			return -1;
		}
		time = time.trim();
		if (time.equals("") || !time.matches("\\d+")) {
			return -1;
		}
		long t = Long.parseLong(time);
		return time.length() > 10 ? t : t * 1000L;
	}

	private static Date parseDate(String text) throws ParseException {
		// Tries each pattern in turn and returns the first that parses. Date-time patterns come
		// first, because parse accepts a matching prefix and ignores the remaining text; a
		// date-only pattern tried first would drop the time.
		SimpleDateFormat[] formats = { sdfFormat,
				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), sdfDate, smdDate,
				new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA) };
		for (SimpleDateFormat f : formats) {
			try {
				synchronized (f) {
					return f.parse(text);
				}
			} catch (ParseException e) {
			}
		}
		// Reached only when no pattern matched; the exception's message is the whole input text.
		throw new ParseException(text, 0);
	}

	/** 日期文字(yyyy-MM-dd 等)转为秒，空或无法解析时返回 "" */
	public String string2Timestamp(String date) {
		// Parses in the default time zone and divides the milliseconds by 1000, so the result is
		// whole seconds, matching the second-based stamps that toMillis reads.
		if (date == null || date.trim().equals("")) {
			return "";
		}
		try {
			return String.valueOf(parseDate(date.trim()).getTime() / 1000L);
		} catch (ParseException e) {
			return "";
		}
	}

	/** 时间戳(秒或毫秒)转 yyyy-MM-dd HH:mm:ss；不是数字时原样返回 */
	public String timestamp2String(String time) {
		// Non-numeric input is returned unchanged, so text that is already formatted survives;
		// null becomes "".
		long ms = toMillis(time);
		if (ms < 0) {
			return time == null ? "" : time;
		}
		return format(sdfFormat, new Date(ms));
	}

	/** 距今的时间："刚刚"、"N分钟前"、"N小时前"、"N天前"，更早为日期 */
	public String jiSuanAll(String time) {
		// diff is whole seconds elapsed. Example: 90 gives 1分钟前, 7200 gives 2小时前, and three days
		// give 3天前; 30 days or more fall back to the date. A time in the future makes diff
		// negative and so gives 刚刚.
		long ms = toMillis(time);
		if (ms < 0) {
			return "";
		}
		long diff = (System.currentTimeMillis() - ms) / 1000L;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 30 * 86400L) {
			return diff / 86400 + "天前";
		}
		return format(sdfDate, new Date(ms));
	}

	/**
	 * Local midnight of the given instant, in the default time zone.
	 */
	private static long startOfDay(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 计划完成日期的显示：过期或三天之内以"天"结尾(过期N天、今天、明天、后天、大后天)，更远为 MM-dd
	 */
	public String getShowPlanDate(String time) {
		// Zero or non-numeric input gives "". Both instants are moved to local midnight before
		// subtracting, so the hour of day does not matter.
		long ms = toMillis(time);
		if (ms <= 0) {
			return "";
		}
		// Math.round absorbs days that are 23 or 25 hours long at daylight-saving changes.
		// Example: a plan due tomorrow at 15:00, checked now at 09:00, turns into two midnights
		// 86400000 ms apart, so days is 1 and the result is 明天. days -2 gives 过期2天.
		long days = Math.round((startOfDay(ms) - startOfDay(System.currentTimeMillis()))
				/ 86400000.0);
		if (days < 0) {
			return "过期" + (-days) + "天";
		} else if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "明天";
		} else if (days == 2) {
			return "后天";
		} else if (days <= 3) {
			return "大后天";
		}
		return format(sDate, new Date(ms));
	}

	/** 时间(毫秒)是否在明天零点或之后 */
	public boolean isTomorrowOrAfter(long time) {
		// Adding one day through Calendar handles month and year ends. The comparison is
		// inclusive, so exactly midnight tomorrow counts.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startOfDay(System.currentTimeMillis()));
		c.add(Calendar.DAY_OF_MONTH, 1);
		return time >= c.getTimeInMillis();
	}

	public boolean isNullAndEmpty(String value) {
		// Whitespace-only text also counts as empty.
		return value == null || value.trim().length() == 0;
	}

	// ------------------------------------------------------------------ 共享数据

	/** 登录/注册流程的状态 */
	public Login getConfirmLogin() {
		// Returns the same object every time, so the screens of the login flow share and change
		// it.
		return confirmLogin;
	}

	public Order getConfirmOrder() {
		return confirmOrder;
	}

	public void setConfirmOrder(Order order) {
		this.confirmOrder = order;
	}

	public Member getConfirmMember() {
		return confirmMember;
	}

	public void setConfirmMember(Member member) {
		this.confirmMember = member;
	}

	public Invitation getConfirmInvitation() {
		return confirmInvitation;
	}

	public void setConfirmInvitation(Invitation invitation) {
		this.confirmInvitation = invitation;
	}

	public Plans getConfirmPlan() {
		return confirmPlan;
	}

	public void setConfirmPlan(Plans plan) {
		this.confirmPlan = plan;
	}

	public Purchase getConfirmPurchase() {
		return confirmPurchase;
	}

	public void setConfirmPurchase(Purchase purchase) {
		this.confirmPurchase = purchase;
	}

	public Cate getConfirmCate() {
		return confirmCate;
	}

	public void setConfirmCate(Cate cate) {
		this.confirmCate = cate;
	}

	public Account getConfirmAccount() {
		return confirmAccount;
	}

	public void setConfirmAccount(Account account) {
		this.confirmAccount = account;
	}

	public void setConfirmAddress(Address address) {
		this.confirmAddress = address;
	}

	/**
	 * Fixed rows that queryMsgUpdateData copies to the front of every partner list; changes made
	 * here show up in every later call.
	 */
	public ArrayList<Partner> getPartnerLists() {
		return partnerLists;
	}

	public ArrayList<Address> getAddressLists() {
		return addressLists;
	}

	public ArrayList<Invitation> getInvitationLists() {
		return invitationLists;
	}

	public ArrayList<Member> getMemberLists() {
		return memberLists;
	}

	public ArrayList<Purchase> getPurchaseLists() {
		return purchaseLists;
	}

	public ArrayList<Purchase> getPurchaseSuccessLists() {
		return purchaseSuccessLists;
	}

	public ArrayList<Order> getOrderLists() {
		return orderLists;
	}

	public void setOrderLists(ArrayList<Order> orderLists) {
		// A null argument becomes a new empty list, so getOrderLists never returns null.
		this.orderLists = orderLists == null ? new ArrayList<Order>() : orderLists;
	}

	public ArrayList<Other> getOtherLists() {
		return otherLists;
	}

	public ArrayList<Other> getDiscoveryLists() {
		return discoveryLists;
	}

	public ArrayList<String> getAccountNameLists() {
		return accountNameLists;
	}

	public ArrayList<String> getDirNameLists() {
		return dirNameLists;
	}

	public ArrayList<String> getPlanNameLists() {
		return planNameLists;
	}

	/** 家庭账单总额，由 queryBillData 计算，尚未查询时为 null */
	public String getBillAllAmount() {
		return billAllAmount;
	}

	public String getBillAllBudget() {
		return billAllBudget;
	}

	public void setBillAllBudget(String billAllBudget) {
		this.billAllBudget = billAllBudget;
	}

	public int getLastAddressSelect() {
		return lastAddressSelect;
	}

	public void setLastAddressSelect(int lastAddressSelect) {
		this.lastAddressSelect = lastAddressSelect;
	}

	public int getSetCateId() {
		return setCateId;
	}

	public void setSetCateId(int setCateId) {
		this.setCateId = setCateId;
	}

	public int getDoneGoodsNum() {
		return doneGoodsNum;
	}

	public void setDoneGoodsNum(int doneGoodsNum) {
		this.doneGoodsNum = doneGoodsNum;
	}

	public String getSearchMember() {
		return searchMember;
	}

	public void setSearchMember(String searchMember) {
		this.searchMember = searchMember == null ? "" : searchMember;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDoneNum(int doneNum) {
		this.doneNum = doneNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public void setTradeCount(int tradeCount) {
		this.tradeCount = tradeCount;
	}

	/**
	 * The literal text "null" counts as empty alongside null and "", so a stored string spelled
	 * that way is never shown as a name.
	 */
	private static boolean isEmptyName(String name) {
		return name == null || name.equals("") || name.equals("null");
	}

	/** 显示名：备注 > 昵称 > 用户名 */
	private static String displayName(String remark, String nick, String name) {
		// Example: remark "null", nickname "B" and name "C" give "B"; when all three are empty or
		// null, the result is "".
		if (!isEmptyName(remark)) {
			return remark;
		} else if (!isEmptyName(nick)) {
			return nick;
		}
		return name == null ? "" : name;
	}

	public String getMemberName(Member member) {
		// Falls back to the friend's user name when neither a remark nor a nickname is set.
		return displayName(member.getRemarkName(), member.getNickName(), member.getFriendUserName());
	}

	public String getPartnerName(Partner partner) {
		// The same order for partners, ending with the member name.
		return displayName(partner.getRemarkName(), partner.getNickName(), partner.getMemberName());
	}

	// ------------------------------------------------------------------ 数据库

	private class DbHelper extends SQLiteOpenHelper {
		/**
		 * Opens DBFILENAME at DB_VERSION. Every callback funnels into createTables, so the schema
		 * is only ever extended with missing tables, never altered.
		 */
		DbHelper(Context context) {
			super(context, DBFILENAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			// Runs on every open, not just the first, so a table added to createQueries is created
			// in an existing database. A read-only database is skipped because CREATE TABLE would
			// fail on it.
			super.onOpen(db);
			if (!db.isReadOnly()) {
				createTables(db);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No migration: an upgrade only creates missing tables, and existing tables keep their
			// data.
			createTables(db);
		}
	}

	/** 创建还不存在的表 */
	private void createTables(SQLiteDatabase db) {
		// A statement whose table name cannot be read is executed on every pass, so only
		// statements that begin with CREATE TABLE and a name can be checked first.
		for (String query : createQueries) {
			String table = tableName(query);
			if (table == null || !tableExists(db, table)) {
				db.execSQL(query);
			}
		}
	}

	/**
	 * Accepts only statements starting with CREATE TABLE and a single space, in any case; the name
	 * is the run of letters, digits and underscores that follows. Example: "CREATE TABLE webviews(
	 * tip_id ..." gives webviews.
	 */
	private static String tableName(String query) {
		String q = query.trim();
		String prefix = "CREATE TABLE ";
		if (!q.toUpperCase(Locale.ENGLISH).startsWith(prefix)) {
			return null;
		}
		q = q.substring(prefix.length()).trim();
		int end = 0;
		while (end < q.length() && (Character.isLetterOrDigit(q.charAt(end)) || q.charAt(end) == '_')) {
			end++;
		}
		return end == 0 ? null : q.substring(0, end);
	}

	private static boolean tableExists(SQLiteDatabase db, String table) {
		// Looks the name up in sqlite_master with a bound parameter; any row found means the table
		// exists.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * Synchronized so that two threads cannot create two helpers. After the first call,
	 * getWritableDatabase returns the helper's open database, so every caller, including code
	 * inside a transaction, shares one database object.
	 */
	private synchronized SQLiteDatabase getDb() {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context);
		}
		return dbHelper.getWritableDatabase();
	}

	public long insertData(String table, ContentValues values) {
		// Returns the new row id, or -1 when SQLite rejects the row.
		return getDb().insert(table, null, values);
	}

	public int updateData(String table, ContentValues values, String where, String... args) {
		// An empty ContentValues would make SQLiteDatabase.update throw, so the method returns 0
		// without touching the database. Empty varargs are passed as null, which suits a where
		// clause without placeholders.
		if (values == null || values.size() == 0) {
			return 0;
		}
		return getDb().update(table, values, where, args == null || args.length == 0 ? null : args);
	}

	public int deleteData(String table, String where, String... args) {
		// Empty varargs become null, matching a where clause without placeholders; a null where
		// deletes every row of the table.
		return getDb().delete(table, where, args == null || args.length == 0 ? null : args);
	}

	/** 一个事务中插入多行 */
	public void bulkInsertData(String table, ContentValues[] values) {
		// All rows go in one transaction: either every non-null row is written, or none is when an
		// exception occurs. CONFLICT_REPLACE makes a row with an existing key replace the old one
		// instead of failing.
		if (values == null) {
			return;
		}
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				if (v != null) {
					db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			// endTransaction commits only when setTransactionSuccessful was reached; an exception
			// skips that call and rolls back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 删除 where 选出的行(如 "x_id IN (?,?)") */
	public void bulkDeleteData(String table, CharSequence where, String[] args) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			// The where clause accepts any CharSequence, so callers can pass a StringBuilder; a
			// null where empties the whole table.
			db.delete(table, where == null ? null : where.toString(), args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * With all false, a null value is left out, so an update does not overwrite that column; with
	 * all true, a null is written as NULL.
	 */
	private static void put(ContentValues v, String key, String value, boolean all) {
		if (all || value != null) {
			v.put(key, value);
		}
	}

	/**
	 * The same rule for ints, with 0 meaning unset: a 0 is written only when all is true.
	 */
	private static void put(ContentValues v, String key, int value, boolean all) {
		if (all || value != 0) {
			v.put(key, value);
		}
	}

	/** 用户行；user_id 为 0 时只放已设置的字段(局部更新) */
	public ContentValues getUserValues(Users u) {
		// Example: a Users object with id 0 and only a nickname set yields just nick_name, which
		// suits a one-column update; with a nonzero id, every column is filled, zeros and nulls
		// included.
		boolean all = u.getUserId() != 0;
		ContentValues v = new ContentValues();
		// The id itself is written only when nonzero, so a partial update never sets user_id to 0.
		put(v, Users.LOC_USER_ID, u.getUserId(), false);
		put(v, Users.LOC_JIA_USER_ID, u.getJiaUserId(), all);
		put(v, Users.LOC_FAMILY_ID, u.getFamilyId(), all);
		put(v, Users.LOC_FROMS, u.getFroms(), all);
		put(v, Users.LOC_USER_NAME, u.getUserName(), all);
		put(v, Users.LOC_MOBILE, u.getMobile(), all);
		put(v, Users.LOC_UPDATE_TIME, u.getUpdateTime(), all);
		put(v, Users.LOC_LAST_LOGIN_TIME, u.getLastLoginTime(), all);
		put(v, Users.LOC_NICK_NAME, u.getNickName(), all);
		put(v, Users.LOC_SEX, u.getSex(), all);
		put(v, Users.LOC_CONTENT, u.getContent(), all);
		put(v, Users.LOC_STAGE, u.getStage(), all);
		put(v, Users.LOC_CHILD_CATE_ID, u.getChildCateId(), all);
		put(v, Users.LOC_FRIEND_BG, u.getCover_url(), all);
		if (all || u.getBudget() != 0) {
			v.put(Users.LOC_BUDGET, u.getBudget());
		}
		put(v, Users.LOC_DELETE_FLAG, u.getDeleteFlag(), all);
		return v;
	}

	public ContentValues getUserFamilyValues(User user) {
		ContentValues v = new ContentValues();
		// Holds only family_id, for updating an existing users row.
		v.put(Users.LOC_FAMILY_ID, user.getFamilyId());
		return v;
	}

	/** 联系人行；relation_id 为 0 时只放已设置的字段(局部更新，如推送的上下线) */
	public ContentValues getRelationValues(Relation r) {
		// Same all-or-partial rule as getUserValues, keyed on relation_id. user_id takes the main
		// uid and friend_user_id the friend uid.
		boolean all = r.getRelationId() != 0;
		ContentValues v = new ContentValues();
		put(v, "relation_id", r.getRelationId(), all);
		put(v, "user_id", r.getMainUid(), all);
		put(v, "friend_user_id", r.getFriendUid(), all);
		put(v, "jia_user_id", r.getJiaUserId(), all);
		put(v, "nick_name", r.getNickName(), all);
		put(v, "con_id", r.getConId(), all);
		put(v, "avatar", r.getAvatar(), all);
		put(v, "sex", r.getSex(), all);
		put(v, "remark_name", r.getRemarkName(), all);
		put(v, "status", r.getStatus(), all);
		put(v, "type", r.getType(), all);
		put(v, "user_name", r.getUserName(), all);
		put(v, "mobile", r.getMobile(), all);
		put(v, "state", r.getState(), all);
		put(v, "cover_url", r.getCover_url(), all);
		put(v, "cate_id", r.getCateId(), all);
		return v;
	}

	/**
	 * 分类行；层级、内容和计数只在有值时放入，只带名称的同步(GetCateNameThread)不会覆盖它们
	 */
	public ContentValues getCateValues(Cates c) {
		ContentValues v = new ContentValues();
		// These nine columns are always written, zeros and nulls included; the columns after them
		// are written only when nonzero or non-null.
		v.put("cate_id", c.getCateId());
		v.put("cate_garde", c.getCateGarde());
		v.put("cate_num", c.getCateNum());
		v.put("cate_name", c.getCateName());
		v.put("display_order", c.getDisplayOrder());
		v.put("is_set", c.getIsSet());
		v.put("add_time", c.getAddTime());
		v.put("user_id", c.getUserId());
		v.put("is_delete", c.getIsDelete());
		put(v, "last_cate_id", c.getLastCateId(), false);
		put(v, "content", c.getContent(), false);
		put(v, "html_page", c.getHtmlPage(), false);
		put(v, "discuss_num", c.getDiscussNum(), false);
		put(v, "good_num", c.getGoodNum(), false);
		put(v, "bad_num", c.getBadNum(), false);
		put(v, "share_url", c.getShareUrl(), false);
		return v;
	}

	public ContentValues getDiscussValues(Discusses d) {
		// Every column is written, so the result fits a full insert or replace of a discussion
		// row.
		ContentValues v = new ContentValues();
		v.put("discuss_id", d.getDiscussId());
		v.put("add_time", d.getAddTime());
		v.put("bad_num", d.getBadNum());
		v.put("content", d.getContent());
		v.put("discuss_garde", d.getDiscussGarde());
		v.put("discuss_num", d.getDiscussNum());
		v.put("good_num", d.getGoodNum());
		v.put("last_discuss_id", d.getLastDiscussId());
		v.put("type", d.getType());
		v.put("cate_id", d.getCateId());
		v.put("bad_content", d.getBadContent());
		v.put("user_id", d.getUserId());
		v.put("user_name", d.getUserName());
		v.put("is_delete", d.getIsDelete());
		v.put("user_url", d.getUserUrl());
		return v;
	}

	public ContentValues getMaterialValues(Material m) {
		// A full row built from the Material column constants; every field is written.
		ContentValues v = new ContentValues();
		v.put(Material.LOC_MATERIAL_ID, m.getMaterialId());
		v.put(Material.LOC_MATERIAL_NAME, m.getMaterialName());
		v.put(Material.LOC_DISPLAY_ORDER, m.getDisplayOrder());
		v.put(Material.LOC_AUTHOR, m.getAuthor());
		v.put(Material.LOC_ADD_TIME, m.getAddTime());
		v.put(Material.LOC_IS_DELETE, m.getIsDel());
		v.put(Material.LOC_CONTENT, m.getContent());
		v.put(Material.LOC_HTML_PAGE, m.getHtmlPage());
		v.put(Material.LOC_CATE_ID, m.getCateId());
		v.put(Material.LOC_UPDATE_TIME, m.getUpdateTime());
		v.put(Material.LOC_SHARE_PAGE, m.getSharePage());
		return v;
	}

	public ContentValues getPlanValues(Plans p) {
		// A full plan row. done_date, plan_done_date, create_date and last_modify_time are the
		// numeric stamps that queryPlanData reads back with integer().
		ContentValues v = new ContentValues();
		v.put("plan_id", p.getPlanId());
		v.put("plan_content", p.getPlanContent());
		v.put("family_id", p.getFamilyId());
		v.put("user_id", p.getUserId());
		v.put("user_name", p.getUserName());
		v.put("status", p.getStatus());
		v.put("dir_id", p.getDirId());
		v.put("done_date", p.getDoneDate());
		v.put("plan_done_date", p.getPlanDoneDate());
		v.put("done_user_id", p.getDoneUserId());
		v.put("create_date", p.getCreateDate());
		v.put("last_modify_time", p.getLastModifyTime());
		v.put("remark", p.getRemark());
		return v;
	}

	public ContentValues getBillValues(Bill b) {
		// A full bill row. bill_date may be 0, in which case queryBillData shows create_date
		// instead.
		ContentValues v = new ContentValues();
		v.put("bill_id", b.getBillId());
		v.put("bill_content", b.getBillContent());
		v.put("bill_amount", b.getBillAmount());
		v.put("create_date", b.getCreateDate());
		v.put("last_modify_time", b.getLastModifyTime());
		v.put("last_modify_name", b.getLastModifyName());
		v.put("family_id", b.getFamilyId());
		v.put("user_id", b.getUserId());
		v.put("user_name", b.getUserName());
		v.put("bill_remark", b.getBillRemark());
		v.put("status", b.getStatus());
		v.put("bill_date", b.getBillDate());
		return v;
	}

	public ContentValues getMsgValues(Msg m) {
		// A full message row with no id column, so each insert adds a new row.
		ContentValues v = new ContentValues();
		v.put("from_uid", m.getFromUid());
		v.put("from_uname", m.getFromUname());
		v.put("target_id", m.getTargetId());
		v.put("target_uname", m.getTargetUname());
		v.put("msg_info", m.getMsgInfo());
		v.put("status", m.getStatus());
		v.put("type", m.getType());
		v.put("create_date", m.getCreateDate());
		return v;
	}

	/** 只含 type(标记已读/未读) */
	public ContentValues getMsgTypeValues(Msg m) {
		// Meant for updateData: it changes only the type column and leaves the message text
		// untouched.
		ContentValues v = new ContentValues();
		v.put("type", m.getType());
		return v;
	}

	/**
	 * Returns "" for a missing column as well as for NULL, so SELECT * readers also work on tables
	 * that lack a column.
	 */
	private static String str(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		if (i < 0 || c.isNull(i)) {
			return "";
		}
		return c.getString(i);
	}

	/**
	 * The same for ints, with 0 as the default.
	 */
	private static int integer(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		if (i < 0 || c.isNull(i)) {
			return 0;
		}
		return c.getInt(i);
	}

	/**
	 * 本地用户信息；同步时间取自退出时保存的该用户的时间(没有时为 0，即全部重新同步)
	 */
	public User queryUserInfo(String userId) {
		// Returns null for an empty id or when the users table has no such row.
		if (userId == null || userId.equals("")) {
			return null;
		}
		Cursor c = getDb().rawQuery("SELECT * FROM users WHERE user_id = ?",
				new String[] { userId });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			User user = new User();
			user.setUserId(integer(c, Users.LOC_USER_ID));
			user.setJiaUserId(integer(c, Users.LOC_JIA_USER_ID));
			user.setFamilyId(integer(c, Users.LOC_FAMILY_ID));
			user.setMobile(str(c, Users.LOC_MOBILE));
			user.setUserName(str(c, Users.LOC_USER_NAME));
			user.setNickName(str(c, Users.LOC_NICK_NAME));
			user.setSex(integer(c, Users.LOC_SEX));
			user.setStage(integer(c, Users.LOC_STAGE));
			user.setContent(str(c, Users.LOC_CONTENT));
			user.setChildCateId(integer(c, Users.LOC_CHILD_CATE_ID));
			// isFamily is froms minus 1, so a NULL or missing froms gives -1.
			user.setIsFamily(integer(c, Users.LOC_FROMS) - 1);
			// The stage name is looked up in cates by the stage column, not by childCateId.
			user.setCateName(queryCateName(integer(c, Users.LOC_STAGE)));
			// Each sync time is the copy that saveUpdateTime made for this user; a missing or
			// non-numeric value makes savedTime return 0.
			user.setPlanTime(savedTime("plan_time", userId));
			user.setBillTime(savedTime("bill_time", userId));
			user.setZhushouTime(savedTime("zhushou_time", userId));
			user.setContactTime(savedTime("contact_time", userId));
			user.setCircleTime(savedTime(update_time_circle_friend, userId));
			return user;
		} finally {
			c.close();
		}
	}

	private int savedTime(String key, String userId) {
		try {
			return Integer.parseInt(readTempData(key + "_" + userId));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 家庭成员(或自己)的头像地址 */
	public String queryFamilyUser(int userId) {
		// First checks users.content for that id and returns it when it is non-empty. Otherwise it
		// returns the avatar from the current user's relation to that id, and failing both, "".
		Cursor c = getDb().rawQuery("SELECT content FROM users WHERE user_id = ?",
				new String[] { String.valueOf(userId) });
		try {
			if (c.moveToFirst() && !c.isNull(0) && !c.getString(0).equals("")) {
				return c.getString(0);
			}
		} finally {
			c.close();
		}
		c = getDb().rawQuery("SELECT avatar FROM relations WHERE friend_user_id = ? AND user_id = ?",
				new String[] { String.valueOf(userId), readTempData("userid") });
		try {
			if (c.moveToFirst() && !c.isNull(0)) {
				return c.getString(0);
			}
		} finally {
			c.close();
		}
		return "";
	}

	/** 用户预算：GetUserInfoThread 与 SetFamilyBudgetThread 记在临时数据 budget+userId；没有或未设(0)时为 null */
	public Double queryUserBudget(int userId) {
		try {
			// A missing value reads as "", which parseDouble rejects, so both a missing value and
			// zero end as null. Example: a saved "1500.5" returns 1500.5.
			double budget = Double.parseDouble(readTempData("budget" + userId));
			return budget == 0 ? null : budget;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 阶段(分类)名称 */
	public String queryCateName(int cateId) {
		// Returns "" when no row matches or the name is NULL, so callers can display the result
		// directly.
		Cursor c = getDb().rawQuery("SELECT cate_name FROM cates WHERE cate_id = ?",
				new String[] { String.valueOf(cateId) });
		try {
			if (c.moveToFirst() && !c.isNull(0)) {
				return c.getString(0);
			}
			return "";
		} finally {
			c.close();
		}
	}

	/**
	 * 本家庭的计划：三个标题行"今天"(到期或过期的未完成计划)、"后续"(无日期或明天之后)、
	 * "已完成计划"，各自后面是其计划；已删除(status 3)的不显示
	 */
	public ArrayList<Plans> queryPlanData() {
		// Each bucket starts with its title row, so the result always has the three titles even
		// when no plan matches. Inside each bucket, rows keep the query's order.
		ArrayList<Plans> today = new ArrayList<Plans>();
		ArrayList<Plans> after = new ArrayList<Plans>();
		ArrayList<Plans> done = new ArrayList<Plans>();
		today.add(titlePlan("今天"));
		after.add(titlePlan("后续"));
		done.add(titlePlan("已完成计划"));
		// The family comes from the saved familyId. Rows sort by done_date ascending, then by most
		// recent modification.
		Cursor c = getDb().rawQuery("SELECT * FROM plans WHERE family_id = ? AND status != 3"
				+ " ORDER BY done_date ASC, last_modify_time DESC",
				new String[] { readTempData("familyId") });
		try {
			while (c.moveToNext()) {
				Plans p = new Plans();
				p.setPlanId(integer(c, "plan_id"));
				p.setPlanContent(str(c, "plan_content"));
				p.setFamilyId(integer(c, "family_id"));
				p.setUserId(integer(c, "user_id"));
				p.setUserName(str(c, "user_name"));
				p.setStatus(integer(c, "status"));
				p.setDirId(integer(c, "dir_id"));
				p.setDoneDate(integer(c, "done_date"));
				p.setPlanDoneDate(integer(c, "plan_done_date"));
				p.setDoneUserId(integer(c, "done_user_id"));
				p.setCreateDate(integer(c, "create_date"));
				p.setLastModifyTime(integer(c, "last_modify_time"));
				p.setRemark(str(c, "remark"));
				// Status 2 goes to the done bucket before any date check. An undated plan, or one
				// due from tomorrow's midnight on, goes to after; everything else, overdue plans
				// included, goes to today. plan_done_date is in seconds, hence the * 1000L.
				if (p.getStatus() == 2) {
					done.add(p);
				} else if (p.getPlanDoneDate() == 0 || isTomorrowOrAfter(p.getPlanDoneDate() * 1000L)) {
					after.add(p);
				} else {
					today.add(p);
				}
			}
		} finally {
			c.close();
		}
		// Concatenated in bucket order: today, then after, then done.
		ArrayList<Plans> result = new ArrayList<Plans>(today);
		result.addAll(after);
		result.addAll(done);
		return result;
	}

	private static Plans titlePlan(String name) {
		Plans p = new Plans();
		p.setTitle(true);
		p.setTitleName(name);
		return p;
	}

	/**
	 * Changes only the status column of the row with that plan_id; when no row matches, nothing
	 * changes.
	 */
	public void modifyPlanStatus(int status, String planId) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		getDb().update("plans", v, "plan_id = ?", new String[] { planId });
	}

	/**
	 * 账单查询(sql 由调用方给出，表 bills)；同时计算本家庭账单总额(getBillAllAmount)
	 */
	public ArrayList<Account> queryBillData(StringBuffer sql) {
		// The caller's SQL must select from bills with the columns read below. Rows that it
		// filters out still count toward the family total computed afterwards.
		ArrayList<Account> lists = new ArrayList<Account>();
		SQLiteDatabase db = getDb();
		Cursor c = db.rawQuery(sql.toString(), null);
		try {
			while (c.moveToNext()) {
				Account a = new Account();
				int userId = integer(c, "user_id");
				a.setBillId(integer(c, "bill_id"));
				a.setBillContent(str(c, "bill_content"));
				// bill_amount is read as a double and shown through formatAmount.
				a.setBillAmount(formatAmount(c.getDouble(c.getColumnIndex("bill_amount"))));
				a.setCreateTime(integer(c, "create_date"));
				a.setCreateDate(getFormatDate(sdfDate, str(c, "create_date")));
				// Falls back to create_date when bill_date is 0 or NULL, so every bill shows a
				// date.
				int billDate = integer(c, "bill_date");
				a.setBillDate(getFormatDate(sdfDate,
						String.valueOf(billDate != 0 ? billDate : integer(c, "create_date"))));
				a.setLastModifyTime(integer(c, "last_modify_time"));
				a.setLastModifyName(str(c, "last_modify_name"));
				a.setMemo(str(c, "bill_remark"));
				a.setUserId(userId);
				a.setUserName(str(c, "user_name"));
				// One extra query per bill for the owner's display name.
				a.setNickName(queryNickName(db, userId));
				lists.add(a);
			}
		} finally {
			c.close();
		}
		// The total covers every non-deleted bill of the saved familyId, whatever the caller's SQL
		// selected. With no matching rows, SUM is NULL and "0" is stored.
		Cursor sum = db.rawQuery("SELECT SUM(bill_amount) FROM bills WHERE family_id = ? AND status != 3",
				new String[] { readTempData("familyId") });
		try {
			if (sum.moveToFirst()) {
				billAllAmount = formatAmount(sum.isNull(0) ? 0 : sum.getDouble(0));
			}
		} finally {
			sum.close();
		}
		return lists;
	}

	/**
	 * Whole amounts drop the decimals and others get two: 12.0 gives "12" and 12.5 gives "12.50".
	 * Locale.ENGLISH keeps the decimal separator a dot.
	 */
	private static String formatAmount(double amount) {
		if (amount == Math.rint(amount)) {
			return String.valueOf((long) amount);
		}
		return String.format(Locale.ENGLISH, "%.2f", amount);
	}

	/** 家人的昵称(自己取 users，其他人取 relations)，没有时为 null */
	private String queryNickName(SQLiteDatabase db, int userId) {
		// For the current user, only users.nick_name is read. For anyone else, the relation's
		// remark_name is tried before nick_name, and the first non-empty value wins.
		String me = readTempData("userid");
		Cursor c;
		if (me.equals(String.valueOf(userId))) {
			c = db.rawQuery("SELECT nick_name FROM users WHERE user_id = ?",
					new String[] { me });
		} else {
			c = db.rawQuery("SELECT remark_name, nick_name FROM relations WHERE user_id = ? AND friend_user_id = ?",
					new String[] { me, String.valueOf(userId) });
		}
		try {
			if (c.moveToFirst()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (!c.isNull(i) && !isEmptyName(c.getString(i))) {
						return c.getString(i);
					}
				}
			}
			return null;
		} finally {
			c.close();
		}
	}

	/**
	 * 某阶段的讨论：一级讨论(last_discuss_id 为 0)，各自带回复列表，新的在前
	 */
	public void queryDiscussData(ArrayList<Discuss> lists, Cate cate) {
		// Works in two passes: top-level rows are built first and indexed by id, while replies are
		// only collected; the replies are attached afterwards. Replies sort newer than their
		// parent, so they can come before it in the cursor.
		ArrayList<Discuss> result = new ArrayList<Discuss>();
		HashMap<Integer, Discuss> parents = new HashMap<Integer, Discuss>();
		ArrayList<String[]> replies = new ArrayList<String[]>();
		Cursor c = getDb().rawQuery("SELECT * FROM discusses WHERE cate_id = ? AND is_delete = 0"
				+ " ORDER BY add_time DESC, discuss_id DESC",
				new String[] { String.valueOf(cate == null ? 0 : cate.getCateId()) });
		try {
			while (c.moveToNext()) {
				int parentId = integer(c, "last_discuss_id");
				// A reply's fields are copied out as strings because the cursor is closed before
				// the replies are attached.
				if (parentId > 0) {
					replies.add(new String[] { String.valueOf(parentId), str(c, "discuss_id"),
							str(c, "content"), str(c, "add_time"), str(c, "user_name"),
							str(c, "user_id") });
					continue;
				}
				Discuss d = new Discuss();
				d.setDiscussId(integer(c, "discuss_id"));
				d.setUserName(str(c, "user_name"));
				d.setContent(str(c, "content"));
				d.setBadContent(str(c, "bad_content"));
				d.setAddTime(jiSuanAll(str(c, "add_time")));
				d.setDiscussTime(str(c, "add_time"));
				d.setDiscussNum(integer(c, "discuss_num"));
				d.setGoodNum(integer(c, "good_num"));
				d.setBadNum(integer(c, "bad_num"));
				d.setContentLists(new ArrayList<Content>());
				parents.put(d.getDiscussId(), d);
				result.add(d);
			}
		} finally {
			c.close();
		}
		for (String[] r : replies) {
			// A reply whose parent is not a top-level discussion of this stage is dropped, so
			// replies to replies never appear. Replies keep the cursor's newest-first order.
			Discuss parent = parents.get(Integer.parseInt(r[0]));
			if (parent == null) {
				continue;
			}
			Content content = new Content();
			content.setContentId(Integer.parseInt(r[1]));
			content.setContent(r[2]);
			content.setDateTime(jiSuanAll(r[3]));
			content.setDiscussTime(r[3]);
			content.setUserName(r[4]);
			// An empty user_id is stored as 0 instead of failing in parseInt.
			content.setDiscussUserId(r[5].equals("") ? 0 : Integer.parseInt(r[5]));
			parent.getContentLists().add(content);
		}
		// The caller's list is replaced only after both passes have finished.
		lists.clear();
		lists.addAll(result);
	}

	/**
	 * 阶段分类：groups 为一级分类(last_cate_id 为 0，cate_garde 不大于 1)，children 以一级分类的位置为键
	 */
	public void queryGroupCateData(ArrayList<Cate> groups, HashMap<Integer, ArrayList<Cate>> children) {
		// children uses each group's position in groups as its key. Example: with groups ordered
		// A, B, C, the children of C sit under key 2, and each child carries C's name as its group
		// name.
		ArrayList<Cate> groupResult = new ArrayList<Cate>();
		HashMap<Integer, Integer> groupIndex = new HashMap<Integer, Integer>();
		HashMap<Integer, ArrayList<Cate>> childResult = new HashMap<Integer, ArrayList<Cate>>();
		ArrayList<Cate> childRows = new ArrayList<Cate>();
		ArrayList<Integer> childParents = new ArrayList<Integer>();
		Cursor c = getDb().rawQuery("SELECT * FROM cates WHERE is_delete = 0"
				+ " ORDER BY display_order ASC, cate_id ASC", null);
		try {
			while (c.moveToNext()) {
				Cate cate = new Cate();
				cate.setCateId(integer(c, "cate_id"));
				cate.setCateName(str(c, "cate_name"));
				cate.setCateNum(integer(c, "cate_num"));
				cate.setDiscussNum(integer(c, "discuss_num"));
				cate.setGoodNum(integer(c, "good_num"));
				cate.setBadNum(integer(c, "bad_num"));
				cate.setHtmlPage(str(c, "html_page"));
				int parent = integer(c, "last_cate_id");
				// get_cate_name 只给 cate_garde，不给上级：二级分类不能当成一级
				if (parent <= 0 && integer(c, "cate_garde") <= 1) {
					groupIndex.put(cate.getCateId(), groupResult.size());
					groupResult.add(cate);
				} else {
					childRows.add(cate);
					childParents.add(parent);
				}
			}
		} finally {
			c.close();
		}
		for (int i = 0; i < childRows.size(); i++) {
			// Children whose parent is not a group are skipped, so deeper levels and orphans are
			// not returned.
			Integer index = groupIndex.get(childParents.get(i));
			if (index == null) {
				continue;
			}
			Cate child = childRows.get(i);
			child.setGroupCateName(groupResult.get(index).getCateName());
			ArrayList<Cate> list = childResult.get(index);
			if (list == null) {
				list = new ArrayList<Cate>();
				childResult.put(index, list);
			}
			list.add(child);
		}
		// Both outputs are optional; each non-null one is cleared and then refilled.
		if (groups != null) {
			groups.clear();
			groups.addAll(groupResult);
		}
		if (children != null) {
			children.clear();
			children.putAll(childResult);
		}
	}

	/** 已存的装修资料名称(未删除的)，按阶段和显示顺序 */
	public ArrayList<String> queryMaterialNames() {
		// A NULL name appears as an "" entry, so there is exactly one entry per row.
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = getDb().rawQuery("SELECT " + Material.LOC_MATERIAL_NAME + " FROM " + Material.TABLE_NAME
				+ " WHERE " + Material.LOC_IS_DELETE + " = 0 ORDER BY " + Material.LOC_CATE_ID + " ASC, "
				+ Material.LOC_DISPLAY_ORDER + " ASC", null);
		try {
			while (c.moveToNext()) {
				names.add(str(c, Material.LOC_MATERIAL_NAME));
			}
		} finally {
			c.close();
		}
		return names;
	}

	/**
	 * members 不为空时填入本人的联系人；contacts 不为空时标出手机联系人的状态(1 已是家人, 2 已邀请)
	 */
	public void queryMemberData(ArrayList<Member> members, String userId, ArrayList<Contact> contacts) {
		// One pass serves both outputs: every relation with a mobile records its status in a map,
		// and when members is given, a Member is built for each row. When two rows share a mobile,
		// the later row in relation_id order wins.
		if (userId == null) {
			userId = "";
		}
		ArrayList<Member> result = new ArrayList<Member>();
		HashMap<String, Integer> mobiles = new HashMap<String, Integer>();
		Cursor c = getDb().rawQuery("SELECT * FROM relations WHERE user_id = ? ORDER BY relation_id ASC",
				new String[] { userId });
		try {
			while (c.moveToNext()) {
				String mobile = str(c, "mobile");
				int status = integer(c, "status");
				if (!mobile.equals("")) {
					mobiles.put(mobile, status);
				}
				if (members == null) {
					continue;
				}
				Member m = new Member();
				m.setIsFriend(1);
				m.setStatus(status);
				m.setType(integer(c, "type"));
				m.setRelationId(integer(c, "relation_id"));
				m.setFriendUid(integer(c, "friend_user_id"));
				m.setJiaUserId(integer(c, "jia_user_id"));
				m.setFriendUserName(str(c, "user_name"));
				m.setNickName(str(c, "nick_name"));
				m.setRemarkName(str(c, "remark_name"));
				m.setAvatar(str(c, "avatar"));
				m.setSex(integer(c, "sex"));
				m.setMobile(mobile);
				m.setConId(str(c, "con_id"));
				m.setCateId(integer(c, "cate_id"));
				// One extra cates query per member for the stage name.
				m.setCateName(queryCateName(m.getCateId()));
				m.setCreateDate("");
				result.add(m);
			}
		} finally {
			c.close();
		}
		if (members != null) {
			members.clear();
			members.addAll(result);
		}
		if (contacts != null) {
			for (Contact contact : contacts) {
				Integer status = mobiles.get(contact.getPhone());
				if (status != null) {
					// Example: a contact whose phone matches a relation with status 1 gets 1, and
					// a match with any other status gets 2; phones without a match keep their
					// status. A match needs the phone text to equal the stored mobile exactly.
					contact.setStatus(status == 1 ? 1 : 2);
				}
			}
		}
	}

	/**
	 * 合伙人列表：固定行(getPartnerLists)后面是每个聊天对象一行(id 为 partnerId)，
	 * 带最后一条消息、时间和未读数
	 */
	public void queryMsgUpdateData(ArrayList<Partner> lists, int partnerId, String userId,
			boolean select, int num) {
		// Appends without clearing, so the caller passes an empty list. The fixed rows go in first
		// even when userId is empty.
		lists.addAll(getPartnerLists());
		if (userId == null || userId.equals("")) {
			return;
		}
		SQLiteDatabase db = getDb();
		// One row per chat partner of this user, holding the latest create_date and, as the unread
		// count, the number of messages whose type is 1; the newest conversation comes first.
		Cursor c = db.rawQuery("SELECT target_id, MAX(create_date) AS last_date,"
				+ " SUM(CASE WHEN type = 1 THEN 1 ELSE 0 END) AS unread FROM msgs"
				+ " WHERE from_uid = ? GROUP BY target_id ORDER BY last_date DESC",
				new String[] { userId });
		try {
			while (c.moveToNext()) {
				int targetId = c.getInt(0);
				Partner p = new Partner();
				p.setId(partnerId);
				p.setImageId(-1);
				p.setMemberId(targetId);
				p.setContent(String.valueOf(targetId));
				p.setCreateDate(getFormatDate(sDate, c.getString(1)));
				p.setCountNum(c.getInt(2));
				p.setSelect(select);
				// isChat receives the row's position in lists. Example: with three fixed rows, the
				// first chat row gets 3 and the next gets 4.
				p.setIsChat(lists.size());
				Cursor r = db.rawQuery("SELECT user_name, nick_name, remark_name, avatar FROM relations"
						+ " WHERE user_id = ? AND friend_user_id = ?",
						new String[] { userId, String.valueOf(targetId) });
				try {
					if (r.moveToFirst()) {
						p.setMemberName(r.isNull(0) ? "" : r.getString(0));
						p.setNickName(r.isNull(1) ? "" : r.getString(1));
						p.setRemarkName(r.isNull(2) ? "" : r.getString(2));
						p.setFilePath(r.isNull(3) ? "" : r.getString(3));
					} else {
						p.setMemberName(String.valueOf(targetId));
					}
				} finally {
					r.close();
				}
				// Fetches the latest message text; rowid breaks ties between messages with the
				// same create_date.
				Cursor m = db.rawQuery("SELECT msg_info FROM msgs WHERE from_uid = ? AND target_id = ?"
						+ " ORDER BY create_date DESC, rowid DESC LIMIT 1",
						new String[] { userId, String.valueOf(targetId) });
				try {
					p.setMessage(m.moveToFirst() && !m.isNull(0) ? m.getString(0) : "");
				} finally {
					m.close();
				}
				// The title follows the remark, nickname, member name order.
				p.setTitle(getPartnerName(p));
				lists.add(p);
			}
		} finally {
			c.close();
		}
	}

	/** 删除该用户在朋友圈缓存中的动态 */
	public void deleteTopics(int userId) {
		// Covers each table in topicTables that exists. Only topic rows are removed, selected by
		// the author's user_id.
		SQLiteDatabase db = getDb();
		for (String table : topicTables) {
			if (tableExists(db, table)) {
				db.delete(table, "user_id = ?", new String[] { String.valueOf(userId) });
			}
		}
	}

	/** 保存监理信息 */
	public void insertSupervisor(SupervisorBean bean) {
		ContentValues v = new ContentValues();
		v.put("tip_id", bean.getTip_id());
		v.put("api_type", bean.getApi_type());
		v.put("title", bean.getTitle());
		v.put("summary", bean.getSummary());
		v.put("thumb_url", bean.getThumb_url());
		v.put("supervisor_url", bean.getSupervisorUrl());
		v.put("supervisor_name", bean.getSupervisorName());
		v.put("supervisor_sex", bean.getSupervisorSex());
		v.put("supervisor_id_card", bean.getSupervisorIdCard());
		v.put("supervisor_id", bean.getSupervisorId());
		v.put("phone_number", bean.getPhoneNumber());
		v.put("update_time", bean.getUpdateTime());
		// tip_id is the primary key of supervisors, so saving the same tip again replaces the row.
		getDb().insertWithOnConflict("supervisors", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 保存文章 */
	public void insertWebView(WebViewBean bean) {
		ContentValues v = new ContentValues();
		v.put("tip_id", bean.getTip_id());
		v.put("api_type", bean.getApi_type());
		v.put("title", bean.getTitle());
		v.put("content", bean.getContent());
		// The same replace-by-tip_id rule for articles.
		getDb().insertWithOnConflict("webviews", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 取保存的文章，没有时为 null */
	public WebViewBean queryWebView(int tipId) {
		Cursor c = getDb().rawQuery("SELECT * FROM webviews WHERE tip_id = ?",
				new String[] { String.valueOf(tipId) });
		try {
			// Returns null when no row matches; NULL text columns come back as "".
			if (!c.moveToFirst()) {
				return null;
			}
			WebViewBean bean = new WebViewBean();
			bean.setTip_id(integer(c, "tip_id"));
			bean.setApi_type(integer(c, "api_type"));
			bean.setTitle(str(c, "title"));
			bean.setContent(str(c, "content"));
			return bean;
		} finally {
			c.close();
		}
	}

	// ------------------------------------------------------------------ 装修界(circlefriends)

	/** 装修界的表：动态、个人相册、图片、点赞、评论 */
	{
		// Runs after the first initializer and the field initializers, so these tables come last
		// in createQueries and are created after the others.
		createQueries.add(new TopicBean().getCreateQuery());
		createQueries.add(new PersonalCenterTopicBean().getCreateQuery());
		createQueries.add(new AttachmentBean().getCreateQuery());
		createQueries.add(new PraiseBean().getCreateQuery());
		createQueries.add(new ReplyBean().getCreateQuery());
		// Adds the topic table to the tables that deleteTopics clears.
		topicTables.add(TopicBean.TABLE_NAME);
	}

	/** 当前用户的装修界动态缓存(含图片、点赞、评论)，新的在前 */
	public List<TopicBean> queryUserTopicList(int userId) {
		// Filtered by current_user_id, the viewer who saved the cache, so each account on the
		// device keeps its own feed.
		return queryTopics(TopicBean.TABLE_NAME, "current_user_id = ?",
				new String[] { String.valueOf(userId) });
	}

	/** 第一页动态：替换当前用户的动态缓存 */
	public void circleInsertData(List<TopicBean> list) {
		// Works in one transaction: the viewer's cached feed is deleted, the new page is inserted
		// with its images, likes and comments, and orphans are removed. An exception rolls all of
		// it back and leaves the old cache.
		String me = readTempData("userid");
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			db.delete(TopicBean.TABLE_NAME, "current_user_id = ?", new String[] { me });
			for (TopicBean bean : list) {
				insertTopic(db, TopicBean.TABLE_NAME, bean, me);
			}
			deleteOrphanTopicData(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 某人相册的动态缓存(ownerId 的动态，viewerId 查看时保存的)，新的在前 */
	public List<TopicBean> queryPersonalTopicList(int ownerId, int viewerId) {
		return queryTopics(PersonalCenterTopicBean.TABLE_NAME, "user_id = ? AND current_user_id = ?",
				new String[] { String.valueOf(ownerId), String.valueOf(viewerId) });
	}

	/** 相册第一页：替换 seeId 的相册缓存 */
	public void personalCenterInsertData(List<TopicBean> list, String seeId) {
		// Clears only seeId's album as seen by the current user, in one transaction like
		// circleInsertData; inserted rows take user_id from each bean.
		String me = readTempData("userid");
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			db.delete(PersonalCenterTopicBean.TABLE_NAME, "user_id = ? AND current_user_id = ?",
					new String[] { seeId, me });
			for (TopicBean bean : list) {
				insertTopic(db, PersonalCenterTopicBean.TABLE_NAME, bean, me);
			}
			deleteOrphanTopicData(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 删除一条动态及其图片、点赞、评论 */
	public void deleteTopic(int topicId) {
		// Deletes from both caches and all three child tables without a transaction, so each
		// delete commits on its own.
		String[] args = new String[] { String.valueOf(topicId) };
		SQLiteDatabase db = getDb();
		db.delete(TopicBean.TABLE_NAME, "topic_id = ?", args);
		db.delete(PersonalCenterTopicBean.TABLE_NAME, "topic_id = ?", args);
		db.delete(AttachmentBean.TABLE_NAME, "topic_id = ?", args);
		db.delete(PraiseBean.TABLE_NAME, "topic_id = ?", args);
		db.delete(ReplyBean.TABLE_NAME, "topic_id = ?", args);
	}

	/** 删除一条评论 */
	public void deleteReply(int replyId) {
		getDb().delete(ReplyBean.TABLE_NAME, "reply_id = ?", new String[] { String.valueOf(replyId) });
	}

	/** 取消赞：删除该用户对该动态的赞 */
	public void deletePraise(int userId, int topicId) {
		getDb().delete(PraiseBean.TABLE_NAME, "user_id = ? AND topic_id = ?",
				new String[] { String.valueOf(userId), String.valueOf(topicId) });
	}

	/** 保存一条评论(已有则替换) */
	public void saveComment(int replyId, int topicId, int pReplyerId, String pReplyerName,
			String replyerName, int replyerId, String content, String createDate) {
		// createDate goes through toInt, so non-numeric text is stored as 0, and the same value
		// fills last_modify_time. getDb() returns the same database object, so when insertTopic
		// calls this, the write joins that transaction.
		ContentValues v = new ContentValues();
		v.put("reply_id", replyId);
		v.put("topic_id", topicId);
		v.put("replyer_id", replyerId);
		v.put("replyer_name", replyerName);
		v.put("p_replyer_id", pReplyerId);
		v.put("p_replyer_name", pReplyerName);
		v.put("content", content);
		v.put("create_date", toInt(createDate));
		v.put("last_modify_time", toInt(createDate));
		v.put("status", 1);
		getDb().insertWithOnConflict(ReplyBean.TABLE_NAME, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 保存一个赞(同一用户对同一动态只留一行) */
	public void savePraise(int attitudeId, int topicId, String userName, int userId,
			String updateTime, String addTime, int isDelete) {
		// String times go through toInt and become 0 when not numeric. insertPraise first removes
		// this user's old like, so only one row remains.
		insertPraise(getDb(), attitudeId, topicId, userId, userName, toInt(updateTime), toInt(addTime), isDelete);
	}

	/** 用户的装修界封面地址，没有时为 null */
	public String queryUrl(int userId) {
		// Returns null for no row, NULL or empty text, so callers need to test only for null.
		Cursor c = getDb().rawQuery("SELECT " + Users.LOC_FRIEND_BG + " FROM " + Users.TABLE_NAME
				+ " WHERE user_id = ?", new String[] { String.valueOf(userId) });
		try {
			if (c.moveToFirst() && !c.isNull(0) && c.getString(0).length() > 0) {
				return c.getString(0);
			}
			return null;
		} finally {
			c.close();
		}
	}

	/** 保存当前用户的装修界封面地址 */
	public void insertUserUrl(String url) {
		ContentValues v = new ContentValues();
		v.put(Users.LOC_FRIEND_BG, url);
		// Update only: when the current user has no users row, nothing is written.
		getDb().update(Users.TABLE_NAME, v, "user_id = ?", new String[] { readTempData("userid") });
	}

	/** 好友资料(封面地址)，不在联系人中时封面为 null */
	public FriendsBean queryFriendList(int friendId) {
		FriendsBean bean = new FriendsBean();
		// Takes the cover from the first relation row found for that friend; the bean's other
		// fields stay as constructed.
		Cursor c = getDb().rawQuery("SELECT " + Relation.LOC_COVER_URL + " FROM " + Relation.TABLE_NAME
				+ " WHERE friend_user_id = ?", new String[] { String.valueOf(friendId) });
		try {
			if (c.moveToFirst() && !c.isNull(0) && c.getString(0).length() > 0) {
				bean.setFriendUrl(c.getString(0));
			}
		} finally {
			c.close();
		}
		return bean;
	}

	/** 装修界中显示的名字：备注名、昵称，再是用户名；都没有时取动态里的用户名 */
	public String getFriendNickName(int userId) {
		// Order: remark or nickname through queryNickName; then a user name, from users for
		// oneself or from relations and the two topic caches for others, with the first non-empty
		// value winning; finally the saved username for oneself.
		SQLiteDatabase db = getDb();
		String name = queryNickName(db, userId);
		if (isEmptyName(name)) {
			Cursor c;
			if (readTempData("userid").equals(String.valueOf(userId))) {
				c = db.rawQuery("SELECT user_name FROM users WHERE user_id = ?",
						new String[] { String.valueOf(userId) });
			} else {
				c = db.rawQuery("SELECT user_name FROM relations WHERE friend_user_id = ? "
						+ "UNION ALL SELECT user_name FROM topics WHERE user_id = ? "
						+ "UNION ALL SELECT user_name FROM personal_topics WHERE user_id = ?",
						new String[] { String.valueOf(userId), String.valueOf(userId), String.valueOf(userId) });
			}
			try {
				while (c.moveToNext()) {
					if (!c.isNull(0) && !isEmptyName(c.getString(0))) {
						return c.getString(0);
					}
				}
			} finally {
				c.close();
			}
		}
		// Reached for oneself only when the users lookup found no name, because a name found in
		// the loop returns at once.
		if (isEmptyName(name) && readTempData("userid").equals(String.valueOf(userId))) {
			name = readTempData("username");
		}
		return name == null ? "" : name;
	}

	/**
	 * Reads the topic rows first and closes that cursor, then runs three queries per topic for
	 * images, likes and comments.
	 */
	private List<TopicBean> queryTopics(String table, String selection, String[] args) {
		List<TopicBean> list = new ArrayList<TopicBean>();
		SQLiteDatabase db = getDb();
		Cursor c = db.query(table, null, selection, args, null, null, "create_date DESC");
		try {
			// When the table has no sync_origin column, getColumnIndex gives -1 and both sync
			// fields are skipped; insertTopic writes them only for the topic table.
			int originIndex = c.getColumnIndex("sync_origin");
			int syncIndex = c.getColumnIndex("sync_id");
			while (c.moveToNext()) {
				TopicBean bean = new TopicBean();
				bean.setTopic_id(c.getInt(c.getColumnIndex("topic_id")));
				bean.setUser_id(c.getInt(c.getColumnIndex("user_id")));
				bean.setUser_name(c.getString(c.getColumnIndex("user_name")));
				bean.setUser_avatar(c.getString(c.getColumnIndex("user_avatar")));
				bean.setContent(c.getString(c.getColumnIndex("content")));
				bean.setCreate_time(c.getInt(c.getColumnIndex("create_date")));
				if (originIndex >= 0) {
					bean.setSync_origin(c.getString(originIndex));
					bean.setSync_id(c.getString(syncIndex));
				}
				list.add(bean);
			}
		} finally {
			c.close();
		}
		for (TopicBean bean : list) {
			String[] topicArgs = new String[] { String.valueOf(bean.getTopic_id()) };
			// Images come back in display_order, the list position that insertTopic stored; likes
			// come newest first, and comments oldest first with reply_id breaking ties.
			Cursor a = db.rawQuery("SELECT attach_url, attach_thumb_url FROM " + AttachmentBean.TABLE_NAME
					+ " WHERE topic_id = ? ORDER BY display_order", topicArgs);
			try {
				while (a.moveToNext()) {
					AttachmentBean attach = new AttachmentBean();
					attach.setAttach_url(a.getString(0));
					attach.setAttach_thumb_url(a.getString(1));
					bean.getAttachmentList().add(attach);
				}
			} finally {
				a.close();
			}
			Cursor p = db.rawQuery("SELECT user_id, user_name, update_time FROM " + PraiseBean.TABLE_NAME
					+ " WHERE topic_id = ? ORDER BY update_time DESC", topicArgs);
			try {
				while (p.moveToNext()) {
					PraiseBean praise = new PraiseBean();
					praise.setUser_id(p.getInt(0));
					praise.setUser_name(p.getString(1));
					praise.setUpdate_time(p.getInt(2));
					bean.getCircleFriendPraiseList().add(praise);
				}
			} finally {
				p.close();
			}
			Cursor r = db.rawQuery("SELECT reply_id, topic_id, replyer_id, replyer_name, p_replyer_id, "
					+ "p_replyer_name, content, create_date FROM " + ReplyBean.TABLE_NAME
					+ " WHERE topic_id = ? ORDER BY create_date, reply_id", topicArgs);
			try {
				while (r.moveToNext()) {
					ReplyBean reply = new ReplyBean();
					reply.setReply_id(r.getInt(0));
					reply.setTopic_id(r.getInt(1));
					reply.setReplyer_id(r.getInt(2));
					reply.setReplyer_name(r.getString(3));
					reply.setP_replyer_id(r.getInt(4));
					reply.setP_replyer_name(r.getString(5));
					reply.setContent(r.getString(6));
					reply.setCreate_date(r.getInt(7));
					bean.getCircleFriendCommentList().add(reply);
				}
			} finally {
				r.close();
			}
		}
		return list;
	}

	/** 保存一条动态，并用它的图片、点赞、评论替换旧的 */
	private void insertTopic(SQLiteDatabase db, String table, TopicBean bean, String currentUserId) {
		// Replaces the topic row, then deletes and rewrites its images, likes and comments, so the
		// cache holds exactly what the bean holds.
		ContentValues v = new ContentValues();
		v.put("topic_id", bean.getTopic_id());
		v.put("user_id", bean.getUser_id());
		v.put("user_name", bean.getUser_name());
		v.put("user_avatar", bean.getUser_avatar());
		v.put("content", bean.getContent());
		v.put("create_date", bean.getCreate_time());
		v.put("deleteflag", 0);
		// The viewer id is stored as a number; an empty saved userid becomes 0.
		v.put("current_user_id", toInt(currentUserId));
		if (TopicBean.TABLE_NAME.equals(table)) {
			v.put("sync_origin", bean.getSync_origin());
			v.put("sync_id", bean.getSync_id());
		}
		db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);

		String[] args = new String[] { String.valueOf(bean.getTopic_id()) };
		db.delete(AttachmentBean.TABLE_NAME, "topic_id = ?", args);
		for (int i = 0; i < bean.getAttachmentList().size(); i++) {
			AttachmentBean attach = bean.getAttachmentList().get(i);
			ContentValues a = new ContentValues();
			a.put("topic_id", bean.getTopic_id());
			// display_order is the index in the bean's list, which queryTopics sorts by.
			a.put("display_order", i);
			a.put("attach_url", attach.getAttach_url());
			a.put("attach_thumb_url", attach.getAttach_thumb_url());
			db.insert(AttachmentBean.TABLE_NAME, null, a);
		}
		db.delete(PraiseBean.TABLE_NAME, "topic_id = ?", args);
		for (PraiseBean praise : bean.getCircleFriendPraiseList()) {
			// Cached likes get attitude id 0 and reuse the update time as the add time.
			insertPraise(db, 0, bean.getTopic_id(), praise.getUser_id(), praise.getUser_name(),
					praise.getUpdate_time(), praise.getUpdate_time(), 0);
		}
		db.delete(ReplyBean.TABLE_NAME, "topic_id = ?", args);
		for (ReplyBean reply : bean.getCircleFriendCommentList()) {
			// Comment times go out through String.valueOf and come back through toInt in
			// saveComment.
			saveComment(reply.getReply_id(), bean.getTopic_id(), reply.getP_replyer_id(),
					reply.getP_replyer_name(), reply.getReplyer_name(), reply.getReplyer_id(),
					reply.getContent(), String.valueOf(reply.getCreate_date()));
		}
	}

	/**
	 * Deleting before inserting keeps one like per user and topic, whatever keys the table
	 * defines.
	 */
	private void insertPraise(SQLiteDatabase db, int attitudeId, int topicId, int userId, String userName,
			int updateTime, int addTime, int isDelete) {
		db.delete(PraiseBean.TABLE_NAME, "user_id = ? AND topic_id = ?",
				new String[] { String.valueOf(userId), String.valueOf(topicId) });
		ContentValues v = new ContentValues();
		v.put("attitude_id", attitudeId);
		v.put("topic_id", topicId);
		v.put("user_id", userId);
		v.put("user_name", userName);
		v.put("update_time", updateTime);
		v.put("add_time", addTime);
		v.put("is_delete", isDelete);
		db.insert(PraiseBean.TABLE_NAME, null, v);
	}

	/** 删掉已不在任何动态缓存中的图片、点赞、评论 */
	private void deleteOrphanTopicData(SQLiteDatabase db) {
		// Runs after a cache has been replaced: removes images, likes and comments whose topic_id
		// appears in neither topic table.
		String where = "topic_id NOT IN (SELECT topic_id FROM " + TopicBean.TABLE_NAME
				+ ") AND topic_id NOT IN (SELECT topic_id FROM " + PersonalCenterTopicBean.TABLE_NAME + ")";
		db.delete(AttachmentBean.TABLE_NAME, where, null);
		db.delete(PraiseBean.TABLE_NAME, where, null);
		db.delete(ReplyBean.TABLE_NAME, where, null);
	}

	private static int toInt(String value) {
		// Null or non-numeric text gives 0 instead of an exception; surrounding spaces are
		// trimmed, so " 12 " gives 12.
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 三段着色(动态详情的评论人一行) */
	public void setTextViewColor(TextView view, String text, int color, int start, int end,
			int start2, int end2, int color2, int start3, int end3, int color3) {
		view.setText(colorText(text, new int[] { start, end, color, start2, end2, color2,
				start3, end3, color3 }));
	}

	/** 四段着色(装修界的评论行) */
	public void setTextViewColor(TextView view, String text, int color, int start, int end,
			int start2, int end2, int color2, int start3, int end3, int color3,
			int start4, int end4, int color4) {
		view.setText(colorText(text, new int[] { start, end, color, start2, end2, color2,
				start3, end3, color3, start4, end4, color4 }));
	}

	/**
	 * The index is the month number minus 1.
	 */
	private static final String[] CAPITAL_MONTHS = { "一月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "十一月", "十二月" };

	/** "03" -> "三月"，不是月份时原样返回 */
	public String lowerMonthConvertCaptial(String month) {
		// Example: "03" parses to 3 and returns 三月, while "13" or "x" is out of range and returned
		// as given; null is returned as null.
		int m = toInt(month == null ? "" : month);
		return m >= 1 && m <= 12 ? CAPITAL_MONTHS[m - 1] : month;
	}

	/** 大图页的微博分享接口 */
	public IWeiboShareAPI setWeiBoActivity(Activity activity) {
		// Creates the share API with Const.APP_KEY and registers it before returning it.
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, Const.APP_KEY);
		api.registerApp();
		return api;
	}

	// ------------------------------------------------------------------ 问答(sy)

	/** 问答服务器的盐和认证信息(由 sy.http.TaskRunner.fetchSalt 取得)，问答请求用它签名 */
	public com.example.sy.model.SaltResult salt;

	/** 问答服务器地址的设置键(缺省时用 Const.HOST_QUESTION_NAME) */
	public static final String KEY_QUESTION_HOST = "q_url";

	/**
	 * 问答服务器地址：临时数据 q_url，缺省为 Const.HOST_QUESTION_NAME，不以 "/" 结尾
	 */
	public String getQuestionHost() {
		// normalizeBase always ends the value with a slash, so dropping the last character returns
		// the base without one.
		String host = normalizeBase(readTempData(KEY_QUESTION_HOST), HOST_QUESTION_NAME);
		return host.substring(0, host.length() - 1);
	}
}
