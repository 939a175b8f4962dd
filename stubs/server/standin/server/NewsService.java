// Stand-in for the maker's back end (which can't be had): news services (AppNewsSV 2-5,
// EnterpriseSV, the article page Newsbrowse/GetNews, the contribute page MApp/FromApp, EBC
// EmployeeBP for authors). Praise, favourite, comment and report services are in NewsActionService.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Columns: first-level columns have ParentId all zero (the app's menu names them by PartId), their
 * sub-columns hold the articles. Lists are newest first (CreatedDate); a request's datetime is the
 * cursor and newold 1 asks for older items, 0 for newer ones.
 */
public class NewsService {
	private static final String NEWS = "Pelmedor.AMP.News.SV.";

	static void register() {
		StandinServer.register(NEWS + "AppNews4SV.svc/QueryFirstPartsAllV1", NewsService::firstParts);
		StandinServer.register(NEWS + "AppNews4SV.svc/QueryFirstPartsAll", NewsService::firstParts);
		StandinServer.register(NEWS + "AppNews5SV.svc/QueryFirstNews", NewsService::firstNews);
		StandinServer.register(NEWS + "AppNews3SV.svc/QueryFirstPage", NewsService::firstNews);
		StandinServer.register(NEWS + "AppNews5SV.svc/QueryNews", NewsService::queryNews);
		StandinServer.register(NEWS + "AppNews3SV.svc/QueryPartsCarNews", NewsService::queryNews);
		StandinServer.register(NEWS + "AppNewsSV.svc/IAppNews/AppParts", NewsService::appParts);
		StandinServer.register(NEWS + "AppNews2SV.svc/GetSyncData", NewsService::syncData);
		StandinServer.register(NEWS + "AppNews5SV.svc/GetHomeSlidingIcons", NewsService::slidingIcons);
		StandinServer.register("Newsbrowse/GetNews", NewsService::page);
		StandinServer.register("MApp/FromApp", NewsService::contribute);
		StandinServer.register(NEWS + "AppNews3SV.svc/QueryViewCount", NewsService::viewCount);
		StandinServer.register(NEWS + "EnterpriseSV.svc/QueryRecommendByNewsId", NewsService::recommendByNewsId);
		StandinServer.register(NEWS + "EnterpriseSV.svc/QueryRecommends", NewsService::recommends);
		StandinServer.register(NEWS + "EnterpriseSV.svc/SearchNewsInfos", NewsService::search);
		StandinServer.register(NEWS + "AppNews4SV.svc/QueryNewsByTag", NewsService::searchByTag);
		StandinServer.register(NEWS + "EnterpriseSV.svc/GetAuthorsByNewsId", NewsService::authorsByNewsId);
		StandinServer.register("Pelmedor.AMP.EBC.BP.EmployeeBP.svc/GetEmployeeInfo", NewsService::employeeInfo);
		StandinServer.register(NEWS + "EnterpriseSV.svc/QueryNewsByAuthorId", NewsService::newsByAuthor);
		StandinServer.register(NEWS + "EnterpriseSV.svc/GetUserInfoAndTags", NewsService::userInfoAndTags);
		NewsActionService.register();
	}

	/** {paperId (the app id), groupIds, accountType} -> ReturnSildeItemDto {Data:[SideiItemDto]}. */
	static Object firstParts(Request req) {
		NewsStore n = NewsStore.get();
		String paperId = req.str("paperId");
		JsonObject r = new JsonObject();
		synchronized (n) {
			if (State.get().app(paperId) != null || State.ZERO_ID.equals(paperId)) {
				r.add("Data", n.sideItems());
			} else {
				JsonArray list = new JsonArray();
				for (JsonObject p : n.children(paperId)) {
					list.add(p.deepCopy());
				}
				r.add("Data", list);
			}
		}
		r.addProperty("IsSuccess", true);
		return r;
	}

	/**
	 * {parentId, type, top, lbsCode, appId} -> PartListDTO {PaperId, PaperName, ModifyTime,
	 * PartList:[PartDTO {PartId, PartName, ParentId, Order, OrderType, OrderStatus, IsContributor,
	 * ModifyTime (ms), HotSpot, DefaultNews (the newest "top" articles)}]}. A column without
	 * sub-columns is its own one part.
	 */
	static Object firstNews(Request req) {
		NewsStore n = NewsStore.get();
		String parentId = req.str("parentId");
		int top = req.num("top", 20);
		synchronized (n) {
			JsonObject parent = n.part(parentId);
			List<JsonObject> parts = n.children(parentId);
			if (parts.isEmpty() && parent != null) {
				parts.add(parent);
			}
			JsonObject r = new JsonObject();
			r.addProperty("PaperId", parentId);
			r.addProperty("PaperName", parent == null ? "" : Request.str(parent, "PartName"));
			JsonArray list = new JsonArray();
			Date modified = new Date(0);
			for (JsonObject p : parts) {
				String partId = Request.str(p, "PartId");
				List<JsonObject> articles = n.articlesOf(partId);
				Date partModified = new Date(0);
				JsonArray defaults = new JsonArray();
				JsonArray hot = new JsonArray();
				for (JsonObject a : articles) {
					Date m = NewsStore.date(a, "ModifiedOn");
					if (m.after(partModified)) {
						partModified = m;
					}
					if (defaults.size() < top) {
						defaults.add(n.newsDto(a));
					}
					if (isHot(a) && hot.size() < 5) {
						hot.add(n.hotSpotDto(a));
					}
				}
				if (partModified.after(modified)) {
					modified = partModified;
				}
				JsonObject d = new JsonObject();
				d.addProperty("PartId", partId);
				d.addProperty("PartName", Request.str(p, "PartName"));
				d.addProperty("ParentId", Request.str(p, "ParentId"));
				d.addProperty("Order", NewsStore.num(p, "Order"));
				d.addProperty("OrderType", NewsStore.num(p, "OrderType"));
				d.addProperty("OrderStatus", NewsStore.num(p, "OrderStatus"));
				d.addProperty("IsContributor", p.has("IsContributor") && p.get("IsContributor").getAsBoolean());
				d.addProperty("ModifyTime", partModified.getTime());
				d.add("HotSpot", hot);
				d.add("DefaultNews", defaults);
				list.add(d);
			}
			r.addProperty("ModifyTime", NewsStore.iso(modified));
			r.add("PartList", list);
			return r;
		}
	}

	private static boolean isHot(JsonObject a) {
		JsonElement h = a.get("HotSpot");
		return h != null && h.getAsBoolean();
	}

	/** The part a list request means: partId, else the first sub-column of parentId (or parentId). */
	private static String listPart(NewsStore n, String partId, String parentId) {
		if (partId != null && partId.length() > 0) {
			return partId;
		}
		List<JsonObject> children = n.children(parentId);
		return children.isEmpty() ? parentId : Request.str(children.get(0), "PartId");
	}

	/** Articles of a part on the asked side of the cursor (CreatedDate), at most count. */
	private static JsonArray page(NewsStore n, String partId, Date cursor, int newold, int count) {
		JsonArray list = new JsonArray();
		if (partId == null) {
			return list;
		}
		List<JsonObject> articles = n.articlesOf(partId);
		if (cursor != null && newold != 1) {
			// newer than the cursor: the ones closest to it, still newest first
			List<JsonObject> newer = new ArrayList<JsonObject>();
			for (JsonObject a : articles) {
				if (NewsStore.side(NewsStore.date(a, "CreatedDate"), cursor, newold)) {
					newer.add(a);
				}
			}
			articles = newer.subList(Math.max(0, newer.size() - count), newer.size());
		}
		for (JsonObject a : articles) {
			if (list.size() >= count) {
				break;
			}
			if (NewsStore.side(NewsStore.date(a, "CreatedDate"), cursor, newold)) {
				list.add(n.newsDto(a));
			}
		}
		return list;
	}

	/**
	 * QueryPart {partId, count, datetime, newold, modifytime, appId, parentId, type, orderType,
	 * lbsCode, top} -> QueryPartReturnDTO {NewsInfoDTOs, HotSpot (on a first page), Modifytime}.
	 */
	static Object queryNews(Request req) {
		NewsStore n = NewsStore.get();
		Date cursor = NewsStore.parse(Request.get(req.body, "datetime"));
		int count = req.num("count", 20);
		synchronized (n) {
			String partId = listPart(n, req.str("partId"), req.str("parentId"));
			JsonObject r = new JsonObject();
			r.add("NewsInfoDTOs", page(n, partId, cursor, req.num("newold", 0), count > 0 ? count : 20));
			JsonArray hot = new JsonArray();
			if (cursor == null && partId != null) {
				for (JsonObject a : n.articlesOf(partId)) {
					if (isHot(a) && hot.size() < 5) {
						hot.add(n.hotSpotDto(a));
					}
				}
			}
			r.add("HotSpot", hot);
			r.addProperty("Modifytime", NewsStore.iso(NewsStore.now()));
			return r;
		}
	}

	/** QueryMoreNewsDTO {partId, datetime, count, newold} -> ReturnNewsListDTO. */
	static Object appParts(Request req) {
		NewsStore n = NewsStore.get();
		Date cursor = NewsStore.parse(Request.get(req.body, "datetime"));
		synchronized (n) {
			return newsList(page(n, req.str("partId"), cursor, req.num("newold", 1), req.num("count", 20)));
		}
	}

	static JsonObject newsList(JsonArray list) {
		JsonObject r = new JsonObject();
		r.addProperty("NewsCount", list.size());
		r.add("NewsInfoDTOs", list);
		r.addProperty("Result", true);
		r.addProperty("Error", "");
		return r;
	}

	/** ReturnInfo {IsSuccess false, Message, Code 1}. */
	static JsonObject codeFail(String message) {
		JsonObject r = UserService.fail(message);
		r.addProperty("Code", 1);
		return r;
	}

	/** ReturnInfo {IsSuccess true, Message "", Code 0, Data}. */
	static JsonObject codeData(JsonElement data) {
		JsonObject r = UserService.ok("");
		r.addProperty("Code", 0);
		r.add("Data", data);
		return r;
	}

	/**
	 * GetModifyDto {partId, createTime, modifyTime, fetchCount} -> SyncNewsDTO {Data}: the
	 * column's articles (up to createTime) taken off after modifyTime; the app drops them from
	 * its list.
	 */
	static Object syncData(Request req) {
		NewsStore n = NewsStore.get();
		Date created = NewsStore.parse(Request.get(req.body, "createTime"));
		Date modified = NewsStore.parse(Request.get(req.body, "modifyTime"));
		int count = req.num("fetchCount", 20);
		JsonArray list = new JsonArray();
		synchronized (n) {
			String partId = req.str("partId");
			for (JsonObject a : partId == null ? new ArrayList<JsonObject>() : n.withdrawnOf(partId)) {
				if (list.size() >= count) {
					break;
				}
				if ((created == null || !NewsStore.date(a, "CreatedDate").after(created))
						&& (modified == null || NewsStore.date(a, "ModifiedOn").after(modified))) {
					list.add(n.newsDto(a));
				}
			}
		}
		JsonObject r = new JsonObject();
		r.add("Data", list);
		return r;
	}

	/** {appId} -> ReturnTurnViewInfoDto {Data:[HotSpotNewsDTO]}: the carousel articles of the app. */
	static Object slidingIcons(Request req) {
		NewsStore n = NewsStore.get();
		JsonArray list = new JsonArray();
		synchronized (n) {
			if (State.get().app(req.str("appId")) != null) {
				for (JsonObject a : n.news) {
					if (isHot(a) && NewsStore.live(a)) {
						list.add(n.hotSpotDto(a));
					}
				}
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("IsSuccess", true);
		r.add("Data", list);
		return r;
	}

	/**
	 * GET/POST Newsbrowse/GetNews?id=&lt;newsId&gt;[&amp;needImage=..] -> the article page (HTML;
	 * class "content" holds the text, img data-src the pictures); counts a view. An article that
	 * is gone answers the app's "deleted" text.
	 */
	static Object page(Request req) {
		NewsStore n = NewsStore.get();
		req.setContentType("text/html; charset=utf-8");
		StringBuilder html = new StringBuilder();
		synchronized (n) {
			JsonObject a = n.article(req.str("id"));
			if (a == null) {
				return "该新闻已被删除".getBytes(StandardCharsets.UTF_8);
			}
			a.addProperty("ViewCount", NewsStore.num(a, "ViewCount") + 1);
			boolean images = !"0".equals(req.str("needImage"));
			String title = esc(Request.str(a, "Title"));
			html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body>");
			html.append("<h1 class=\"title\">").append(title).append("</h1>");
			html.append("<div class=\"info\">").append(esc(String.valueOf(Request.str(a, "PaperName")))).append(' ')
					.append(NewsStore.iso(NewsStore.date(a, "CreatedDate"))).append("</div>");
			html.append("<div class=\"content\">");
			String photo = Request.str(a, "NewsPhoto");
			JsonArray photos = a.getAsJsonArray("PhotoList");
			if (images && photo != null && photo.length() > 0 && photos == null) {
				html.append("<p><img src=\"").append(State.fileUrl(photo)).append("\" data-src=\"").append(State.fileUrl(photo))
						.append("\"/></p>");
			}
			JsonArray body = a.getAsJsonArray("Body");
			if (body != null) {
				for (JsonElement p : body) {
					html.append("<p>").append(esc(p.getAsString())).append("</p>");
				}
			} else {
				html.append("<p>").append(esc(String.valueOf(Request.str(a, "Content")))).append("</p>");
			}
			if (photos != null) {
				for (JsonElement e : photos) {
					JsonObject p = e.getAsJsonObject();
					String url = State.fileUrl(Request.str(p, "PhotoAdress"));
					if (images) {
						html.append("<p><img src=\"").append(url).append("\" data-src=\"").append(url).append("\"/></p>");
					}
					html.append("<p>").append(esc(String.valueOf(Request.str(p, "Desc")))).append("</p>");
				}
			}
			html.append("</div></body></html>");
		}
		return html.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * GET MApp/FromApp?orgId&amp;paperId&amp;userId&amp;sessionId&amp;fm=1[&amp;fid] -> the contribute page
	 * (HTML): a form of title, text and, without fid, the column (the text columns that hold
	 * articles). The form posts back to the same address (title, content, fid form-encoded): the
	 * article is added to that column with the user of the address's session as its author. A
	 * session that is not the user's answers the sign-in text.
	 */
	static Object contribute(Request req) {
		req.setContentType("text/html; charset=utf-8");
		State s = State.get();
		String userId = s.sessionUser(req.query.get("sessionId"));
		if (userId == null || !userId.equalsIgnoreCase(req.query.get("userId")) || s.app(req.query.get("paperId")) == null) {
			return "请先登录".getBytes(StandardCharsets.UTF_8);
		}
		NewsStore n = NewsStore.get();
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>投稿</title></head><body>");
		synchronized (n) {
			if ("POST".equals(req.method)) {
				Map<String, String> form = StandinServer.query(new String(req.raw, StandardCharsets.UTF_8));
				String title = form.get("title");
				String fid = req.query.containsKey("fid") ? req.query.get("fid") : form.get("fid");
				if (title == null || title.trim().length() == 0 || n.part(fid) == null) {
					return html.append("<p>请填写标题并选择栏目</p></body></html>").toString().getBytes(StandardCharsets.UTF_8);
				}
				JsonObject a = new JsonObject();
				a.addProperty("NewsId", UUID.randomUUID().toString());
				a.addProperty("PartId", Request.str(n.part(fid), "PartId"));
				a.addProperty("Title", title.trim());
				a.addProperty("Content", form.getOrDefault("content", ""));
				a.addProperty("AuthorId", userId);
				a.addProperty("PaperName", Request.str(s.app, "Name"));
				a.addProperty("CreatedDate", NewsStore.iso(NewsStore.now()));
				a.addProperty("ModifiedOn", NewsStore.iso(NewsStore.now()));
				n.news.add(0, a);
				return html.append("<p class=\"result\">投稿成功：").append(esc(title.trim())).append("</p></body></html>").toString()
						.getBytes(StandardCharsets.UTF_8);
			}
			html.append("<form method=\"post\">");
			if (!req.query.containsKey("fid")) {
				html.append("<p>栏目 <select name=\"fid\">");
				for (JsonObject p : n.parts) {
					if (NewsStore.num(p, "OrderStatus") == 1 && n.children(Request.str(p, "PartId")).isEmpty()) {
						html.append("<option value=\"").append(Request.str(p, "PartId")).append("\">").append(esc(Request.str(p, "PartName")))
								.append("</option>");
					}
				}
				html.append("</select></p>");
			}
			html.append("<p>标题 <input name=\"title\"/></p><p>正文 <textarea name=\"content\"></textarea></p>");
			html.append("<p><input type=\"submit\" value=\"投稿\"/></p></form></body></html>");
		}
		return html.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** {newsId} -> QueryViewCountDto {IsSuccess, Message, Data: views}. */
	static Object viewCount(Request req) {
		NewsStore n = NewsStore.get();
		synchronized (n) {
			JsonObject a = n.article(req.str("newsId"));
			if (a == null) {
				return UserService.fail("文章已删除");
			}
			JsonObject r = UserService.ok("");
			r.addProperty("Data", NewsStore.num(a, "ViewCount"));
			return r;
		}
	}

	/** Other articles of the same column, newest first, at most max. */
	private static List<JsonObject> related(NewsStore n, JsonObject a, int max) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : n.articlesOf(Request.str(a, "PartId"))) {
			if (o != a && list.size() < max) {
				list.add(o);
			}
		}
		return list;
	}

	/**
	 * {newsId, appId} -> QueryRecommendByNewsId {Code, IsSuccess, Message, Data:[{CreatedDate,
	 * NewsId, PhotoAdress, Title, DetailUrl, ShareUrl}]}: other articles of the article's column.
	 */
	static Object recommendByNewsId(Request req) {
		NewsStore n = NewsStore.get();
		synchronized (n) {
			JsonObject a = n.article(req.str("newsId"));
			if (a == null) {
				return codeFail("文章已删除");
			}
			JsonArray list = new JsonArray();
			for (JsonObject o : related(n, a, 5)) {
				String id = Request.str(o, "NewsId");
				JsonObject d = new JsonObject();
				d.addProperty("CreatedDate", NewsStore.iso(NewsStore.date(o, "CreatedDate")));
				d.addProperty("NewsId", id);
				d.addProperty("PhotoAdress", State.fileUrl(Request.str(o, "NewsPhoto")));
				d.addProperty("Title", Request.str(o, "Title"));
				d.addProperty("DetailUrl", NewsStore.detailUrl(id));
				d.addProperty("ShareUrl", NewsStore.detailUrl(id));
				list.add(d);
			}
			return codeData(list);
		}
	}

	/**
	 * {newsId, appId} -> AtlasContentDto {IsSuccess, Message, Data:[{PhotosList:[AtlasContentImageDto
	 * {PhotoId, PhotoName, Desc, PhotoAdress, PhotoCount, PraisesCount}], NewsList: other photo sets
	 * of the column}]}: the article's photo set.
	 */
	static Object recommends(Request req) {
		NewsStore n = NewsStore.get();
		synchronized (n) {
			JsonObject a = n.article(req.str("newsId"));
			if (a == null) {
				return UserService.fail("图集已删除");
			}
			String newsId = Request.str(a, "NewsId");
			JsonArray photos = new JsonArray();
			JsonArray seeded = a.getAsJsonArray("PhotoList");
			if (seeded != null) {
				for (JsonElement e : seeded) {
					JsonObject p = e.getAsJsonObject();
					JsonObject d = new JsonObject();
					d.addProperty("PhotoId", Request.str(p, "PhotoId"));
					d.addProperty("PhotoName", Request.str(p, "PhotoName"));
					d.addProperty("Desc", Request.str(p, "Desc"));
					d.addProperty("PhotoAdress", State.fileUrl(Request.str(p, "PhotoAdress")));
					d.addProperty("PhotoCount", NewsStore.num(a, "ViewCount"));
					d.addProperty("PraisesCount", String.valueOf(n.praiseCount(newsId, 1)));
					photos.add(d);
				}
			}
			JsonArray others = new JsonArray();
			for (JsonObject o : related(n, a, 5)) {
				if (o.has("PhotoList")) {
					others.add(n.newsDto(o));
				}
			}
			JsonObject bean = new JsonObject();
			bean.add("PhotosList", photos);
			bean.add("NewsList", others);
			JsonArray data = new JsonArray();
			if (photos.size() > 0) {
				data.add(bean);
			}
			JsonObject r = UserService.ok(photos.size() > 0 ? "" : "该文章没有图集");
			r.add("Data", data);
			return r;
		}
	}

	/**
	 * {appId, keyword, pageIndex (from 1), pageSize} -> ReturnNewsListDTO: the articles whose
	 * title, summary or text holds the keyword, newest first.
	 */
	static Object search(Request req) {
		NewsStore n = NewsStore.get();
		String keyword = req.str("keyword");
		int pageIndex = Math.max(1, req.num("pageIndex", 1));
		int pageSize = req.num("pageSize", 20);
		JsonArray list = new JsonArray();
		synchronized (n) {
			int skip = (pageIndex - 1) * pageSize;
			for (JsonObject a : n.news) {
				if (keyword == null || keyword.length() == 0 || !NewsStore.live(a) || !matches(a, keyword)) {
					continue;
				}
				if (skip > 0) {
					skip--;
				} else if (list.size() < pageSize) {
					list.add(n.newsDto(a));
				}
			}
		}
		return newsList(list);
	}

	private static boolean matches(JsonObject a, String keyword) {
		String text = Request.str(a, "Title") + " " + Request.str(a, "Content") + " " + Request.str(a, "Body") + " "
				+ Request.str(a, "Tags");
		return text.contains(keyword);
	}

	/**
	 * {appId, tag, lastTime, newOld ("0" newest, "1" older than lastTime), pageSize} ->
	 * ReturnNewsListDTO: the articles carrying the tag, by ModifiedOn, newest first.
	 */
	static Object searchByTag(Request req) {
		NewsStore n = NewsStore.get();
		String tag = req.str("tag");
		Date cursor = NewsStore.parse(Request.get(req.body, "lastTime"));
		int newOld = req.num("newOld", 0);
		int pageSize = req.num("pageSize", 20);
		JsonArray list = new JsonArray();
		synchronized (n) {
			List<JsonObject> tagged = new ArrayList<JsonObject>();
			for (JsonObject a : n.news) {
				JsonArray tags = a.getAsJsonArray("Tags");
				if (tag != null && tags != null && NewsStore.live(a) && tags.contains(new JsonPrimitive(tag))) {
					tagged.add(a);
				}
			}
			tagged.sort((x, y) -> NewsStore.date(y, "ModifiedOn").compareTo(NewsStore.date(x, "ModifiedOn")));
			for (JsonObject a : tagged) {
				if (list.size() < pageSize && NewsStore.side(NewsStore.date(a, "ModifiedOn"), cursor, newOld)) {
					list.add(n.newsDto(a));
				}
			}
		}
		return newsList(list);
	}

	/** {newsId, appId} -> {IsSuccess, Code, Message, Data:{UserId, OrgId}}: the article's author. */
	static Object authorsByNewsId(Request req) {
		NewsStore n = NewsStore.get();
		synchronized (n) {
			JsonObject a = n.article(req.str("newsId"));
			JsonObject w = a == null ? null : n.writer(Request.str(a, "AuthorId"));
			if (w == null) {
				return codeFail(a == null ? "文章已删除" : "没有作者信息");
			}
			JsonObject data = new JsonObject();
			data.addProperty("UserId", Request.str(w, "UserId"));
			data.addProperty("OrgId", Request.str(w, "OrgId"));
			return codeData(data);
		}
	}

	/**
	 * {userId} -> NewsWriterInfoDTO {Name, Account, HeadIcon, Gender, Tel, Email, QQ, Birthday,
	 * Tag, WriterTags, *Visibility, PraisedCount (praises of the author's articles)}.
	 */
	static Object employeeInfo(Request req) {
		NewsStore n = NewsStore.get();
		synchronized (n) {
			JsonObject w = n.writer(req.str("userId"));
			if (w == null) {
				return UserService.fail("用户不存在");
			}
			JsonObject d = w.deepCopy();
			d.remove("OrgId");
			d.addProperty("HeadIcon", State.fileUrl(Request.str(w, "HeadIcon")));
			int praised = 0;
			for (JsonObject a : n.news) {
				if (Request.str(w, "UserId").equalsIgnoreCase(Request.str(a, "AuthorId"))) {
					praised += n.praiseCount(Request.str(a, "NewsId"), 1);
				}
			}
			d.addProperty("PraisedCount", praised);
			return d;
		}
	}

	/** {appId, authorId, datetime, count, newold} -> ReturnNewsListDTO: the author's articles. */
	static Object newsByAuthor(Request req) {
		NewsStore n = NewsStore.get();
		String authorId = req.str("authorId");
		Date cursor = NewsStore.parse(Request.get(req.body, "datetime"));
		int newold = req.num("newold", 0);
		int count = req.num("count", 20);
		JsonArray list = new JsonArray();
		synchronized (n) {
			for (JsonObject a : n.news) {
				if (list.size() < count && authorId != null && authorId.equalsIgnoreCase(Request.str(a, "AuthorId"))
						&& NewsStore.live(a) && NewsStore.side(NewsStore.date(a, "CreatedDate"), cursor, newold)) {
					list.add(n.newsDto(a));
				}
			}
		}
		return newsList(list);
	}

	/**
	 * ForumAuthorReq {appId, newsIds} -> ForumTagsExtInfo {IsSuccess, Message, Data:{NewsTags:
	 * [{NewsId, TagsName}], UserInfos:[AuthorData {NewsId, UserId, UserName, Photo, Sex,
	 * Personalized, PhoneNumber, LiveCity}]}}.
	 */
	static Object userInfoAndTags(Request req) {
		NewsStore n = NewsStore.get();
		JsonArray tags = new JsonArray();
		JsonArray users = new JsonArray();
		JsonElement ids = Request.get(req.body, "newsIds");
		synchronized (n) {
			if (ids != null && ids.isJsonArray()) {
				for (JsonElement id : ids.getAsJsonArray()) {
					JsonObject a = n.article(id.getAsString());
					if (a == null) {
						continue;
					}
					String newsId = Request.str(a, "NewsId");
					JsonArray t = a.getAsJsonArray("Tags");
					if (t != null) {
						for (JsonElement e : t) {
							JsonObject tag = new JsonObject();
							tag.addProperty("NewsId", newsId);
							tag.addProperty("TagsName", e.getAsString());
							tags.add(tag);
						}
					}
					JsonObject w = n.writer(Request.str(a, "AuthorId"));
					if (w != null) {
						JsonObject u = new JsonObject();
						u.addProperty("NewsId", newsId);
						u.addProperty("UserId", Request.str(w, "UserId"));
						u.addProperty("UserName", Request.str(w, "Name"));
						u.addProperty("Photo", State.fileUrl(Request.str(w, "HeadIcon")));
						String g = Request.str(w, "Gender");
						u.addProperty("Sex", "女".equals(g) ? 1 : "男".equals(g) ? 2 : 0);
						u.addProperty("Personalized", Request.str(w, "Tag"));
						u.addProperty("PhoneNumber", Request.str(w, "Tel"));
						u.addProperty("LiveCity", Request.str(w, "LiveCity"));
						users.add(u);
					}
				}
			}
		}
		JsonObject data = new JsonObject();
		data.add("NewsTags", tags);
		data.add("UserInfos", users);
		JsonObject r = UserService.ok("");
		r.add("Data", data);
		return r;
	}
}
