/*
 * Stand-in for the app's backend: the circle of friends (api_topic): posts with photos, the feed
 * of a user and their contacts, a user's space, praise toggle, replies and deletes.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ApiTopic {
	static final int PAGE = 10;
	private final Store st;

	ApiTopic(StubServer srv) {
		this.st = srv.store;
	}

	void register(Map<String, StubServer.Handler> r) {
		r.put("api_topic/get_topic_list", this::feed);
		r.put("api_topic/api_space", this::space);
		r.put("api_topic/add_topic", this::addTopic);
		r.put("api_topic/set_topic_face", this::praise);
		r.put("api_topic/add_reply", this::addReply);
		r.put("api_topic/delete_myself", this::deleteMine);
	}

	/** Creates a post; shared with the Q&A "ask" call when the question is synced to the circle. */
	JsonObject post(JsonObject user, String content, List<String[]> photos, String syncOrigin, String syncId) {
		JsonArray att = new JsonArray();
		for (String[] p : photos) {
			att.add(obj("attach_url", p[0], "attach_thumb_url", p[1]));
		}
		JsonObject t = obj("topic_id", st.next("topic"), "user_id", i(user, "user_id"), "content", content,
				"create_time", now(), "sync_origin", syncOrigin, "sync_id", syncId, "attachment_list", att);
		st.topics.add(t);
		return t;
	}

	private JsonObject view(JsonObject t) {
		JsonObject o = copy(t);
		JsonObject u = st.user(i(t, "user_id"));
		o.addProperty("user_name", s(u, "user_name"));
		o.addProperty("user_avatar", s(u, "avatar"));
		List<JsonObject> ps = new ArrayList<JsonObject>();
		for (JsonObject p : st.praises) {
			if (i(p, "topic_id") == i(t, "topic_id")) {
				ps.add(0, praiser(p));
			}
		}
		o.add("praise_list", arr(ps));
		o.add("reply_list", repliesOf(i(t, "topic_id")));
		return o;
	}

	private JsonObject praiser(JsonObject p) {
		JsonObject o = copy(p);
		o.addProperty("user_name", s(st.user(i(p, "user_id")), "user_name"));
		return o;
	}

	private JsonArray repliesOf(int topicId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : st.replies) {
			if (i(r, "topic_id") == topicId) {
				JsonObject o = copy(r);
				o.addProperty("replyer_name", s(st.user(i(r, "replyer_id")), "user_name"));
				out.add(o);
			}
		}
		return arr(out);
	}

	/** Newest first, PAGE per page; total_num is the page count. */
	private JsonObject list(StubServer.Req r, Set<Integer> authors, boolean withTime) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (int k = st.topics.size() - 1; k >= 0; k--) {
			if (authors.contains(i(st.topics.get(k), "user_id"))) {
				mine.add(st.topics.get(k));
			}
		}
		int page = Math.max(1, r.i("page"));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int k = (page - 1) * PAGE; k < Math.min(mine.size(), page * PAGE); k++) {
			out.add(view(mine.get(k)));
		}
		JsonObject data = obj("topic_list", arr(out), "total_num", Math.max(1, (mine.size() + PAGE - 1) / PAGE));
		if (withTime) {
			data.addProperty("system_time", now());
		}
		return ok(data);
	}

	private JsonObject feed(StubServer.Req r) {
		if (st.user(r.i("user_id")) == null) {
			return fail(0, "用户不存在");
		}
		Set<Integer> who = st.friends(r.i("user_id"));
		who.add(r.i("user_id"));
		return list(r, who, true);
	}

	private JsonObject space(StubServer.Req r) {
		Set<Integer> who = new java.util.HashSet<Integer>();
		who.add(r.p.containsKey("see_id") && !r.s("see_id").isEmpty() ? r.i("see_id") : r.i("user_id"));
		return list(r, who, false);
	}

	private JsonObject addTopic(StubServer.Req r) {
		JsonObject u = st.user(r.i("user_id"));
		if (u == null) {
			return fail(0, "用户不存在");
		}
		List<String[]> photos = new ArrayList<String[]>();
		for (StubServer.Part p : r.files) {
			if (p.data.length > 0) {
				String url = st.storeFile(r.base, p.filename, p.data);
				photos.add(new String[] { url, st.storeThumb(r.base, url, p.data) });
			}
		}
		if (r.s("content").trim().isEmpty() && photos.isEmpty()) {
			return fail(0, "内容不能为空");
		}
		return ok(view(post(u, r.s("content").trim(), photos, "", "")));
	}

	private JsonObject praise(StubServer.Req r) {
		JsonObject t = Store.find(st.topics, "topic_id", r.i("topic_id"));
		if (t == null) {
			return fail(-1, "该条动态已经不存在");
		}
		int uid = r.i("user_id");
		JsonObject existing = null;
		for (JsonObject p : st.praises) {
			if (i(p, "topic_id") == i(t, "topic_id") && i(p, "user_id") == uid) {
				existing = p;
			}
		}
		boolean added = existing == null;
		if (added) {
			long now = now();
			st.praises.add(obj("attitude_id", st.next("praise"), "topic_id", i(t, "topic_id"), "user_id", uid,
					"update_time", now, "add_time", now));
		} else {
			st.praises.remove(existing);
		}
		List<JsonObject> ps = new ArrayList<JsonObject>();
		for (JsonObject p : st.praises) {
			if (i(p, "topic_id") == i(t, "topic_id")) {
				ps.add(0, praiser(p));
			}
		}
		JsonObject o = added ? fail(1, "点赞成功") : fail(2, "已取消");
		o.add("data", arr(ps));
		return o;
	}

	private JsonObject addReply(StubServer.Req r) {
		JsonObject t = Store.find(st.topics, "topic_id", r.i("topic_id"));
		if (t == null) {
			return fail(-1, "该条动态已经不存在");
		}
		if (r.s("content").trim().isEmpty() || st.user(r.i("user_id")) == null) {
			return fail(0, "回复失败");
		}
		long now = now();
		st.replies.add(obj("reply_id", st.next("reply"), "topic_id", i(t, "topic_id"), "replyer_id", r.i("user_id"),
				"p_replyer_id", r.i("p_replyer_id"), "p_replyer_name", r.s("p_replyer_name"), "content",
				r.s("content").trim(), "create_date", now, "last_modify_time", now, "status", 1));
		return ok(repliesOf(i(t, "topic_id")));
	}

	private JsonObject deleteMine(StubServer.Req r) {
		int id = r.i("id"), uid = r.i("user_id");
		if (r.s("action").equals("1")) {
			JsonObject t = Store.find(st.topics, "topic_id", id);
			if (t == null) {
				return fail(-1, "not exist");
			}
			if (i(t, "user_id") != uid) {
				return fail(0, "只能删除自己的动态");
			}
			st.topics.remove(t);
			removeAll(st.replies, "topic_id", id);
			removeAll(st.praises, "topic_id", id);
			for (com.google.gson.JsonElement a : t.getAsJsonArray("attachment_list")) {
				for (String k : new String[] { "attach_url", "attach_thumb_url" }) {
					String url = a.getAsJsonObject().get(k).getAsString();
					st.files.remove(url.substring(url.indexOf("files/")));
				}
			}
			return ok();
		}
		JsonObject rep = Store.find(st.replies, "reply_id", id);
		if (rep == null) {
			return fail(-1, "not exist");
		}
		JsonObject t = Store.find(st.topics, "topic_id", i(rep, "topic_id"));
		if (i(rep, "replyer_id") != uid && (t == null || i(t, "user_id") != uid)) {
			return fail(0, "只能删除自己的评论");
		}
		st.replies.remove(rep);
		return ok();
	}

	private static void removeAll(List<JsonObject> rows, String key, long v) {
		for (Iterator<JsonObject> it = rows.iterator(); it.hasNext();) {
			if (l(it.next(), key) == v) {
				it.remove();
			}
		}
	}
}
