// Stand-in for the maker's back end (which can't be had): the message center's one-to-one chat
// (XNS_CHAT_MSG on the push socket) and the contact users of the seed.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Seed key "contactUsers": more accounts (as "users") to chat with; they are added to the users.
 * GetUserNameIconDTO {userId} gives {Name, HeadIcon} of the user (null when there is no such user).
 * Seed key "contactScenes": customer-service scenes {Id, Name, AppId, ServiceUsers: [user ids], WelcomeString}.
 * GetScenes {appId, subId} gives Content = [{Id, Name}] of the app's scenes; AssignAppServiceUser
 * {"dto":{AppId, SceneId, EmployeeId}} gives Content = {SceneId, SceneName, UserId, UserName, UserIcon,
 * WelcomeString, Now, AppId} for a service user of that scene (of the app's first scene when SceneId is
 * empty): the one the user was given before, else the one serving the fewest users.
 *
 * Push socket: a packet {xns:XNS_CHAT_MSG, cmd:SEND_MSG, fromuid, touid, msgid, appid, msg} (msg = the
 * MessageBody JSON) is kept in {@link State#chatMessages} and answered to the sender with
 * {xns, cmd:SEND_MSG, msgid, ret:"1", sendtime, appid} (ret "0" when touid is no user); the receiver
 * gets {xns, cmd:PUSH_MSG, msgid:["id"], msg:[[body]], fromuid, touid, appid, fromAppid, sendtime},
 * as MessageHandlerUtil reads it. sendtime is "yyyy-MM-dd HH:mm:ss:SSS" (CCCommonUtils.parseDate).
 *
 * Friends (AppFriendsQueryBP, bodies as the friend tasks post them, answers as ReturnInfo):
 * AddFriend {appId, userId, firendId} keeps a waiting request and pushes the friend
 * {xns:XNS_GROUP_MSG, cmd:ADD_FRIENDS_NOTIFY, fromuid, sendtime, msg:{name, headIcon, content, messageType:1}};
 * ApproveFriend {appId, userId, firendId, state 1 agree / 0 refuse} answers the request firendId made
 * and pushes VERIFY_FRIENDS_NOTIFY (messageType 2 agreed, 3 refused) to him;
 * SynchroFriendShip {appId, userId} gives Content = the agreed friends as UserBasicDTO.
 */
public class ContactService {
	static void register() {
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/AddFriend", ContactService::addFriend);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/ApproveFriend", ContactService::approveFriend);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/SynchroFriendShip", ContactService::synchroFriendShip);
		StandinServer.register("Pelmedor.AMP.SNS.SV.AppSceneQuerySV.svc/GetScenes", ContactService::getScenes);
		StandinServer.register("Pelmedor.AMP.CBC.SV.UserManagerSV.svc/GetUserNameIconDTO", ContactService::getUserNameIcon);
		StandinServer.register("Pelmedor.AMP.SNS.SV.MessageProxySV.svc/AssignAppServiceUser", ContactService::assignAppServiceUser);
		State s = State.get();
		synchronized (s) {
			JsonArray more = s.seed().getAsJsonArray("contactUsers");
			if (more != null) {
				for (JsonElement e : more) {
					JsonObject u = e.getAsJsonObject();
					if (s.user(Request.str(u, "UserId")) == null) {
						s.users.add(u.deepCopy());
					}
				}
			}
		}
	}

	/**
	 * A packet a user sent on the push socket; true when it was handled here (else it goes to
	 * "to" as it is).
	 */
	static boolean onPacket(String from, String to, byte[] data) {
		JsonObject p;
		try {
			p = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			return false;
		}
		if (!"XNS_CHAT_MSG".equalsIgnoreCase(Request.str(p, "xns")) || !"SEND_MSG".equalsIgnoreCase(Request.str(p, "cmd"))) {
			return false;
		}
		String sendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
		String msgId = Request.str(p, "msgid");
		State s = State.get();
		boolean known;
		synchronized (s) {
			known = s.user(to) != null;
			if (known) {
				JsonObject m = new JsonObject();
				m.addProperty("MsgId", msgId);
				m.addProperty("From", from);
				m.addProperty("To", to);
				m.addProperty("AppId", Request.str(p, "appid"));
				m.addProperty("SendTime", sendtime);
				m.addProperty("Msg", Request.str(p, "msg"));
				s.chatMessages.add(m);
			}
		}
		JsonObject ack = new JsonObject();
		ack.addProperty("xns", "XNS_CHAT_MSG");
		ack.addProperty("cmd", "SEND_MSG");
		ack.addProperty("msgid", msgId);
		ack.addProperty("ret", known ? "1" : "0");
		ack.addProperty("sendtime", sendtime);
		ack.addProperty("appid", Request.str(p, "appid"));
		StandinServer.push(from, ack.toString().getBytes(StandardCharsets.UTF_8));
		if (known) {
			JsonArray ids = new JsonArray();
			ids.add(msgId);
			JsonArray bodies = new JsonArray();
			bodies.add(JsonParser.parseString(Request.str(p, "msg")));
			JsonArray msgs = new JsonArray();
			msgs.add(bodies);
			JsonObject push = new JsonObject();
			push.addProperty("xns", "XNS_CHAT_MSG");
			push.addProperty("cmd", "PUSH_MSG");
			push.addProperty("msgid", ids.toString());
			push.addProperty("msg", msgs.toString());
			push.addProperty("fromuid", from);
			push.addProperty("touid", to);
			push.addProperty("appid", Request.str(p, "appid"));
			push.addProperty("fromAppid", Request.str(p, "appid"));
			push.addProperty("sendtime", sendtime);
			StandinServer.deliverPacket(from, to, push.toString().getBytes(StandardCharsets.UTF_8));
		}
		return true;
	}

	/** The chat messages between the two users, oldest first. */
	public static List<JsonObject> messages(String a, String b) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		State s = State.get();
		synchronized (s) {
			for (JsonObject m : s.chatMessages) {
				String f = Request.str(m, "From");
				String t = Request.str(m, "To");
				if (a.equalsIgnoreCase(f) && b.equalsIgnoreCase(t) || b.equalsIgnoreCase(f) && a.equalsIgnoreCase(t)) {
					out.add(m);
				}
			}
		}
		return out;
	}

	static Object addFriend(Request req) {
		State s = State.get();
		String from = req.str("userId");
		String to = req.str("firendId");
		synchronized (s) {
			if (s.user(from) == null || s.user(to) == null || from.equalsIgnoreCase(to)) {
				return result(false, "用户不存在");
			}
			if (friends(from).contains(to.toLowerCase())) {
				return result(false, "你们已经是好友了");
			}
			JsonObject r = request(from, to);
			if (r == null) {
				r = new JsonObject();
				r.addProperty("From", from);
				r.addProperty("To", to);
				r.addProperty("AppId", req.str("appId"));
				s.friendRequests.add(r);
			}
			r.addProperty("State", 0);
		}
		notifyFriend(from, to, "ADD_FRIENDS_NOTIFY", 1, "请求添加你为好友");
		return result(true, null);
	}

	static Object approveFriend(Request req) {
		State s = State.get();
		String me = req.str("userId");
		String requester = req.str("firendId");
		boolean agree = req.num("state", 0) == 1;
		synchronized (s) {
			JsonObject r = request(requester, me);
			if (r == null || r.get("State").getAsInt() != 0) {
				return result(false, "没有待验证的好友申请");
			}
			r.addProperty("State", agree ? 1 : 2);
		}
		notifyFriend(me, requester, "VERIFY_FRIENDS_NOTIFY", agree ? 2 : 3, agree ? "通过了你的好友验证" : "拒绝了你的好友申请");
		return result(true, null);
	}

	static Object synchroFriendShip(Request req) {
		State s = State.get();
		String me = req.str("userId");
		JsonArray content = new JsonArray();
		synchronized (s) {
			for (String id : friends(me)) {
				JsonObject u = s.user(id);
				JsonObject f = new JsonObject();
				f.addProperty("ownerId", me);
				f.addProperty("userId", Request.str(u, "UserId"));
				f.addProperty("userName", Request.str(u, "UserName"));
				f.addProperty("userIcon", Request.str(u, "UserIcon"));
				f.addProperty("IsValid", true);
				content.add(f);
			}
		}
		JsonObject out = result(true, null);
		out.add("Content", content);
		return out;
	}

	/** The request from -> to, or null. */
	private static JsonObject request(String from, String to) {
		for (JsonObject r : State.get().friendRequests) {
			if (from != null && to != null && from.equalsIgnoreCase(Request.str(r, "From"))
					&& to.equalsIgnoreCase(Request.str(r, "To"))) {
				return r;
			}
		}
		return null;
	}

	/** Ids (lower case) of the user's friends: agreed requests either way. */
	public static List<String> friends(String userId) {
		List<String> out = new ArrayList<String>();
		State s = State.get();
		synchronized (s) {
			for (JsonObject r : s.friendRequests) {
				if (r.get("State").getAsInt() != 1) {
					continue;
				}
				if (Request.str(r, "From").equalsIgnoreCase(userId)) {
					out.add(Request.str(r, "To").toLowerCase());
				} else if (Request.str(r, "To").equalsIgnoreCase(userId)) {
					out.add(Request.str(r, "From").toLowerCase());
				}
			}
		}
		return out;
	}

	/** Pushes a friend notice from user "from" to user "to", as ContactFriendsMessageHandler reads it. */
	private static void notifyFriend(String from, String to, String cmd, int messageType, String content) {
		JsonObject u = State.get().user(from);
		JsonObject msg = new JsonObject();
		msg.addProperty("name", Request.str(u, "UserName"));
		msg.addProperty("headIcon", Request.str(u, "UserIcon"));
		msg.addProperty("content", content);
		msg.addProperty("messageType", messageType);
		JsonObject p = new JsonObject();
		p.addProperty("xns", "XNS_GROUP_MSG");
		p.addProperty("cmd", cmd);
		p.addProperty("msgid", java.util.UUID.randomUUID().toString());
		p.addProperty("fromuid", from);
		p.addProperty("touid", to);
		p.addProperty("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()));
		p.addProperty("msg", msg.toString());
		StandinServer.deliverPacket(from, to, p.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject result(boolean ok, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("IsSuccess", ok);
		o.addProperty("Message", message);
		return o;
	}

	static Object getScenes(Request req) {
		JsonArray content = new JsonArray();
		for (JsonObject scene : scenes(req.str("appId"), null)) {
			JsonObject o = new JsonObject();
			o.addProperty("Id", Request.str(scene, "Id"));
			o.addProperty("Name", Request.str(scene, "Name"));
			content.add(o);
		}
		JsonObject out = result(true, null);
		out.add("Content", content);
		return out;
	}

	static Object assignAppServiceUser(Request req) {
		String customer = req.userId();
		List<JsonObject> scenes = scenes(req.str("AppId"), req.str("SceneId"));
		JsonObject out = result(!scenes.isEmpty(), scenes.isEmpty() ? "没有客服" : null);
		if (scenes.isEmpty()) {
			return out;
		}
		JsonObject scene = scenes.get(0);
		State s = State.get();
		synchronized (s) {
			String chosen = null;
			int least = Integer.MAX_VALUE;
			for (JsonElement e : scene.getAsJsonArray("ServiceUsers")) {
				String id = e.getAsString();
				int served = 0;
				for (JsonObject a : s.serviceAssignments) {
					if (id.equals(Request.str(a, "ServiceUserId")) && Request.str(scene, "Id").equals(Request.str(a, "SceneId"))) {
						if (customer != null && customer.equalsIgnoreCase(Request.str(a, "UserId"))) {
							served = -1;
							break;
						}
						served++;
					}
				}
				if (served < least) {
					least = served;
					chosen = id;
				}
			}
			if (least >= 0 && customer != null) {
				JsonObject a = new JsonObject();
				a.addProperty("SceneId", Request.str(scene, "Id"));
				a.addProperty("UserId", customer);
				a.addProperty("ServiceUserId", chosen);
				s.serviceAssignments.add(a);
			}
			JsonObject u = s.user(chosen);
			JsonObject c = new JsonObject();
			c.addProperty("SceneId", Request.str(scene, "Id"));
			c.addProperty("SceneName", Request.str(scene, "Name"));
			c.addProperty("UserId", chosen);
			c.addProperty("UserName", Request.str(u, "UserName"));
			c.addProperty("UserIcon", Request.str(u, "UserIcon"));
			c.addProperty("WelcomeString", Request.str(scene, "WelcomeString"));
			c.addProperty("Now", System.currentTimeMillis());
			c.addProperty("AppId", Request.str(scene, "AppId"));
			out.add("Content", c);
		}
		return out;
	}

	/** The seed's scenes of the app (all of them, or the one with this id when sceneId is given). */
	private static List<JsonObject> scenes(String appId, String sceneId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonArray all = State.get().seed().getAsJsonArray("contactScenes");
		if (all != null) {
			for (JsonElement e : all) {
				JsonObject scene = e.getAsJsonObject();
				if (appId != null && appId.equalsIgnoreCase(Request.str(scene, "AppId"))
						&& (sceneId == null || sceneId.length() == 0 || sceneId.equalsIgnoreCase(Request.str(scene, "Id")))) {
					out.add(scene);
				}
			}
		}
		return out;
	}

	static Object getUserNameIcon(Request req) {
		JsonObject u = State.get().user(req.str("userId"));
		if (u == null) {
			return com.google.gson.JsonNull.INSTANCE;
		}
		JsonObject o = new JsonObject();
		o.addProperty("Name", Request.str(u, "UserName"));
		o.addProperty("HeadIcon", Request.str(u, "UserIcon"));
		return o;
	}
}
