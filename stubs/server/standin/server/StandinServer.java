// Stand-in for the maker's back end (which can't be had): the HTTP services the app calls and the
// push-socket server its messaging library talks to.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The back-end stand-in. start() is idempotent; tests call it in-process, main() runs it alone.
 *
 * HTTP (127.0.0.1:18080, or system property standin.port): every address key of the app is a
 * path prefix, http://127.0.0.1:18080/&lt;Key&gt;/&lt;service path&gt;, e.g.
 * /LoginBind/Pelmedor.AMP.App.SV.UserAppSV.svc/UserLogin. Repeated slashes are collapsed. A handler
 * is looked up by "&lt;Key&gt;/&lt;service path&gt;" first, then by the service path alone
 * (ignoring case). JSON in (POST body; query-string values are added to it) and JSON out.
 * Unknown path: 404. Services register themselves in {@link #registerAll()}.
 *
 * Push socket (TCP 127.0.0.1:4888, or system property standin.socketPort). Framed protocol:
 * <pre>
 * frame  = 4-byte big-endian length N, then N bytes of UTF-8 JSON (one object).
 * client -> server, first frame:  {"op":"login","userId":"&lt;id&gt;","appId":"&lt;id&gt;","connId":&lt;client id&gt;,
 *                                  "host":"&lt;the message center address the app connects to&gt;"}
 *           server answers        {"op":"login","ok":true,"userId":"&lt;id&gt;"}
 *           then delivers packets queued for that user while no connection of it was open.
 * client -> server:               {"op":"send","to":"&lt;userId&gt;","data":"&lt;base64 packet bytes&gt;"}
 *           each open connection of user "to" gets
 *                                 {"op":"packet","from":"&lt;sender userId&gt;","data":"&lt;same base64&gt;"}
 *           (queued until that user logs in when none is open).
 * client -> server:               {"op":"logout"}  the server closes the connection
 *                                 (closing the socket does the same).
 * Server-side code and tests push with {@link #push(String, byte[])} (from = "server").
 * </pre>
 */
public class StandinServer {
	public static final String SERVER_SENDER = "server";

	private static final Gson GSON = new Gson();
	private static final Map<String, Handler> handlers = new HashMap<String, Handler>();

	private static HttpServer http;
	private static ExecutorService httpPool;
	private static ServerSocket pushSocket;
	private static int port;

	/** userId -> open connections of that user. */
	private static final Map<String, List<Client>> clients = new HashMap<String, List<Client>>();
	/** userId -> frames waiting for that user to connect. */
	private static final Map<String, List<JsonObject>> pending = new HashMap<String, List<JsonObject>>();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on " + baseUrl() + ", push socket on 127.0.0.1:" + pushSocket.getLocalPort());
		Thread.currentThread().join();
	}

	public static synchronized void start() {
		if (http != null) {
			return;
		}
		port = Integer.getInteger("standin.port", 18080);
		int socketPort = Integer.getInteger("standin.socketPort", 4888);
		State.get();
		registerAll();
		try {
			InetAddress local = InetAddress.getByName("127.0.0.1");
			http = HttpServer.create(new InetSocketAddress(local, port), 0);
			http.createContext("/", StandinServer::serve);
			httpPool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			});
			http.setExecutor(httpPool);
			http.start();
			pushSocket = new ServerSocket();
			pushSocket.setReuseAddress(true);
			pushSocket.bind(new InetSocketAddress(local, socketPort));
			Thread accept = new Thread(StandinServer::acceptLoop, "standin-push");
			accept.setDaemon(true);
			accept.start();
		} catch (IOException e) {
			stop();
			throw new IllegalStateException(e);
		}
	}

	/** Stops both listeners and forgets the state; the next start() begins from the seed. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
			httpPool.shutdownNow();
		}
		if (pushSocket != null) {
			try {
				pushSocket.close();
			} catch (IOException e) {
				// closing anyway
			}
			pushSocket = null;
		}
		synchronized (clients) {
			for (List<Client> list : clients.values()) {
				for (Client c : new ArrayList<Client>(list)) {
					c.close();
				}
			}
			clients.clear();
			pending.clear();
		}
		State.reset();
	}

	/** http://127.0.0.1:&lt;port&gt;/ */
	public static String baseUrl() {
		return "http://127.0.0.1:" + (port != 0 ? port : Integer.getInteger("standin.port", 18080)) + "/";
	}

	/** The services of the stand-in; a part adds its own class's register() here. */
	private static void registerAll() {
		UserService.register();
		AppService.register();
		FileShareService.register();
		CarouselService.register();
		NewsService.register();
		AccountService.register();
		GoldService.register();
		ContactService.register();
		SquareService.register();
		SquareTopicService.register();
		SquareActivityService.register();
		PayService.register();
		NewsPersonalService.register();
		CcpService.register();
		PfcService.register();
		ActivityService.register();
		RedPaperService.register();
	}

	/** path = service path ("Pelmedor.AMP...svc/Method"), optionally preceded by "&lt;Key&gt;/". */
	public static void register(String path, Handler handler) {
		synchronized (handlers) {
			handlers.put(path.replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase(), handler);
		}
	}

	private static Handler find(String key, String path) {
		synchronized (handlers) {
			Handler h = handlers.get((key + "/" + path).replaceAll("/$", "").toLowerCase());
			return h != null ? h : handlers.get(path.toLowerCase());
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String raw = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			String p = URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceAll("^/|/$", "");
			int slash = p.indexOf('/');
			if (slash < 0) {
				p = p + "/";
				slash = p.length() - 1;
			}
			Handler h = find(p.substring(0, slash), p.substring(slash + 1));
			if (h == null) {
				send(ex, 404, new byte[0], "text/plain");
				return;
			}
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			byte[] posted = posted(ex);
			JsonObject body = body(posted);
			for (Map.Entry<String, String> e : query.entrySet()) {
				if (!body.has(e.getKey())) {
					body.addProperty(e.getKey(), e.getValue());
				}
			}
			Request req = new Request(ex.getRequestMethod(), p.substring(0, slash), p.substring(slash + 1), body, query,
					ex.getRequestHeaders());
			req.raw = posted;
			Object out = h.handle(req);
			ex.getResponseHeaders().putAll(req.responseHeaders);
			if (out == null) {
				send(ex, 404, new byte[0], "text/plain");
			} else if (out instanceof byte[]) {
				send(ex, 200, (byte[]) out, req.contentType);
			} else {
				String json = out instanceof JsonElement ? out.toString() : GSON.toJson(out);
				send(ex, 200, json.getBytes(StandardCharsets.UTF_8), req.contentType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		} finally {
			ex.close();
		}
	}

	private static byte[] posted(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
		if (enc != null && enc.toLowerCase().contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		return in.readAllBytes();
	}

	/** The posted JSON; a body that is not JSON (a file chunk) gives an empty object. */
	private static JsonObject body(byte[] raw) {
		String text = new String(raw, StandardCharsets.UTF_8).trim();
		if (text.length() == 0) {
			return new JsonObject();
		}
		JsonElement e;
		try {
			e = JsonParser.parseString(text);
		} catch (JsonParseException ex) {
			return new JsonObject();
		}
		if (e.isJsonObject()) {
			return e.getAsJsonObject();
		}
		JsonObject wrap = new JsonObject();
		wrap.add("value", e);
		return wrap;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.toLowerCase().contains("gzip") && data.length > 0) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(buf)) {
				gz.write(data);
			}
			data = buf.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(data);
			}
		}
	}

	// ---------------------------------------------------------------- push socket

	/** Sends a packet to every open connection of the user (or queues it until the user logs in). */
	public static void push(String userId, byte[] packet) {
		deliver(SERVER_SENDER, userId, Base64.getEncoder().encodeToString(packet));
	}

	/** Sends a packet to the user as coming from user "from" (or queues it until the user logs in). */
	public static void deliverPacket(String from, String to, byte[] packet) {
		deliver(from, to, Base64.getEncoder().encodeToString(packet));
	}

	/**
	 * Sends a packet to the user's connections to the message center at this address (the "host"
	 * their login gave contains it; connections that gave none get it too), or queues it.
	 */
	public static void push(String userId, String host, byte[] packet) {
		deliver(SERVER_SENDER, userId, Base64.getEncoder().encodeToString(packet), host);
	}

	/** Whether the user's connection that logged in with this "connId" (the client's id for it) is open. */
	public static boolean isOnline(String userId, long connId) {
		synchronized (clients) {
			List<Client> list = clients.get(userId);
			if (list != null) {
				for (Client c : list) {
					if (c.connId == connId) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/** Whether the user has an open push connection. */
	public static boolean isOnline(String userId) {
		synchronized (clients) {
			List<Client> list = clients.get(userId);
			return list != null && !list.isEmpty();
		}
	}

	private static void deliver(String from, String to, String data) {
		deliver(from, to, data, null);
	}

	private static void deliver(String from, String to, String data, String host) {
		JsonObject frame = new JsonObject();
		frame.addProperty("op", "packet");
		frame.addProperty("from", from);
		frame.addProperty("data", data);
		List<Client> targets;
		synchronized (clients) {
			List<Client> list = clients.get(to);
			if (list == null || list.isEmpty()) {
				pending.computeIfAbsent(to, k -> new ArrayList<JsonObject>()).add(frame);
				return;
			}
			targets = new ArrayList<Client>();
			for (Client c : list) {
				if (host == null || c.host == null || c.host.contains(host)) {
					targets.add(c);
				}
			}
			if (targets.isEmpty()) {
				pending.computeIfAbsent(to, k -> new ArrayList<JsonObject>()).add(frame);
				return;
			}
		}
		for (Client c : targets) {
			c.write(frame);
		}
	}

	private static void acceptLoop() {
		ServerSocket ss = pushSocket;
		while (ss != null && !ss.isClosed()) {
			try {
				Socket s = ss.accept();
				Client c = new Client(s);
				Thread t = new Thread(c::run, "standin-push-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static class Client {
		private final Socket socket;
		private DataOutputStream out;
		private String userId;
		private volatile String host;
		private volatile long connId;

		Client(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				while (true) {
					int len = in.readInt();
					byte[] buf = new byte[len];
					in.readFully(buf);
					JsonObject frame = JsonParser.parseString(new String(buf, StandardCharsets.UTF_8)).getAsJsonObject();
					String op = Request.str(frame, "op");
					if ("login".equals(op)) {
						String conn = Request.str(frame, "connId");
						connId = conn == null ? 0 : Long.parseLong(conn);
						host = Request.str(frame, "host");
						login(Request.str(frame, "userId"));
					} else if ("send".equals(op) && userId != null) {
						byte[] packet = Base64.getDecoder().decode(Request.str(frame, "data"));
						if (Request.str(frame, "to").length() == 0) {
							// for the message center itself (no "touid"): group and square messages, CCP commands
							if (!ContactService.onPacket(userId, "", packet)) {
								CcpService.onPacket(userId, packet);
							}
						} else if (!ContactService.onPacket(userId, Request.str(frame, "to"), packet)
								&& !CcpService.onPacket(userId, packet)) {
							deliver(userId, Request.str(frame, "to"), Request.str(frame, "data"));
						}
					} else if ("logout".equals(op)) {
						break;
					}
				}
			} catch (IOException | RuntimeException e) {
				// connection ended
			}
			close();
		}

		private void login(String id) {
			List<JsonObject> queued;
			synchronized (clients) {
				if (userId != null) {
					clients.get(userId).remove(this);
				}
				userId = id;
				clients.computeIfAbsent(id, k -> new ArrayList<Client>()).add(this);
				queued = pending.remove(id);
			}
			JsonObject ok = new JsonObject();
			ok.addProperty("op", "login");
			ok.addProperty("ok", true);
			ok.addProperty("userId", id);
			write(ok);
			if (queued != null) {
				for (JsonObject f : queued) {
					write(f);
				}
			}
		}

		synchronized void write(JsonObject frame) {
			try {
				byte[] b = frame.toString().getBytes(StandardCharsets.UTF_8);
				out.writeInt(b.length);
				out.write(b);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			synchronized (clients) {
				if (userId != null && clients.get(userId) != null) {
					clients.get(userId).remove(this);
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
