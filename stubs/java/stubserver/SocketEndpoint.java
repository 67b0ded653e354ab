/*
 * Stand-in for the app's chat socket server (the real one can't be had): a TCP endpoint on
 * 127.0.0.1 that the app's BackService connects to (temp data c_url/c_port). One JSON object per
 * line, UTF-8.
 *   client -> server: {"action":"20001","uid":<me>}                 log in this connection
 *                     {"action":"20002","target":<uid>,"data":"…"}  chat to a friend
 *                     {"action":"heart_beat"}                        echoed back as is
 *   server -> client: {"action":"20002","uid":<sender>,"timestamp":<secs>,"data":"…",
 *                      "user":{"Nick_name":…,"Nick":<addressee's remark for sender>,"Avatar":…}}
 *                     {"action":"20003","user":[{"Main_uid":"<addressee>","Friend_uid":<uid>,
 *                      "Cid":"<connection id, \"\" when offline>","Nick_name":…}]}
 * A chat frame goes to every connection of its addressee, or waits until the addressee logs in.
 * When a user logs in or leaves, each online friend is told (20003), and the user gets the list
 * of friends online. Friends, names and remarks come from the attached StubServer's store; with
 * none attached every other connected user counts as a friend.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocketEndpoint {

	private static volatile StubServer server;

	/** Connection id -> connection. */
	private static final Map<String, Conn> conns = new LinkedHashMap<String, Conn>();
	/** uid -> chat frames waiting for that user to log in. */
	private static final Map<Integer, List<String>> pending = new HashMap<Integer, List<String>>();
	private static int nextConn = 1;

	private static class Conn {
		final String cid;
		final Socket socket;
		volatile int uid;

		Conn(String cid, Socket socket) {
			this.cid = cid;
			this.socket = socket;
		}

		synchronized void send(String frame) {
			try {
				OutputStream os = socket.getOutputStream();
				os.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
				os.flush();
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException e2) {
				}
			}
		}
	}

	/** Listens on 127.0.0.1:port (0 = any free port) and returns the port. */
	public static int start(int port) {
		try {
			final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					accept(ss);
				}
			}, "socket-endpoint");
			t.setDaemon(true);
			t.start();
			return ss.getLocalPort();
		} catch (IOException e) {
			throw new RuntimeException("socket endpoint could not bind 127.0.0.1:" + port, e);
		}
	}

	/** Same, taking friends, names and remarks from this server's users and relations. */
	public static int start(int port, StubServer s) {
		attach(s);
		return start(port);
	}

	public static void attach(StubServer s) {
		server = s;
	}

	private static void accept(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				final Socket socket = ss.accept();
				final Conn c;
				synchronized (conns) {
					c = new Conn("c" + nextConn++, socket);
					conns.put(c.cid, c);
				}
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(c);
					}
				}, "socket-" + c.cid);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serve(Conn c) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(),
					StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				JsonObject frame;
				try {
					JsonElement e = JsonParser.parseString(line);
					if (!e.isJsonObject()) {
						continue;
					}
					frame = e.getAsJsonObject();
				} catch (RuntimeException e) {
					continue;
				}
				String action = str(frame, "action");
				if (action.equals("heart_beat")) {
					c.send(line);
				} else if (action.equals("20001")) {
					login(c, num(frame, "uid"));
				} else if (action.equals("20002")) {
					chat(c, frame);
				}
			}
		} catch (IOException e) {
			// connection dropped
		} finally {
			try {
				c.socket.close();
			} catch (IOException e) {
			}
			synchronized (conns) {
				conns.remove(c.cid);
			}
			if (c.uid != 0) {
				presence(c.uid, "");
			}
		}
	}

	private static void login(Conn c, int uid) {
		if (uid == 0) {
			return;
		}
		c.uid = uid;
		presence(uid, c.cid);
		// the friends already online, for the one who just came
		JsonArray online = new JsonArray();
		for (Conn f : connections()) {
			if (f != c && f.uid != 0 && f.uid != uid && friends(uid).contains(f.uid)) {
				online.add(entry(uid, f.uid, f.cid));
			}
		}
		if (online.size() > 0) {
			c.send(presenceFrame(online));
		}
		List<String> waiting;
		synchronized (pending) {
			waiting = pending.remove(uid);
		}
		if (waiting != null) {
			for (String frame : waiting) {
				c.send(frame);
			}
		}
	}

	private static void chat(Conn c, JsonObject in) {
		int sender = c.uid != 0 ? c.uid : num(in, "uid");
		int target = num(in, "target");
		if (sender == 0 || target == 0 || !in.has("data")) {
			return;
		}
		JsonObject out = new JsonObject();
		out.addProperty("action", "20002");
		out.addProperty("uid", sender);
		out.addProperty("timestamp", System.currentTimeMillis() / 1000);
		out.addProperty("data", str(in, "data"));
		JsonObject user = new JsonObject();
		user.addProperty("Nick_name", name(sender));
		user.addProperty("Nick", remark(target, sender));
		user.addProperty("Avatar", avatar(sender));
		out.add("user", user);
		String frame = out.toString();
		boolean delivered = false;
		for (Conn t : connections()) {
			if (t.uid == target) {
				t.send(frame);
				delivered = true;
			}
		}
		if (!delivered) {
			synchronized (pending) {
				List<String> list = pending.get(target);
				if (list == null) {
					list = new ArrayList<String>();
					pending.put(target, list);
				}
				list.add(frame);
			}
		}
	}

	/** Tells uid's online friends that uid is now at cid ("" = gone). */
	private static void presence(int uid, String cid) {
		Set<Integer> friends = friends(uid);
		for (Conn f : connections()) {
			if (f.uid != 0 && f.uid != uid && (friends == null || friends.contains(f.uid))) {
				JsonArray list = new JsonArray();
				list.add(entry(f.uid, uid, cid));
				f.send(presenceFrame(list));
			}
		}
	}

	private static String presenceFrame(JsonArray users) {
		JsonObject out = new JsonObject();
		out.addProperty("action", "20003");
		out.add("user", users);
		return out.toString();
	}

	private static JsonObject entry(int mainUid, int friendUid, String cid) {
		JsonObject o = new JsonObject();
		o.addProperty("Main_uid", String.valueOf(mainUid));
		o.addProperty("Friend_uid", friendUid);
		o.addProperty("Cid", cid);
		o.addProperty("Nick_name", name(friendUid));
		return o;
	}

	private static List<Conn> connections() {
		synchronized (conns) {
			return new ArrayList<Conn>(conns.values());
		}
	}

	/** uid's confirmed contacts and family; every connected user when no server is attached. */
	private static Set<Integer> friends(int uid) {
		StubServer s = server;
		if (s == null) {
			Set<Integer> all = new HashSet<Integer>();
			for (Conn c : connections()) {
				all.add(c.uid);
			}
			return all;
		}
		synchronized (s.store) {
			return new HashSet<Integer>(s.store.friends(uid));
		}
	}

	private static String name(int uid) {
		StubServer s = server;
		if (s == null) {
			return "";
		}
		synchronized (s.store) {
			return s.store.name(s.store.user(uid));
		}
	}

	private static String avatar(int uid) {
		StubServer s = server;
		if (s == null) {
			return "";
		}
		synchronized (s.store) {
			JsonObject u = s.store.user(uid);
			return u == null ? "" : Store.s(u, "avatar");
		}
	}

	private static String remark(int owner, int friend) {
		StubServer s = server;
		if (s == null) {
			return "";
		}
		synchronized (s.store) {
			JsonObject r = s.store.relation(owner, friend);
			return r == null ? "" : Store.s(r, "remark_name");
		}
	}

	private static String str(JsonObject o, String k) {
		if (!o.has(k) || o.get(k).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int num(JsonObject o, String k) {
		try {
			return (int) Double.parseDouble(str(o, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
