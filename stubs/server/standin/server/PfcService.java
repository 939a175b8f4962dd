// Stand-in for the maker's back end (which can't be had): the enterprise public-platform account (pfc)
// of the app's organisation: its bottom menu (CCP MenuSV GetListButton), the codes its menu links
// ask for (OAPI AuthSV GetCode), and the PUBLIC_MSG pushes it sends over the push socket.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Seed key "pfcMenus": {&lt;AppId&gt;: [the account's menu buttons as GetListButton gives them:
 * {Type "view", Name, Url} | {Type "click", Name, Key} | {Name, Sub_button: [...]}]}.
 *
 * HTTP: MenuSV GetListButton {appid} gives the app's current menu, a bare array ([] for an app
 * without one). AuthSV GetCode (empty body; the user signed in by the ApplicationContext header)
 * gives {IsSuccess, Message, Code}: a new code kept for that user ({@link #codes()}); IsSuccess
 * false and no Code when the user is not an employee of the organisation owning the app.
 *
 * Push socket: {@link #publish(String, String, String)} sends the PUBLIC_MSG packet {xns
 * XNS_CLIENT_MSG, cmd PUBLIC_MSG, msgtype, msgid, appid, createtime (seconds), sendtime
 * ("yyyy-MM-dd HH:mm:ss.SSS"), reback 0, msg} to each employee of the organisation owning the app
 * (seed "orgs", the app's OrgId); {@link #setMenu(String, JsonArray)} replaces the menu (a MENU
 * packet carries it to the followers).
 */
public class PfcService {
	/** One holder per State: what changed since the seed. */
	static class Store {
		final State state;
		final Map<String, JsonArray> menus = new HashMap<String, JsonArray>();
		/** Codes handed out: {Code, UserId}. */
		final List<JsonObject> codes = new ArrayList<JsonObject>();

		Store(State state) {
			this.state = state;
		}
	}

	private static Store store;

	static void register() {
		StandinServer.register("Pelmedor.AMP.CCP.SV.MenuSV.svc/GetListButton", PfcService::listButton);
		StandinServer.register("Pelmedor.AMP.OAPI.SV.AuthSV.svc/GetCode", PfcService::getCode);
	}

	static synchronized Store store() {
		State s = State.get();
		if (store == null || store.state != s) {
			store = new Store(s);
			JsonObject menus = s.seed().getAsJsonObject("pfcMenus");
			if (menus != null) {
				for (Map.Entry<String, JsonElement> e : menus.entrySet()) {
					store.menus.put(e.getKey().toLowerCase(), e.getValue().getAsJsonArray().deepCopy());
				}
			}
		}
		return store;
	}

	static Object listButton(Request req) {
		return menu(req.str("appid"));
	}

	/** The app's current menu ([] for an app without one). */
	public static JsonArray menu(String appId) {
		Store st = store();
		synchronized (st) {
			JsonArray menu = appId == null ? null : st.menus.get(appId.toLowerCase());
			return menu == null ? new JsonArray() : menu.deepCopy();
		}
	}

	static Object getCode(Request req) {
		Store st = store();
		String userId = req.userId();
		JsonObject r = new JsonObject();
		if (userId == null || !followers(Request.str(st.state.app, "Id")).contains(userId)) {
			r.addProperty("IsSuccess", false);
			r.addProperty("Message", "您的账号没有员工编号");
			return r;
		}
		JsonObject code = new JsonObject();
		code.addProperty("Code", UUID.randomUUID().toString().replace("-", ""));
		code.addProperty("UserId", userId);
		synchronized (st) {
			st.codes.add(code);
		}
		r.addProperty("IsSuccess", true);
		r.addProperty("Message", "");
		r.addProperty("Code", code.get("Code").getAsString());
		return r;
	}

	/** The codes handed out, oldest first: {Code, UserId}. */
	public static List<JsonObject> codes() {
		Store st = store();
		synchronized (st) {
			return new ArrayList<JsonObject>(st.codes);
		}
	}

	/** Replaces the app's menu (publish a MENU packet to tell the followers). */
	public static void setMenu(String appId, JsonArray menu) {
		Store st = store();
		synchronized (st) {
			st.menus.put(appId.toLowerCase(), menu.deepCopy());
		}
	}

	/**
	 * Sends a message of the app's account (msgtype LOGO, MENU, NEWS, TEXT, IMAGE, VOICE, VIDEO;
	 * msg as that type carries it) to the employees of the app's organisation; returns its msgid.
	 */
	public static String publish(String appId, String msgtype, String msg) {
		JsonObject packet = new JsonObject();
		String msgid = UUID.randomUUID().toString();
		Date now = new Date();
		packet.addProperty("xns", "XNS_CLIENT_MSG");
		packet.addProperty("cmd", "PUBLIC_MSG");
		packet.addProperty("msgtype", msgtype);
		packet.addProperty("msgid", msgid);
		packet.addProperty("appid", appId);
		packet.addProperty("createtime", String.valueOf(now.getTime() / 1000));
		packet.addProperty("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now));
		packet.addProperty("reback", "0");
		packet.addProperty("msg", msg);
		for (String userId : followers(appId)) {
			StandinServer.push(userId, packet.toString().getBytes(StandardCharsets.UTF_8));
		}
		return msgid;
	}

	/** The employees of the organisation that owns the app. */
	private static List<String> followers(String appId) {
		List<String> ids = new ArrayList<String>();
		State s = State.get();
		if (!appId.equalsIgnoreCase(Request.str(s.app, "Id"))) {
			return ids;
		}
		synchronized (s) {
			JsonObject org = s.org(Request.str(s.app, "OrgId"));
			JsonArray employees = org == null ? null : org.getAsJsonArray("Employees");
			if (employees != null) {
				for (JsonElement e : employees) {
					ids.add(Request.str(e.getAsJsonObject(), "UserId"));
				}
			}
		}
		return ids;
	}
}
