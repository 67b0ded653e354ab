/*
 * Stand-in for the app's backend (the real server can't be had): a small in-memory HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver + gson). It answers the main API (<base>/api/api_xxx/yyy,
 * also accepted without the "api/" prefix), the Q&A server (<base>/api/sys/salt_rsa,
 * <base>/api/question/...), PostSendThread's savedata.html, uploads (served back under /files/),
 * and the update check (<base>/hb.xml, <base>/hb.apk). Every reply is computed from the request
 * and the state held in Store; the sign parameters are not checked.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	/** One uploaded file part. */
	public static class Part {
		public final String field, filename;
		public final byte[] data;

		Part(String field, String filename, byte[] data) {
			this.field = field;
			this.filename = filename;
			this.data = data;
		}
	}

	/** One parsed request: normalised path, all parameters (query, form, JSON or multipart), files. */
	public static class Req {
		public String path;
		public final Map<String, String> p = new LinkedHashMap<String, String>();
		public final List<Part> files = new ArrayList<Part>();
		/** http://host:port as the client addressed this server (for absolute URLs in replies). */
		public String base;

		public String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		public int i(String k) {
			try {
				return (int) Double.parseDouble(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	public interface Handler {
		JsonObject handle(Req r) throws Exception;
	}

	private static final List<String> SMS_OUTBOX = new ArrayList<String>();

	private final HttpServer http;
	private final ExecutorService pool;
	final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private volatile String socketHost = "127.0.0.1";
	private volatile int socketPort = 0;
	private volatile String offeredVersion = "1.0";
	private volatile byte[] apk = null;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		new ApiUser(this).register(routes);
		new ApiHome(this).register(routes);
		new ApiTopic(this).register(routes);
		new ApiQa(this).register(routes);
	}

	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.http.start();
			s.setSocketAddress("127.0.0.1", SocketEndpoint.start(0, s));
			return s;
		} catch (IOException e) {
			throw new RuntimeException("stub server could not bind 127.0.0.1:" + port, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port (no trailing slash); the main API is baseUrl() + "/api/". */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Address the update XML names as c_url/c_port (the chat socket). */
	public void setSocketAddress(String host, int port) {
		socketHost = host;
		socketPort = port;
	}

	/** Makes the update check offer this version (the app updates when it differs from its own) and serve the APK. */
	public void offerUpdate(String version, byte[] apkBytes) {
		offeredVersion = version;
		apk = apkBytes;
	}

	/** Every SMS sent so far, as "mobile:text", oldest first. */
	public static List<String> smsOutbox() {
		synchronized (SMS_OUTBOX) {
			return new ArrayList<String>(SMS_OUTBOX);
		}
	}

	/** The text of the last SMS sent to this mobile, or null. */
	public static String lastSms(String mobile) {
		synchronized (SMS_OUTBOX) {
			for (int i = SMS_OUTBOX.size() - 1; i >= 0; i--) {
				if (SMS_OUTBOX.get(i).startsWith(mobile + ":")) {
					return SMS_OUTBOX.get(i).substring(mobile.length() + 1);
				}
			}
		}
		return null;
	}

	static void sendSms(String mobile, String text) {
		synchronized (SMS_OUTBOX) {
			SMS_OUTBOX.add(mobile + ":" + text);
		}
	}

	/** An expert's answer to a Q&A question (nothing in the app writes answers). */
	public void answerQuestion(String topicId, String replyer, String content) {
		synchronized (store) {
			store.addQaReply(topicId, replyer, content);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
		StubServer s = start(port);
		System.out.println("stub server: " + s.baseUrl() + "/  (main API " + s.baseUrl() + "/api/, update "
				+ s.baseUrl() + "/hb.xml)");
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String raw = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			Req r = new Req();
			r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
			r.path = normalise(raw);
			if (r.path.startsWith("files/")) {
				byte[] f;
				synchronized (store) {
					f = store.files.get(r.path);
				}
				send(ex, f == null ? 404 : 200, f == null ? "not found".getBytes() : f, contentType(r.path));
				return;
			}
			if (r.path.equals("hb.apk") || r.path.equals("hb1.apk")) {
				byte[] a = apk;
				send(ex, a == null ? 404 : 200, a == null ? "no update".getBytes() : a,
						"application/vnd.android.package-archive");
				return;
			}
			if (r.path.endsWith(".xml")) {
				send(ex, 200, updateXml(r).getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
				return;
			}
			parse(ex, r);
			JsonObject out;
			if (r.path.equals("savedata.html")) {
				synchronized (store) {
					store.pushIds.put(r.s("mobile"), r.s("userid"));
				}
				out = ok();
			} else {
				Handler h = routes.get(r.path);
				if (h == null) {
					out = fail(-1, "unknown api: " + r.path);
				} else {
					synchronized (store) {
						out = h.handle(r);
					}
				}
			}
			send(ex, 200, ascii(out.toString()).getBytes(StandardCharsets.US_ASCII), "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject err = fail(0, "server error: " + e);
			send(ex, 200, ascii(err.toString()).getBytes(StandardCharsets.US_ASCII), "application/json; charset=utf-8");
		}
	}

	/** "/api/api_user/get_user_info?" -> "api_user/get_user_info"; "/api/question/list" -> "question/list". */
	static String normalise(String raw) {
		String p = raw == null ? "" : raw;
		while (p.endsWith("?") || p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		int i = p.indexOf("/api_");
		if (i >= 0) {
			return p.substring(i + 1);
		}
		i = p.lastIndexOf("api/");
		if (i >= 0) {
			return p.substring(i + 4);
		}
		i = p.lastIndexOf("/files/");
		if (i >= 0) {
			return p.substring(i + 1);
		}
		return p.substring(p.lastIndexOf('/') + 1);
	}

	private String updateXml(Req r) {
		String hostPort = r.base.substring("http://".length());
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
				+ "\t<version>" + offeredVersion + "</version>\n"
				+ "\t<description>" + (apk != null ? "New version " + offeredVersion : "") + "</description>\n"
				+ "\t<areaflag>0</areaflag>\n"
				+ "\t<url>" + r.base + "/hb.apk</url>\n"
				+ "\t<db_version>1</db_version>\n"
				+ "\t<a_url>" + r.base + "/api/</a_url>\n"
				+ "\t<t_url>" + hostPort + "</t_url>\n"
				+ "\t<c_url>" + socketHost + "</c_url>\n"
				+ "\t<c_port>" + socketPort + "</c_port>\n"
				+ "</update>\n";
	}

	private static void parse(HttpExchange ex, Req r) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			form(q, r.p);
		}
		byte[] body = readAll(ex.getRequestBody());
		if (body.length == 0) {
			return;
		}
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		ct = ct == null ? "" : ct;
		if (ct.toLowerCase().startsWith("multipart/")) {
			multipart(body, ct, r);
			return;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			json(text, r.p);
		} else {
			Map<String, String> f = new LinkedHashMap<String, String>();
			form(text, f);
			if (f.size() == 1) {
				String only = f.values().iterator().next().trim();
				if (only.startsWith("{") && isJson(only)) {
					json(only, r.p);
					return;
				}
			}
			r.p.putAll(f);
		}
	}

	private static boolean isJson(String s) {
		try {
			return JsonParser.parseString(s).isJsonObject();
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static void json(String text, Map<String, String> into) {
		JsonObject o = JsonParser.parseString(text).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			JsonElement v = e.getValue();
			into.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
		}
	}

	private static void form(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String ct, Req r) {
		int b = ct.indexOf("boundary=");
		String boundary = b < 0 ? "######" : ct.substring(b + 9).replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				next = body.length;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next;
			if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
				dataEnd -= 2;
			}
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (filename != null) {
				r.files.add(new Part(name, filename, data));
			} else if (name != null) {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next < body.length ? next : -1;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(key + "=\"");
		while (i > 0 && Character.isLetter(head.charAt(i - 1))) {
			i = head.indexOf(key + "=\"", i + 1);
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 2;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif"
				: p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
	}

	/** Non-ASCII as \\uXXXX: the upload utils read the reply byte by byte as chars. */
	static String ascii(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c < 128) {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- reply envelopes

	static JsonObject ok() {
		return fail(1, "success");
	}

	static JsonObject fail(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	static JsonObject ok(JsonElement data) {
		JsonObject o = ok();
		o.add("data", data);
		return o;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v == null) {
				o.add(k, com.google.gson.JsonNull.INSTANCE);
			} else if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}

	static JsonArray arr(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}
}
