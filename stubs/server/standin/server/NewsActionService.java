// Stand-in for the maker's back end (which can't be had): what readers do to news: praise/step
// (AppNews2SV, AppNews4SV, NewsManagerSV), favourites (FavoritesManagerSV, FavoritesQuerySV),
// comments and replies (CommentQuerySV, CommentManagerSV, UserQuerySV.QueryUserById), paying gold
// to read an article (AppNews4SV QueryReadNews, MultiPayeeTrade). Reports go to UFM
// AppFeedbackSV.SubmitAppFeekback (AccountService).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The user of favourites is the signed-in user of the request's session (ApplicationContext
 * header), else the posted userId. Praises are one per user, article and type (1 praise, 2 step).
 */
public class NewsActionService {
	private static final String NEWS = "Pelmedor.AMP.News.SV.";

	static void register() {
		StandinServer.register(NEWS + "AppNews4SV.svc/NewsPraisesAndStep", NewsActionService::praiseAndStep);
		StandinServer.register(NEWS + "AppNews4SV.svc/LoadNewsPraiseAndStepCount", NewsActionService::praiseStepCount);
		StandinServer.register(NEWS + "AppNews2SV.svc/RemovePraises", NewsActionService::removePraise);
		StandinServer.register(NEWS + "AppNews2SV.svc/QueryPraises", NewsActionService::queryPraise);
		StandinServer.register(NEWS + "NewsManagerSV.svc/INewsManager/UpdateNewsPraises", NewsActionService::updatePraises);
		StandinServer.register(NEWS + "FavoritesManagerSV.svc/IFavoritesManager/AddAppFavorite", NewsActionService::addFavourite);
		StandinServer.register(NEWS + "FavoritesManagerSV.svc/IFavoritesManager/RemoveAppFavorite", NewsActionService::removeFavourite);
		StandinServer.register(NEWS + "FavoritesQuerySV.svc/IFavoritesQuery/QueryFavorite", NewsActionService::queryFavourite);
		StandinServer.register(NEWS + "FavoritesQuerySV.svc/IFavoritesQuery/QueryAppNewsFavorites", NewsActionService::favourites);
		StandinServer.register(NEWS + "FavoritesQuerySV.svc/IFavoritesQuery/QueryFavoriteCount", NewsActionService::favouriteCount);
		StandinServer.register(NEWS + "CommentQuerySV.svc/ICommentQuery/QueryAppNewsCommentsNew", NewsActionService::comments);
		StandinServer.register(NEWS + "CommentQuerySV.svc/ICommentQuery/QueryAppNewsReplyComments", NewsActionService::replies);
		StandinServer.register(NEWS + "CommentManagerSV.svc/ICommentManager/SendCommentScoreNew", NewsActionService::sendComment);
		StandinServer.register(NEWS + "UserQuerySV.svc/IUserQuery/QueryUserById", NewsActionService::userById);
		StandinServer.register("Pelmedor.AMP.SNS.SV.AppGroupUserQuerySV.svc/GetExistTypesOfUser", NewsActionService::groupsOfUser);
		StandinServer.register(NEWS + "AppNews4SV.svc/QueryReadNews", NewsActionService::readNews);
		StandinServer.register(NEWS + "AppNews4SV.svc/MultiPayeeTrade", NewsActionService::payToRead);
	}

	// ---------------------------------------------------------------- praise / step

	/**
	 * PraiseReq {appId, newsId, userId, senderName, accountType, type} -> true when counted, false
	 * when the article is gone or this user already gave it this type.
	 */
	static Object praiseAndStep(Request req) {
		NewsStore n = NewsStore.get();
		String newsId = req.str("newsId");
		String userId = req.str("userId");
		int type = req.num("type", 1);
		synchronized (n) {
			JsonObject a = n.article(newsId);
			if (a == null || (type != 1 && type != 2) || n.praise(newsId, userId, type) != null) {
				return false;
			}
			JsonObject p = new JsonObject();
			p.addProperty("NewsId", Request.str(a, "NewsId"));
			p.addProperty("UserId", userId);
			p.addProperty("Type", type);
			p.addProperty("SenderName", req.str("senderName"));
			n.praises.add(p);
			return true;
		}
	}

	/** PraiseReq {appId, newsId} -> {IsSuccess, PraisesCount, StepCount}. */
	static Object praiseStepCount(Request req) {
		NewsStore n = NewsStore.get();
		String newsId = req.str("newsId");
		synchronized (n) {
			if (newsId == null || n.article(newsId) == null) {
				return UserService.fail("文章已删除");
			}
			JsonObject r = UserService.ok("");
			r.addProperty("PraisesCount", n.praiseCount(newsId, 1));
			r.addProperty("StepCount", n.praiseCount(newsId, 2));
			return r;
		}
	}

	/** QueryReq {appId, newsId, userId} -> {IsSuccess, Code, Message: the praise count left}. */
	static Object removePraise(Request req) {
		NewsStore n = NewsStore.get();
		String newsId = req.str("newsId");
		synchronized (n) {
			JsonObject p = newsId == null ? null : n.praise(newsId, req.str("userId"), 1);
			if (p == null) {
				return NewsService.codeFail("未点赞");
			}
			n.praises.remove(p);
			JsonObject r = UserService.ok(String.valueOf(n.praiseCount(newsId, 1)));
			r.addProperty("Code", 0);
			return r;
		}
	}

	/** QueryReq {appId, newsId, userId} -> {IsSuccess, Data: whether the user praised it}. */
	static Object queryPraise(Request req) {
		NewsStore n = NewsStore.get();
		String newsId = req.str("newsId");
		synchronized (n) {
			return NewsService.codeData(new JsonPrimitive(newsId != null && n.praise(newsId, req.str("userId"), 1) != null));
		}
	}

	/** {newsId} -> true/false: a praise by the session's user (the older praise call). */
	static Object updatePraises(Request req) {
		NewsStore n = NewsStore.get();
		String newsId = req.str("newsId");
		String userId = req.userId();
		synchronized (n) {
			JsonObject a = n.article(newsId);
			if (a == null || userId == null || n.praise(newsId, userId, 1) != null) {
				return false;
			}
			JsonObject p = new JsonObject();
			p.addProperty("NewsId", Request.str(a, "NewsId"));
			p.addProperty("UserId", userId);
			p.addProperty("Type", 1);
			n.praises.add(p);
			return true;
		}
	}

	// ---------------------------------------------------------------- favourites

	private static String user(Request req) {
		String id = req.userId();
		if (id == null) {
			id = req.str("userId");
		}
		return id == null || id.length() == 0 || State.ZERO_ID.equals(id) ? null : id;
	}

	/**
	 * FavorReq {appId, newsId} -> ReturnInfo {IsSuccess, Message: the favourite time as
	 * "yyyy.MM.dd HH:mm:ss:SSS"}. Adding one already there keeps its time.
	 */
	static Object addFavourite(Request req) {
		NewsStore n = NewsStore.get();
		String userId = user(req);
		if (userId == null) {
			return UserService.fail("请先登录");
		}
		synchronized (n) {
			JsonObject a = n.article(req.str("newsId"));
			if (a == null) {
				return UserService.fail("文章已删除");
			}
			String newsId = Request.str(a, "NewsId");
			JsonObject f = n.favourite(userId, newsId);
			if (f == null) {
				f = new JsonObject();
				f.addProperty("UserId", userId);
				f.addProperty("NewsId", newsId);
				f.addProperty("FavoriteDate", NewsStore.iso(NewsStore.now()));
				n.favourites.add(0, f);
			}
			return UserService.ok(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SSS").format(NewsStore.date(f, "FavoriteDate")));
		}
	}

	/** FavorReq {appId, newsId} -> ReturnInfo {IsSuccess, Message}. */
	static Object removeFavourite(Request req) {
		NewsStore n = NewsStore.get();
		String userId = user(req);
		if (userId == null) {
			return UserService.fail("请先登录");
		}
		synchronized (n) {
			String newsId = req.str("newsId");
			JsonObject f = newsId == null ? null : n.favourite(userId, newsId);
			if (f == null) {
				return UserService.fail("未收藏");
			}
			n.favourites.remove(f);
			return UserService.ok("取消收藏成功");
		}
	}

	/** {appId, newsId} -> true when the user has it among the favourites, else false. */
	static Object queryFavourite(Request req) {
		NewsStore n = NewsStore.get();
		String userId = user(req);
		String newsId = req.str("newsId");
		synchronized (n) {
			return userId != null && newsId != null && n.favourite(userId, newsId) != null;
		}
	}

	/**
	 * QueryMyMoreCommentsDTO {appId, userId, datetime, fetchCount, newold} -> RetrunFavoritesDTO
	 * {NewsInfoDTOs (ReturnNewsDTO with FavoriteDate), Result, TotalCount, TodayCount}, newest
	 * favourite first, on the asked side of datetime.
	 */
	static Object favourites(Request req) {
		NewsStore n = NewsStore.get();
		String userId = req.str("userId");
		if (userId == null || userId.length() == 0) {
			userId = user(req);
		}
		Date cursor = NewsStore.parse(Request.get(req.body, "datetime"));
		int newold = req.num("newold", 1);
		int count = req.num("fetchCount", 20);
		JsonArray list = new JsonArray();
		int total = 0;
		int today = 0;
		Calendar day = Calendar.getInstance();
		synchronized (n) {
			for (JsonObject f : n.favourites) {
				if (userId == null || !userId.equalsIgnoreCase(Request.str(f, "UserId"))) {
					continue;
				}
				JsonObject a = n.article(Request.str(f, "NewsId"));
				if (a == null) {
					continue;
				}
				Date when = NewsStore.date(f, "FavoriteDate");
				total++;
				Calendar c = Calendar.getInstance();
				c.setTime(when);
				if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
					today++;
				}
				if (list.size() < count && NewsStore.side(when, cursor, newold)) {
					JsonObject d = n.newsDto(a);
					d.addProperty("FavoriteDate", NewsStore.iso(when));
					list.add(d);
				}
			}
		}
		JsonObject r = new JsonObject();
		r.add("NewsInfoDTOs", list);
		r.addProperty("Result", userId != null);
		r.addProperty("TotalCount", total);
		r.addProperty("TodayCount", today);
		return r;
	}

	/** {userId, appId} -> QueryViewCountDto {IsSuccess, Data: the user's favourites}. */
	static Object favouriteCount(Request req) {
		NewsStore n = NewsStore.get();
		String userId = req.str("userId");
		if (userId == null || userId.length() == 0) {
			userId = user(req);
		}
		int count = 0;
		synchronized (n) {
			for (JsonObject f : n.favourites) {
				if (userId != null && userId.equalsIgnoreCase(Request.str(f, "UserId")) && n.article(Request.str(f, "NewsId")) != null) {
					count++;
				}
			}
		}
		JsonObject r = UserService.ok("");
		r.addProperty("Data", count);
		return r;
	}

	// ---------------------------------------------------------------- comments

	/** The replies under a top comment, newest first. */
	private static List<JsonObject> repliesOf(NewsStore n, String commentId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : n.comments) {
			if (commentId.equalsIgnoreCase(Request.str(c, "GrandpaId"))) {
				list.add(c);
			}
		}
		return list;
	}

	/** ReturnCommentsDTO {Result false, Error, NewsInfoDTOs empty}: what was asked for is gone. */
	private static JsonObject commentsGone(String error) {
		JsonObject r = new JsonObject();
		r.addProperty("Result", false);
		r.addProperty("Error", error);
		r.add("NewsInfoDTOs", new JsonArray());
		return r;
	}

	/** ReturnCommentsDTO {NewsInfoDTOs, Result true, Error "", CommentCount}. */
	private static JsonObject commentList(JsonArray list, int commentCount) {
		JsonObject r = new JsonObject();
		r.add("NewsInfoDTOs", list);
		r.addProperty("Result", true);
		r.addProperty("Error", "");
		r.addProperty("CommentCount", commentCount);
		return r;
	}

	/**
	 * QueryCommentDTO {newsId, datetime, newold, commentCount, replyCount, appId} ->
	 * ReturnCommentsDTO {NewsInfoDTOs: top comments, newest first, each with ReplyComments (the
	 * newest replyCount) and ReplyCount; Result; CommentCount: all comments and replies}.
	 */
	static Object comments(Request req) {
		NewsStore n = NewsStore.get();
		String newsId = req.str("newsId");
		Date cursor = NewsStore.parse(Request.get(req.body, "datetime"));
		int newold = req.num("newold", 1);
		int count = req.num("commentCount", 20);
		int replyCount = req.num("replyCount", 3);
		synchronized (n) {
			JsonObject a = n.article(newsId);
			if (a == null) {
				return commentsGone("文章已删除");
			}
			List<JsonObject> top = new ArrayList<JsonObject>();
			for (JsonObject c : n.comments) {
				if (newsId.equalsIgnoreCase(Request.str(c, "NewsId")) && State.ZERO_ID.equals(NewsStore.nz(Request.str(c, "GrandpaId")))
						&& NewsStore.side(NewsStore.date(c, "CommentTime"), cursor, newold)) {
					top.add(c);
				}
			}
			if (cursor != null && newold != 1) {
				top = top.subList(Math.max(0, top.size() - count), top.size());
			}
			JsonArray list = new JsonArray();
			for (JsonObject c : top) {
				if (list.size() >= count) {
					break;
				}
				JsonObject d = n.commentDto(c);
				List<JsonObject> replies = repliesOf(n, Request.str(c, "CommentId"));
				JsonArray rl = new JsonArray();
				for (JsonObject reply : replies) {
					if (rl.size() < replyCount) {
						rl.add(n.commentDto(reply));
					}
				}
				d.add("ReplyComments", rl);
				d.addProperty("ReplyCount", replies.size());
				d.addProperty("CommentCount", replies.size());
				list.add(d);
			}
			return commentList(list, n.commentCount(newsId));
		}
	}

	/**
	 * QueryMoreReply {commentId (the top comment), datetime, fetchCount, newold} ->
	 * ReturnCommentsDTO {NewsInfoDTOs: its replies older than datetime, newest first; Result;
	 * CommentCount: all its replies}.
	 */
	static Object replies(Request req) {
		NewsStore n = NewsStore.get();
		String commentId = req.str("commentId");
		Date cursor = NewsStore.parse(Request.get(req.body, "datetime"));
		int count = req.num("fetchCount", 5);
		synchronized (n) {
			if (commentId == null || n.comment(commentId) == null) {
				return commentsGone("该评论已删除");
			}
			List<JsonObject> replies = repliesOf(n, commentId);
			JsonArray list = new JsonArray();
			for (JsonObject c : replies) {
				if (list.size() < count && NewsStore.side(NewsStore.date(c, "CommentTime"), cursor, 1)) {
					list.add(n.commentDto(c));
				}
			}
			return commentList(list, replies.size());
		}
	}

	/**
	 * PostCommentDTO {userId, commentId (the comment answered), sendName, appId, content, newId,
	 * geographicInfo, location, origin, accountType, parentId (the top comment), toUserId} ->
	 * ReturnOutsideDto {IsSuccess, Message, Data: ReturnCommentDTO with ReplyComments []}.
	 */
	static Object sendComment(Request req) {
		NewsStore n = NewsStore.get();
		String content = req.str("content");
		String userId = req.str("userId");
		if (content == null || content.trim().length() == 0) {
			return UserService.fail("评论内容不能为空");
		}
		synchronized (n) {
			JsonObject a = n.article(req.str("newId"));
			if (a == null) {
				return UserService.fail("文章已删除");
			}
			String answered = req.str("commentId");
			String top = null;
			if (answered != null && answered.length() > 0) {
				JsonObject c = n.comment(answered);
				if (c == null) {
					return UserService.fail("该评论已删除");
				}
				top = req.str("parentId");
				if (top == null || top.length() == 0 || State.ZERO_ID.equals(top)) {
					String g = NewsStore.nz(Request.str(c, "GrandpaId"));
					top = State.ZERO_ID.equals(g) ? Request.str(c, "CommentId") : g;
				}
			} else {
				answered = null;
			}
			boolean anonymous = req.num("accountType", 0) == 0;
			String name = req.str("sendName");
			JsonObject u = anonymous ? null : State.get().user(userId);
			if ((name == null || name.length() == 0) && u != null) {
				name = Request.str(u, "UserName");
			}
			JsonObject c = n.addComment(Request.str(a, "NewsId"), userId, name, content.trim(), answered, top,
					req.str("location"), req.str("geographicInfo"), anonymous ? 1 : 0);
			JsonObject r = UserService.ok("评论成功");
			JsonObject d = n.commentDto(c);
			// a new comment has no replies yet
			d.add("ReplyComments", new JsonArray());
			r.add("Data", d);
			return r;
		}
	}

	/** {userId} -> ReturnUserDTO {UserId, UserName, Photo, Sex, Result}. */
	static Object userById(Request req) {
		NewsStore n = NewsStore.get();
		String userId = req.str("userId");
		synchronized (n) {
			JsonObject p = n.person(userId);
			JsonObject r = new JsonObject();
			if (p == null) {
				r.addProperty("Result", false);
				return r;
			}
			r.addProperty("UserId", Request.str(p, "UserId"));
			r.addProperty("UserName", Request.str(p, "UserName"));
			r.addProperty("Photo", State.fileUrl(Request.str(p, "Photo")));
			r.addProperty("Sex", Request.str(p, "Gender"));
			r.addProperty("Result", true);
			return r;
		}
	}

	// ---------------------------------------------------------------- app groups (SNS)

	/**
	 * QureyUserGroupReq {appId, userId, orgId} -> GetUserGroupDataRes {Content:[ReturnAppGroupDTO
	 * {Id, Name}]}: the groups of the app (seed "appGroups" {Id, Name, AppId, Members}) that hold
	 * the user. Articles and columns limited to a group (AuthorityGroup) open for its members.
	 */
	static Object groupsOfUser(Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject g : ContactService.withMember("appGroups", req.str("appId"), req.str("userId"))) {
			JsonObject d = new JsonObject();
			d.addProperty("Id", Request.str(g, "Id"));
			d.addProperty("Name", Request.str(g, "Name"));
			list.add(d);
		}
		JsonObject r = new JsonObject();
		r.add("Content", list);
		return r;
	}

	// ---------------------------------------------------------------- gold-priced articles

	/**
	 * QueryNewsReadStatusReq {appId, userId, newsId} -> QueryReadNewsDTO {Data}: whether the user
	 * has paid gold to read the article.
	 */
	static Object readNews(Request req) {
		NewsStore n = NewsStore.get();
		synchronized (n) {
			JsonObject r = new JsonObject();
			r.addProperty("Data", n.paidToRead(req.str("userId"), req.str("newsId")));
			return r;
		}
	}

	/**
	 * GoldPayData {newsId, appId, payorId, payees, groupIds, goldPwd (MD5)} -> GoldPayRsp {Code} (the
	 * app's GoldPayStatus). The price is the least Gold of the article's gold groups (its "Gold", a
	 * JSON text [{GroupId, Gold, Name}]) among groupIds that hold the payer. 100 no such article, -1
	 * no such group, 8 wrong trade password, 1 balance too low, 105 not paid: gold is billing, so it
	 * moves only when a test's own call to {@link PayService#payerPays(String)} said the payer paid
	 * for this article (newsId); then 0, the gold goes to the payee and the article reads as paid.
	 */
	static Object payToRead(Request req) {
		String newsId = req.str("newsId");
		String payer = req.str("payorId");
		NewsStore n = NewsStore.get();
		JsonObject a;
		synchronized (n) {
			a = newsId == null ? null : n.article(newsId);
			if (a != null && n.paidToRead(payer, newsId)) {
				return GoldService.code(0, "");
			}
		}
		if (a == null) {
			return GoldService.code(100, "文章已删除");
		}
		JsonElement asked = Request.get(req.body, "groupIds");
		JsonArray items = Request.str(a, "Gold") == null ? new JsonArray() : JsonParser.parseString(Request.str(a, "Gold")).getAsJsonArray();
		long price = -1;
		for (JsonObject g : ContactService.withMember("appGroups", req.str("appId"), payer)) {
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				if (Request.str(g, "Id").equalsIgnoreCase(Request.str(item, "GroupId")) && asked != null && asked.isJsonArray()
						&& asked.getAsJsonArray().contains(new JsonPrimitive(Request.str(g, "Id")))
						&& (price < 0 || item.get("Gold").getAsLong() < price)) {
					price = item.get("Gold").getAsLong();
				}
			}
		}
		if (price < 0) {
			return GoldService.code(-1, "付费分组不存在");
		}
		GoldService.Store g = GoldService.store();
		synchronized (g) {
			JsonObject account = g.account(payer);
			String pwd = GoldService.tradePasswordMd5(account);
			if (pwd == null || !pwd.equalsIgnoreCase(String.valueOf(req.str("goldPwd")))) {
				return GoldService.code(8, "交易密码错误");
			}
			if (account.get("Balance").getAsLong() - account.get("FreezedCount").getAsLong() < price) {
				return GoldService.code(1, "余额不足");
			}
			if (!PayService.paidAtProvider(newsId)) {
				return GoldService.code(105, "付款未完成");
			}
			g.addTrade(payer, -price, req.str("payees"), Request.str(a, "Title"));
			g.addTrade(req.str("payees"), price, payer, Request.str(a, "Title"));
		}
		synchronized (n) {
			JsonObject paid = new JsonObject();
			paid.addProperty("UserId", payer);
			paid.addProperty("NewsId", newsId);
			n.paidReads.add(paid);
		}
		return GoldService.code(0, "");
	}
}
