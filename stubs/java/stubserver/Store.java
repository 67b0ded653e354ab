/*
 * Stand-in for the app's backend: the in-memory state of the stub server (users, families,
 * relations, invitations, plans, goods, bills, cates, discussions, topics, orders, Q&A, files).
 * Rows are gson JsonObjects keyed like the API's reply fields. Callers hold the Store's lock.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Store {
	final List<JsonObject> users = new ArrayList<JsonObject>();
	final List<JsonObject> families = new ArrayList<JsonObject>();
	final List<JsonObject> relations = new ArrayList<JsonObject>();
	final List<JsonObject> invitations = new ArrayList<JsonObject>();
	final List<JsonObject> events = new ArrayList<JsonObject>();
	final List<JsonObject> plans = new ArrayList<JsonObject>();
	final List<JsonObject> goods = new ArrayList<JsonObject>();
	final List<JsonObject> bills = new ArrayList<JsonObject>();
	final List<JsonObject> cates = new ArrayList<JsonObject>();
	final List<JsonObject> materials = new ArrayList<JsonObject>();
	final List<JsonObject> discusses = new ArrayList<JsonObject>();
	final List<JsonObject> topics = new ArrayList<JsonObject>();
	final List<JsonObject> replies = new ArrayList<JsonObject>();
	final List<JsonObject> praises = new ArrayList<JsonObject>();
	final List<JsonObject> orders = new ArrayList<JsonObject>();
	final List<JsonObject> trades = new ArrayList<JsonObject>();
	final List<JsonObject> addresses = new ArrayList<JsonObject>();
	final List<JsonObject> tips = new ArrayList<JsonObject>();
	final List<JsonObject> qaTopics = new ArrayList<JsonObject>();
	final List<JsonObject> qaReplies = new ArrayList<JsonObject>();
	/** "kind:target:user" -> face (1 good, 2 bad), for cates and discussions. */
	final Map<String, Integer> faces = new HashMap<String, Integer>();
	final Set<String> qaLikes = new HashSet<String>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, Long> redis = new HashMap<String, Long>();
	final Map<String, String> pushIds = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Set<Integer> vipApplied = new HashSet<Integer>();
	private final Map<String, Integer> ids = new HashMap<String, Integer>();

	Store() {
		seedCates();
		seedTips();
		JsonObject demo = createUser("demo", "13800138000", "123456");
		JsonObject partner = createUser("partner", "13900139000", "123456");
		partner.addProperty("family_id", i(demo, "family_id"));
		link(demo, partner, 1);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	int next(String kind) {
		Integer n = ids.get(kind);
		n = n == null ? 1 : n + 1;
		ids.put(kind, n);
		return n;
	}

	static int i(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
	}

	static long l(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0;
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static JsonObject find(List<JsonObject> rows, String key, long value) {
		for (JsonObject o : rows) {
			if (l(o, key) == value) {
				return o;
			}
		}
		return null;
	}

	static JsonObject copy(JsonObject o) {
		return o.deepCopy();
	}

	// ---------------------------------------------------------------- users, families, relations

	JsonObject user(int userId) {
		return find(users, "user_id", userId);
	}

	JsonObject userByLogin(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (JsonObject u : users) {
			if (name.equals(s(u, "user_name")) || name.equals(s(u, "mobile"))) {
				return u;
			}
		}
		return null;
	}

	JsonObject createUser(String loginName, String mobile, String password) {
		JsonObject u = new JsonObject();
		int id = next("user");
		u.addProperty("user_id", id);
		u.addProperty("jia_user_id", 5000 + next("jia"));
		u.addProperty("user_name", loginName == null || loginName.isEmpty() ? mobile : loginName);
		u.addProperty("mobile", mobile);
		u.addProperty("password", password);
		u.addProperty("nick", "");
		u.addProperty("sex", 0);
		u.addProperty("avatar", "");
		u.addProperty("cover_url", "");
		u.addProperty("stage", -1);
		u.addProperty("child_cate", -1);
		u.addProperty("last_login_time", now());
		JsonObject f = new JsonObject();
		f.addProperty("family_id", next("family"));
		f.addProperty("budget", 0);
		f.addProperty("owner", id);
		families.add(f);
		u.addProperty("family_id", i(f, "family_id"));
		users.add(u);
		seedWallet(u);
		return u;
	}

	String name(JsonObject u) {
		return u == null ? "" : s(u, "nick").isEmpty() ? s(u, "user_name") : s(u, "nick");
	}

	List<JsonObject> familyMembers(int familyId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : users) {
			if (i(u, "family_id") == familyId) {
				out.add(u);
			}
		}
		return out;
	}

	JsonObject relation(int mainUid, int friendUid) {
		for (JsonObject r : relations) {
			if (i(r, "main_uid") == mainUid && i(r, "friend_uid") == friendUid) {
				return r;
			}
		}
		return null;
	}

	/** Row owned by main for friend, created or updated to the given type and status. */
	JsonObject relate(int mainUid, int friendUid, int type, int status) {
		JsonObject r = relation(mainUid, friendUid);
		if (r == null) {
			r = new JsonObject();
			r.addProperty("relation_id", next("relation"));
			r.addProperty("main_uid", mainUid);
			r.addProperty("friend_uid", friendUid);
			r.addProperty("remark_name", "");
			r.addProperty("create_date", now());
			relations.add(r);
		}
		r.addProperty("type", type);
		r.addProperty("status", status);
		return r;
	}

	void link(JsonObject a, JsonObject b, int type) {
		relate(i(a, "user_id"), i(b, "user_id"), type, 1);
		relate(i(b, "user_id"), i(a, "user_id"), type, 1);
	}

	/** Confirmed contacts and family of a user (the circle-of-friends audience). */
	Set<Integer> friends(int userId) {
		Set<Integer> out = new HashSet<Integer>();
		for (JsonObject r : relations) {
			if (i(r, "main_uid") == userId && i(r, "status") == 1) {
				out.add(i(r, "friend_uid"));
			}
		}
		return out;
	}

	void event(String cat, int familyId, int toUid, JsonObject actor, String content) {
		JsonObject e = new JsonObject();
		e.addProperty("cat", cat);
		e.addProperty("family_id", familyId);
		e.addProperty("to_uid", toUid);
		e.addProperty("actor", actor == null ? 0 : i(actor, "user_id"));
		e.addProperty("content", content);
		e.addProperty("time", now());
		e.addProperty("seq", next("event"));
		events.add(e);
	}

	// ---------------------------------------------------------------- files

	/** Stores an upload and returns its absolute URL. */
	String storeFile(String base, String filename, byte[] data) {
		String ext = ext(filename, data);
		String key = "files/" + next("file") + ext;
		files.put(key, data);
		return base + "/" + key;
	}

	/** A thumbnail (at most 160 px) of an uploaded image, or the original URL when it is no image. */
	String storeThumb(String base, String url, byte[] data) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null) {
				return url;
			}
			double k = Math.min(1.0, 160.0 / Math.max(src.getWidth(), src.getHeight()));
			int w = Math.max(1, (int) (src.getWidth() * k)), h = Math.max(1, (int) (src.getHeight() * k));
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			t.getGraphics().drawImage(src.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ImageIO.write(t, "jpg", bo);
			return storeFile(base, "t.jpg", bo.toByteArray());
		} catch (Exception e) {
			return url;
		}
	}

	private static String ext(String filename, byte[] d) {
		if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') {
			return ".png";
		}
		if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
			return ".jpg";
		}
		if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
			return ".gif";
		}
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		return dot >= 0 && filename.length() - dot <= 5 ? filename.substring(dot).toLowerCase() : ".jpg";
	}

	// ---------------------------------------------------------------- Q&A

	void addQaReply(String topicId, String replyer, String content) {
		JsonObject t = find(qaTopics, "topic_id", Long.parseLong(topicId));
		if (t == null) {
			throw new IllegalArgumentException("no question " + topicId);
		}
		JsonObject r = new JsonObject();
		r.addProperty("reply_id", next("qareply"));
		r.addProperty("topic_id", i(t, "topic_id"));
		r.addProperty("p_reply_id", 0);
		r.addProperty("content", content);
		r.addProperty("reply_type", 1);
		r.addProperty("reply_time", now());
		r.addProperty("replyer_name", replyer);
		r.addProperty("p_replyer_name", "");
		qaReplies.add(r);
	}

	// ---------------------------------------------------------------- seed data

	private void seedCates() {
		String[][] groups = { { "装修前", "量房设计", "预算报价", "签订合同" }, { "装修中", "水电改造", "泥瓦工程", "木工油漆" },
				{ "装修后", "软装搭配", "入住验收" } };
		long t = now();
		for (int g = 0; g < groups.length; g++) {
			int gid = g + 1;
			cates.add(cate(gid, 0, 1, g + 1, groups[g][0], groups[g].length - 1, t));
			for (int c = 1; c < groups[g].length; c++) {
				int cid = gid * 10 + c;
				cates.add(cate(cid, gid, 2, c, groups[g][c], c, t));
				for (int m = 1; m <= 2; m++) {
					JsonObject mt = new JsonObject();
					mt.addProperty("material_id", cid * 10 + m);
					mt.addProperty("material_name", groups[g][c] + "要点" + m);
					mt.addProperty("display_order", m);
					mt.addProperty("author", "小伙伴");
					mt.addProperty("add_time", t);
					mt.addProperty("is_delete", 0);
					mt.addProperty("content", groups[g][c] + "阶段需要注意的第" + m + "件事。");
					mt.addProperty("html_page", "<p>" + groups[g][c] + "阶段需要注意的第" + m + "件事。</p>");
					mt.addProperty("cate_id", cid);
					mt.addProperty("update_time", t);
					mt.addProperty("share_url", "m" + (cid * 10 + m));
					materials.add(mt);
				}
			}
		}
	}

	private static JsonObject cate(int id, int parent, int garde, int order, String name, int num, long t) {
		JsonObject c = new JsonObject();
		c.addProperty("cate_id", id);
		c.addProperty("cate_num", num);
		c.addProperty("cate_garde", garde);
		c.addProperty("display_order", order);
		c.addProperty("last_cate_id", parent);
		c.addProperty("cate_name", name);
		c.addProperty("content", name + "阶段的装修知识。");
		c.addProperty("html_page", "<h3>" + name + "</h3><p>" + name + "阶段的装修知识。</p>");
		c.addProperty("add_time", t);
		c.addProperty("is_delete", 0);
		c.addProperty("share_url", "c" + id);
		return c;
	}

	private void seedTips() {
		String[][] rows = { { "1", "1", "监理服务", "专业监理全程陪同验收" }, { "1", "1", "验房服务", "入住前的全面验房" },
				{ "2", "2", "水电验收要点", "<h3>水电验收</h3><p>打压试验不低于30分钟。</p>" },
				{ "2", "2", "瓷砖空鼓怎么办", "<h3>瓷砖空鼓</h3><p>空鼓面积超过5%需返工。</p>" } };
		for (String[] r : rows) {
			JsonObject t = new JsonObject();
			t.addProperty("tip_id", next("tip"));
			t.addProperty("menu", Integer.parseInt(r[0]));
			t.addProperty("api_type", Integer.parseInt(r[1]));
			t.addProperty("title", r[2]);
			t.addProperty("content", r[3]);
			tips.add(t);
		}
	}

	/** A new account's shop history: two goods orders, one deposit order, a recharge and the payments. */
	private void seedWallet(JsonObject u) {
		int uid = i(u, "user_id");
		long t = now();
		addOrder(uid, 2, 71, 0, "", "示例家居旗舰店", 259900, 1000, t - 86400 * 3,
				new String[][] { { "北欧布艺沙发", "199900", "1", "goods/sofa.jpg" }, { "实木茶几", "60000", "1", "goods/table.jpg" } });
		addOrder(uid, 2, 21, 0, "", "示例建材馆", 35800, 0, t - 86400,
				new String[][] { { "LED吸顶灯", "17900", "2", "goods/lamp.jpg" } });
		addOrder(uid, 3, 20, 0, "瓷砖团购定金", "示例瓷砖店", 500050, 0, t - 3600, null);
		addTrade(uid, 2, 1000000, "充值", "1", t - 86400 * 5);
		for (JsonObject o : orders) {
			if (i(o, "owner") == uid && i(o, "processStatus_id") != 20) {
				addTrade(uid, 1, l(o, "r_total_amount") + l(o, "r_shipping_fee"), "订单" + s(o, "orderGroup_id"), "111",
						l(o, "add_time"));
				trades.get(trades.size() - 1).addProperty("order_id", i(o, "id"));
			}
		}
		JsonObject a = new JsonObject();
		a.addProperty("owner", uid);
		a.addProperty("address", "幸福路88号");
		a.addProperty("cityRegion_name", "上海市浦东新区");
		a.addProperty("user_name", s(u, "user_name"));
		a.addProperty("is_default", 1);
		addresses.add(a);
	}

	private void addOrder(int uid, int attribute, int status, int preOrder, String act, String shop, long total, long fee,
			long time, String[][] items) {
		JsonObject o = new JsonObject();
		int id = next("order");
		o.addProperty("owner", uid);
		o.addProperty("id", id);
		o.addProperty("orderGroup_id", "G" + (100000 + id));
		o.addProperty("processStatus_id", status);
		o.addProperty("has_preOrder", preOrder);
		o.addProperty("attribute", attribute);
		if (attribute == 3) {
			o.addProperty("act_name", act);
		}
		o.addProperty("shop_name", shop);
		o.addProperty("telephone", "021-" + (60000000 + id));
		o.addProperty("user_comment", "");
		o.addProperty("add_time", time);
		o.addProperty("last_modify_time", time);
		o.addProperty("userAddress", ",上海市,浦东新区,,幸福路88号");
		o.addProperty("r_total_amount", total);
		o.addProperty("r_shipping_fee", fee);
		com.google.gson.JsonArray list = new com.google.gson.JsonArray();
		if (items != null) {
			for (String[] it : items) {
				JsonObject item = new JsonObject();
				item.addProperty("item_name", it[0]);
				item.addProperty("r_item_price", Long.parseLong(it[1]));
				item.addProperty("product_account", it[2]);
				item.addProperty("image_url", it[3]);
				list.add(item);
			}
		} else {
			JsonObject item = new JsonObject();
			item.addProperty("dingjin_amount", total / 10);
			item.addProperty("discount_on_thousand", 15);
			item.addProperty("input_amount", total);
			list.add(item);
		}
		o.add("orderList", list);
		orders.add(o);
	}

	/** status: a payment's trade_NNN code; a deposit's or a withdrawal's 0 submitted, 1 succeeded, 2 failed (a deposit's 3 timed out). */
	void addTrade(int uid, int type, long cents, String memo, String status, long time) {
		JsonObject t = new JsonObject();
		t.addProperty("owner", uid);
		t.addProperty("type", type);
		t.addProperty("trade_id", next("trade"));
		t.addProperty("cents", cents);
		t.addProperty("memo", memo);
		t.addProperty("status", status);
		t.addProperty("time", time);
		trades.add(t);
	}
}
