// Stands in for the native library libjni_socket_api behind com.jh.socketc.jni_socket_api (the
// push-message socket client), which can't be had. A Robolectric shadow: the native methods the app
// calls are implemented here and carry packets over TCP to the server stand-in's push socket
// (127.0.0.1, port 4888 or system property standin.socketPort), whatever host/port the app passes.
//
// Wire format (see standin.server.StandinServer): frame = 4-byte big-endian length + UTF-8 JSON.
// A connection logs in with {"op":"login","userId":..,"appId":..,"connId":<its id>,"host":<appHost>}. A packet is a set of named
// string commands (SetCommand / SetCommand_GBK); it travels as the UTF-8 JSON object of those
// commands, base64-encoded, in {"op":"send","to":<its "touid">,"data":..}. The server hands it to
// the other user's connections as {"op":"packet","from":..,"data":..}; each arriving packet gets
// the command "objid" = id of the connection it came in on and is announced through
// jni_socket_api.PacketArrive(id) (or kept for GetPacket when no callback class is set).
// Packets without a "touid" are meant for the message center itself (receipts, queries, group
// commands): they go to the server with "to" "" and are answered there or dropped.
package standin.push;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jh.socketc.jni_socket_api;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.jh.socketc.jni_socket_api", isInAndroidSdk = false)
public class ShadowJniSocketApi {
	private static final Charset GBK = Charset.forName("GBK");
	private static final Gson GSON = new Gson();

	private static final AtomicLong ids = new AtomicLong();
	private static final Map<Long, Map<String, String>> packets = new ConcurrentHashMap<Long, Map<String, String>>();
	private static final Map<Long, Connection> connections = new ConcurrentHashMap<Long, Connection>();
	/**
	 * The last packets destroyed: as the native library's freed packets, they still read as they were
	 * until reused. Each message handler the app has destroys the packet it was given when done, and
	 * all handlers are given the same packet one after another.
	 */
	private static final Map<Long, Map<String, String>> freed = new LinkedHashMap<Long, Map<String, String>>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, Map<String, String>> eldest) {
			return size() > 256;
		}
	};
	private static final BlockingQueue<Long> arrived = new LinkedBlockingQueue<Long>();
	private static volatile boolean hasCallBack;

	/** The native library is not loaded. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/**
	 * The app passes (host, port, userId, appId); the connection logs in as that user. Returns the
	 * connection id; the connection is (re)opened whenever it is used while closed.
	 */
	@Implementation
	protected static long InitSocketEnv(String appHost, int port, String userId, String appId) {
		Connection c = new Connection(ids.incrementAndGet(), userId, appId, appHost);
		connections.put(c.id, c);
		c.ensureOpen();
		return c.id;
	}

	@Implementation
	protected static void CloseSocket(long lAutoConnid) {
		Connection c = connections.remove(lAutoConnid);
		if (c != null) {
			c.close();
		}
	}

	@Implementation
	protected static void CloseAllSocket() {
		for (Long id : new ArrayList<Long>(connections.keySet())) {
			CloseSocket(id);
		}
	}

	/** The user leaves this connection: it logs out and is not reopened. */
	@Implementation
	protected static int RemoveApp(long lAutoCoid, String userId, String appId) {
		Connection c = connections.remove(lAutoCoid);
		if (c == null) {
			return 0;
		}
		JsonObject logout = new JsonObject();
		logout.addProperty("op", "logout");
		c.write(logout);
		c.close();
		return 1;
	}

	@Implementation
	protected static int SendHeartBeat(long lAutoConnid) {
		Connection c = connections.get(lAutoConnid);
		return c != null && c.ensureOpen() ? 1 : 0;
	}

	/** Sends the packet to its "touid" and frees it; 0 when the connection can't be used. */
	@Implementation
	protected static int SendPacket(long lAutoConnid, long lPacketID) {
		Connection c = connections.get(lAutoConnid);
		Map<String, String> packet = packets.remove(lPacketID);
		if (c == null || packet == null || !c.ensureOpen()) {
			return 0;
		}
		String to = packet.get("touid");
		if (to == null) {
			to = "";
		}
		JsonObject frame = new JsonObject();
		frame.addProperty("op", "send");
		frame.addProperty("to", to);
		frame.addProperty("data", Base64.getEncoder().encodeToString(GSON.toJson(packet).getBytes(StandardCharsets.UTF_8)));
		return c.write(frame) ? 1 : 0;
	}

	@Implementation
	protected static long CreatePacket() {
		long id = ids.incrementAndGet();
		packets.put(id, Collections.synchronizedMap(new LinkedHashMap<String, String>()));
		return id;
	}

	@Implementation
	protected static void DestroyPacket(long lPacketID) {
		Map<String, String> packet = packets.remove(lPacketID);
		if (packet != null) {
			synchronized (freed) {
				freed.put(lPacketID, packet);
			}
		}
	}

	/** Next arrived packet that was not announced through a callback, 0 when there is none. */
	@Implementation
	protected static long GetPacket() {
		Long id = arrived.poll();
		return id == null ? 0 : id;
	}

	@Implementation
	protected static String GetCommand(long lPacketID, String key) {
		Map<String, String> packet = packets.get(lPacketID);
		if (packet == null) {
			synchronized (freed) {
				packet = freed.get(lPacketID);
			}
		}
		return packet == null ? null : packet.get(key);
	}

	@Implementation
	protected static byte[] GetCommand_GBK(long lPacketID, String key) {
		String value = GetCommand(lPacketID, key);
		return value == null ? new byte[0] : value.getBytes(GBK);
	}

	@Implementation
	protected static int SetCommand(long lPacketID, String key, String sData) {
		Map<String, String> packet = packets.get(lPacketID);
		if (packet == null) {
			return 0;
		}
		packet.put(key, sData);
		return 1;
	}

	@Implementation
	protected static int SetCommand_GBK(long lPacketID, String key, byte[] sData) {
		return SetCommand(lPacketID, key, sData == null ? null : new String(sData, GBK));
	}

	@Implementation
	protected static void SetCallBackClass(jni_socket_api oCallBack) {
		hasCallBack = oCallBack != null;
	}

	/** Log lines of the native side: there are none here. */
	@Implementation
	protected static void SetCallBackLogClass(jni_socket_api oLogCallBack) {
	}

	/** A packet came in on connection c. */
	private static void arrive(Connection c, String data) {
		String json = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
		Map<String, String> packet = GSON.fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
		}.getType());
		packet.put("objid", String.valueOf(c.id));
		long id = ids.incrementAndGet();
		packets.put(id, Collections.synchronizedMap(packet));
		if (hasCallBack) {
			jni_socket_api.PacketArrive(id);
		} else {
			arrived.offer(id);
		}
	}

	private static class Connection {
		final long id;
		final String userId;
		final String appId;
		final String host;
		private Socket socket;
		private DataOutputStream out;

		Connection(long id, String userId, String appId, String host) {
			this.host = host;
			this.id = id;
			this.userId = userId;
			this.appId = appId;
		}

		synchronized boolean ensureOpen() {
			if (socket != null && !socket.isClosed()) {
				return true;
			}
			try {
				Socket s = new Socket();
				s.connect(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.socketPort", 4888)), 5000);
				socket = s;
				out = new DataOutputStream(s.getOutputStream());
			} catch (IOException e) {
				socket = null;
				return false;
			}
			final Socket s = socket;
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					read(s);
				}
			}, "jni_socket_api-" + id);
			reader.setDaemon(true);
			reader.start();
			JsonObject login = new JsonObject();
			login.addProperty("op", "login");
			login.addProperty("userId", userId);
			login.addProperty("appId", appId);
			login.addProperty("connId", id);
			login.addProperty("host", host);
			return write(login);
		}

		private void read(Socket s) {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					byte[] buf = new byte[in.readInt()];
					in.readFully(buf);
					JsonObject frame = JsonParser.parseString(new String(buf, StandardCharsets.UTF_8)).getAsJsonObject();
					if (frame.has("op") && "packet".equals(frame.get("op").getAsString())) {
						arrive(this, frame.get("data").getAsString());
					}
				}
			} catch (IOException e) {
				// connection ended
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}

		synchronized boolean write(JsonObject frame) {
			if (out == null) {
				return false;
			}
			try {
				byte[] b = frame.toString().getBytes(StandardCharsets.UTF_8);
				out.writeInt(b.length);
				out.write(b);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		synchronized void close() {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
			socket = null;
			out = null;
		}
	}
}
