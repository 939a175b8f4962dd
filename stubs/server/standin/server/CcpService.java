// Stand-in for the maker's back end (which can't be had): the enterprise chat (CCP) services: the
// organisation's departments and employees (EBC OrganizationInfoSV), the customer-service check,
// invitation codes, the company account, the VIP level (PIP VIPUsersSV), and the CCP packets of
// the message center (CCP_CHAT_MSG / CCP_GROUP_MSG on the push socket).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonParser;

/**
 * Seed key "ccpOrg": {OrgId, Depts: [{DeptId, DeptName, ParentId ("0" for the top), Sort}], Employees:
 * [{UserId, EmployeeId, DeptId, PositionId, PositionName, TelPhone, Email, Sort}]}; the employees join the Employees of
 * that organisation (seed "orgs"), their Name is the user's UserName.
 *
 * HTTP (bodies as the ccp tasks post them):
 * OrganizationInfoSV GetEmployeeInfo {EmployeeId} gives OrgUserInfoDTO (IsEnable false for no such
 * employee); GetDeptAndUserInfo {OrgId, StrDateTime} gives {Code, CurServerDate, DeptListInfo (each
 * with its UserInfoList), UserListInfo}: Code 1 (all) when StrDateTime is empty or older than the last change, else 0;
 * AppSceneUserQuerySV ExistSceneUser {appId, userId} gives {Content: the user serves a scene of the
 * app (seed "contactScenes")}; InviteNewUsersSV GeneAccountsInvitationCode {inviterAccount,
 * accountAppInfos: [{Account, AppId}]} keeps a code per account and gives [{Key: account, Value:
 * code}]; MenuSV GetEnterpriseInfo {appid} gives CompanyRes of the app's organisation; VIPUsersSV
 * GetVIPPrivilege {userId, privilegeCode} gives {VipLevel: the TypeValue of the user's VIP type (see
 * ContactService), 0 for none}.
 *
 * Push socket (to the connections of the chat's message center, "MessageAddress1"): packets of xns CCP_CHAT_MSG / CCP_GROUP_MSG that a user sends are answered here.
 * Every packet the server sends carries msgid, msgtype CCP_MSG (handed to the chat's handler), reback 0, appid and sendtime
 * ("yyyy-MM-dd HH:mm:ss.SSS"); an answer carries the request's msgid and groupid. Receipts of the message center (packets with ProductType) are dropped.
 * SEND_MSG {touid or groupid, msgid, msg}: kept in {@link #messages}; answered {ret 1, msgid} (ret 0
 * for no such user / a group the sender is not in); PUSH_MSG {msgid, fromuid, touid, [groupid], msg}
 * to the receiver (to each other member of the group). PUSH_MSG answers of the receiver mark the
 * message as delivered.
 * CREATE_GROUP {grpname, grpusers (JSON array of ids, the creator added), phtourl}: answered {ret,
 * groupid}; CREATE_GROUP_NOTIFY {fromuid, groupid, grpusers} to the other members.
 * CCP_MODIFY_GROUP {groupid, groupname}: answered {ret, groupid}; MODIFY_GROUP_NOTIFY {fromuid,
 * groupid, groupname} to the other members. USER_QUIT_GROUP {groupid}: answered {ret, groupid};
 * USER_QUIT_GROUP_NOTIFY {groupid, quituser, newmgr} to the members left (newmgr = the next member
 * when the manager quits). FETCH_GROUP_INFO {groupid}: {ret, groupid, grpname, managerid,
 * createtime, grpusers}; FETCH_GROUP_LIST {requid}: {ret, grplist: [[id, name, manager, createtime,
 * "", count, max], ...]}; FETCH_GROUP_MEMBERS {groupid}: {ret, groupid, grpusers}.
 * INVITE_JOIN_GROUP {groupid, usersinvited (JSON array of ids)}: a member adds users who are not
 * members yet, up to the group's Max; answered {ret, groupid}; INVITE_JOIN_GROUP_NOTIFY {fromuid,
 * groupid, usersinvited} to the other members (the new ones too). DELETE_GRPUSER {groupid, delusers
 * (JSON array of ids)}: the manager removes members; answered {ret, groupid};
 * DELETE_GRPUSER_NOTIFY {fromuid, groupid, delusers} to the other members (the removed ones too).
 * SET_PEOPLE_NUM {groupid, maxpeople}: the manager sets the group's Max (not below its members);
 * answered {ret, groupid}; SET_PEOPLE_NUM_NOTIFY {fromuid, groupid, maxnum} to the other members.
 */
public class CcpService {
	/** One holder per State: what was posted since the seed. */
	static class Store {
		final State state;
		final long changed = System.currentTimeMillis();
		final List<JsonObject> messages = new ArrayList<JsonObject>();
		final List<JsonObject> groups = new ArrayList<JsonObject>();
		final List<JsonObject> invitations = new ArrayList<JsonObject>();

		Store(State state) {
			this.state = state;
		}
	}

	private static Store store;
	/** The chat's message center: the app connects its CCP socket to the address "MessageAddress1". */
	private static final String HOST = "MessageAddress1";

	static void register() {
		StandinServer.register("Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/GetEmployeeInfo", CcpService::employeeInfo);
		StandinServer.register("Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/GetDeptAndUserInfo", CcpService::deptAndUserInfo);
		StandinServer.register("Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/ExistSceneUser", CcpService::existSceneUser);
		StandinServer.register("Pelmedor.AMP.CCP.SV.InviteNewUsersSV.svc/GeneAccountsInvitationCode", CcpService::invitationCode);
		StandinServer.register("Pelmedor.AMP.CCP.SV.MenuSV.svc/GetEnterpriseInfo", CcpService::enterpriseInfo);
		StandinServer.register("Pelmedor.AMP.PIP.SV.VIPUsersSV.svc/GetVIPPrivilege", CcpService::vipPrivilege);
		store();
	}

	/** The posted state of the current State; joins the seed's employees to their organisation. */
	static synchronized Store store() {
		State s = State.get();
		if (store == null || store.state != s) {
			store = new Store(s);
			JsonObject ccp = s.seed().getAsJsonObject("ccpOrg");
			synchronized (s) {
				JsonObject org = ccp == null ? null : s.org(Request.str(ccp, "OrgId"));
				if (org != null) {
					if (org.getAsJsonArray("Employees") == null) {
						org.add("Employees", new JsonArray());
					}
					for (JsonElement e : ccp.getAsJsonArray("Employees")) {
						String userId = Request.str(e.getAsJsonObject(), "UserId");
						if (State.ZERO_ID.equals(s.employeeId(org, userId))) {
							JsonObject emp = new JsonObject();
							emp.addProperty("UserId", userId);
							emp.addProperty("EmployeeId", Request.str(e.getAsJsonObject(), "EmployeeId"));
							org.getAsJsonArray("Employees").add(emp);
						}
					}
				}
			}
		}
		return store;
	}

	/** The chat messages kept (both kinds), oldest first: {MsgId, From, To or GroupId, Msg, Delivered}. */
	public static List<JsonObject> messages() {
		Store st = store();
		synchronized (st) {
			return new ArrayList<JsonObject>(st.messages);
		}
	}

	/** The groups: {GroupId, Name, ManagerId, CreateTime, Members: [ids], Max}. */
	public static List<JsonObject> groups() {
		Store st = store();
		synchronized (st) {
			return new ArrayList<JsonObject>(st.groups);
		}
	}

	private static JsonObject seedOrg() {
		return State.get().seed().getAsJsonObject("ccpOrg");
	}

	private static JsonObject employee(String key, String value) {
		JsonObject ccp = seedOrg();
		if (ccp != null && value != null) {
			for (JsonElement e : ccp.getAsJsonArray("Employees")) {
				if (value.equalsIgnoreCase(Request.str(e.getAsJsonObject(), key))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static String deptName(String deptId) {
		for (JsonElement e : seedOrg().getAsJsonArray("Depts")) {
			if (deptId != null && deptId.equals(Request.str(e.getAsJsonObject(), "DeptId"))) {
				return Request.str(e.getAsJsonObject(), "DeptName");
			}
		}
		return "";
	}

	/** UserInfoDTO / OrgUserInfoDTO of an employee. */
	private static JsonObject userInfo(JsonObject emp) {
		JsonObject u = State.get().user(Request.str(emp, "UserId"));
		JsonObject r = new JsonObject();
		r.addProperty("UserId", Request.str(emp, "UserId"));
		r.addProperty("EmployeeId", Request.str(emp, "EmployeeId"));
		r.addProperty("Name", u == null ? "" : Request.str(u, "UserName"));
		r.addProperty("LoginAccount", u == null ? "" : Request.str(u, "Account"));
		r.addProperty("HeaderIcon", "");
		r.addProperty("DeptId", Request.str(emp, "DeptId"));
		r.addProperty("DeptName", deptName(Request.str(emp, "DeptId")));
		r.addProperty("PositionId", Request.str(emp, "PositionId"));
		r.addProperty("PositionName", Request.str(emp, "PositionName"));
		r.addProperty("Gender", "");
		r.addProperty("Signature", "");
		r.addProperty("CompanyPhone", "");
		r.addProperty("TelPhone", Request.str(emp, "TelPhone"));
		r.addProperty("Email", Request.str(emp, "Email"));
		r.addProperty("Sort", Request.get(emp, "Sort") == null ? 0 : emp.get("Sort").getAsInt());
		r.addProperty("IsEnable", true);
		r.addProperty("TelPhoneVisibility", 0);
		return r;
	}

	static Object employeeInfo(Request req) {
		store();
		JsonObject emp = employee("EmployeeId", req.str("EmployeeId"));
		if (emp == null) {
			JsonObject r = new JsonObject();
			r.addProperty("EmployeeId", req.str("EmployeeId"));
			r.addProperty("IsEnable", false);
			return r;
		}
		return userInfo(emp);
	}

	static Object deptAndUserInfo(Request req) {
		Store st = store();
		JsonObject ccp = seedOrg();
		JsonObject r = new JsonObject();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		r.addProperty("CurServerDate", f.format(new Date()));
		if (ccp == null || !Request.str(ccp, "OrgId").equalsIgnoreCase(req.str("OrgId"))) {
			r.addProperty("Code", 0);
			return r;
		}
		String since = req.str("StrDateTime");
		boolean all = since == null || since.length() == 0;
		if (!all) {
			try {
				all = f.parse(since).getTime() < st.changed - 1000;
			} catch (java.text.ParseException e) {
				all = true;
			}
		}
		if (!all) {
			r.addProperty("Code", 0);
			return r;
		}
		r.addProperty("Code", 1);
		JsonArray depts = new JsonArray();
		JsonArray users = new JsonArray();
		for (JsonElement e : ccp.getAsJsonArray("Depts")) {
			JsonObject d = e.getAsJsonObject().deepCopy();
			JsonArray inDept = new JsonArray();
			for (JsonElement emp : ccp.getAsJsonArray("Employees")) {
				if (Request.str(d, "DeptId").equals(Request.str(emp.getAsJsonObject(), "DeptId"))) {
					JsonObject u = userInfo(emp.getAsJsonObject());
					u.addProperty("LastUpdatedTime", r.get("CurServerDate").getAsString());
					inDept.add(u);
					users.add(u);
				}
			}
			d.add("UserInfoList", inDept);
			depts.add(d);
		}
		r.add("DeptListInfo", depts);
		r.add("UserListInfo", users);
		return r;
	}

	static Object existSceneUser(Request req) {
		boolean serves = false;
		JsonArray scenes = State.get().seed().getAsJsonArray("contactScenes");
		if (scenes != null) {
			for (JsonElement e : scenes) {
				JsonObject scene = e.getAsJsonObject();
				if (Request.str(scene, "AppId").equalsIgnoreCase(req.str("appId"))) {
					for (JsonElement id : scene.getAsJsonArray("ServiceUsers")) {
						serves |= id.getAsString().equalsIgnoreCase(req.str("userId"));
					}
				}
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("Content", serves);
		return r;
	}

	static Object invitationCode(Request req) {
		Store st = store();
		JsonArray out = new JsonArray();
		JsonElement infos = Request.get(req.body, "accountAppInfos");
		if (infos != null && infos.isJsonArray()) {
			synchronized (st) {
				for (JsonElement e : infos.getAsJsonArray()) {
					JsonObject inv = new JsonObject();
					inv.addProperty("Inviter", req.str("inviterAccount"));
					inv.addProperty("Account", Request.str(e.getAsJsonObject(), "Account"));
					inv.addProperty("AppId", Request.str(e.getAsJsonObject(), "AppId"));
					inv.addProperty("Code", UUID.randomUUID().toString().substring(0, 6).toUpperCase());
					st.invitations.add(inv);
					JsonObject kv = new JsonObject();
					kv.addProperty("Key", Request.str(inv, "Account"));
					kv.addProperty("Value", Request.str(inv, "Code"));
					out.add(kv);
				}
			}
		}
		return out;
	}

	/** The invitations made: {Inviter, Account, AppId, Code}. */
	public static List<JsonObject> invitations() {
		Store st = store();
		synchronized (st) {
			return new ArrayList<JsonObject>(st.invitations);
		}
	}

	static Object vipPrivilege(Request req) {
		JsonObject type = ContactService.vipType(null, req.str("userId"));
		JsonObject r = new JsonObject();
		r.addProperty("VipLevel", type == null ? 0 : type.get("TypeValue").getAsInt());
		return r;
	}

	static Object enterpriseInfo(Request req) {
		State s = State.get();
		JsonObject app = s.app(req.str("appid"));
		JsonObject org = app == null ? null : s.org(Request.str(app, "OrgId"));
		if (org == null) {
			return new JsonObject();
		}
		JsonObject r = new JsonObject();
		r.addProperty("Id", Request.str(org, "OrgId"));
		r.addProperty("IsUse", true);
		r.addProperty("Name", Request.str(org, "Name"));
		r.addProperty("Logourl", State.fileUrl(Request.str(org, "LogoUrl")));
		r.addProperty("AppId", req.str("appid"));
		return r;
	}

	// ---------------------------------------------------------------- push socket

	/** A packet a user sent on the push socket; true when it is a CCP packet (handled here). */
	static boolean onPacket(String from, byte[] data) {
		try {
			return handle(from, data);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return true;
		}
	}

	private static boolean handle(String from, byte[] data) {
		JsonObject p;
		try {
			p = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			return false;
		}
		String xns = Request.str(p, "xns");
		String cmd = Request.str(p, "cmd");
		if (!"CCP_CHAT_MSG".equalsIgnoreCase(xns) && !"CCP_GROUP_MSG".equalsIgnoreCase(xns) || cmd == null) {
			return false;
		}
		if (p.has("ProductType")) {
			// the message center's receipt of a packet it delivered (SocketApi.sendRecPacket)
			return true;
		}
		Store st = store();
		synchronized (st) {
			if ("SEND_MSG".equals(cmd)) {
				send(st, from, xns, p);
			} else if ("PUSH_MSG".equals(cmd)) {
				for (JsonObject m : st.messages) {
					if (Request.str(m, "MsgId").equals(Request.str(p, "msgid"))) {
						m.getAsJsonArray("Delivered").add(from);
					}
				}
			} else if ("CREATE_GROUP".equals(cmd)) {
				createGroup(st, from, p);
			} else if ("CCP_MODIFY_GROUP".equals(cmd)) {
				JsonObject g = group(st, Request.str(p, "groupid"));
				send(from, answer(p, g != null && members(g).contains(from)));
				if (g != null && members(g).contains(from)) {
					g.addProperty("Name", Request.str(p, "groupname"));
					JsonObject n = packet(xns, "MODIFY_GROUP_NOTIFY");
					n.addProperty("fromuid", from);
					n.addProperty("groupid", Request.str(g, "GroupId"));
					n.addProperty("groupname", Request.str(g, "Name"));
					notifyMembers(g, from, n);
				}
			} else if ("USER_QUIT_GROUP".equals(cmd)) {
				quitGroup(st, from, p);
			} else if ("INVITE_JOIN_GROUP".equals(cmd) || "DELETE_GRPUSER".equals(cmd)) {
				changeMembers(st, from, p);
			} else if ("SET_PEOPLE_NUM".equals(cmd)) {
				JsonObject g = group(st, Request.str(p, "groupid"));
				int max = Integer.parseInt(Request.str(p, "maxpeople"));
				boolean ok = g != null && from.equals(Request.str(g, "ManagerId")) && max >= members(g).size();
				send(from, answer(p, ok));
				if (ok) {
					g.addProperty("Max", max);
					JsonObject n = packet(xns, "SET_PEOPLE_NUM_NOTIFY");
					n.addProperty("fromuid", from);
					n.addProperty("groupid", Request.str(g, "GroupId"));
					n.addProperty("maxnum", String.valueOf(max));
					notifyMembers(g, from, n);
				}
			} else if ("FETCH_GROUP_INFO".equals(cmd)) {
				JsonObject g = group(st, Request.str(p, "groupid"));
				JsonObject ans = answer(p, g != null);
				if (g != null) {
					ans.addProperty("grpname", Request.str(g, "Name"));
					ans.addProperty("managerid", Request.str(g, "ManagerId"));
					ans.addProperty("createtime", Request.str(g, "CreateTime"));
					ans.addProperty("grpusers", g.get("Members").toString());
				}
				send(from, ans);
			} else if ("FETCH_GROUP_MEMBERS".equals(cmd)) {
				JsonObject g = group(st, Request.str(p, "groupid"));
				JsonObject ans = answer(p, g != null);
				if (g != null) {
					ans.addProperty("grpusers", g.get("Members").toString());
				}
				send(from, ans);
			} else if ("FETCH_GROUP_LIST".equals(cmd)) {
				JsonArray list = new JsonArray();
				for (JsonObject g : st.groups) {
					if (members(g).contains(from)) {
						JsonArray row = new JsonArray();
						row.add(Request.str(g, "GroupId"));
						row.add(Request.str(g, "Name"));
						row.add(Request.str(g, "ManagerId"));
						row.add(Request.str(g, "CreateTime"));
						row.add("");
						row.add(String.valueOf(members(g).size()));
						row.add(String.valueOf(g.get("Max").getAsInt()));
						list.add(row);
					}
				}
				JsonObject ans = answer(p, true);
				ans.addProperty("grplist", list.toString());
				send(from, ans);
			}
		}
		return true;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	private static JsonObject packet(String xns, String cmd) {
		JsonObject a = new JsonObject();
		a.addProperty("xns", xns);
		a.addProperty("cmd", cmd);
		a.addProperty("msgid", UUID.randomUUID().toString());
		a.addProperty("msgtype", "CCP_MSG");
		a.addProperty("reback", "0");
		a.addProperty("appid", Request.str(State.get().app, "Id"));
		a.addProperty("sendtime", now());
		return a;
	}

	/** The answer to the sender's request p (same xns, cmd, msgid and groupid). */
	private static JsonObject answer(JsonObject p, boolean ok) {
		JsonObject a = packet(Request.str(p, "xns"), Request.str(p, "cmd"));
		if (Request.str(p, "msgid") != null) {
			a.addProperty("msgid", Request.str(p, "msgid"));
		}
		if (Request.str(p, "groupid") != null) {
			a.addProperty("groupid", Request.str(p, "groupid"));
		}
		a.addProperty("ret", ok ? "1" : "0");
		return a;
	}

	private static void send(String to, JsonObject packet) {
		StandinServer.push(to, HOST, packet.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject group(Store st, String groupId) {
		for (JsonObject g : st.groups) {
			if (Request.str(g, "GroupId").equals(groupId)) {
				return g;
			}
		}
		return null;
	}

	private static List<String> members(JsonObject g) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : g.getAsJsonArray("Members")) {
			out.add(e.getAsString());
		}
		return out;
	}

	private static void notifyMembers(JsonObject g, String except, JsonObject packet) {
		for (String m : members(g)) {
			if (!m.equals(except)) {
				JsonObject copy = packet.deepCopy();
				copy.addProperty("touid", m);
				send(m, copy);
			}
		}
	}

	private static void send(Store st, String from, String xns, JsonObject p) {
		boolean group = "CCP_GROUP_MSG".equalsIgnoreCase(xns);
		JsonObject g = group ? group(st, Request.str(p, "groupid")) : null;
		boolean ok = group ? g != null && members(g).contains(from) : State.get().user(Request.str(p, "touid")) != null;
		JsonObject ack = answer(p, ok);
		send(from, ack);
		if (!ok) {
			return;
		}
		JsonObject m = new JsonObject();
		m.addProperty("MsgId", Request.str(p, "msgid"));
		m.addProperty("From", from);
		m.addProperty(group ? "GroupId" : "To", group ? Request.str(p, "groupid") : Request.str(p, "touid"));
		m.addProperty("Msg", Request.str(p, "msg"));
		m.addProperty("SendTime", Request.str(ack, "sendtime"));
		m.add("Delivered", new JsonArray());
		st.messages.add(m);
		JsonObject push = packet(xns, "PUSH_MSG");
		push.addProperty("msgid", Request.str(p, "msgid"));
		push.addProperty("sendtime", Request.str(ack, "sendtime"));
		push.addProperty("fromuid", from);
		push.addProperty("msg", Request.str(p, "msg"));
		if (group) {
			push.addProperty("groupid", Request.str(g, "GroupId"));
			notifyMembers(g, from, push);
		} else {
			push.addProperty("touid", Request.str(p, "touid"));
			send(Request.str(p, "touid"), push);
		}
	}

	private static void createGroup(Store st, String from, JsonObject p) {
		JsonArray members = new JsonArray();
		members.add(from);
		try {
			for (JsonElement e : JsonParser.parseString(Request.str(p, "grpusers")).getAsJsonArray()) {
				if (!members.contains(e) && State.get().user(e.getAsString()) != null) {
					members.add(e.getAsString());
				}
			}
		} catch (RuntimeException e) {
			// no members given
		}
		JsonObject g = new JsonObject();
		g.addProperty("GroupId", UUID.randomUUID().toString());
		g.addProperty("Name", Request.str(p, "grpname"));
		g.addProperty("ManagerId", from);
		g.addProperty("CreateTime", now().substring(0, 19));
		g.addProperty("PhotoUrl", Request.str(p, "phtourl"));
		g.add("Members", members);
		g.addProperty("Max", 50);
		boolean ok = members.size() > 1;
		JsonObject ans = answer(p, ok);
		if (ok) {
			st.groups.add(g);
			ans.addProperty("groupid", Request.str(g, "GroupId"));
		}
		send(from, ans);
		if (ok) {
			JsonObject n = packet("CCP_GROUP_MSG", "CREATE_GROUP_NOTIFY");
			n.addProperty("fromuid", from);
			n.addProperty("groupid", Request.str(g, "GroupId"));
			n.addProperty("grpusers", members.toString());
			notifyMembers(g, from, n);
		}
	}

	/** INVITE_JOIN_GROUP (a member adds users) or DELETE_GRPUSER (the manager removes members). */
	private static void changeMembers(Store st, String from, JsonObject p) {
		boolean invite = "INVITE_JOIN_GROUP".equals(Request.str(p, "cmd"));
		String key = invite ? "usersinvited" : "delusers";
		JsonObject g = group(st, Request.str(p, "groupid"));
		List<String> users = new ArrayList<String>();
		try {
			for (JsonElement e : JsonParser.parseString(Request.str(p, key)).getAsJsonArray()) {
				users.add(e.getAsString());
			}
		} catch (RuntimeException e) {
			// no users given
		}
		boolean ok = g != null && !users.isEmpty() && (invite ? members(g).contains(from)
				&& members(g).size() + users.size() <= g.get("Max").getAsInt() : from.equals(Request.str(g, "ManagerId")));
		for (String u : users) {
			ok &= invite ? !members(g).contains(u) && State.get().user(u) != null : members(g).contains(u) && !u.equals(from);
		}
		send(from, answer(p, ok));
		if (!ok) {
			return;
		}
		JsonArray changed = new JsonArray();
		JsonArray members = new JsonArray();
		for (String m : members(g)) {
			if (!users.contains(m)) {
				members.add(m);
			}
		}
		for (String u : users) {
			changed.add(u);
			if (invite) {
				members.add(u);
			}
		}
		JsonObject n = packet("CCP_GROUP_MSG", invite ? "INVITE_JOIN_GROUP_NOTIFY" : "DELETE_GRPUSER_NOTIFY");
		n.addProperty("fromuid", from);
		n.addProperty("groupid", Request.str(g, "GroupId"));
		n.addProperty(key, changed.toString());
		if (invite) {
			g.add("Members", members);
		}
		// the new members are told, and so are the removed ones
		notifyMembers(g, from, n);
		g.add("Members", members);
	}

	private static void quitGroup(Store st, String from, JsonObject p) {
		JsonObject g = group(st, Request.str(p, "groupid"));
		boolean ok = g != null && members(g).contains(from);
		send(from, answer(p, ok));
		if (!ok) {
			return;
		}
		JsonArray left = new JsonArray();
		for (String m : members(g)) {
			if (!m.equals(from)) {
				left.add(m);
			}
		}
		g.add("Members", left);
		String newmgr = "";
		if (from.equals(Request.str(g, "ManagerId")) && left.size() > 0) {
			newmgr = left.get(0).getAsString();
			g.addProperty("ManagerId", newmgr);
		}
		if (left.size() == 0) {
			st.groups.remove(g);
			return;
		}
		JsonObject n = packet("CCP_GROUP_MSG", "USER_QUIT_GROUP_NOTIFY");
		n.addProperty("fromuid", from);
		n.addProperty("groupid", Request.str(g, "GroupId"));
		n.addProperty("quituser", from);
		n.addProperty("newmgr", newmgr);
		notifyMembers(g, from, n);
	}
}
