/*
 * Stand-in for the app's backend: accounts (api_jia_user, api_user), families, contacts and
 * invitations (api_family, api_contact) and the partner feed summaries (api_message).
 */
package stubserver;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.Store.i;
import static stubserver.Store.l;
import static stubserver.Store.now;
import static stubserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ApiUser {
	private final Store st;

	ApiUser(StubServer srv) {
		this.st = srv.store;
	}

	void register(Map<String, StubServer.Handler> r) {
		r.put("api_jia_user/jia_user_operate", this::jiaUserOperate);
		r.put("api_jia_user/api_send_sms", this::sendSms);
		r.put("api_user/check_user_info", this::checkUser);
		r.put("api_user/get_user_info", this::getUserInfo);
		r.put("api_user/user_edit", this::userEdit);
		r.put("api_family/update_nick_name", this::updateNickName);
		r.put("api_family/get_invitation_list", this::invitationList);
		r.put("api_family/invitation_info", this::invitationInfo);
		r.put("api_contact/get_contact_list", this::contactList);
		r.put("api_contact/search_contacter", this::search);
		r.put("api_contact/add_contact_invite", this::addContactInvite);
		r.put("api_contact/delete_contact", this::deleteContact);
		r.put("api_contact/family_invite", this::familyInvite);
		r.put("api_contact/process_contact_invite", this::processContactInvite);
		r.put("api_contact/process_family_invite", this::processFamilyInvite);
		r.put("api_message/union_message", this::unionMessage);
		r.put("api_message/set_redis", this::setRedis);
	}

	private JsonObject me(StubServer.Req r) {
		return st.user(r.i("user_id"));
	}

	// ---------------------------------------------------------------- api_jia_user

	private JsonObject jiaUserOperate(StubServer.Req r) {
		String type = r.s("api_type");
		if (type.equals("login")) {
			JsonObject u = st.userByLogin(r.s("login_name"));
			if (u == null || !s(u, "password").equals(r.s("password"))) {
				return obj("statusCode", "401", "msg", "用户名或密码错误");
			}
			u.addProperty("last_login_time", now());
			return jiaResult(u, "登录成功");
		}
		if (type.equals("register")) {
			String mobile = r.s("mobile"), name = r.s("login_name");
			if (mobile.isEmpty() || r.s("password").isEmpty()) {
				return obj("statusCode", "400", "msg", "手机号和密码不能为空");
			}
			if (st.userByLogin(mobile) != null || (!name.isEmpty() && st.userByLogin(name) != null)) {
				return obj("statusCode", "409", "msg", "该用户已注册");
			}
			return jiaResult(st.createUser(name, mobile, r.s("password")), "注册成功");
		}
		if (type.equals("ver_code")) {
			JsonObject u = st.userByLogin(r.s("mobile"));
			if (u == null) {
				return fail(-1, "该手机号未注册");
			}
			String pwd = code();
			u.addProperty("password", pwd);
			StubServer.sendSms(s(u, "mobile"), pwd);
			return ok();
		}
		if (type.equals("up_psw")) {
			JsonObject u = st.user(r.i("id"));
			if (u == null) {
				u = st.userByLogin(r.s("mobile"));
			}
			if (u == null) {
				return fail(-1, "用户不存在");
			}
			if (r.s("newPassword").isEmpty()) {
				return fail(-1, "新密码不能为空");
			}
			u.addProperty("password", r.s("newPassword"));
			return fail(1, "ok");
		}
		if (type.equals("mobile")) {
			return obj("msg", "success", "result", st.userByLogin(r.s("mobile")) == null ? "1" : "0");
		}
		return obj("statusCode", "400", "msg", "unknown api_type " + type);
	}

	private static JsonObject jiaResult(JsonObject u, String msg) {
		return obj("statusCode", "200", "msg", msg, "result",
				obj("id", i(u, "jia_user_id"), "login_name", s(u, "user_name"), "mobile", s(u, "mobile")));
	}

	private static String code() {
		SecureRandom rnd = new SecureRandom();
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < 6; k++) {
			b.append(rnd.nextInt(10));
		}
		return b.toString();
	}

	private JsonObject sendSms(StubServer.Req r) {
		if (!r.s("mobile").matches("1\\d{10}")) {
			return fail(-1, "手机号格式不正确");
		}
		StubServer.sendSms(r.s("mobile"), r.s("content"));
		return ok();
	}

	// ---------------------------------------------------------------- api_user

	private JsonObject checkUser(StubServer.Req r) {
		JsonObject u = st.userByLogin(r.s("login_name"));
		return u == null ? fail(-1, "用户不存在") : obj("status", 1, "msg", "success", "mobile", s(u, "mobile"));
	}

	private JsonObject getUserInfo(StubServer.Req r) {
		JsonObject u = Store.find(st.users, "jia_user_id", r.i("jia_user_id"));
		if (u == null) {
			u = st.userByLogin(r.s("mobile"));
		}
		if (u == null) {
			u = st.userByLogin(r.s("user_name"));
		}
		if (u == null) {
			return fail(-1, "用户不存在");
		}
		JsonObject f = Store.find(st.families, "family_id", i(u, "family_id"));
		JsonArray fam = new JsonArray();
		fam.add(i(u, "family_id"));
		JsonObject info = obj("user_id", i(u, "user_id"), "jia_user_id", i(u, "jia_user_id"), "mobile", s(u, "mobile"),
				"user_name", s(u, "user_name"), "family_id", fam, "is_family",
				st.familyMembers(i(u, "family_id")).size() > 1 ? 1 : 0, "nick", s(u, "nick"), "sex", i(u, "sex"),
				"cate_id", cateOf(u), "avatar", s(u, "avatar"), "cover_url", s(u, "cover_url"), "budget",
				f == null ? 0 : l(f, "budget"));
		return ok(obj("user_info", info, "contacter_list", contacts(i(u, "user_id"))));
	}

	/** "" when no stage is set, else {cate_id: current sub-stage, last_cate_id: stage}. */
	JsonElement cateOf(JsonObject u) {
		if (i(u, "stage") <= 0 && i(u, "child_cate") <= 0) {
			return new com.google.gson.JsonPrimitive("");
		}
		return obj("cate_id", i(u, "child_cate"), "last_cate_id", i(u, "stage"));
	}

	private JsonArray contacts(int uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject rel : st.relations) {
			if (i(rel, "main_uid") != uid) {
				continue;
			}
			JsonObject f = st.user(i(rel, "friend_uid"));
			if (f == null) {
				continue;
			}
			out.add(obj("relation_id", i(rel, "relation_id"), "user_id", i(f, "user_id"), "jia_user_id",
					i(f, "jia_user_id"), "con_id", "", "avatar", s(f, "avatar"), "nick", s(f, "nick"), "remark_name",
					s(rel, "remark_name"), "sex", i(f, "sex"), "type", i(rel, "type"), "status", i(rel, "status"),
					"state", i(f, "stage") > 0 ? 1 : 0, "cate_id", cateOf(f), "cover_url", s(f, "cover_url"),
					"user_name", s(f, "user_name"), "mobile", s(f, "mobile")));
		}
		return arr(out);
	}

	private JsonObject userEdit(StubServer.Req r) {
		JsonObject u = me(r);
		if (u == null) {
			return fail(-10, "用户不存在，请重新登录");
		}
		String type = r.s("type");
		if (type.equals("1") || type.equals("4")) {
			if (r.files.isEmpty() || r.files.get(0).data.length == 0) {
				return fail(-1, "没有上传文件");
			}
			StubServer.Part p = r.files.get(0);
			String url = st.storeFile(r.base, p.filename, p.data);
			String key = type.equals("1") ? "avatar" : "cover_url";
			u.addProperty(key, url);
			return ok(obj(key, url));
		}
		if (type.equals("2")) {
			if (r.s("data").trim().isEmpty()) {
				return fail(-1, "昵称不能为空");
			}
			u.addProperty("nick", r.s("data").trim());
			return ok();
		}
		if (type.equals("3")) {
			if (!r.s("data").matches("[012]")) {
				return fail(-1, "性别不正确");
			}
			u.addProperty("sex", r.i("data"));
			return ok();
		}
		return fail(-1, "unknown type " + type);
	}

	// ---------------------------------------------------------------- api_family / api_contact

	private JsonObject updateNickName(StubServer.Req r) {
		JsonObject rel = Store.find(st.relations, "relation_id", r.i("relation_id"));
		if (rel == null || i(rel, "main_uid") != r.i("user_id")) {
			return fail(-1, "联系人不存在");
		}
		rel.addProperty("remark_name", r.s("nick_name"));
		return ok();
	}

	private JsonObject contactList(StubServer.Req r) {
		if (me(r) == null) {
			return fail(-10, "用户不存在，请重新登录");
		}
		JsonObject o = ok(obj("contact_list", contacts(r.i("user_id"))));
		o.addProperty("contact_sync", String.valueOf(now()));
		return o;
	}

	private JsonObject search(StubServer.Req r) {
		String q = r.s("search").trim();
		int uid = r.i("user_id");
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (!q.isEmpty()) {
			for (JsonObject u : st.users) {
				boolean hit = q.matches("1\\d{10}") ? q.equals(s(u, "mobile"))
						: s(u, "user_name").contains(q) || s(u, "nick").contains(q) || s(u, "mobile").equals(q);
				if (!hit) {
					continue;
				}
				JsonObject rel = st.relation(uid, i(u, "user_id"));
				JsonArray fam = new JsonArray();
				fam.add(i(u, "family_id"));
				out.add(obj("user_id", i(u, "user_id"), "jia_user_id", i(u, "jia_user_id"), "friend_type",
						rel == null ? 0 : i(rel, "type"), "family_id", fam, "is_friend",
						rel != null && i(rel, "status") == 1, "avatar", s(u, "avatar"), "cate_id", cateOf(u), "con_id", "",
						"relation_id", rel == null ? 0 : i(rel, "relation_id"), "mobile", s(u, "mobile"), "nick",
						s(u, "nick"), "sex", i(u, "sex"), "user_name", s(u, "user_name"), "last_login_time",
						String.valueOf(l(u, "last_login_time")), "friend_remark", rel == null ? "" : s(rel, "remark_name")));
			}
		}
		JsonObject o = fail(1, "ok");
		o.add("data", arr(out));
		return o;
	}

	private JsonObject invite(int type, JsonObject from, JsonObject to, int linkId, String content) {
		JsonObject inv = new JsonObject();
		inv.addProperty("family_log_id", st.next("invitation"));
		inv.addProperty("type", type);
		inv.addProperty("from_uid", i(from, "user_id"));
		inv.addProperty("to_uid", i(to, "user_id"));
		inv.addProperty("family_id", i(from, "family_id"));
		inv.addProperty("link_id", linkId);
		inv.addProperty("content", content);
		inv.addProperty("create_date", now());
		st.invitations.add(inv);
		return inv;
	}

	private JsonObject pending(int type, int fromUid, int toUid) {
		for (JsonObject inv : st.invitations) {
			if (i(inv, "type") == type && i(inv, "from_uid") == fromUid && i(inv, "to_uid") == toUid) {
				return inv;
			}
		}
		return null;
	}

	/** -1 not registered, -2 yourself, -3 already a contact, -4 invitation already pending. */
	private JsonObject addContactInvite(StubServer.Req r) {
		JsonObject me = me(r), to = st.userByLogin(r.s("login_name").trim());
		if (me == null) {
			return fail(-10, "用户不存在，请重新登录");
		}
		if (to == null) {
			return fail(-1, "该用户尚未注册");
		}
		if (i(to, "user_id") == i(me, "user_id")) {
			return fail(-2, "不能邀请自己");
		}
		JsonObject rel = st.relation(i(me, "user_id"), i(to, "user_id"));
		if (rel != null && i(rel, "status") == 1) {
			return fail(-3, "对方已经是您的联系人");
		}
		if (pending(6, i(me, "user_id"), i(to, "user_id")) != null) {
			return fail(-4, "已经发送过邀请");
		}
		rel = st.relate(i(me, "user_id"), i(to, "user_id"), 2, 2);
		invite(6, me, to, i(rel, "relation_id"), st.name(me) + "邀请您成为联系人");
		return ok();
	}

	private JsonObject deleteContact(StubServer.Req r) {
		JsonObject rel = Store.find(st.relations, "relation_id", r.i("relation_id"));
		if (rel == null || i(rel, "main_uid") != r.i("user_id")) {
			return fail(-1, "联系人不存在");
		}
		st.relations.remove(rel);
		JsonObject mirror = st.relation(i(rel, "friend_uid"), i(rel, "main_uid"));
		if (mirror != null) {
			st.relations.remove(mirror);
		}
		return ok();
	}

	/** -1 already in the same family, -2 invitation already pending. */
	private JsonObject familyInvite(StubServer.Req r) {
		JsonObject me = me(r), to = st.user(r.i("friend_uid"));
		if (me == null || to == null) {
			return fail(-3, "用户不存在");
		}
		if (i(me, "family_id") == i(to, "family_id")) {
			return fail(-1, "对方已经是您的家人");
		}
		if (pending(5, i(me, "user_id"), i(to, "user_id")) != null) {
			return fail(-2, "已经发送过邀请");
		}
		invite(5, me, to, i(me, "family_id"), st.name(me) + "邀请您加入家庭");
		return ok();
	}

	private JsonObject invitationList(StubServer.Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject inv : st.invitations) {
			if (i(inv, "to_uid") == r.i("user_id")) {
				JsonObject from = st.user(i(inv, "from_uid"));
				out.add(obj("type", i(inv, "type"), "family_id", i(inv, "family_id"), "content", s(inv, "content"),
						"link_id", i(inv, "link_id"), "user_id", i(inv, "from_uid"), "user_name", s(from, "user_name"),
						"create_date", String.valueOf(l(inv, "create_date")), "family_log_id", i(inv, "family_log_id")));
			}
		}
		return ok(obj("invitation_list", out.isEmpty() ? null : arr(out)));
	}

	private JsonObject invitationFor(StubServer.Req r, int type) {
		JsonObject inv = Store.find(st.invitations, "family_log_id", r.i("family_log_id"));
		return inv != null && i(inv, "type") == type && i(inv, "to_uid") == r.i("user_id") ? inv : null;
	}

	private JsonObject processContactInvite(StubServer.Req r) {
		JsonObject inv = invitationFor(r, 6);
		if (inv == null) {
			return fail(-1, "邀请不存在");
		}
		st.invitations.remove(inv);
		int from = i(inv, "from_uid"), to = i(inv, "to_uid");
		if (!r.s("op").equals("1")) {
			JsonObject rel = st.relation(from, to);
			if (rel != null && i(rel, "status") == 2) {
				st.relations.remove(rel);
			}
			return ok();
		}
		JsonObject a = st.relation(from, to);
		int type = a != null && i(a, "type") == 1 ? 1 : 2;
		st.relate(from, to, type, 1);
		JsonObject mine = st.relate(to, from, type, 1);
		JsonObject me = st.user(to);
		st.event("member", 0, from, me, st.name(me) + "接受了您的联系人邀请");
		return ok(obj("relation_info", obj("relation_id", i(mine, "relation_id"))));
	}

	private JsonObject processFamilyInvite(StubServer.Req r) {
		JsonObject inv = invitationFor(r, 5);
		if (inv == null) {
			return fail(-1, "邀请不存在");
		}
		st.invitations.remove(inv);
		if (!r.s("op").equals("1")) {
			return ok();
		}
		JsonObject me = st.user(i(inv, "to_uid"));
		JsonObject inviter = st.user(i(inv, "from_uid"));
		if (inviter == null || me == null) {
			return fail(-2, "邀请人不存在");
		}
		int fid = i(inviter, "family_id");
		for (JsonObject m : st.familyMembers(fid)) {
			st.link(me, m, 1);
			st.event("member", 0, i(m, "user_id"), me, st.name(me) + "加入了家庭");
		}
		me.addProperty("family_id", fid);
		return ok(obj("family_id", String.valueOf(fid)));
	}

	private JsonObject invitationInfo(StubServer.Req r) {
		JsonObject rel = Store.find(st.relations, "relation_id", r.i("relation_id"));
		if (rel == null) {
			return fail(-1, "联系人不存在");
		}
		JsonObject f = st.user(i(rel, "main_uid") == r.i("user_id") ? i(rel, "friend_uid") : i(rel, "main_uid"));
		String nick = s(rel, "remark_name").isEmpty() ? st.name(f) : s(rel, "remark_name");
		return ok(obj("relation_info", obj("nick_name", nick, "friend_user_name", s(f, "user_name"), "status",
				i(rel, "status"))));
	}

	// ---------------------------------------------------------------- api_message

	private JsonObject setRedis(StubServer.Req r) {
		if (r.s("key").isEmpty()) {
			return fail(-1, "key 不能为空");
		}
		st.redis.put(r.s("key"), now());
		return ok();
	}

	private JsonObject unionMessage(StubServer.Req r) {
		JsonObject me = me(r);
		if (me == null) {
			return fail(-10, "用户不存在，请重新登录");
		}
		int uid = i(me, "user_id");
		JsonObject data = new JsonObject();
		JsonObject latestInv = null;
		int invCount = 0;
		for (JsonObject inv : st.invitations) {
			if (i(inv, "to_uid") == uid) {
				invCount++;
				latestInv = inv;
			}
		}
		if (latestInv != null) {
			String title = i(latestInv, "type") == 5 ? "家庭邀请" : "联系人邀请";
			data.add("invitation", obj("content", title + "\n" + s(latestInv, "content"), "create_date",
					String.valueOf(l(latestInv, "create_date"))));
			data.addProperty("invitation_unread_num", invCount);
		}
		for (String cat : new String[] { "bill", "plan", "member" }) {
			Long read = st.redis.get("last_read_" + cat + "_time:" + uid);
			JsonObject latest = null;
			int unread = 0;
			for (JsonObject e : st.events) {
				boolean mine = cat.equals("member") ? i(e, "to_uid") == uid
						: s(e, "cat").equals(cat) && i(e, "family_id") == i(me, "family_id");
				if (!mine || !s(e, "cat").equals(cat)) {
					continue;
				}
				latest = e;
				if (i(e, "actor") != uid && (read == null || l(e, "time") >= read)) {
					unread++;
				}
			}
			if (latest == null) {
				data.addProperty(cat, "");
			} else {
				data.add(cat, obj("content", s(latest, "content"), "create_date",
						new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(l(latest, "time") * 1000))));
			}
			data.addProperty(cat + "_unread_num", unread);
		}
		JsonObject q = null;
		for (JsonObject t : st.qaTopics) {
			if (s(t, "poster_name").equals(s(me, "user_name"))) {
				q = t;
			}
		}
		if (q == null) {
			data.addProperty("question", "");
		} else {
			boolean answered = false;
			for (Iterator<JsonObject> it = st.qaReplies.iterator(); it.hasNext() && !answered;) {
				answered = i(it.next(), "topic_id") == i(q, "topic_id");
			}
			data.add("question", obj("question", s(q, "title"), "backend_topic_id", String.valueOf(i(q, "topic_id")),
					"create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(l(q,
							"create_time") * 1000)), "is_answer", answered ? "1" : "0"));
		}
		return ok(data);
	}
}
