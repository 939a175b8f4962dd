// Stand-in for the maker's back end (which can't be had): one request as the handlers see it.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * key = the address key (first path segment), path = the service path after it,
 * body = the posted JSON object (query-string values added as strings).
 */
public class Request {
	public final String method;
	public final String key;
	public final String path;
	public final JsonObject body;
	public final Map<String, String> query;
	public final Headers headers;
	/** The posted bytes as sent (a file chunk for uploads). */
	public byte[] raw;
	String contentType = "application/json; charset=utf-8";
	/** Headers added to the answer (e.g. Set-Cookie). */
	final Headers responseHeaders = new Headers();

	Request(String method, String key, String path, JsonObject body, Map<String, String> query, Headers headers) {
		this.method = method;
		this.key = key;
		this.path = path;
		this.body = body;
		this.query = query;
		this.headers = headers;
	}

	/** Content type of a byte[] answer. */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** Adds a header to the answer. */
	public void addResponseHeader(String name, String value) {
		responseHeaders.add(name, value);
	}

	/** The value of the named cookie the app sent back, or null. */
	public String cookie(String name) {
		String h = headers.getFirst("Cookie");
		if (h != null) {
			for (String part : h.split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
					return part.substring(eq + 1).trim();
				}
			}
		}
		return null;
	}

	/** The app wraps most arguments in "dto" (or "arg"); otherwise the body itself. */
	public JsonObject dto() {
		for (String name : new String[] { "dto", "arg" }) {
			JsonElement e = get(body, name);
			if (e != null && e.isJsonObject()) {
				return e.getAsJsonObject();
			}
		}
		return body;
	}

	/** A value from dto() or, failing that, from the body; names are matched ignoring case. */
	public String str(String name) {
		String v = str(dto(), name);
		return v != null ? v : str(body, name);
	}

	public int num(String name, int def) {
		String v = str(name);
		if (v == null || v.length() == 0) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return "true".equalsIgnoreCase(v) ? 1 : def;
		}
	}

	public static JsonElement get(JsonObject o, String name) {
		if (o == null) {
			return null;
		}
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	public static String str(JsonObject o, String name) {
		JsonElement e = get(o, name);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/**
	 * The signed-in user's id, from the ApplicationContext header the app sends with its
	 * session (the serialised ContextDTO, plain, URL-encoded or Base64), checked against the
	 * sessions the stand-in handed out. Null when there is none.
	 */
	public String userId() {
		String h = headers.getFirst("ApplicationContext");
		if (h == null || h.length() == 0) {
			return null;
		}
		JsonObject ctx = parse(h);
		if (ctx == null) {
			ctx = parse(URLDecoder.decode(h, StandardCharsets.UTF_8));
		}
		if (ctx == null) {
			try {
				ctx = parse(new String(Base64.getDecoder().decode(h.trim()), StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				ctx = null;
			}
		}
		if (ctx == null) {
			return null;
		}
		JsonElement inner = get(ctx, "ContextDTO");
		if (inner != null && inner.isJsonObject()) {
			ctx = inner.getAsJsonObject();
		}
		return State.get().sessionUser(str(ctx, "SessionID"));
	}

	private static JsonObject parse(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
