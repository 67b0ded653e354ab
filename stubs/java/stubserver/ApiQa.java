/*
 * Stand-in for the Q&A server the app's sy module talks to: salt (sys/salt_rsa), question list,
 * replies, delete, like and ask (question/add), in its envelope {response_code:"000", auth_info,
 * msg_plaintext:{errno, errmsg, result}}. Also the main-API ask call api_question/add_question
 * ({status, msg, backend_topic_id}, optionally synced to the circle of friends). sign_info is
 * not checked. A salt call carrying user_name (or user_id) binds its session to that user.
 */
package stubserver;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.obj;
import static stubserver.Store.i;
import static stubserver.Store.now;
import static stubserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ApiQa {
	private final Store st;
	private final ApiTopic circle;

	ApiQa(StubServer srv) {
		this.st = srv.store;
		this.circle = new ApiTopic(srv);
	}

	void register(Map<String, StubServer.Handler> r) {
		r.put("sys/salt_rsa", this::salt);
		r.put("question/list", this::list);
		r.put("question/reply/list", this::replies);
		r.put("question/delete", this::delete);
		r.put("question/like", this::like);
		r.put("question/add", this::ask);
		r.put("api_question/add_question", this::askMain);
	}

	private static JsonObject parseObj(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	/** msg_plaintext as sent (a JSON string), else the plain parameters. */
	private static JsonObject plain(StubServer.Req r) {
		if (r.p.containsKey("msg_plaintext")) {
			return parseObj(r.s("msg_plaintext"));
		}
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : r.p.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		return o;
	}

	private String sessionUser(StubServer.Req r) {
		String sid = s(parseObj(r.s("auth_info")), "sessionid");
		String u = st.sessions.get(sid);
		return u == null ? "" : u;
	}

	private static JsonObject envelope(StubServer.Req r, String code, String desc, JsonObject plaintext) {
		JsonObject o = obj("response_code", code, "response_desc", desc, "auth_info", parseObj(r.s("auth_info")),
				"sign_method", "MD5", "sign_info", "", "timestamp", String.valueOf(now()));
		if (plaintext != null) {
			o.add("msg_plaintext", plaintext);
		}
		return o;
	}

	private static JsonObject ok(StubServer.Req r, JsonElement result) {
		JsonObject p = obj("errno", "0", "errmsg", "");
		p.add("result", result);
		return envelope(r, "000", "success", p);
	}

	private static JsonObject err(StubServer.Req r, String msg) {
		return envelope(r, "001", msg, obj("errno", "1", "errmsg", msg));
	}

	private JsonObject salt(StubServer.Req r) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		String user = r.s("user_name");
		if (user.isEmpty() && !r.s("user_id").isEmpty()) {
			user = s(st.user(r.i("user_id")), "user_name");
		}
		st.sessions.put(sid, user);
		JsonObject o = envelope(r, "000", "success", null);
		o.add("auth_info", obj("appkey", "101", "sessionid", sid, "deviceid", r.s("deviceid").isEmpty() ? r.s("imei")
				: r.s("deviceid")));
		o.addProperty("salt_key", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		o.addProperty("public_key", "stub-public-" + sid.substring(0, 8));
		o.addProperty("private_key", "stub-private-" + sid.substring(0, 8));
		return o;
	}

	private int replyCount(int topicId) {
		int n = 0;
		for (JsonObject x : st.qaReplies) {
			n += i(x, "topic_id") == topicId ? 1 : 0;
		}
		return n;
	}

	private JsonObject topicView(JsonObject t) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : t.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonPrimitive()) {
				o.addProperty(e.getKey(), v.getAsString());
			} else {
				o.add(e.getKey(), v.deepCopy());
			}
		}
		o.addProperty("reply_status", replyCount(i(t, "topic_id")) > 0 ? "1" : "0");
		return o;
	}

	private JsonObject list(StubServer.Req r) {
		JsonObject q = plain(r);
		String poster = s(q, "poster_name"), me = sessionUser(r), status = s(q, "reply_status");
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (int k = st.qaTopics.size() - 1; k >= 0; k--) {
			JsonObject t = st.qaTopics.get(k);
			String by = s(t, "poster_name");
			boolean who = poster.isEmpty() ? !by.equals(me) : by.equals(poster);
			boolean answered = replyCount(i(t, "topic_id")) > 0;
			if (who && (status.equals("1") ? !answered : status.equals("2") ? answered : true)) {
				hits.add(t);
			}
		}
		int size = s(q, "size").matches("\\d+") && !s(q, "size").equals("0") ? Integer.parseInt(s(q, "size")) : 10;
		int page = s(q, "page").matches("\\d+") ? Math.max(1, Integer.parseInt(s(q, "page"))) : 1;
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int k = (page - 1) * size; k < Math.min(hits.size(), page * size); k++) {
			out.add(topicView(hits.get(k)));
		}
		return ok(r, obj("topic_list", arr(out), "topic_num", String.valueOf(hits.size()), "total_page",
				String.valueOf(Math.max(1, (hits.size() + size - 1) / size)), "time_stamp", String.valueOf(now())));
	}

	private JsonObject topic(JsonObject q) {
		String id = s(q, "topic_id");
		return id.matches("\\d+") ? Store.find(st.qaTopics, "topic_id", Long.parseLong(id)) : null;
	}

	private JsonObject replies(StubServer.Req r) {
		JsonObject q = plain(r), t = topic(q);
		if (t == null) {
			return err(r, "问题不存在");
		}
		t.addProperty("view_num", i(t, "view_num") + 1);
		String user = s(q, "user_name");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject x : st.qaReplies) {
			if (i(x, "topic_id") == i(t, "topic_id")) {
				JsonObject o = topicView(x);
				o.remove("reply_status");
				o.addProperty("like", String.valueOf(likes(i(x, "reply_id"))));
				o.addProperty("is_like", st.qaLikes.contains(i(x, "reply_id") + ":" + user) ? "1" : "0");
				o.addProperty("app_id", s(t, "app_id"));
				out.add(o);
			}
		}
		JsonObject info = topicView(t);
		info.remove("reply_status");
		return ok(r, obj("topic_info", info, "reply_list", arr(out), "reply_num", String.valueOf(out.size())));
	}

	private int likes(int replyId) {
		int n = 0;
		for (String k : st.qaLikes) {
			n += k.startsWith(replyId + ":") ? 1 : 0;
		}
		return n;
	}

	private JsonObject delete(StubServer.Req r) {
		JsonObject t = topic(plain(r));
		if (t == null) {
			return err(r, "问题不存在");
		}
		String me = sessionUser(r);
		if (!me.isEmpty() && !me.equals(s(t, "poster_name"))) {
			return err(r, "只能删除自己的问题");
		}
		st.qaTopics.remove(t);
		for (Iterator<JsonObject> it = st.qaReplies.iterator(); it.hasNext();) {
			if (i(it.next(), "topic_id") == i(t, "topic_id")) {
				it.remove();
			}
		}
		return ok(r, obj("topic_id", s(t, "topic_id")));
	}

	/** Toggles the user's like of a reply; result.like is the new count. */
	private JsonObject like(StubServer.Req r) {
		JsonObject q = plain(r);
		String rid = s(q, "reply_id"), user = s(q, "user_name").isEmpty() ? sessionUser(r) : s(q, "user_name");
		if (!rid.matches("\\d+") || Store.find(st.qaReplies, "reply_id", Long.parseLong(rid)) == null) {
			return err(r, "回复不存在");
		}
		String key = rid + ":" + user;
		if (!st.qaLikes.remove(key)) {
			st.qaLikes.add(key);
		}
		return ok(r, obj("like", String.valueOf(likes(Integer.parseInt(rid)))));
	}

	private JsonObject newQuestion(String poster, String title, JsonArray pics) {
		JsonObject t = obj("topic_id", st.next("qatopic"), "title", title, "poster_name", poster, "app_id", "101",
				"type", "0", "view_num", 0, "create_time", now(), "pic_urls", pics);
		st.qaTopics.add(t);
		return t;
	}

	/** Q&A envelope: msg_plaintext {app_id, poster_name, title|content, pic_urls:[…]} -> result {topic_id}. */
	private JsonObject ask(StubServer.Req r) {
		JsonObject q = plain(r);
		String title = s(q, "title").isEmpty() ? s(q, "content") : s(q, "title");
		String poster = s(q, "poster_name").isEmpty() ? sessionUser(r) : s(q, "poster_name");
		if (title.trim().isEmpty() || poster.isEmpty()) {
			return err(r, "问题内容不能为空");
		}
		JsonArray pics = q.has("pic_urls") && q.get("pic_urls").isJsonArray() ? q.getAsJsonArray("pic_urls")
				: new JsonArray();
		return ok(r, obj("topic_id", s(newQuestion(poster, title.trim(), pics), "topic_id")));
	}

	/**
	 * Main API: user_id, content, is_sync ("1" also posts it to the circle of friends), plus 0..N
	 * image files (multipart) -> {status:1, msg:"success", backend_topic_id}.
	 */
	private JsonObject askMain(StubServer.Req r) {
		JsonObject u = st.user(r.i("user_id"));
		if (u == null) {
			return StubServer.fail(0, "用户不存在");
		}
		if (r.s("content").trim().isEmpty()) {
			return StubServer.fail(0, "问题内容不能为空");
		}
		JsonArray pics = new JsonArray();
		List<String[]> photos = new ArrayList<String[]>();
		for (StubServer.Part p : r.files) {
			if (p.data.length > 0) {
				String url = st.storeFile(r.base, p.filename, p.data);
				pics.add(url);
				photos.add(new String[] { url, st.storeThumb(r.base, url, p.data) });
			}
		}
		JsonObject t = newQuestion(s(u, "user_name"), r.s("content").trim(), pics);
		if (r.s("is_sync").equals("1")) {
			circle.post(u, r.s("content").trim(), photos, "question", s(t, "topic_id"));
		}
		JsonObject o = StubServer.ok();
		o.addProperty("backend_topic_id", s(t, "topic_id"));
		return o;
	}
}
