// Stand-in for the maker's back end (which can't be had): the news data (columns, articles,
// comments, favourites, praises, views, authors), in memory, seeded from seed.json.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Seed sections: "newsParts" (columns: PartId, PartName, ParentId (all zero for the first level),
 * OrderStatus, Order, ...), "news" (articles: the ReturnNewsDTO fields plus PartId, Body (the
 * paragraphs of the page), Tags, PhotoList (a photo set: PhotoId, PhotoName, Desc, PhotoAdress),
 * HotSpot (shown in the column's carousel), StepCount, Status (4/5: taken off), ModifiedOn (when
 * it was edited, e.g. taken off; CreatedDate when absent)), "newsWriters" (authors: UserId, OrgId and
 * the NewsWriterInfoDTO fields), "newsComments" (CommentId, NewsId, UserId, UserName, Content,
 * CommentTime, ParentId, GrandpaId, Location).
 * One store per State: when the State is reset, the next {@link #get()} starts from the seed again.
 */
public class NewsStore {
	private static final Gson GSON = new Gson();
	private static NewsStore current;

	private final State state;
	public final List<JsonObject> parts = new ArrayList<JsonObject>();
	/** Articles, newest first; the stored objects change as the app posts (view counts). */
	public final List<JsonObject> news = new ArrayList<JsonObject>();
	public final List<JsonObject> writers = new ArrayList<JsonObject>();
	/** Comments and replies, newest first. */
	public final List<JsonObject> comments = new ArrayList<JsonObject>();
	/** {UserId, NewsId, FavoriteDate}, newest first. */
	public final List<JsonObject> favourites = new ArrayList<JsonObject>();
	/** {UserId, NewsId, Type (1 praise, 2 step), SenderName}. */
	public final List<JsonObject> praises = new ArrayList<JsonObject>();
	/** Articles read for gold: {UserId, NewsId}. */
	public final List<JsonObject> paidReads = new ArrayList<JsonObject>();

	private NewsStore(State state) {
		this.state = state;
		JsonObject seed = state.seed();
		copy(parts, seed.getAsJsonArray("newsParts"));
		copy(news, seed.getAsJsonArray("news"));
		copy(writers, seed.getAsJsonArray("newsWriters"));
		copy(comments, seed.getAsJsonArray("newsComments"));
		// the commerce columns (OrderStatus 7), their articles (Latitude/Longitude) and comments
		copy(parts, seed.getAsJsonArray("commerceParts"));
		copy(news, seed.getAsJsonArray("commerceNews"));
		copy(comments, seed.getAsJsonArray("commerceComments"));
		news.sort((a, b) -> date(b, "CreatedDate").compareTo(date(a, "CreatedDate")));
		comments.sort((a, b) -> date(b, "CommentTime").compareTo(date(a, "CommentTime")));
		for (JsonObject n : news) {
			if (!n.has("ModifiedOn")) {
				n.addProperty("ModifiedOn", Request.str(n, "CreatedDate"));
			}
		}
	}

	public static synchronized NewsStore get() {
		State s = State.get();
		if (current == null || current.state != s) {
			current = new NewsStore(s);
		}
		return current;
	}

	private static void copy(List<JsonObject> to, JsonArray from) {
		if (from != null) {
			for (JsonElement e : from) {
				to.add(e.getAsJsonObject().deepCopy());
			}
		}
	}

	// ---------------------------------------------------------------- dates

	/**
	 * A date as the app posts it (gson's default form, e.g. "Dec 10, 2026, 8:30:00 AM") or as the
	 * seed holds it (ISO 8601); null when absent or unreadable.
	 */
	public static Date parse(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		String s = e.getAsString();
		if (s.length() == 0) {
			return null;
		}
		try {
			return Date.from(OffsetDateTime.parse(s).toInstant());
		} catch (DateTimeParseException ex) {
			// not ISO with an offset
		}
		try {
			return Date.from(Instant.parse(s));
		} catch (DateTimeParseException ex) {
			// not ISO in UTC
		}
		try {
			return GSON.fromJson(e, Date.class);
		} catch (JsonParseException ex) {
			return null;
		}
	}

	/** The date field of an object (epoch 0 when absent). */
	public static Date date(JsonObject o, String name) {
		Date d = parse(Request.get(o, name));
		return d != null ? d : new Date(0);
	}

	/** ISO 8601 in UTC, whole seconds (gson on the app reads it into a Date). */
	public static String iso(Date d) {
		return Instant.ofEpochMilli(d.getTime() / 1000 * 1000).toString();
	}

	/** Now, in whole seconds: the app posts dates back without milliseconds. */
	public static Date now() {
		return new Date(System.currentTimeMillis() / 1000 * 1000);
	}

	/**
	 * Whether d is on the asked side of the cursor: with no cursor every item; newold 1 = older
	 * than the cursor, otherwise newer.
	 */
	public static boolean side(Date d, Date cursor, int newold) {
		if (cursor == null) {
			return true;
		}
		return newold == 1 ? d.before(cursor) : d.after(cursor);
	}

	// ---------------------------------------------------------------- look-ups

	public JsonObject part(String partId) {
		return find(parts, "PartId", partId);
	}

	/** The sub-columns of a column (or the first-level columns for the all-zero id), in order. */
	public List<JsonObject> children(String parentId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : parts) {
			if (parentId != null && parentId.equalsIgnoreCase(Request.str(p, "ParentId"))) {
				list.add(p);
			}
		}
		list.sort((a, b) -> Integer.compare(num(a, "Order"), num(b, "Order")));
		return list;
	}

	/** A published article, or null. */
	public JsonObject article(String newsId) {
		JsonObject a = find(news, "NewsId", newsId);
		return a != null && live(a) ? a : null;
	}

	/** Whether the user has paid gold to read the article. */
	public boolean paidToRead(String userId, String newsId) {
		for (JsonObject p : paidReads) {
			if (String.valueOf(userId).equalsIgnoreCase(Request.str(p, "UserId"))
					&& String.valueOf(newsId).equalsIgnoreCase(Request.str(p, "NewsId"))) {
				return true;
			}
		}
		return false;
	}

	/** The published articles of a column and of its sub-columns, newest first. */
	public List<JsonObject> articlesOf(String partId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : news) {
			String p = Request.str(n, "PartId");
			if (live(n) && partId != null && (partId.equalsIgnoreCase(p) || isUnder(p, partId))) {
				list.add(n);
			}
		}
		return list;
	}

	/** The articles taken off a column (Status 4 or 5: deleted), newest first. */
	public List<JsonObject> withdrawnOf(String partId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : news) {
			String p = Request.str(n, "PartId");
			if (!live(n) && partId != null && (partId.equalsIgnoreCase(p) || isUnder(p, partId))) {
				list.add(n);
			}
		}
		return list;
	}

	/** Published: Status absent or 3 (4 deleted by the author, 5 by the user). */
	public static boolean live(JsonObject a) {
		return !a.has("Status") || num(a, "Status") == 3;
	}

	private boolean isUnder(String partId, String ancestor) {
		JsonObject p = part(partId);
		for (int i = 0; p != null && i < 10; i++) {
			String parent = Request.str(p, "ParentId");
			if (ancestor.equalsIgnoreCase(parent)) {
				return true;
			}
			p = part(parent);
		}
		return false;
	}

	public JsonObject writer(String userId) {
		return find(writers, "UserId", userId);
	}

	public JsonObject comment(String commentId) {
		return find(comments, "CommentId", commentId);
	}

	/** A user's name and photo: the account, else an author. */
	public JsonObject person(String userId) {
		JsonObject u = state.user(userId);
		if (u != null) {
			return u;
		}
		JsonObject w = writer(userId);
		if (w != null) {
			JsonObject p = new JsonObject();
			p.addProperty("UserId", userId);
			p.addProperty("UserName", Request.str(w, "Name"));
			p.addProperty("Photo", Request.str(w, "HeadIcon"));
			p.addProperty("Gender", Request.str(w, "Gender"));
			return p;
		}
		return null;
	}

	static JsonObject find(List<JsonObject> list, String field, String id) {
		if (id == null) {
			return null;
		}
		for (JsonObject o : list) {
			if (id.equalsIgnoreCase(Request.str(o, field))) {
				return o;
			}
		}
		return null;
	}

	static int num(JsonObject o, String name) {
		JsonElement e = Request.get(o, name);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	// ---------------------------------------------------------------- counts

	public int praiseCount(String newsId, int type) {
		int n = 0;
		for (JsonObject p : praises) {
			if (newsId.equalsIgnoreCase(Request.str(p, "NewsId")) && num(p, "Type") == type) {
				n++;
			}
		}
		JsonObject a = article(newsId);
		return n + (a == null ? 0 : num(a, type == 1 ? "PraisesCount" : "StepCount"));
	}

	public JsonObject praise(String newsId, String userId, int type) {
		for (JsonObject p : praises) {
			if (newsId.equalsIgnoreCase(Request.str(p, "NewsId")) && String.valueOf(userId).equalsIgnoreCase(Request.str(p, "UserId"))
					&& num(p, "Type") == type) {
				return p;
			}
		}
		return null;
	}

	public int commentCount(String newsId) {
		int n = 0;
		for (JsonObject c : comments) {
			if (newsId.equalsIgnoreCase(Request.str(c, "NewsId"))) {
				n++;
			}
		}
		return n;
	}

	public int favouriteCount(String newsId) {
		int n = 0;
		for (JsonObject f : favourites) {
			if (newsId.equalsIgnoreCase(Request.str(f, "NewsId"))) {
				n++;
			}
		}
		return n;
	}

	public JsonObject favourite(String userId, String newsId) {
		for (JsonObject f : favourites) {
			if (newsId.equalsIgnoreCase(Request.str(f, "NewsId")) && userId.equalsIgnoreCase(Request.str(f, "UserId"))) {
				return f;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- DTOs

	/** The page of an article: http://127.0.0.1:port/NewsAddress/Newsbrowse/GetNews?id=... */
	public static String detailUrl(String newsId) {
		return StandinServer.baseUrl() + "NewsAddress/Newsbrowse/GetNews?id=" + newsId;
	}

	private static final String[] INTERNAL = { "PartId", "Body", "Tags", "PhotoList", "HotSpot", "StepCount" };

	/** ReturnNewsDTO of an article, with its counts as they stand. */
	public JsonObject newsDto(JsonObject a) {
		JsonObject d = a.deepCopy();
		for (String f : INTERNAL) {
			d.remove(f);
		}
		String id = Request.str(a, "NewsId");
		JsonObject part = part(Request.str(a, "PartId"));
		d.addProperty("NewsPhoto", State.fileUrl(Request.str(a, "NewsPhoto")));
		d.addProperty("DetailUrl", detailUrl(id));
		d.addProperty("ShareUrl", detailUrl(id));
		d.addProperty("NewsUrl", detailUrl(id));
		d.addProperty("CreatedDate", iso(date(a, "CreatedDate")));
		d.addProperty("PublishTime", iso(date(a, "CreatedDate")));
		d.addProperty("ModifiedOn", iso(date(a, "ModifiedOn")));
		d.addProperty("CommentCount", commentCount(id));
		d.addProperty("PraisesCount", praiseCount(id, 1));
		d.addProperty("FavoriteCount", favouriteCount(id));
		d.addProperty("ViewCount", num(a, "ViewCount"));
		if (!d.has("Status")) {
			d.addProperty("Status", 3);
		}
		if (part != null) {
			d.addProperty("PartName", Request.str(part, "PartName"));
			if (!d.has("NewsState")) {
				d.addProperty("NewsState", num(part, "OrderStatus"));
			}
		}
		JsonArray photos = a.getAsJsonArray("PhotoList");
		if (photos != null && photos.size() > 0) {
			JsonObject first = photos.get(0).getAsJsonObject();
			JsonObject p = new JsonObject();
			p.addProperty("Desc", Request.str(first, "Desc"));
			p.addProperty("PhotoAdress", State.fileUrl(Request.str(first, "PhotoAdress")));
			p.addProperty("PhotoCount", photos.size());
			p.addProperty("PhotoName", Request.str(first, "PhotoName"));
			p.addProperty("PraisesCount", praiseCount(id, 1));
			d.add("Photos", p);
			d.addProperty("PicCount", photos.size());
		}
		return d;
	}

	/** HotSpotNewsDTO of an article. */
	public JsonObject hotSpotDto(JsonObject a) {
		String id = Request.str(a, "NewsId");
		JsonObject d = new JsonObject();
		d.addProperty("NewsId", id);
		d.addProperty("NewsTitle", Request.str(a, "Title"));
		d.addProperty("HotSpotPhoto", State.fileUrl(Request.str(a, "NewsPhoto")));
		d.addProperty("Content", Request.str(a, "Content"));
		d.addProperty("IsPublicAd", false);
		d.addProperty("NewsUrl", detailUrl(id));
		d.addProperty("DetailUrl", detailUrl(id));
		d.addProperty("ShareUrl", detailUrl(id));
		d.addProperty("PublishMethod", num(a, "PublishMethod"));
		d.addProperty("Status", 3);
		d.addProperty("PublishTime", iso(date(a, "CreatedDate")));
		return d;
	}

	/** ReturnCommentDTO of a comment (replies: ParentId = the comment answered, GrandpaId = the top comment). */
	public JsonObject commentDto(JsonObject c) {
		JsonObject d = new JsonObject();
		String newsId = Request.str(c, "NewsId");
		JsonObject a = article(newsId);
		String userId = Request.str(c, "UserId");
		JsonObject user = person(userId);
		d.addProperty("CommentId", Request.str(c, "CommentId"));
		d.addProperty("NewsId", newsId);
		d.addProperty("NewsTitle", a == null ? "" : Request.str(a, "Title"));
		d.addProperty("DetailUrl", detailUrl(newsId));
		d.addProperty("ShareUrl", detailUrl(newsId));
		d.addProperty("Content", Request.str(c, "Content"));
		d.addProperty("UserId", userId);
		d.addProperty("UserName", Request.str(c, "UserName"));
		d.addProperty("UserPhoto", user == null ? null : State.fileUrl(Request.str(user, "Photo")));
		d.addProperty("CommentTime", iso(date(c, "CommentTime")));
		d.addProperty("PraisesCount", num(c, "PraisesCount"));
		d.addProperty("ParentId", nz(Request.str(c, "ParentId")));
		d.addProperty("GrandpaId", nz(Request.str(c, "GrandpaId")));
		d.addProperty("Location", Request.str(c, "Location"));
		d.addProperty("GeographicInformation", Request.str(c, "GeographicInformation"));
		// the app reads 0 as anonymous (ReturnCommentDTO); stored as 1 for an anonymous comment
		d.addProperty("Anonymous", num(c, "Anonymous") == 1 ? 0 : 1);
		d.addProperty("NewsState", a == null ? 0 : newsState(a));
		JsonObject parent = comment(Request.str(c, "ParentId"));
		if (parent != null) {
			d.addProperty("ParentContent", Request.str(parent, "Content"));
			d.addProperty("ReplyUserId", Request.str(parent, "UserId"));
			d.addProperty("ReplyUserName", Request.str(parent, "UserName"));
			d.addProperty("ReplyLocation", Request.str(parent, "Location"));
		}
		d.addProperty("Result", true);
		return d;
	}

	int newsState(JsonObject a) {
		if (a.has("NewsState")) {
			return num(a, "NewsState");
		}
		JsonObject part = part(Request.str(a, "PartId"));
		return part == null ? 0 : num(part, "OrderStatus");
	}

	static String nz(String id) {
		return id == null || id.length() == 0 ? State.ZERO_ID : id;
	}

	/** Adds a comment (newest first) and returns it. */
	public JsonObject addComment(String newsId, String userId, String userName, String content, String parentId,
			String grandpaId, String location, String geographic, int anonymous) {
		JsonObject c = new JsonObject();
		c.addProperty("CommentId", UUID.randomUUID().toString());
		c.addProperty("NewsId", newsId);
		c.addProperty("UserId", userId);
		c.addProperty("UserName", userName);
		c.addProperty("Content", content);
		c.addProperty("CommentTime", iso(now()));
		c.addProperty("ParentId", nz(parentId));
		c.addProperty("GrandpaId", nz(grandpaId));
		c.addProperty("Location", location);
		c.addProperty("GeographicInformation", geographic);
		c.addProperty("Anonymous", anonymous);
		comments.add(0, c);
		return c;
	}

	/** The first-level columns as SideiItemDto. */
	public JsonArray sideItems() {
		JsonArray list = new JsonArray();
		for (JsonObject p : children(State.ZERO_ID)) {
			JsonObject d = new JsonObject();
			for (Map.Entry<String, JsonElement> e : p.entrySet()) {
				if (!"ParentId".equals(e.getKey())) {
					d.add(e.getKey(), e.getValue().deepCopy());
				}
			}
			d.addProperty("Icon", State.fileUrl(Request.str(p, "Icon")));
			list.add(d);
		}
		return list;
	}
}
