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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Ad chat (precision marketing): a packet {xns:XNS_CHAT_MSG, cmd:Business_Send_Msg, fromuid, touid,
 * msgid, ProductType, ProductSecondType, fromAppid, msg} is kept in the chat messages, answered to
 * the sender with {xns, cmd:Business_Send_Msg, msgid, ret, sendtime} (ret "0" when touid is no user)
 * and pushed to touid as {xns, cmd:Business_Push_Msg, msgid:["id"], fromuid, touid, fromAppid,
 * ProductType, ProductSecondType, msg:[[body]], sendtime}, as PrecisionMessageHandler reads it.
 * AssignServiceUser {"dto":{BusinessId, CustomerId, EmployeeId, ...}} gives Content = {UserId,
 * UserName, UserIcon, AppId} of the shop's service user: EmployeeId when it is a user, else the
 * last user who sent a message for the shop (body id = BusinessId) to someone else.
 *
 * Friends (AppFriendsQueryBP, bodies as the friend tasks post them, answers as ReturnInfo):
 * AddFriend {appId, userId, firendId} keeps a waiting request and pushes the friend
 * {xns:XNS_GROUP_MSG, cmd:ADD_FRIENDS_NOTIFY, fromuid, sendtime, msg:{name, headIcon, content, messageType:1}};
 * ApproveFriend {appId, userId, firendId, state 1 agree / 0 refuse} answers the request firendId made
 * and pushes VERIFY_FRIENDS_NOTIFY (messageType 2 agreed, 3 refused) to him;
 * SynchroFriendShip {appId, userId} gives Content = the agreed friends as UserBasicDTO (with the
 * user's remark for each and subDate, when the request was agreed); DeleteFriend {appId, userId,
 * firendId} ends the friendship and pushes DELETE_FRIENDS_NOTIFY (messageType 4) to the friend;
 * UpdateRemark {appId, userId, firendId, remark} keeps the user's remark for a friend (IsSuccess
 * false when they are no friends).
 *
 * Scene users (AppSceneUserQuerySV): GetSceneUserInfo {appId, userId} gives Content = the user's
 * places as a service user of the app's scenes, GetAppSceneUser {appId} all service users of the
 * app's scenes, each as ContactSceneDTO {UserId, AppId, SceneId, SceneName, UserName, UserIcon}.
 *
 * Profiles (seed key "contactProfiles": {UserId, Gender, Email, Phone, QQ, ExInfo: [{Code, Name,
 * ExValue}]}): GetUserAttribute {appId, userId} gives Content = the user's fields as UserDefineDTO
 * {Code (Phone, Email, QQ or the ExInfo code), Name, ExValue, HasAccess}; SetVisitRight {uAccess:
 * {appId, userId, propertyField, propertyName, accessOption}} keeps who may see the field
 * (0 friends, 1 only the user, 2 everyone; 2 until set). GetUserInfo {appId, userId (viewer),
 * visitorId (the user viewed)} gives Content = User_InfoDTO of the user viewed with only the fields
 * the viewer may see.
 *
 * Online users (seed key "contactLocations": {UserId, Lon, Lat}, the users' last known places):
 * GetOnlineUserCrossApp {appId, uId, lon, lat} keeps the asker's place and gives Content = the users
 * with an open push connection, {uId, uName, uIcon, uSex, appId, dis (metres from the asker, 0 when
 * a place is unknown)}.
 *
 * Squares (topics; seed key "contactTopics": {id, appId, name, icon, wel}): GetAllFromTopic {appId}
 * gives Content = the app's topics; GetTopicUsers {appId, squareId} gives Content = the topic's
 * hosts ("comperes": [user ids]) as {AppId, UserId, UserName, Icon}. Push socket, xns XNS_SQUARE_MSG: JOIN_SQUARE / QUIT_SQUARE
 * {userid, squareid} are kept and answered {xns, cmd, squareid, appid, ret:"1"}; SEND_MSG {squareid,
 * msgid, msg} is answered {xns, cmd:SEND_MSG, squareid, appid, msgid, ret, sendtime} (ret "0" when
 * the sender has not joined) and pushed to the others who joined as {xns, cmd:PUSH_MSG, squareid,
 * appid, fromuid, msgid, msg, sendtime}. History (ChatQuery): GetSquareHistoryChat (a square's
 * messages) and GetTopicHistoryChat (a self-built group's) {squareId, msgId, msgDate, pageCount}
 * give Content = [{MsgId, Msg (the MessageBody JSON)}], newest first, pageCount of them (10 when not
 * given) older than msgId (the newest when msgId is empty or unknown).
 *
 * Groups (seed key "contactSquares": {Id, Name, Icon, AppId, Members: [user ids]}):
 * CheckUserAtSquare {squareId, userId} answers 2 when the user is a member, else 0.
 * QueryUserSquareList {appId, userId} gives {groupList: [QueryUserGroupDTO {id, appId, name, icon,
 * userCount, status 2}]} of the app's groups the user is a member of. A packet
 * {xns:XNS_GROUP_MSG, cmd:SEND_MSG, groupid, msgid, msg} is answered to the sender with
 * {xns, cmd:SEND_MSG, groupid, msgid, ret, state, sendtime} (ret "1" state "0" sent; ret "0"
 * state "1" when the sender is no member) and pushed to the other members as {xns, cmd:PUSH_MSG,
 * groupid, fromuid, msgid, msg, sendtime, reback:"0"}, as GroupMessageHandler reads them. The same
 * packet without msg is the app's receipt of that answer and is not answered.
 * GetAllFromContact {appId, uId} gives Content = [{appId, cId, cName, cAppId}] of the app's groups the
 * user is a member of (the contacts book's group chats).
 *
 * Find a user (AppFriendsQueryBP GetUserInfoByAccount {account, appId}): Content = AppUserInfo {uId,
 * uName, uIcon, uSex, appId, dis 0} of the user whose account, bound phone or mail it is (not of an
 * anonymous user); Content null when there is none.
 *
 * VIP marks (seed key "vipTypes": {Id, AppId, UserGroupId, Name, ImgUrl, GoldAmount, TypeValue,
 * IsEnable}; a user in that app group (seed "appGroups") has that VIP type): UserJoinManageBP
 * GetVipInfo {UserId, AppId} gives the VipFlagInfoDto of the user's first VIP type, null when none.
 */
public class ContactService {
	static void register() {
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/AddFriend", ContactService::addFriend);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/ApproveFriend", ContactService::approveFriend);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/SynchroFriendShip", ContactService::synchroFriendShip);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/DeleteFriend", ContactService::deleteFriend);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/UpdateRemark", ContactService::updateRemark);
		StandinServer.register("Pelmedor.AMP.SNS.SV.AppSceneQuerySV.svc/GetScenes", ContactService::getScenes);
		StandinServer.register("Pelmedor.AMP.CBC.SV.UserManagerSV.svc/GetUserNameIconDTO", ContactService::getUserNameIcon);
		StandinServer.register("Pelmedor.AMP.SNS.SV.MessageProxySV.svc/AssignAppServiceUser", ContactService::assignAppServiceUser);
		StandinServer.register("Pelmedor.AMP.SNS.SV.MessageProxySV.svc/AssignServiceUser", ContactService::assignServiceUser);
		StandinServer.register("Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetSceneUserInfo", ContactService::getSceneUserInfo);
		StandinServer.register("Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetAppSceneUser", ContactService::getAppSceneUser);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/GetUserAttribute", ContactService::getUserAttribute);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/SetVisitRight", ContactService::setVisitRight);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/GetUserInfo", ContactService::getUserInfo);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppSquareUserQueryBP.svc/CheckUserAtSquare", ContactService::checkUserAtSquare);
		StandinServer.register("Pelmedor.AMP.SNS.SV.AppSquareQuerySV.svc/QueryUserSquareList", ContactService::queryUserSquareList);
		StandinServer.register("Pelmedor.AMP.SNS.SV.AppOnlineUserQuerySV.svc/GetOnlineUserCrossApp", ContactService::getOnlineUserCrossApp);
		StandinServer.register("Pelmedor.AMP.SNS.SV.TopicQuerySV.svc/GetAllFromTopic", ContactService::getAllFromTopic);
		StandinServer.register("Pelmedor.AMP.SNS.SV.TopicQuerySV.svc/GetTopicUsers", ContactService::getTopicUsers);
		StandinServer.register("Pelmedor.AMP.SNS.SV.ChatQuery.svc/GetSquareHistoryChat", req -> history(req, squareMessages(req.str("squareId"))));
		StandinServer.register("Pelmedor.AMP.SNS.SV.ChatQuery.svc/GetTopicHistoryChat", req -> history(req, groupMessages(req.str("squareId"))));
		StandinServer.register("Pelmedor.AMP.SNS.SV.AppContactQuerySV.svc/GetAllFromContact", ContactService::getAllFromContact);
		StandinServer.register("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/GetUserInfoByAccount", ContactService::getUserInfoByAccount);
		StandinServer.register("Pelmedor.AMP.AVM.BP.UserJoinManageBP.svc/GetVipInfo", ContactService::getVipInfo);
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
		if ("XNS_SQUARE_MSG".equalsIgnoreCase(Request.str(p, "xns"))) {
			return squareMessage(from, p);
		}
		boolean group = "XNS_GROUP_MSG".equalsIgnoreCase(Request.str(p, "xns")) && "SEND_MSG".equalsIgnoreCase(Request.str(p, "cmd"));
		boolean business = "Business_Send_Msg".equalsIgnoreCase(Request.str(p, "cmd"));
		if (!group && (!"XNS_CHAT_MSG".equalsIgnoreCase(Request.str(p, "xns")) || !business && !"SEND_MSG".equalsIgnoreCase(Request.str(p, "cmd")))) {
			return false;
		}
		if (!p.has("msg")) {
			// the client's receipt of the answer it was given (SocketApi.sendRecPacket): nothing to send
			return true;
		}
		if (group) {
			groupMessage(from, p);
			return true;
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
		ack.addProperty("cmd", business ? "Business_Send_Msg" : "SEND_MSG");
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
			push.addProperty("cmd", business ? "Business_Push_Msg" : "PUSH_MSG");
			push.addProperty("msgid", ids.toString());
			push.addProperty("msg", msgs.toString());
			push.addProperty("fromuid", from);
			push.addProperty("touid", to);
			push.addProperty("appid", Request.str(p, "appid"));
			push.addProperty("fromAppid", business ? Request.str(p, "fromAppid") : Request.str(p, "appid"));
			if (business) {
				push.addProperty("ProductType", Request.str(p, "ProductType"));
				push.addProperty("ProductSecondType", Request.str(p, "ProductSecondType"));
			}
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
			r.addProperty("Since", NewsStore.iso(NewsStore.now()));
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
				f.addProperty("remark", remark(me, id));
				JsonObject r = request(me, id);
				f.addProperty("subDate", Request.str(r != null && r.get("State").getAsInt() == 1 ? r : request(id, me), "Since"));
				f.addProperty("IsValid", true);
				content.add(f);
			}
		}
		return content(content);
	}

	static Object deleteFriend(Request req) {
		String me = req.str("userId");
		String friend = req.str("firendId");
		State s = State.get();
		synchronized (s) {
			if (me == null || friend == null || !friends(me).contains(friend.toLowerCase())) {
				return result(false, "不是好友");
			}
			for (JsonObject r : s.friendRequests) {
				if (r.get("State").getAsInt() == 1 && (r == request(me, friend) || r == request(friend, me))) {
					r.addProperty("State", 3);
				}
			}
		}
		notifyFriend(me, friend, "DELETE_FRIENDS_NOTIFY", 4, "删除了你");
		return result(true, null);
	}

	static Object updateRemark(Request req) {
		String me = req.str("userId");
		String friend = req.str("firendId");
		if (me == null || friend == null || !friends(me).contains(friend.toLowerCase())) {
			return result(false, "不是好友");
		}
		JsonObject r = new JsonObject();
		r.addProperty("Owner", me);
		r.addProperty("Friend", friend);
		r.addProperty("Remark", req.str("remark"));
		List<JsonObject> remarks = list("remarks");
		synchronized (remarks) {
			remarks.add(r);
		}
		return result(true, null);
	}

	/** The remark the owner last set for the friend, or null. */
	private static String remark(String owner, String friend) {
		String out = null;
		List<JsonObject> remarks = list("remarks");
		synchronized (remarks) {
			for (JsonObject r : remarks) {
				if (owner.equalsIgnoreCase(Request.str(r, "Owner")) && friend.equalsIgnoreCase(Request.str(r, "Friend"))) {
					out = Request.str(r, "Remark");
				}
			}
		}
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

	/** ReturnInfo {IsSuccess true, Content}. */
	private static JsonObject content(JsonElement content) {
		JsonObject out = result(true, null);
		out.add("Content", content);
		return out;
	}

	static Object getScenes(Request req) {
		JsonArray content = new JsonArray();
		for (JsonObject scene : scenes(req.str("appId"), null)) {
			JsonObject o = new JsonObject();
			o.addProperty("Id", Request.str(scene, "Id"));
			o.addProperty("Name", Request.str(scene, "Name"));
			content.add(o);
		}
		return content(content);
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

	static Object assignServiceUser(Request req) {
		String chosen = req.str("EmployeeId");
		State s = State.get();
		synchronized (s) {
			if (chosen == null || s.user(chosen) == null) {
				chosen = null;
				for (JsonObject m : s.chatMessages) {
					JsonElement body = JsonParser.parseString(Request.str(m, "Msg"));
					if (body.isJsonObject() && req.str("BusinessId") != null
							&& req.str("BusinessId").equalsIgnoreCase(Request.str(body.getAsJsonObject(), "id"))
							&& !Request.str(m, "From").equalsIgnoreCase(req.str("CustomerId"))) {
						chosen = Request.str(m, "From");
					}
				}
			}
			if (chosen == null) {
				return result(false, "没有客服");
			}
			JsonObject u = s.user(chosen);
			JsonObject c = new JsonObject();
			c.addProperty("UserId", chosen);
			c.addProperty("UserName", Request.str(u, "UserName"));
			c.addProperty("UserIcon", Request.str(u, "UserIcon"));
			c.addProperty("AppId", Request.str(s.app, "Id"));
			return content(c);
		}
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

	// ---------------------------------------------------------------- lists of this service

	private static State listsOf;
	private static Map<String, List<JsonObject>> lists;

	/** A list this service keeps in the current state (new and empty when the state is new). */
	static List<JsonObject> list(String name) {
		State s = State.get();
		synchronized (ContactService.class) {
			if (listsOf != s) {
				listsOf = s;
				lists = new HashMap<String, List<JsonObject>>();
			}
			return lists.computeIfAbsent(name, k -> new ArrayList<JsonObject>());
		}
	}

	/** The group messages relayed: GroupId, MsgId, From, SendTime, Msg. */
	public static List<JsonObject> groupMessages(String groupId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> all = list("groupMessages");
		synchronized (all) {
			for (JsonObject m : all) {
				if (groupId.equalsIgnoreCase(Request.str(m, "GroupId"))) {
					out.add(m);
				}
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- scene users

	/** The service users of the app's scenes (of this user only when userId is given). */
	private static JsonArray sceneUsers(String appId, String userId) {
		JsonArray content = new JsonArray();
		State s = State.get();
		for (JsonObject scene : scenes(appId, null)) {
			for (JsonElement e : scene.getAsJsonArray("ServiceUsers")) {
				String id = e.getAsString();
				if (userId != null && !userId.equalsIgnoreCase(id)) {
					continue;
				}
				JsonObject u = s.user(id);
				JsonObject o = new JsonObject();
				o.addProperty("UserId", id);
				o.addProperty("AppId", Request.str(scene, "AppId"));
				o.addProperty("SceneId", Request.str(scene, "Id"));
				o.addProperty("SceneName", Request.str(scene, "Name"));
				o.addProperty("UserName", Request.str(u, "UserName"));
				o.addProperty("UserIcon", Request.str(u, "UserIcon"));
				content.add(o);
			}
		}
		return content;
	}

	static Object getSceneUserInfo(Request req) {
		return content(sceneUsers(req.str("appId"), req.str("userId") == null ? "" : req.str("userId")));
	}

	static Object getAppSceneUser(Request req) {
		return content(sceneUsers(req.str("appId"), null));
	}

	// ---------------------------------------------------------------- profiles and who sees them

	private static final String[][] FIELDS = { { "Phone", "电话" }, { "Email", "邮箱" }, { "QQ", "qq" } };

	private static JsonObject profile(String userId) {
		JsonArray all = State.get().seed().getAsJsonArray("contactProfiles");
		if (all != null) {
			for (JsonElement e : all) {
				if (userId != null && userId.equalsIgnoreCase(Request.str(e.getAsJsonObject(), "UserId"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Who may see the user's field: 0 friends, 1 only the user, 2 everyone (the default). */
	private static int access(String userId, String field) {
		int access = 2;
		List<JsonObject> rights = list("visitRights");
		synchronized (rights) {
			for (JsonObject r : rights) {
				if (userId.equalsIgnoreCase(Request.str(r, "UserId")) && field.equalsIgnoreCase(Request.str(r, "Field"))) {
					access = r.get("Access").getAsInt();
				}
			}
		}
		return access;
	}

	/** The user's fields as UserDefineDTO: the fixed ones, then the profile's own. */
	private static List<JsonObject> fields(String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject p = profile(userId);
		if (p == null) {
			return out;
		}
		for (String[] f : FIELDS) {
			JsonObject o = new JsonObject();
			o.addProperty("Code", f[0]);
			o.addProperty("Name", f[1]);
			o.addProperty("ExValue", Request.str(p, f[0]));
			out.add(o);
		}
		if (p.getAsJsonArray("ExInfo") != null) {
			for (JsonElement e : p.getAsJsonArray("ExInfo")) {
				out.add(e.getAsJsonObject().deepCopy());
			}
		}
		for (JsonObject o : out) {
			o.addProperty("HasAccess", access(userId, Request.str(o, "Code")));
		}
		return out;
	}

	static Object getUserAttribute(Request req) {
		if (profile(req.str("userId")) == null) {
			return result(false, "用户不存在");
		}
		JsonArray content = new JsonArray();
		for (JsonObject o : fields(req.str("userId"))) {
			content.add(o);
		}
		return content(content);
	}

	static Object setVisitRight(Request req) {
		JsonObject a = Request.get(req.body, "uAccess") != null && Request.get(req.body, "uAccess").isJsonObject()
				? Request.get(req.body, "uAccess").getAsJsonObject() : req.dto();
		String userId = Request.str(a, "userId");
		String field = Request.str(a, "propertyField");
		String option = Request.str(a, "accessOption");
		if (profile(userId) == null || field == null || option == null) {
			return result(false, "参数错误");
		}
		JsonObject r = new JsonObject();
		r.addProperty("UserId", userId);
		r.addProperty("Field", field);
		r.addProperty("Access", Integer.parseInt(option));
		List<JsonObject> rights = list("visitRights");
		synchronized (rights) {
			rights.add(r);
		}
		return result(true, null);
	}

	static Object getUserInfo(Request req) {
		String viewer = req.str("userId");
		String viewed = req.str("visitorId");
		JsonObject u = State.get().user(viewed);
		JsonObject p = profile(viewed);
		if (u == null) {
			return result(false, "用户不存在");
		}
		boolean self = viewed.equalsIgnoreCase(viewer);
		boolean friend = viewer != null && friends(viewed).contains(viewer.toLowerCase());
		JsonObject c = new JsonObject();
		c.addProperty("userId", Request.str(u, "UserId"));
		c.addProperty("userName", Request.str(u, "UserName"));
		c.addProperty("userIcon", Request.str(u, "UserIcon"));
		c.addProperty("gender", Request.str(p, "Gender"));
		JsonArray ex = new JsonArray();
		for (JsonObject f : fields(viewed)) {
			int access = f.get("HasAccess").getAsInt();
			if (!(self || access == 2 || access == 0 && friend)) {
				continue;
			}
			String code = Request.str(f, "Code");
			if ("Phone".equals(code)) {
				c.addProperty("userPhone", Request.str(f, "ExValue"));
			} else if ("Email".equals(code)) {
				c.addProperty("userEmail", Request.str(f, "ExValue"));
			} else if ("QQ".equals(code)) {
				c.addProperty("userQQ", Request.str(f, "ExValue"));
			} else {
				ex.add(f);
			}
		}
		c.add("userExInfo", ex);
		return content(c);
	}

	static Object getUserInfoByAccount(Request req) {
		JsonObject u = State.get().userByAccount(req.str("account"));
		if (u == null || Boolean.parseBoolean(Request.str(u, "Anonymous"))) {
			return result(true, null);
		}
		JsonObject c = new JsonObject();
		c.addProperty("uId", Request.str(u, "UserId"));
		c.addProperty("uName", Request.str(u, "UserName"));
		c.addProperty("uIcon", Request.str(u, "UserIcon"));
		c.addProperty("uSex", Request.str(profile(Request.str(u, "UserId")), "Gender"));
		c.addProperty("appId", Request.str(State.get().app, "Id"));
		c.addProperty("dis", 0);
		return content(c);
	}

	static Object getVipInfo(Request req) {
		JsonObject type = vipType(req.str("AppId"), req.str("UserId"));
		if (type == null) {
			return com.google.gson.JsonNull.INSTANCE;
		}
		JsonObject v = type.deepCopy();
		v.addProperty("ImgUrl", State.fileUrl(Request.str(v, "ImgUrl")));
		return v;
	}

	/** The user's first VIP type (of the app's, or of any app when appId is null), or null. */
	static JsonObject vipType(String appId, String userId) {
		JsonArray types = State.get().seed().getAsJsonArray("vipTypes");
		for (JsonObject g : withMember("appGroups", appId, userId)) {
			for (JsonElement e : types == null ? new JsonArray() : types) {
				if (Request.str(g, "Id").equalsIgnoreCase(Request.str(e.getAsJsonObject(), "UserGroupId"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- squares (topics)

	static Object getAllFromTopic(Request req) {
		JsonArray content = new JsonArray();
		JsonArray all = State.get().seed().getAsJsonArray("contactTopics");
		for (JsonElement e : all == null ? new JsonArray() : all) {
			String appId = req.str("appId");
			if (appId == null || appId.equalsIgnoreCase(Request.str(e.getAsJsonObject(), "appId"))) {
				content.add(e.getAsJsonObject().deepCopy());
			}
		}
		return content(content);
	}

	static Object getTopicUsers(Request req) {
		JsonArray content = new JsonArray();
		JsonArray all = State.get().seed().getAsJsonArray("contactTopics");
		for (JsonElement e : all == null ? new JsonArray() : all) {
			JsonObject topic = e.getAsJsonObject();
			if (!topic.has("comperes") || !Request.str(topic, "id").equalsIgnoreCase(req.str("squareId"))) {
				continue;
			}
			for (JsonElement id : topic.getAsJsonArray("comperes")) {
				JsonObject u = State.get().user(id.getAsString());
				JsonObject o = new JsonObject();
				o.addProperty("AppId", Request.str(topic, "appId"));
				o.addProperty("UserId", id.getAsString());
				o.addProperty("UserName", Request.str(u, "UserName"));
				o.addProperty("Icon", Request.str(u, "UserIcon"));
				content.add(o);
			}
		}
		return content(content);
	}

	/** A page of the messages (oldest first as kept), newest first, before the one with msgId. */
	private static Object history(Request req, List<JsonObject> kept) {
		int end = kept.size();
		String msgId = req.str("msgId");
		for (int i = 0; msgId != null && i < kept.size(); i++) {
			if (msgId.equalsIgnoreCase(Request.str(kept.get(i), "MsgId"))) {
				end = i;
			}
		}
		int count = req.num("pageCount", 10);
		JsonArray content = new JsonArray();
		for (int i = end - 1; i >= 0 && content.size() < count; i--) {
			JsonObject c = new JsonObject();
			c.addProperty("MsgId", Request.str(kept.get(i), "MsgId"));
			c.addProperty("Msg", Request.str(kept.get(i), "Msg"));
			content.add(c);
		}
		return content(content);
	}

	/** Whether the user has joined the square (JOIN_SQUARE, not quit since). */
	public static boolean joinedSquare(String userId, String squareId) {
		boolean joined = false;
		List<JsonObject> joins = list("squareJoins");
		synchronized (joins) {
			for (JsonObject j : joins) {
				if (userId.equalsIgnoreCase(Request.str(j, "UserId")) && squareId.equalsIgnoreCase(Request.str(j, "SquareId"))) {
					joined = j.get("Joined").getAsBoolean();
				}
			}
		}
		return joined;
	}

	/** The square messages relayed: SquareId, MsgId, From, SendTime, Msg. */
	public static List<JsonObject> squareMessages(String squareId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> all = list("squareMessages");
		synchronized (all) {
			for (JsonObject m : all) {
				if (squareId.equalsIgnoreCase(Request.str(m, "SquareId"))) {
					out.add(m);
				}
			}
		}
		return out;
	}

	private static boolean squareMessage(String from, JsonObject p) {
		String cmd = Request.str(p, "cmd");
		String squareId = Request.str(p, "squareid");
		String appId = Request.str(p, "appid") != null ? Request.str(p, "appid") : Request.str(State.get().app, "Id");
		String sendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
		JsonObject ack = new JsonObject();
		ack.addProperty("xns", "XNS_SQUARE_MSG");
		ack.addProperty("cmd", cmd);
		ack.addProperty("squareid", squareId);
		ack.addProperty("appid", appId);
		if ("JOIN_SQUARE".equalsIgnoreCase(cmd) || "QUIT_SQUARE".equalsIgnoreCase(cmd)) {
			JsonObject j = new JsonObject();
			j.addProperty("UserId", from);
			j.addProperty("SquareId", squareId);
			j.addProperty("Joined", "JOIN_SQUARE".equalsIgnoreCase(cmd));
			List<JsonObject> joins = list("squareJoins");
			synchronized (joins) {
				joins.add(j);
			}
			ack.addProperty("ret", "1");
		} else if ("SEND_MSG".equalsIgnoreCase(cmd)) {
			boolean joined = squareId != null && joinedSquare(from, squareId);
			ack.addProperty("msgid", Request.str(p, "msgid"));
			ack.addProperty("ret", joined ? "1" : "0");
			ack.addProperty("sendtime", sendtime);
			if (joined) {
				JsonObject m = new JsonObject();
				m.addProperty("SquareId", squareId);
				m.addProperty("MsgId", Request.str(p, "msgid"));
				m.addProperty("From", from);
				m.addProperty("SendTime", sendtime);
				m.addProperty("Msg", Request.str(p, "msg"));
				List<JsonObject> all = list("squareMessages");
				List<String> members = new ArrayList<String>();
				synchronized (all) {
					all.add(m);
				}
				List<JsonObject> joins = list("squareJoins");
				synchronized (joins) {
					for (JsonObject j : joins) {
						String u = Request.str(j, "UserId");
						if (!members.contains(u) && !u.equalsIgnoreCase(from) && squareId.equalsIgnoreCase(Request.str(j, "SquareId"))) {
							members.add(u);
						}
					}
				}
				for (String u : members) {
					if (!joinedSquare(u, squareId)) {
						continue;
					}
					JsonObject push = new JsonObject();
					push.addProperty("xns", "XNS_SQUARE_MSG");
					push.addProperty("cmd", "PUSH_MSG");
					push.addProperty("squareid", squareId);
					push.addProperty("appid", appId);
					push.addProperty("fromuid", from);
					push.addProperty("msgid", Request.str(p, "msgid"));
					push.addProperty("msg", Request.str(p, "msg"));
					push.addProperty("sendtime", sendtime);
					StandinServer.deliverPacket(from, u, push.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} else {
			return false;
		}
		StandinServer.push(from, ack.toString().getBytes(StandardCharsets.UTF_8));
		return true;
	}

	// ---------------------------------------------------------------- online users

	/** The user's last known place {Lon, Lat}: reported by the app, else the seed's; null when unknown. */
	private static JsonObject place(String userId) {
		List<JsonObject> reported = list("locations");
		synchronized (reported) {
			for (int i = reported.size() - 1; i >= 0; i--) {
				if (userId.equalsIgnoreCase(Request.str(reported.get(i), "UserId"))) {
					return reported.get(i);
				}
			}
		}
		JsonArray seeded = State.get().seed().getAsJsonArray("contactLocations");
		if (seeded != null) {
			for (JsonElement e : seeded) {
				if (userId.equalsIgnoreCase(Request.str(e.getAsJsonObject(), "UserId"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Metres between two places (haversine). */
	private static int distance(JsonObject a, JsonObject b) {
		double lat1 = Math.toRadians(a.get("Lat").getAsDouble());
		double lat2 = Math.toRadians(b.get("Lat").getAsDouble());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.get("Lon").getAsDouble() - a.get("Lon").getAsDouble());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	static Object getOnlineUserCrossApp(Request req) {
		String me = req.str("uId");
		JsonObject here = null;
		if (me != null && req.str("lon") != null && req.str("lat") != null) {
			here = new JsonObject();
			here.addProperty("UserId", me);
			here.addProperty("Lon", Double.parseDouble(req.str("lon")));
			here.addProperty("Lat", Double.parseDouble(req.str("lat")));
			List<JsonObject> reported = list("locations");
			synchronized (reported) {
				reported.add(here);
			}
		}
		JsonArray content = new JsonArray();
		State s = State.get();
		List<JsonObject> users;
		synchronized (s) {
			users = new ArrayList<JsonObject>(s.users);
		}
		for (JsonObject u : users) {
			String id = Request.str(u, "UserId");
			if (!StandinServer.isOnline(id)) {
				continue;
			}
			JsonObject there = place(id);
			JsonObject p = profile(id);
			JsonObject o = new JsonObject();
			o.addProperty("uId", id);
			o.addProperty("uName", Request.str(u, "UserName"));
			o.addProperty("uIcon", Request.str(u, "UserIcon"));
			o.addProperty("uSex", Request.str(p, "Gender"));
			o.addProperty("appId", Request.str(s.app, "Id"));
			o.addProperty("dis", here != null && there != null ? distance(here, there) : 0);
			content.add(o);
		}
		return content(content);
	}

	// ---------------------------------------------------------------- groups

	private static JsonObject square(String squareId) {
		JsonArray all = State.get().seed().getAsJsonArray("contactSquares");
		if (all != null) {
			for (JsonElement e : all) {
				if (squareId != null && squareId.equalsIgnoreCase(Request.str(e.getAsJsonObject(), "Id"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static boolean isMember(JsonObject square, String userId) {
		if (square != null && userId != null) {
			for (JsonElement e : square.getAsJsonArray("Members")) {
				if (userId.equalsIgnoreCase(e.getAsString())) {
					return true;
				}
			}
		}
		return false;
	}

	static Object checkUserAtSquare(Request req) {
		return new com.google.gson.JsonPrimitive(isMember(square(req.str("squareId")), req.str("userId")) ? 2 : 0);
	}

	/**
	 * The entries of a seed list ({AppId, Members: [user ids]}, e.g. "contactSquares") that hold the
	 * user (of the app, or of any when appId is null).
	 */
	static List<JsonObject> withMember(String seedKey, String appId, String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonArray all = State.get().seed().getAsJsonArray(seedKey);
		for (JsonElement e : all == null ? new JsonArray() : all) {
			JsonObject sq = e.getAsJsonObject();
			if (isMember(sq, userId) && (appId == null || appId.equalsIgnoreCase(Request.str(sq, "AppId")))) {
				out.add(sq);
			}
		}
		return out;
	}

	static Object queryUserSquareList(Request req) {
		JsonArray groups = new JsonArray();
		for (JsonObject sq : withMember("contactSquares", req.str("appId"), req.str("userId"))) {
			JsonObject g = new JsonObject();
			g.addProperty("id", Request.str(sq, "Id"));
			g.addProperty("appId", Request.str(sq, "AppId"));
			g.addProperty("name", Request.str(sq, "Name"));
			g.addProperty("icon", Request.str(sq, "Icon"));
			g.addProperty("userCount", sq.getAsJsonArray("Members").size());
			g.addProperty("status", 2);
			groups.add(g);
		}
		JsonObject out = new JsonObject();
		out.add("groupList", groups);
		return out;
	}

	static Object getAllFromContact(Request req) {
		JsonArray content = new JsonArray();
		for (JsonObject sq : withMember("contactSquares", req.str("appId"), req.str("uId"))) {
			JsonObject c = new JsonObject();
			c.addProperty("appId", req.str("appId"));
			c.addProperty("cId", Request.str(sq, "Id"));
			c.addProperty("cName", Request.str(sq, "Name"));
			c.addProperty("cAppId", Request.str(sq, "AppId"));
			content.add(c);
		}
		return content(content);
	}

	/** A group message: kept and pushed to the other members when the sender is one. */
	private static void groupMessage(String from, JsonObject p) {
		String groupId = Request.str(p, "groupid");
		String msgId = Request.str(p, "msgid");
		String sendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
		JsonObject square = square(groupId);
		boolean member = isMember(square, from);
		JsonObject ack = new JsonObject();
		ack.addProperty("xns", "XNS_GROUP_MSG");
		ack.addProperty("cmd", "SEND_MSG");
		ack.addProperty("groupid", groupId);
		ack.addProperty("msgid", msgId);
		ack.addProperty("ret", member ? "1" : "0");
		ack.addProperty("state", member ? "0" : "1");
		ack.addProperty("sendtime", sendtime);
		StandinServer.push(from, ack.toString().getBytes(StandardCharsets.UTF_8));
		if (!member) {
			return;
		}
		JsonObject m = new JsonObject();
		m.addProperty("GroupId", groupId);
		m.addProperty("MsgId", msgId);
		m.addProperty("From", from);
		m.addProperty("SendTime", sendtime);
		m.addProperty("Msg", Request.str(p, "msg"));
		List<JsonObject> all = list("groupMessages");
		synchronized (all) {
			all.add(m);
		}
		for (JsonElement e : square.getAsJsonArray("Members")) {
			if (from.equalsIgnoreCase(e.getAsString())) {
				continue;
			}
			JsonObject push = new JsonObject();
			push.addProperty("xns", "XNS_GROUP_MSG");
			push.addProperty("cmd", "PUSH_MSG");
			push.addProperty("groupid", groupId);
			push.addProperty("fromuid", from);
			push.addProperty("msgid", msgId);
			push.addProperty("msg", Request.str(p, "msg"));
			push.addProperty("sendtime", sendtime);
			push.addProperty("reback", "0");
			StandinServer.deliverPacket(from, e.getAsString(), push.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
