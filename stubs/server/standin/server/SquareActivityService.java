// Stand-in for the maker's back end (which can't be had): the square's activities (ZPH HubActivitySV:
// the list, joining) and the posts of an activity (IUS CircleSV: newest, hottest).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activities are kept as seeded ({@link SquareService#activities()}): Id, ActTheme,
 * ActIconPath, ActType, Description, StartTime, EndTime, ExpiresInfo, Logo, RankNo, Joiners
 * [{UserId, UserAccount, NickName, SubTime}]. An activity is open (ActStatus 1) until its EndTime,
 * then ended (0). Its posts are those with a Topic whose TopicId is the activity's Id (a join posts
 * "#ActTheme#text" with it).
 */
public class SquareActivityService {
	private static final String HUB = "Pelmedor.AMP.ZPH.SV.HubActivitySV.svc/";
	private static final String CIRCLE = "Pelmedor.AMP.IUS.SV.CircleSV.svc/";

	static void register() {
		StandinServer.register(HUB + "GetHubActivityList", SquareActivityService::list);
		StandinServer.register(HUB + "SaveHubActivityJoiner", SquareActivityService::join);
		StandinServer.register(CIRCLE + "GetTopicContentLatestList", SquareActivityService::latest);
		StandinServer.register(CIRCLE + "GetTopicContentHotList", SquareActivityService::hottest);
	}

	private static JsonObject activity(String id) {
		for (JsonObject a : SquareService.activities()) {
			if (id != null && id.equalsIgnoreCase(Request.str(a, "Id"))) {
				return a;
			}
		}
		return null;
	}

	private static boolean open(JsonObject a) {
		return NewsStore.date(a, "EndTime").after(new Date());
	}

	private static boolean joined(JsonObject a, String userId) {
		for (JsonElement e : a.getAsJsonArray("Joiners")) {
			if (userId != null && userId.equalsIgnoreCase(Request.str(e.getAsJsonObject(), "UserId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * {param: ActivityListReqDTO {}} -> ActivitysRetDTO {IsSuccess, Data [ActivityDTO]}: the
	 * activities, newest start first, with ActStatus, RCount (the joiners) and IsJoin (the signed-in
	 * user of the request's session among them).
	 */
	static Object list(Request req) {
		String userId = req.userId();
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (SquareService.class) {
			for (JsonObject a : SquareService.activities()) {
				JsonObject dto = a.deepCopy();
				dto.remove("Joiners");
				dto.addProperty("ActStatus", open(a) ? 1 : 0);
				dto.addProperty("RCount", a.getAsJsonArray("Joiners").size());
				dto.addProperty("IsJoin", joined(a, userId));
				list.add(dto);
			}
		}
		list.sort((a, b) -> NewsStore.date(b, "StartTime").compareTo(NewsStore.date(a, "StartTime")));
		JsonArray data = new JsonArray();
		for (JsonObject a : list) {
			data.add(a);
		}
		JsonObject r = UserService.ok("");
		r.add("Data", data);
		return r;
	}

	/** {dto: ActivityPartakeReqDTO {ActId, AppId, UserId, UserAccount, NickName, SubTime}} -> ReturnInfo; once per user. */
	static Object join(Request req) {
		synchronized (SquareService.class) {
			JsonObject a = activity(req.str("ActId"));
			String userId = req.str("UserId");
			if (a == null) {
				return UserService.fail("活动不存在");
			}
			if (userId == null || State.get().user(userId) == null) {
				return UserService.fail("请先登录");
			}
			if (!open(a)) {
				return UserService.fail("该活动已经结束");
			}
			if (!joined(a, userId)) {
				JsonObject j = new JsonObject();
				j.addProperty("UserId", userId);
				j.addProperty("UserAccount", req.str("UserAccount"));
				j.addProperty("NickName", req.str("NickName"));
				j.addProperty("SubTime", NewsStore.iso(NewsStore.now()));
				a.getAsJsonArray("Joiners").add(j);
			}
			return UserService.ok("");
		}
	}

	/** The posts of the activity topicId, newest first. */
	private static List<JsonObject> posts(String topicId) {
		List<JsonObject> with = new ArrayList<JsonObject>();
		for (JsonObject p : SquareService.posts()) {
			for (JsonElement t : p.getAsJsonArray("Topic")) {
				if (topicId != null && topicId.equalsIgnoreCase(Request.str(t.getAsJsonObject(), "TopicId"))) {
					with.add(p);
					break;
				}
			}
		}
		return with;
	}

	private static JsonObject parms(Request req) {
		JsonElement pe = Request.get(req.body, "parms");
		return pe != null && pe.isJsonObject() ? pe.getAsJsonObject() : new JsonObject();
	}

	/** ActivityDetailLatestReqDTO {topicId, parms {LoginUserId, PageCount, IUSInfoPager, LastId}} -> [NoticeContentDTO]. */
	static Object latest(Request req) {
		synchronized (SquareService.class) {
			return SquareService.page(parms(req), posts(req.str("topicId")));
		}
	}

	/**
	 * ActivityDetailHottestReqDTO {topicId, parms {LoginUserId, LastId, PageCount}} -> [NoticeContentDTO]:
	 * most praised and commented first (ties: newest first), the page after LastId.
	 */
	static Object hottest(Request req) {
		synchronized (SquareService.class) {
			List<JsonObject> hot = posts(req.str("topicId"));
			hot.sort((a, b) -> heat(b) - heat(a));
			JsonObject parms = parms(req).deepCopy();
			parms.addProperty("IUSInfoPager", 1);
			return SquareService.page(parms, hot);
		}
	}

	private static int heat(JsonObject p) {
		return p.getAsJsonArray("Support").size() + p.getAsJsonArray("Comment").size();
	}
}
