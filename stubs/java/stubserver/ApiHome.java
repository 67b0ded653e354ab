/*
 * Stand-in for the app's backend: the family's plans, purchases, bills and budget (api_plan,
 * api_goods, api_bill), renovation stages and discussions (api_cate, api_discuss), the assistant
 * (api_tip), wallet and orders (api_money) and addresses (api_address).
 */
package stubserver;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.Store.copy;
import static stubserver.Store.i;
import static stubserver.Store.l;
import static stubserver.Store.now;
import static stubserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ApiHome {
	private final Store st;

	ApiHome(StubServer srv) {
		this.st = srv.store;
	}

	void register(Map<String, StubServer.Handler> r) {
		r.put("api_plan/plan_sync", mine(this::planSync));
		r.put("api_plan/insert_plan_info", mine(this::planInsert));
		r.put("api_plan/update_plan_info", mine(this::planUpdate));
		r.put("api_plan/complete_plan_info", mine(this::planComplete));
		r.put("api_plan/delete_plan_info", mine(this::planDelete));
		r.put("api_goods/get_goods_list", mine(this::goodsList));
		r.put("api_goods/insert_goods_info", mine(this::goodsInsert));
		r.put("api_goods/update_goods_info", mine(this::goodsUpdate));
		r.put("api_goods/complete_goods_info", mine(this::goodsComplete));
		r.put("api_goods/delete_goods_info", mine(this::goodsDelete));
		r.put("api_bill/bill_data_sync", mine(this::billSync));
		r.put("api_bill/insert_bill_info", mine(this::billInsert));
		r.put("api_bill/update_bill_info", mine(this::billUpdate));
		r.put("api_bill/delete_bill_info", mine(this::billDelete));
		r.put("api_bill/set_family_budget", mine(this::setBudget));
		r.put("api_cate/get_cate_name", this::cateNames);
		r.put("api_cate/get_cate", this::cateTree);
		r.put("api_cate/get_cate_content", this::cateContent);
		r.put("api_cate/set_user_cate", mine(this::setUserCate));
		r.put("api_cate/set_cate", mine(this::setCate));
		r.put("api_cate/set_face_content", r2 -> face(r2, "cate", r2.i("cate_id")));
		r.put("api_discuss/zhushou_data", this::zhushouData);
		r.put("api_discuss/add_discuss", mine(this::addDiscuss));
		r.put("api_discuss/set_face_discuss", r2 -> face(r2, "discuss", r2.i("discuss_id")));
		r.put("api_discuss/del_discuss", this::delDiscuss);
		r.put("api_tip/get_menu_list", this::menuList);
		r.put("api_tip/get_tip_info", this::tipInfo);
		r.put("api_tip/vip_apply", mine(this::vipApply));
		r.put("api_money/auto_activate_member", this::activate);
		r.put("api_money/get_user_order_list", this::orderList);
		r.put("api_money/processing_orders", this::processOrder);
		r.put("api_money/get_user_trade_list", this::tradeList);
		r.put("api_address/get_addr_list", this::addrList);
	}

	private static String text(String s) {
		return s.replace("\r", "").replace("\n", "[br]");
	}

	/** The family row of the sender's family, or null (then the reply is a forced logout). */
	private JsonObject me(StubServer.Req r) {
		return st.user(r.i("user_id"));
	}

	/** A call made as a user of a family: handed the sender's row. */
	private interface Mine {
		JsonObject handle(StubServer.Req r, JsonObject me) throws Exception;
	}

	/** Runs h with the sender's row; without one the reply is a forced logout. */
	private StubServer.Handler mine(Mine h) {
		return r -> {
			JsonObject me = me(r);
			return me == null ? fail(-10, "用户不存在，请重新登录") : h.handle(r, me);
		};
	}

	private JsonObject row(List<JsonObject> rows, String key, int id, JsonObject me) {
		JsonObject o = Store.find(rows, key, id);
		return o != null && i(o, "family_id") == i(me, "family_id") ? o : null;
	}

	/** The family's row of the id the request names, or null when there is none or it is deleted (status 3). */
	private JsonObject live(List<JsonObject> rows, String key, StubServer.Req r, JsonObject me) {
		JsonObject o = row(rows, key, r.i(key), me);
		return o == null || i(o, "status") == 3 ? null : o;
	}

	/** Rows of the family changed at or after sync (0 or "" = all), tombstones included. */
	private JsonObject sync(StubServer.Req r, JsonObject me, List<JsonObject> rows, String key) {
		long since = r.i("sync");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : rows) {
			if (i(o, "family_id") == i(me, "family_id") && l(o, "last_modify_time") >= since) {
				out.add(copy(o));
			}
		}
		return ok(obj(key, out.isEmpty() ? null : arr(out)));
	}

	// ---------------------------------------------------------------- plans

	private JsonObject planSync(StubServer.Req r, JsonObject me) {
		return sync(r, me, st.plans, "plan_res");
	}

	private JsonObject planInsert(StubServer.Req r, JsonObject me) {
		if (r.s("plan_content").trim().isEmpty()) {
			return fail(-1, "计划内容不能为空");
		}
		long date = r.s("auto_complete").equals("1") ? r.i("done_date") : 0;
		long t = now();
		JsonObject p = obj("plan_id", st.next("plan"), "plan_content", text(r.s("plan_content")), "family_id",
				i(me, "family_id"), "user_id", i(me, "user_id"), "status", 1, "dir_id", 0, "done_date", date,
				"plan_done_date", date, "done_user_id", 0, "user_name", s(me, "user_name"), "create_date", t,
				"last_modify_time", t, "remark", r.s("remark"));
		st.plans.add(p);
		st.event("plan", i(me, "family_id"), 0, me, st.name(me) + "添加了计划：" + r.s("plan_content").trim());
		return ok();
	}

	private JsonObject planUpdate(StubServer.Req r, JsonObject me) {
		JsonObject p = live(st.plans, "plan_id", r, me);
		if (p == null) {
			return fail(-1, "计划不存在");
		}
		if (r.p.containsKey("plan_content")) {
			p.addProperty("plan_content", text(r.s("plan_content")));
		}
		long date = r.s("auto_complete").equals("1") ? r.i("done_date") : 0;
		p.addProperty("plan_done_date", date);
		if (i(p, "status") != 2) {
			p.addProperty("done_date", date);
		}
		p.addProperty("remark", r.s("remark"));
		p.addProperty("last_modify_time", now());
		st.event("plan", i(me, "family_id"), 0, me, st.name(me) + "修改了计划：" + s(p, "plan_content"));
		return ok();
	}

	private JsonObject planComplete(StubServer.Req r, JsonObject me) {
		JsonObject p = live(st.plans, "plan_id", r, me);
		int status = r.i("status");
		if (p == null) {
			return fail(-1, "计划不存在");
		}
		if (status != 1 && status != 2) {
			return fail(-1, "状态不正确");
		}
		p.addProperty("status", status);
		p.addProperty("done_user_id", status == 2 ? i(me, "user_id") : 0);
		p.addProperty("done_date", status == 2 ? now() : l(p, "plan_done_date"));
		p.addProperty("last_modify_time", now());
		st.event("plan", i(me, "family_id"), 0, me,
				st.name(me) + (status == 2 ? "完成了计划：" : "恢复了计划：") + s(p, "plan_content"));
		return ok();
	}

	private JsonObject planDelete(StubServer.Req r, JsonObject me) {
		JsonObject p = live(st.plans, "plan_id", r, me);
		if (p == null) {
			return fail(-1, "计划不存在");
		}
		p.addProperty("status", 3);
		p.addProperty("last_modify_time", now());
		st.event("plan", i(me, "family_id"), 0, me, st.name(me) + "删除了计划：" + s(p, "plan_content"));
		return ok();
	}

	// ---------------------------------------------------------------- goods

	private JsonObject goodsList(StubServer.Req r, JsonObject me) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		int done = 0;
		for (JsonObject g : st.goods) {
			if (i(g, "family_id") == i(me, "family_id")) {
				out.add(0, copy(g));
				done += i(g, "status") == 2 ? 1 : 0;
			}
		}
		return ok(obj("total_num", out.size(), "done_num", done, "goods_list", out.isEmpty() ? null : arr(out)));
	}

	private JsonObject goodsInsert(StubServer.Req r, JsonObject me) {
		if (r.s("goods_content").trim().isEmpty()) {
			return fail(-1, "采购内容不能为空");
		}
		long t = now();
		st.goods.add(obj("goods_id", st.next("goods"), "goods_content", r.s("goods_content").trim(), "create_date", t,
				"family_id", i(me, "family_id"), "user_id", i(me, "user_id"), "status", 1, "user_name",
				s(me, "user_name"), "last_modify_name", s(me, "user_name"), "last_modify_time", t));
		return ok();
	}

	private JsonObject goodsEdit(StubServer.Req r, JsonObject me, int op) {
		JsonObject g = row(st.goods, "goods_id", r.i("goods_id"), me);
		if (g == null) {
			return fail(-1, "采购项不存在");
		}
		if (op == 3) {
			st.goods.remove(g);
			return ok();
		}
		if (op == 1) {
			if (r.s("goods_content").trim().isEmpty()) {
				return fail(-1, "采购内容不能为空");
			}
			g.addProperty("goods_content", r.s("goods_content").trim());
		} else {
			g.addProperty("status", i(g, "status") == 2 ? 1 : 2);
		}
		g.addProperty("last_modify_name", s(me, "user_name"));
		g.addProperty("last_modify_time", now());
		return ok();
	}

	private JsonObject goodsUpdate(StubServer.Req r, JsonObject me) {
		return goodsEdit(r, me, 1);
	}

	private JsonObject goodsComplete(StubServer.Req r, JsonObject me) {
		return goodsEdit(r, me, 2);
	}

	private JsonObject goodsDelete(StubServer.Req r, JsonObject me) {
		return goodsEdit(r, me, 3);
	}

	// ---------------------------------------------------------------- bills

	private JsonObject billSync(StubServer.Req r, JsonObject me) {
		return sync(r, me, st.bills, "bill_res");
	}

	/** bill_date as unix seconds: 13-digit millis are cut, "yyyy-MM-dd[ HH:mm]" is parsed, else now. */
	private static long billDate(String v) {
		String d = v.trim();
		if (d.matches("\\d{11,}")) {
			return Long.parseLong(d) / 1000;
		}
		if (d.matches("\\d{1,10}")) {
			return Long.parseLong(d);
		}
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd" }) {
			try {
				return new SimpleDateFormat(f, Locale.CHINA).parse(d).getTime() / 1000;
			} catch (java.text.ParseException e) {
				// next format
			}
		}
		return now();
	}

	private JsonObject billFields(StubServer.Req r, JsonObject b, JsonObject me) {
		double amount;
		try {
			amount = Double.parseDouble(r.s("bill_amount").trim());
		} catch (NumberFormatException e) {
			return fail(-1, "金额不正确");
		}
		if (r.s("bill_content").trim().isEmpty()) {
			return fail(-1, "账目内容不能为空");
		}
		b.addProperty("bill_amount", amount);
		b.addProperty("bill_content", text(r.s("bill_content").trim()));
		b.addProperty("bill_date", billDate(r.s("bill_date")));
		b.addProperty("bill_remark", text(r.s("bill_remark")));
		b.addProperty("last_modify_name", s(me, "user_name"));
		b.addProperty("last_modify_time", now());
		return null;
	}

	private JsonObject billInsert(StubServer.Req r, JsonObject me) {
		JsonObject b = obj("bill_id", st.next("bill"), "family_id", i(me, "family_id"), "user_id", i(me, "user_id"),
				"user_name", s(me, "user_name"), "create_date", now(), "status", 1);
		JsonObject err = billFields(r, b, me);
		if (err != null) {
			return err;
		}
		st.bills.add(b);
		st.event("bill", i(me, "family_id"), 0, me, st.name(me) + "记了一笔账：" + r.s("bill_content").trim() + " "
				+ r.s("bill_amount").trim() + "元");
		return ok();
	}

	private JsonObject billUpdate(StubServer.Req r, JsonObject me) {
		JsonObject b = live(st.bills, "bill_id", r, me);
		if (b == null) {
			return fail(-1, "账目不存在");
		}
		JsonObject err = billFields(r, b, me);
		if (err != null) {
			return err;
		}
		st.event("bill", i(me, "family_id"), 0, me, st.name(me) + "修改了账目：" + r.s("bill_content").trim());
		return ok();
	}

	private JsonObject billDelete(StubServer.Req r, JsonObject me) {
		JsonObject b = live(st.bills, "bill_id", r, me);
		if (b == null) {
			return fail(-1, "账目不存在");
		}
		b.addProperty("status", 3);
		b.addProperty("last_modify_name", s(me, "user_name"));
		b.addProperty("last_modify_time", now());
		st.event("bill", i(me, "family_id"), 0, me, st.name(me) + "删除了账目：" + s(b, "bill_content"));
		return ok();
	}

	private JsonObject setBudget(StubServer.Req r, JsonObject me) {
		long budget;
		try {
			budget = (long) Double.parseDouble(r.s("budget").trim());
		} catch (NumberFormatException e) {
			return fail(-1, "预算金额不正确");
		}
		if (budget < 0) {
			return fail(-1, "预算金额不正确");
		}
		Store.find(st.families, "family_id", i(me, "family_id")).addProperty("budget", budget);
		return ok();
	}

	// ---------------------------------------------------------------- cates

	private int votes(String kind, int id, int face) {
		int n = 0;
		for (Map.Entry<String, Integer> e : st.faces.entrySet()) {
			if (e.getKey().startsWith(kind + ":" + id + ":") && e.getValue() == face) {
				n++;
			}
		}
		return n;
	}

	/** A cate as the user sees it: is_set, discussion count and votes filled in. */
	private JsonObject cateView(JsonObject c, JsonObject me) {
		JsonObject o = copy(c);
		int id = i(c, "cate_id");
		o.addProperty("is_set", me != null && (i(me, "stage") == id || i(me, "child_cate") == id) ? 1 : 0);
		int n = 0;
		for (JsonObject d : st.discusses) {
			n += i(d, "cate_id") == id && i(d, "type") == 1 && i(d, "is_delete") == 0 ? 1 : 0;
		}
		o.addProperty("discuss_num", n);
		o.addProperty("good_num", votes("cate", id, 1));
		o.addProperty("bad_num", votes("cate", id, 2));
		return o;
	}

	private List<JsonObject> cateViews(JsonObject me) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : st.cates) {
			out.add(cateView(c, me));
		}
		return out;
	}

	private JsonObject cateNames(StubServer.Req r) {
		JsonObject o = ok();
		JsonArray a = arr(cateViews(me(r)));
		o.add("date", a);
		o.add("data", a);
		return o;
	}

	/** The cate's materials; a cate with none gets an empty list. */
	private com.google.gson.JsonElement materialsOf(int cateId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : st.materials) {
			if (i(m, "cate_id") == cateId) {
				out.add(copy(m));
			}
		}
		return arr(out);
	}

	private JsonObject cateTree(StubServer.Req r) {
		JsonObject me = me(r);
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonObject c : st.cates) {
			if (i(c, "cate_garde") != 1) {
				continue;
			}
			JsonObject g = cateView(c, me);
			List<JsonObject> kids = new ArrayList<JsonObject>();
			for (JsonObject k : st.cates) {
				if (i(k, "last_cate_id") == i(c, "cate_id")) {
					JsonObject kv = cateView(k, me);
					kv.add("material_info", materialsOf(i(k, "cate_id")));
					kids.add(kv);
				}
			}
			g.add("material_info", materialsOf(i(c, "cate_id")));
			g.add("cate_info", arr(kids));
			g.addProperty("next_material", "");
			groups.add(g);
		}
		return ok(arr(groups));
	}

	private JsonObject cateContent(StubServer.Req r) {
		JsonObject c = Store.find(st.cates, "cate_id", r.i("cate_id"));
		if (c == null) {
			return fail(-1, "分类不存在");
		}
		JsonObject o = ok();
		o.add("cate_list", obj("cate_id", i(c, "cate_id"), "cate_name", s(c, "cate_name"), "last_cate_id",
				i(c, "last_cate_id")));
		return o;
	}

	/** Sets the user's stage; replies with the sub-stage now current (the stage's first sub-stage for a group). */
	private JsonObject setUserCate(StubServer.Req r, JsonObject me) {
		JsonObject c = Store.find(st.cates, "cate_id", r.i("cate_id"));
		if (c == null) {
			return fail(-1, "阶段不存在");
		}
		int child = i(c, "cate_id");
		if (i(c, "cate_garde") == 1) {
			for (JsonObject k : st.cates) {
				if (i(k, "last_cate_id") == i(c, "cate_id")) {
					child = i(k, "cate_id");
					break;
				}
			}
		}
		me.addProperty("stage", i(c, "cate_garde") == 1 ? i(c, "cate_id") : i(c, "last_cate_id"));
		me.addProperty("child_cate", child);
		JsonObject o = ok();
		o.addProperty("cate_id", String.valueOf(child));
		return o;
	}

	/** Toggles the user's current sub-stage: the same id again clears it. */
	private JsonObject setCate(StubServer.Req r, JsonObject me) {
		JsonObject c = Store.find(st.cates, "cate_id", r.i("cate_id"));
		if (c == null) {
			return fail(-1, "阶段不存在");
		}
		if (i(me, "child_cate") == i(c, "cate_id")) {
			me.addProperty("child_cate", -1);
		} else {
			me.addProperty("child_cate", i(c, "cate_id"));
			me.addProperty("stage", i(c, "cate_garde") == 1 ? i(c, "cate_id") : i(c, "last_cate_id"));
		}
		return ok();
	}

	/** One vote per user and item (a new face replaces the old one); replies with the totals. */
	private JsonObject face(StubServer.Req r, String kind, int id) {
		int f = r.i("face");
		boolean exists = kind.equals("cate") ? Store.find(st.cates, "cate_id", id) != null
				: Store.find(st.discusses, "discuss_id", id) != null;
		if (!exists || (f != 1 && f != 2)) {
			return fail(-1, "操作失败");
		}
		st.faces.put(kind + ":" + id + ":" + r.i("user_id"), f);
		int good = votes(kind, id, 1), bad = votes(kind, id, 2);
		if (kind.equals("discuss")) {
			JsonObject d = Store.find(st.discusses, "discuss_id", id);
			d.addProperty("good_num", good);
			d.addProperty("bad_num", bad);
		}
		JsonObject o = ok();
		o.addProperty("good_num", good);
		o.addProperty("bad_num", bad);
		return o;
	}

	// ---------------------------------------------------------------- discussions

	private JsonObject zhushouData(StubServer.Req r) {
		JsonObject me = me(r);
		List<JsonObject> ds = new ArrayList<JsonObject>();
		for (JsonObject d : st.discusses) {
			JsonObject o = copy(d);
			JsonObject u = st.user(i(d, "user_id"));
			o.addProperty("user_name", st.name(u));
			o.addProperty("avatar", s(u, "avatar"));
			ds.add(o);
		}
		JsonObject o = ok(obj("cata_list", arr(cateViews(me)), "discuss_list", ds.isEmpty() ? null : arr(ds)));
		o.addProperty("system_time", String.valueOf(now()));
		return o;
	}

	private int replyCount(int parent) {
		int n = 0;
		for (JsonObject d : st.discusses) {
			n += i(d, "last_discuss_id") == parent && i(d, "is_delete") == 0 ? 1 : 0;
		}
		return n;
	}

	private static String ago(long t) {
		long d = now() - t;
		return d < 60 ? "刚刚" : d < 3600 ? d / 60 + "分钟前" : d < 86400 ? d / 3600 + "小时前" : d / 86400 + "天前";
	}

	private JsonObject addDiscuss(StubServer.Req r, JsonObject me) {
		int type = r.i("type");
		if (r.s("content").trim().isEmpty() && r.s("bad_content").trim().isEmpty()) {
			return fail(-1, "内容不能为空");
		}
		if (Store.find(st.cates, "cate_id", r.i("cate_id")) == null) {
			return fail(-1, "阶段不存在");
		}
		JsonObject parent = type == 2 ? Store.find(st.discusses, "discuss_id", r.i("last_discuss_id")) : null;
		if (type == 2 && (parent == null || i(parent, "is_delete") == 1)) {
			return fail(-1, "该讨论已不存在");
		}
		if (type != 1 && type != 2) {
			return fail(-1, "类型不正确");
		}
		JsonObject d = obj("discuss_id", st.next("discuss"), "discuss_garde", type, "user_id", i(me, "user_id"), "type",
				type, "last_discuss_id", type == 2 ? i(parent, "discuss_id") : 0, "content", r.s("content").trim(),
				"bad_content", r.s("bad_content").trim(), "discuss_num", 0, "good_num", 0, "bad_num", 0, "add_time",
				now(), "cate_id", r.i("cate_id"), "is_delete", 0);
		st.discusses.add(d);
		if (type == 1) {
			JsonObject o = ok();
			o.addProperty("discuss_num", i(cateView(Store.find(st.cates, "cate_id", r.i("cate_id")), me), "discuss_num"));
			return o;
		}
		int count = replyCount(i(parent, "discuss_id"));
		parent.addProperty("discuss_num", count);
		long since = r.i("date");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject x : st.discusses) {
			if (i(x, "last_discuss_id") == i(parent, "discuss_id") && i(x, "is_delete") == 0
					&& (l(x, "add_time") > since || x == d)) {
				out.add(obj("discuss_id", i(x, "discuss_id"), "user_name", st.name(st.user(i(x, "user_id"))), "content",
						s(x, "content"), "time_ago", ago(l(x, "add_time")), "add_time", String.valueOf(l(x, "add_time")),
						"last_discuss_num", count, "user_id", i(x, "user_id")));
			}
		}
		return ok(arr(out));
	}

	private JsonObject delDiscuss(StubServer.Req r) {
		JsonObject d = Store.find(st.discusses, "discuss_id", r.i("discuss_id"));
		if (d == null || i(d, "is_delete") == 1) {
			return fail(-1, "讨论不存在");
		}
		if (i(d, "user_id") != r.i("user_id")) {
			return fail(-2, "只能删除自己的讨论");
		}
		d.addProperty("is_delete", 1);
		for (JsonObject x : st.discusses) {
			if (i(x, "last_discuss_id") == i(d, "discuss_id")) {
				x.addProperty("is_delete", 1);
			}
		}
		if (i(d, "last_discuss_id") != 0) {
			Store.find(st.discusses, "discuss_id", i(d, "last_discuss_id")).addProperty("discuss_num",
					replyCount(i(d, "last_discuss_id")));
		}
		return ok();
	}

	// ---------------------------------------------------------------- assistant tips

	private JsonObject menuList(StubServer.Req r) {
		JsonObject ret = new JsonObject();
		for (int menu = 1; menu <= 2; menu++) {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject t : st.tips) {
				if (i(t, "menu") == menu) {
					items.add(obj("tip_id", i(t, "tip_id"), "api_type", i(t, "api_type"), "title", s(t, "title")));
				}
			}
			ret.add(String.valueOf(menu), arr(items));
		}
		return ok(obj("return", ret));
	}

	private JsonObject tipInfo(StubServer.Req r) {
		JsonObject t = Store.find(st.tips, "tip_id", r.i("tip_id"));
		if (t == null) {
			return fail(-1, "内容不存在");
		}
		JsonObject ret = obj("api_type", i(t, "api_type"), "tip_id", i(t, "tip_id"), "title", s(t, "title"), "content",
				s(t, "content"));
		if (r.i("r_type") == 1) {
			int n = i(t, "tip_id");
			ret.addProperty("thumb_url", "");
			ret.addProperty("summary", s(t, "content"));
			ret.addProperty("avatar", "");
			ret.addProperty("name", "监理" + n + "号");
			ret.addProperty("sex", n % 2 == 1 ? "1" : "2");
			ret.addProperty("id_num", "");
			ret.addProperty("mobile", "1370000000" + n % 10);
			ret.addProperty("card_id", "JL" + (1000 + n));
		}
		return ok(obj("return", ret));
	}

	private JsonObject vipApply(StubServer.Req r, JsonObject me) {
		if (!st.vipApplied.add(i(me, "user_id"))) {
			return fail(-1, "已经申请过了");
		}
		return ok();
	}

	// ---------------------------------------------------------------- wallet, orders, addresses

	private long balance(int uid) {
		long b = 0;
		for (JsonObject t : st.trades) {
			if (i(t, "owner") == uid) {
				b += i(t, "type") == 1 ? -l(t, "cents") : l(t, "cents");
			}
		}
		return b;
	}

	private JsonObject activate(StubServer.Req r) {
		JsonObject me = me(r);
		if (me == null) {
			return obj("status", 0, "msg", "未激活");
		}
		if (s(me, "member_id").isEmpty()) {
			me.addProperty("member_id", String.valueOf(800000 + i(me, "user_id")));
		}
		return ok(obj("member_id", s(me, "member_id"), "balance",
				String.format(Locale.US, "%.2f", balance(i(me, "user_id")) / 100.0)));
	}

	private static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	private static void newestFirst(List<JsonObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(l(b, key), l(a, key));
			}
		});
	}

	private JsonObject orderList(StubServer.Req r) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject o : st.orders) {
			if (i(o, "owner") == r.i("user_id")) {
				mine.add(o);
			}
		}
		newestFirst(mine, "add_time");
		int size = r.i("size") > 0 ? r.i("size") : 10;
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : page(mine, r.i("page"), size)) {
			JsonObject c = copy(o);
			c.remove("owner");
			out.add(c);
		}
		return ok(obj("count", mine.size(), "list", out.isEmpty() ? null : arr(out)));
	}

	/** type 1 cancel (20/21/41 -> 91), 2 confirm receipt (71/81 -> 100), 3 unsubscribe a deposit (21/41 -> 51). */
	private JsonObject processOrder(StubServer.Req r) {
		JsonObject o = Store.find(st.orders, "id", r.i("order_id"));
		if (o == null || i(o, "owner") != r.i("user_id")) {
			return fail(-1, "订单不存在");
		}
		int s = i(o, "processStatus_id"), type = r.i("type"), to;
		if (type == 1 && (s == 20 || s == 21 || s == 41)) {
			to = 91;
		} else if (type == 2 && (s == 71 || s == 81)) {
			to = 100;
		} else if (type == 3 && i(o, "attribute") == 3 && (s == 21 || s == 41)) {
			to = 51;
		} else {
			return fail(-1, "当前订单状态不能进行此操作");
		}
		if (to != 100 && s != 20) {
			st.addTrade(r.i("user_id"), 3, l(o, "r_total_amount") + l(o, "r_shipping_fee"),
					"退款 " + s(o, "orderGroup_id"), "1", now());
		}
		o.addProperty("processStatus_id", to);
		o.addProperty("last_modify_time", now());
		return ok();
	}

	/** A payment's status code (the app's trade_NNN strings) from what has happened to its order since. */
	private String paymentStatus(JsonObject trade) {
		JsonObject o = Store.find(st.orders, "id", i(trade, "order_id"));
		switch (o == null ? 0 : i(o, "processStatus_id")) {
		case 71:
		case 81:
			return "121";
		case 100:
			return "201";
		case 91:
			return "301";
		case 51:
			return "401";
		default:
			return s(trade, "status");
		}
	}

	/**
	 * The client reads data.list as a single object when (page-1)*size != 0 and total % ((page-1)*size) == 1
	 * (its adapter count then); that case sends the page's first row as an object.
	 */
	private JsonObject tradeList(StubServer.Req r) {
		int type = r.i("type");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject t : st.trades) {
			if (i(t, "owner") == r.i("user_id") && i(t, "type") == type) {
				mine.add(t);
			}
		}
		newestFirst(mine, "time");
		int size = r.i("size") > 0 ? r.i("size") : 10;
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject t : page(mine, r.i("page"), size)) {
			JsonObject amount = obj("amount", String.format(Locale.US, "%.2f", l(t, "cents") / 100.0));
			String time = String.valueOf(l(t, "time"));
			if (type == 1) {
				out.add(obj("payAmount", amount, "status", paymentStatus(t), "gmtSubmit", time, "tradeMemo", s(t, "memo"),
						"buyerId", s(st.user(r.i("user_id")), "member_id"), "sellerId", "900001", "tradeType", "1"));
			} else if (type == 2) {
				out.add(obj("amount", amount, "gmtPaySubmit", time, "remark", s(t, "memo"), "status", s(t, "status")));
			} else {
				out.add(obj("amount", amount, "orderTime", time, "status", s(t, "status"), "name", s(t, "memo")));
			}
		}
		int before = (Math.max(r.i("page"), 1) - 1) * size;
		JsonObject data = obj("total", mine.size());
		if (before != 0 && mine.size() - before == 1) {
			data.add("list", out.get(0));
		} else {
			data.add("list", arr(out));
		}
		return ok(data);
	}

	private JsonObject addrList(StubServer.Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : st.addresses) {
			if (i(a, "owner") == r.i("user_id")) {
				JsonObject c = copy(a);
				c.remove("owner");
				out.add(c);
			}
		}
		return ok(obj("addr_lsit", arr(out)));
	}
}
