// Stand-in for the maker's back end (which can't be had): the news app's personal services (my
// comments, deleting a comment, my published articles, editing the user's profile, hometown and
// employee record).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My comments are the comments a user wrote (NewsStore.comments), grouped by article, each with
 * the replies made to it; a profile edit is stored on the State's user record, which
 * UserService's QueryAppUserInfo answers from. Seed "newsLocations": the places a user can
 * give as hometown (AttrInfo, ListInfo: the extended attribute values that stand for it);
 * "newsUserExFields": the extended profile items of the app (Code, Name), whose values a user's
 * record keeps under "ExInfo".
 */
public class NewsPersonalService {
	private static final String NEWS = "Pelmedor.AMP.News.SV.";

	static void register() {
		StandinServer.register(NEWS + "CommentQuerySV.svc/QueryAppMyComments", NewsPersonalService::myComments);
		StandinServer.register(NEWS + "CommentManagerSV.svc/ICommentManager/DeleteComment", NewsPersonalService::deleteComment);
		StandinServer.register(NEWS + "UserManagerSV.svc/IUserManager/UpdateUserInfo", NewsPersonalService::updateUserInfo);
		StandinServer.register("Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/UpdateEmployeeInfo", NewsPersonalService::updateEmployeeInfo);
		StandinServer.register("Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/GetEmployeeInfoForPC", NewsPersonalService::employeeInfo);
		StandinServer.register(NEWS + "MPulishedSV.svc/QueryNativeData", NewsPersonalService::myPublished);
		StandinServer.register(NEWS + "MPulishedSV.svc/DeleteNewsFromPhone", NewsPersonalService::deletePublished);
		StandinServer.register("Pelmedor.AMP.PIP.SV.PIPQuerySV.svc/GetUserExInfo", NewsPersonalService::exInfo);
		StandinServer.register("Pelmedor.AMP.PIP.SV.PIPQuerySV.svc/AddUserExInfo", NewsPersonalService::setExInfo);
		String pip = "Pelmedor.AMP.PIP.BP.UserExtendAttrSetBP.svc/";
		StandinServer.register(pip + "GetAttrInfoByAppId", NewsPersonalService::locations);
		StandinServer.register(pip + "AddUserAttrInfo", NewsPersonalService::setLocation);
		StandinServer.register(pip + "GetUserAttrInfoById", NewsPersonalService::location);
	}

	/**
	 * {appId, userId, fetchCount, newold, datetime} -> ReturnMyCommentsDTO {IsSuccess, Data:
	 * {CommentCount, NewsList: [MyCommentBean {NewsId, NewsTitle, CommentTime (the newest of the
	 * user's comments there), DetailUrl, ShareUrl, NewsState, PublishMethod, NewsInfoDTOs: the
	 * user's comments, each with ReplyComments}]}}, articles newest first; newold 1 = articles
	 * commented before datetime.
	 */
	static Object myComments(Request req) {
		String userId = req.str("userId");
		int count = req.num("fetchCount", 20);
		int newold = req.num("newold", 0);
		Date cursor = NewsStore.parse(Request.get(req.dto(), "datetime"));
		NewsStore n = NewsStore.get();
		synchronized (n) {
			Map<String, List<JsonObject>> byNews = new LinkedHashMap<String, List<JsonObject>>();
			int total = 0;
			for (JsonObject c : n.comments) {
				if (userId != null && userId.equalsIgnoreCase(Request.str(c, "UserId"))) {
					byNews.computeIfAbsent(Request.str(c, "NewsId").toLowerCase(), k -> new ArrayList<JsonObject>()).add(c);
					total++;
				}
			}
			JsonArray list = new JsonArray();
			for (List<JsonObject> mine : byNews.values()) {
				Date newest = NewsStore.date(mine.get(0), "CommentTime");
				if (list.size() >= count || newold == 1 && !NewsStore.side(newest, cursor, 1)) {
					continue;
				}
				String newsId = Request.str(mine.get(0), "NewsId");
				JsonObject a = n.article(newsId);
				JsonObject bean = new JsonObject();
				bean.addProperty("NewsId", newsId);
				bean.addProperty("NewsTitle", a == null ? "" : Request.str(a, "Title"));
				bean.addProperty("CommentTime", NewsStore.iso(newest));
				bean.addProperty("DetailUrl", NewsStore.detailUrl(newsId));
				bean.addProperty("ShareUrl", NewsStore.detailUrl(newsId));
				bean.addProperty("NewsState", a == null ? 0 : n.newsState(a));
				bean.addProperty("PublishMethod", a == null ? 0 : NewsStore.num(a, "PublishMethod"));
				JsonArray items = new JsonArray();
				for (JsonObject c : mine) {
					JsonObject item = n.commentDto(c);
					JsonArray replies = new JsonArray();
					for (JsonObject r : n.comments) {
						if (Request.str(c, "CommentId").equalsIgnoreCase(Request.str(r, "ParentId"))) {
							replies.add(n.commentDto(r));
						}
					}
					item.add("ReplyComments", replies);
					item.addProperty("ReplyCount", replies.size());
					items.add(item);
				}
				bean.add("NewsInfoDTOs", items);
				list.add(bean);
			}
			JsonObject data = new JsonObject();
			data.addProperty("CommentCount", total);
			data.add("NewsList", list);
			JsonObject r = UserService.ok("");
			r.add("Data", data);
			return r;
		}
	}

	/** {commentId} -> true when the signed-in user's comment is removed (with the replies under it). */
	static Object deleteComment(Request req) {
		String id = req.str("commentId");
		String userId = req.userId();
		NewsStore n = NewsStore.get();
		synchronized (n) {
			JsonObject c = n.comment(id);
			if (c == null || userId == null || !userId.equalsIgnoreCase(Request.str(c, "UserId"))) {
				return false;
			}
			n.comments.removeIf(o -> o == c || id.equalsIgnoreCase(Request.str(o, "ParentId"))
					|| id.equalsIgnoreCase(Request.str(o, "GrandpaId")));
			return true;
		}
	}

	private static final String[] PROFILE = { "UserName", "Sex", "Hometown", "HometownCode", "LiveCity", "MissHome",
			"Personalized" };

	/** {userInfoDTO: ReturnUserDTO} -> true when it is the signed-in user's: the fields given are stored. */
	static Object updateUserInfo(Request req) {
		JsonElement posted = Request.get(req.body, "userInfoDTO");
		String userId = req.userId();
		if (posted == null || !posted.isJsonObject() || userId == null) {
			return false;
		}
		JsonObject dto = posted.getAsJsonObject();
		State s = State.get();
		synchronized (s) {
			JsonObject u = s.user(userId);
			if (u == null || !userId.equalsIgnoreCase(Request.str(dto, "UserId"))) {
				return false;
			}
			for (String f : PROFILE) {
				String v = Request.str(dto, f);
				if (v != null) {
					u.addProperty(f, v);
				}
			}
			return true;
		}
	}

	/**
	 * {UserId, OrgId} -> GetUserOrgInfoResDTO {EmployeeId, CompanyPhone, TelPhone, Email, Signature}
	 * of the user in that organisation (as UpdateEmployeeInfo stored them); EmployeeId all zero for
	 * a user who is not an employee.
	 */
	static Object employeeInfo(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject org = s.org(req.str("OrgId"));
			if (org == null) {
				return null;
			}
			String userId = req.str("UserId");
			JsonObject r = new JsonObject();
			r.addProperty("EmployeeId", s.employeeId(org, userId));
			JsonArray employees = org.getAsJsonArray("Employees");
			for (int i = 0; employees != null && i < employees.size(); i++) {
				JsonObject e = employees.get(i).getAsJsonObject();
				if (userId != null && userId.equalsIgnoreCase(Request.str(e, "UserId"))) {
					r.addProperty("CompanyPhone", Request.str(org, "CompanyPhone"));
					for (String f : new String[] { "TelPhone", "Email", "Signature" }) {
						r.addProperty(f, Request.str(e, f));
					}
				}
			}
			return r;
		}
	}

	/** {EmployeeId, Key, Value} -> {IsSuccess}: the value is stored on that employee of its organisation. */
	static Object updateEmployeeInfo(Request req) {
		String employeeId = req.str("EmployeeId");
		String key = req.str("Key");
		State s = State.get();
		synchronized (s) {
			for (JsonObject org : s.orgs) {
				JsonArray employees = org.getAsJsonArray("Employees");
				for (int i = 0; employees != null && i < employees.size(); i++) {
					JsonObject e = employees.get(i).getAsJsonObject();
					if (key != null && key.length() > 0 && employeeId != null
							&& employeeId.equalsIgnoreCase(Request.str(e, "EmployeeId"))) {
						e.addProperty(key, req.str("Value"));
						return UserService.ok("修改成功");
					}
				}
			}
			return UserService.fail("员工不存在");
		}
	}

	/**
	 * {appId, userId, identity, datetime, newold, count} -> PublishResponseDto {IsSuccess, Data:
	 * [PublishDto {Id, Title, FirstPartName, PartName, PublishTime}]}: the published articles the
	 * user wrote (AuthorId), newest first, older than datetime when it is given.
	 */
	static Object myPublished(Request req) {
		String userId = req.str("userId");
		int count = req.num("count", 20);
		Date cursor = NewsStore.parse(Request.get(req.dto(), "datetime"));
		NewsStore n = NewsStore.get();
		synchronized (n) {
			JsonArray list = new JsonArray();
			for (JsonObject a : n.news) {
				Date when = NewsStore.date(a, "CreatedDate");
				if (list.size() < count && NewsStore.live(a) && userId != null && userId.equalsIgnoreCase(Request.str(a, "AuthorId"))
						&& NewsStore.side(when, cursor, 1)) {
					JsonObject part = n.part(Request.str(a, "PartId"));
					JsonObject first = part;
					while (first != null && !State.ZERO_ID.equals(NewsStore.nz(Request.str(first, "ParentId")))) {
						first = n.part(Request.str(first, "ParentId"));
					}
					JsonObject d = new JsonObject();
					d.addProperty("Id", Request.str(a, "NewsId"));
					d.addProperty("Title", Request.str(a, "Title"));
					d.addProperty("FirstPartName", first == null ? "" : Request.str(first, "PartName"));
					d.addProperty("PartName", part == null ? "" : Request.str(part, "PartName"));
					d.addProperty("PublishTime", NewsStore.iso(when));
					list.add(d);
				}
			}
			return NewsService.codeData(list);
		}
	}

	/** {clientType, newsIds} -> true: the signed-in user's articles among them are taken off (Status 5, deleted by the user). */
	static Object deletePublished(Request req) {
		String userId = req.userId();
		JsonElement ids = Request.get(req.body, "newsIds");
		NewsStore n = NewsStore.get();
		synchronized (n) {
			for (int i = 0; userId != null && ids != null && ids.isJsonArray() && i < ids.getAsJsonArray().size(); i++) {
				JsonObject a = n.article(ids.getAsJsonArray().get(i).getAsString());
				if (a != null && userId.equalsIgnoreCase(Request.str(a, "AuthorId"))) {
					a.addProperty("Status", 5);
					a.addProperty("ModifiedOn", NewsStore.iso(NewsStore.now()));
				}
			}
			return true;
		}
	}

	/** {UserId, AppId} -> [ResponseObj {AttrInfo, ListInfo: [UserExtendAttrInfoDTO]}]: the places to choose from. */
	static Object locations(Request req) {
		JsonArray list = new JsonArray();
		JsonArray seed = State.get().seed().getAsJsonArray("newsLocations");
		for (int i = 0; seed != null && i < seed.size(); i++) {
			JsonObject place = seed.get(i).getAsJsonObject().deepCopy();
			for (JsonElement e : place.getAsJsonArray("ListInfo")) {
				e.getAsJsonObject().addProperty("AppId", req.str("AppId"));
			}
			list.add(place);
		}
		return list;
	}

	/** ReqObj {AppId, UserId, ListInfo} -> true when the signed-in user's hometown is set to the place those values stand for. */
	static Object setLocation(Request req) {
		String userId = req.userId();
		JsonElement posted = Request.get(req.body, "ListInfo");
		JsonArray seed = State.get().seed().getAsJsonArray("newsLocations");
		if (userId == null || posted == null || !posted.isJsonArray() || posted.getAsJsonArray().size() == 0 || seed == null) {
			return false;
		}
		String valueId = Request.str(posted.getAsJsonArray().get(0).getAsJsonObject(), "ExtendAttrValueId");
		State s = State.get();
		synchronized (s) {
			for (JsonElement place : seed) {
				for (JsonElement v : place.getAsJsonObject().getAsJsonArray("ListInfo")) {
					if (valueId != null && valueId.equalsIgnoreCase(Request.str(v.getAsJsonObject(), "ExtendAttrValueId"))) {
						s.user(userId).addProperty("Hometown", Request.str(place.getAsJsonObject(), "AttrInfo"));
						return true;
					}
				}
			}
		}
		return false;
	}

	/** {UserId, AppId} -> the user's hometown as a JSON string ("" when none is set). */
	static Object location(Request req) {
		JsonObject u = State.get().user(req.str("UserId"));
		if (u == null) {
			return null;
		}
		String hometown = Request.str(u, "Hometown");
		return hometown == null ? "" : hometown;
	}

	/**
	 * {UserId, CurrentUserId, AppId, Codes} -> GetUserExInfoResDTO {AppId, UserId, IsZan, ZanCount,
	 * UserExInfo: [{Code, Name, ExValue}]}: the app's extended items with the user's values.
	 */
	static Object exInfo(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject u = s.user(req.str("UserId"));
			if (u == null) {
				return null;
			}
			JsonObject values = u.getAsJsonObject("ExInfo");
			JsonArray list = new JsonArray();
			JsonArray fields = s.seed().getAsJsonArray("newsUserExFields");
			for (int i = 0; fields != null && i < fields.size(); i++) {
				JsonObject f = fields.get(i).getAsJsonObject().deepCopy();
				f.addProperty("ExValue", values == null ? "" : Request.str(values, Request.str(f, "Code")));
				list.add(f);
			}
			JsonObject r = new JsonObject();
			r.addProperty("AppId", req.str("AppId"));
			r.addProperty("UserId", Request.str(u, "UserId"));
			r.addProperty("IsZan", false);
			r.addProperty("ZanCount", 0);
			r.add("UserExInfo", list);
			return r;
		}
	}

	/** {UserExInfos: [{AppId, UserId, Code, Content}]} -> {IsSuccess}: the signed-in user's values of the app's items are stored. */
	static Object setExInfo(Request req) {
		String userId = req.userId();
		JsonElement posted = Request.get(req.body, "UserExInfos");
		State s = State.get();
		synchronized (s) {
			JsonObject u = s.user(userId);
			if (u == null || posted == null || !posted.isJsonArray()) {
				return UserService.fail("用户不存在");
			}
			JsonArray fields = s.seed().getAsJsonArray("newsUserExFields");
			if (!u.has("ExInfo")) {
				u.add("ExInfo", new JsonObject());
			}
			for (JsonElement e : posted.getAsJsonArray()) {
				String code = Request.str(e.getAsJsonObject(), "Code");
				for (int i = 0; fields != null && i < fields.size(); i++) {
					if (Request.str(fields.get(i).getAsJsonObject(), "Code").equals(code)) {
						u.getAsJsonObject("ExInfo").addProperty(code, Request.str(e.getAsJsonObject(), "Content"));
					}
				}
			}
			return UserService.ok("保存成功");
		}
	}
}
