// Stand-in for the maker's back end (which can't be had): the social square (IUS): the feed
// (CircleSV.GetContentList, with the hot topics), one post, posts by user and by topic (IUSQueryDataSV),
// publishing, sharing, praising, commenting and deleting (IUSAddDataSV).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Posts are kept as the app reads them (NoticeContentDTO): Id, UserId, UserName, UserIcon,
 * Content, PhotoUrl, SmPhotoUrl, Source, AppId, SubTime, Topic [{Id, Topic, TopicId}], Support
 * [{Id, IUSInfoId, UserId, UserName, UserIcon, CometUserId, SubTime}], Comment [{Id, IUSInfoId,
 * UserId, UserName, UserIcon, CometUserId, CometContent, SubTime}]. Seed section "squarePosts".
 * Lists are newest first; a page is PageCount items (20 when not given) before (IUSInfoPager 1)
 * or after (IUSInfoPager 0) the post LastId, or the newest when LastId is not a post.
 * The square's activities (seed section "squareActivities", see {@link SquareActivityService}) are
 * kept with the posts and start again from the seed with them.
 */
public class SquareService {
	private static final String IUS = "Pelmedor.AMP.IUS.SV.";

	private static List<JsonObject> posts;
	private static List<JsonObject> activities;
	private static State postsOf;

	static void register() {
		StandinServer.register(IUS + "CircleSV.svc/GetContentList", SquareService::feed);
		StandinServer.register(IUS + "IUSQueryDataSV.svc/GetIUSInfoByUser", SquareService::byUser);
		StandinServer.register(IUS + "IUSQueryDataSV.svc/GetIUSInfoByTopic", SquareService::byTopic);
		StandinServer.register(IUS + "IUSQueryDataSV.svc/GetIUSInfoById", SquareService::byId);
		StandinServer.register(IUS + "IUSAddDataSV.svc/AddIUSPicText", SquareService::publish);
		StandinServer.register(IUS + "IUSAddDataSV.svc/AddPicFromUrl", SquareService::share);
		StandinServer.register(IUS + "IUSAddDataSV.svc/DelIUSInfo", SquareService::deletePost);
		StandinServer.register(IUS + "IUSAddDataSV.svc/AddSupport", SquareService::praise);
		StandinServer.register(IUS + "IUSAddDataSV.svc/DelSupport", SquareService::unpraise);
		StandinServer.register(IUS + "IUSAddDataSV.svc/AddComment", SquareService::comment);
		StandinServer.register(IUS + "IUSAddDataSV.svc/DelComment", SquareService::deleteComment);
	}

	/** The posts of the current state (built from the seed when the state is new), newest first. */
	public static List<JsonObject> posts() {
		State s = State.get();
		synchronized (SquareService.class) {
			if (postsOf != s) {
				postsOf = s;
				posts = seeded(s, "squarePosts");
				posts.sort((a, b) -> NewsStore.date(b, "SubTime").compareTo(NewsStore.date(a, "SubTime")));
				activities = seeded(s, "squareActivities");
			}
			return posts;
		}
	}

	/** The activities of the current state (built from the seed with the posts). */
	public static List<JsonObject> activities() {
		synchronized (SquareService.class) {
			posts();
			return activities;
		}
	}

	private static List<JsonObject> seeded(State s, String section) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonArray seed = s.seed().getAsJsonArray(section);
		if (seed != null) {
			for (JsonElement e : seed) {
				list.add(e.getAsJsonObject().deepCopy());
			}
		}
		return list;
	}

	/** Forgets what was posted and joined; the next call starts again from the seed. */
	public static synchronized void reset() {
		postsOf = null;
	}

	public static synchronized JsonObject post(String id) {
		for (JsonObject p : posts()) {
			if (id != null && id.equalsIgnoreCase(Request.str(p, "Id"))) {
				return p;
			}
		}
		return null;
	}

	/** One page of the given posts (already newest first) by the request's "param". */
	private static JsonArray page(Request req, List<JsonObject> list) {
		JsonElement pe = Request.get(req.body, "param");
		return page(pe != null && pe.isJsonObject() ? pe.getAsJsonObject() : new JsonObject(), list);
	}

	/** One page of the given posts by the paging parameters {PageCount, IUSInfoPager, LastId}. */
	static JsonArray page(JsonObject param, List<JsonObject> list) {
		int count = 20;
		String c = Request.str(param, "PageCount");
		if (c != null && Integer.parseInt(c) > 0) {
			count = Integer.parseInt(c);
		}
		boolean older = "1".equals(Request.str(param, "IUSInfoPager"));
		String lastId = Request.str(param, "LastId");
		int at = -1;
		for (int i = 0; i < list.size(); i++) {
			if (lastId != null && lastId.equalsIgnoreCase(Request.str(list.get(i), "Id"))) {
				at = i;
			}
		}
		List<JsonObject> sel;
		if (at < 0) {
			sel = older && lastId != null ? new ArrayList<JsonObject>() : list;
		} else {
			sel = older ? list.subList(at + 1, list.size()) : list.subList(0, at);
		}
		JsonArray out = new JsonArray();
		for (int i = 0; i < sel.size() && i < count; i++) {
			out.add(sel.get(i).deepCopy());
		}
		return out;
	}

	/**
	 * GetReCommendsReqDTO {param, appId, packet} -> RecommendsRetDTO {Packet, Data, Clear}. The first
	 * page (no LastId) carries the hot topics after its newest post: an item whose HotData lists the
	 * two topics most posted ({@link SquareTopicService#topics()}) as NoticeHotDataDTO {id, Title
	 * "#topic#", Label, Content, PhotoUrl, Source 13 = topic}; its SubTime is a second before that
	 * post's, so the app's cache (newest first) keeps it there.
	 */
	static synchronized Object feed(Request req) {
		JsonObject r = new JsonObject();
		JsonArray data = page(req, posts());
		JsonElement param = Request.get(req.body, "param");
		if (data.size() > 0 && (param == null || !param.isJsonObject() || Request.str(param.getAsJsonObject(), "LastId") == null)) {
			JsonObject hot = hotTopics(data.get(0).getAsJsonObject());
			if (hot != null) {
				JsonArray withHot = new JsonArray();
				for (int i = 0; i < data.size(); i++) {
					withHot.add(data.get(i));
					if (i == 0) {
						withHot.add(hot);
					}
				}
				data = withHot;
			}
		}
		r.add("Data", data);
		r.addProperty("Packet", "");
		r.addProperty("Clear", false);
		return r;
	}

	/** The feed's item of hot topics, to follow the post first (null when no post has a topic). */
	private static JsonObject hotTopics(JsonObject first) {
		List<JsonObject> topics = SquareTopicService.topics();
		if (topics.isEmpty()) {
			return null;
		}
		JsonObject hot = new JsonObject();
		hot.addProperty("Id", UUID.nameUUIDFromBytes(("hot" + Request.str(first, "Id")).getBytes()).toString());
		hot.addProperty("UserId", "");
		hot.addProperty("Content", "");
		hot.addProperty("SubTime", NewsStore.iso(new Date(NewsStore.date(first, "SubTime").getTime() - 1000)));
		JsonArray hotData = new JsonArray();
		for (JsonObject t : topics.subList(0, Math.min(2, topics.size()))) {
			JsonObject h = new JsonObject();
			h.addProperty("id", Request.str(t, "TopicId"));
			h.addProperty("Title", "#" + Request.str(t, "Topic") + "#");
			h.addProperty("Label", "热门话题");
			h.addProperty("Content", Request.str(t, "Count") + "条动态");
			h.addProperty("PhotoUrl", Request.str(t, "PhotoUrl"));
			h.addProperty("Source", 13);
			hotData.add(h);
		}
		hot.add("HotData", hotData);
		return hot;
	}

	/** GetPersonalDataReqDTO {param, UserId, packet, appId} -> [NoticeContentDTO] of that user. */
	static synchronized Object byUser(Request req) {
		String userId = Request.str(req.body, "UserId");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject p : posts()) {
			if (userId != null && userId.equalsIgnoreCase(Request.str(p, "UserId"))) {
				mine.add(p);
			}
		}
		return page(req, mine);
	}

	/** {topic, param} -> [NoticeContentDTO] carrying that topic (with or without the #s). */
	static synchronized Object byTopic(Request req) {
		String topic = Request.str(req.body, "topic");
		topic = topic == null ? "" : topic.replace("#", "");
		List<JsonObject> with = new ArrayList<JsonObject>();
		for (JsonObject p : posts()) {
			JsonArray topics = p.getAsJsonArray("Topic");
			if (topics != null) {
				for (JsonElement t : topics) {
					if (topic.equals(Request.str(t.getAsJsonObject(), "Topic"))) {
						with.add(p);
						break;
					}
				}
			}
		}
		return page(req, with);
	}

	/** {IUSInfoId} -> NoticeContentDTO; a post that is gone is not found. */
	static synchronized Object byId(Request req) {
		JsonObject p = post(req.str("IUSInfoId"));
		return p == null ? null : p.deepCopy();
	}

	private static JsonObject done(String id, Date time) {
		JsonObject r = UserService.ok("");
		JsonObject data = new JsonObject();
		data.addProperty("Id", id);
		data.addProperty("SubTime", NewsStore.iso(time));
		r.add("Data", data);
		return r;
	}

	/** A posted text field; the back end keeps a missing one (e.g. no user icon) as "". */
	private static String text(JsonObject d, String name) {
		String v = Request.str(d, name);
		return v == null ? "" : v;
	}

	private static String id(String posted) {
		return posted == null || posted.length() == 0 || State.ZERO_ID.equals(posted) ? UUID.randomUUID().toString() : posted;
	}

	/** {dto: IUSPicTextParamDTO} -> CircleReturnInfoDTO {IsSuccess, Data {Id, SubTime}}. */
	static synchronized Object publish(Request req) {
		JsonObject d = req.dto();
		String userId = Request.str(d, "UserId");
		String content = Request.str(d, "Content");
		if (userId == null || State.get().user(userId) == null) {
			return UserService.fail("请先登录");
		}
		if ((content == null || content.trim().length() == 0) && (Request.str(d, "PhotoUrl") == null
				|| Request.str(d, "PhotoUrl").length() == 0)) {
			return UserService.fail("内容不能为空");
		}
		Date now = NewsStore.now();
		JsonObject p = new JsonObject();
		p.addProperty("Id", id(Request.str(d, "IUSInfoId")));
		for (String f : new String[] { "UserId", "UserName", "UserIcon", "Content", "PhotoUrl", "SmPhotoUrl", "AppId" }) {
			p.addProperty(f, text(d, f));
		}
		p.addProperty("Source", req.num("Source", 9));
		p.addProperty("SubTime", NewsStore.iso(now));
		JsonArray topics = new JsonArray();
		JsonElement posted = Request.get(d, "Topic");
		if (posted != null && posted.isJsonArray()) {
			for (JsonElement t : posted.getAsJsonArray()) {
				JsonObject topic = t.getAsJsonObject().deepCopy();
				topic.addProperty("Id", UUID.randomUUID().toString());
				topics.add(topic);
			}
		}
		p.add("Topic", topics);
		p.add("Support", new JsonArray());
		p.add("Comment", new JsonArray());
		posts().add(0, p);
		return done(Request.str(p, "Id"), now);
	}

	/**
	 * {dto: ShareInfoDto {AppId, AppName, IUSInfoId, Title, Content, PhotoUrl, SmPhotoUrl, ShareUrl,
	 * Source, UserId}} -> CircleReturnInfoDTO: the shared item becomes a post of that user (name and
	 * photo from the account), its Data the DataShare {Title, Content, PhotoUrl, SmPhotoUrl, ShareUrl}.
	 */
	static synchronized Object share(Request req) {
		JsonObject d = req.dto();
		JsonObject user = State.get().user(Request.str(d, "UserId"));
		if (user == null) {
			return UserService.fail("请先登录");
		}
		Date now = NewsStore.now();
		JsonObject data = new JsonObject();
		for (String f : new String[] { "Title", "Content", "PhotoUrl", "SmPhotoUrl", "ShareUrl" }) {
			data.addProperty(f, text(d, f));
		}
		JsonObject p = new JsonObject();
		p.addProperty("Id", id(Request.str(d, "IUSInfoId")));
		for (String f : new String[] { "UserId", "Content", "PhotoUrl", "SmPhotoUrl", "AppId", "AppName" }) {
			p.addProperty(f, text(d, f));
		}
		p.addProperty("UserName", text(user, "UserName"));
		p.addProperty("UserIcon", State.fileUrl(text(user, "Photo")));
		p.addProperty("Source", req.num("Source", 0));
		p.addProperty("Data", data.toString());
		p.addProperty("SubTime", NewsStore.iso(now));
		p.add("Topic", new JsonArray());
		p.add("Support", new JsonArray());
		p.add("Comment", new JsonArray());
		posts().add(0, p);
		return done(Request.str(p, "Id"), now);
	}

	/** DeleteNoticeReqDTO {IUSInfoId, UserId} -> ReturnInfo; only the author deletes a post. */
	static synchronized Object deletePost(Request req) {
		JsonObject p = post(req.str("IUSInfoId"));
		if (p == null) {
			return UserService.fail("动态已删除");
		}
		String userId = req.str("UserId");
		if (userId == null || !userId.equalsIgnoreCase(Request.str(p, "UserId"))) {
			return UserService.fail("只能删除自己的动态");
		}
		posts().remove(p);
		return UserService.ok("");
	}

	private static JsonObject byUserIn(JsonArray list, String userId) {
		for (JsonElement e : list) {
			if (userId != null && userId.equalsIgnoreCase(Request.str(e.getAsJsonObject(), "UserId"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** {dto: SupportParam} -> CircleReturnInfoDTO; one praise per user and post. */
	static synchronized Object praise(Request req) {
		JsonObject d = req.dto();
		JsonObject p = post(Request.str(d, "IUSInfoId"));
		String userId = Request.str(d, "UserId");
		if (p == null) {
			return UserService.fail("动态已删除");
		}
		if (userId == null || State.get().user(userId) == null) {
			return UserService.fail("请先登录");
		}
		if (byUserIn(p.getAsJsonArray("Support"), userId) != null) {
			return UserService.fail("已经赞过了");
		}
		Date now = NewsStore.now();
		JsonObject s = new JsonObject();
		s.addProperty("Id", id(Request.str(d, "Id")));
		for (String f : new String[] { "IUSInfoId", "UserId", "UserName", "UserIcon", "CometUserId", "AppId" }) {
			s.addProperty(f, text(d, f));
		}
		s.addProperty("SubTime", NewsStore.iso(now));
		p.getAsJsonArray("Support").add(s);
		SquareNotices.notice(p, s, 2);
		return done(Request.str(s, "Id"), now);
	}

	/** DeleteSupportReqDTO {IUSInfoId, SupportId, UserId} -> CircleReturnInfoDTO. */
	static synchronized Object unpraise(Request req) {
		JsonObject p = post(req.str("IUSInfoId"));
		if (p == null) {
			return UserService.fail("动态已删除");
		}
		JsonObject s = byUserIn(p.getAsJsonArray("Support"), req.str("UserId"));
		if (s == null) {
			return UserService.fail("未点赞");
		}
		p.getAsJsonArray("Support").remove(s);
		return UserService.ok("");
	}

	/** {dto: CommentParam} -> CircleReturnInfoDTO {Data {Id, SubTime}}. */
	static synchronized Object comment(Request req) {
		JsonObject d = req.dto();
		JsonObject p = post(Request.str(d, "IUSInfoId"));
		String userId = Request.str(d, "UserId");
		String content = Request.str(d, "CometContent");
		if (p == null) {
			return UserService.fail("动态已删除");
		}
		if (userId == null || State.get().user(userId) == null) {
			return UserService.fail("请先登录");
		}
		if (content == null || content.trim().length() == 0) {
			return UserService.fail("评论内容不能为空");
		}
		Date now = NewsStore.now();
		JsonObject c = new JsonObject();
		c.addProperty("Id", UUID.randomUUID().toString());
		for (String f : new String[] { "IUSInfoId", "UserId", "UserName", "UserIcon", "CometContent", "CometAudio", "AppId" }) {
			c.addProperty(f, text(d, f));
		}
		c.addProperty("CometUserId", Request.str(d, "ComentUserId"));
		c.addProperty("SubTime", NewsStore.iso(now));
		p.getAsJsonArray("Comment").add(c);
		SquareNotices.notice(p, c, 1);
		return done(Request.str(c, "Id"), now);
	}

	/** DeleteCommentReqDTO {CometId, IUSInfoId, UserId} -> CircleReturnInfoDTO; the comment's author or the post's author. */
	static synchronized Object deleteComment(Request req) {
		String commentId = req.str("CometId");
		String userId = req.str("UserId");
		for (JsonObject p : posts()) {
			JsonArray comments = p.getAsJsonArray("Comment");
			for (JsonElement e : comments) {
				JsonObject c = e.getAsJsonObject();
				if (commentId != null && commentId.equalsIgnoreCase(Request.str(c, "Id"))) {
					if (userId == null || !(userId.equalsIgnoreCase(Request.str(c, "UserId"))
							|| userId.equalsIgnoreCase(Request.str(p, "UserId")))) {
						return UserService.fail("不能删除别人的评论");
					}
					comments.remove(c);
					return UserService.ok("");
				}
			}
		}
		return UserService.fail("评论已删除");
	}
}
