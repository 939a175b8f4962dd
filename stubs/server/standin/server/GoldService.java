// Stand-in for the maker's back end (which can't be had): gold accounts (FSP GoldAccountSV,
// GoldCenterSV, ExchangeSV), the earn games (Game GameBP), ad activation (ADM AdComponentSV/ActivateAD)
// and the page that tells what gold is (Pay/About).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Seed section "gold": {"accounts": [{UserId, Balance, FreezedCount, TradePassword (plain; the app
 * sends its MD5, lower-case hex; a password set by ChangePassword is kept as that MD5, marked
 * TradePasswordIsMd5), Certification (real-name status, see certification())}], "rate": the
 * cash-out fee rate, "adGold": [{ADId, Gold}] (gold paid for a click on that ad, once per user and
 * day), "games": the ways to earn gold (see games()), "catechismAds" and "lotteries": the ad quizzes
 * and the lotteries they lead to (see catechismAds(), lotteryPicAndName()), "chargeOptions": the gold
 * amounts the recharge page offers (PayService)}.
 * What the app posts: trades {OwnerId, Time (epoch ms), Gold (signed), OtherSide, Description},
 * withdrawal accounts {Id, OwnerId, Bank, AcntNumber, AcntName, Type}, withdrawals, ad activations.
 * One store per State: when the State is reset, the next {@link #store()} starts from the seed again.
 */
public class GoldService {
	static void register() {
		String fsp = "Pelmedor.AMP.FSP.SV.";
		StandinServer.register(fsp + "GoldAccountSV.svc/GetSummary", GoldService::summary);
		StandinServer.register(fsp + "GoldAccountSV.svc/GetBalanceAndTodayIncome", GoldService::balanceAndTodayIncome);
		StandinServer.register(fsp + "GoldCenterSV.svc/GetBalanceAndRate", GoldService::balanceAndRate);
		StandinServer.register(fsp + "GoldAccountSV.svc/HasPassword", GoldService::hasPassword);
		StandinServer.register(fsp + "GoldAccountSV.svc/ChangePassword", GoldService::changePassword);
		StandinServer.register(fsp + "GoldAccountSV.svc/Transfer", GoldService::transfer);
		StandinServer.register(fsp + "GoldAccountSV.svc/GetMonthTrades", GoldService::monthTrades);
		StandinServer.register(fsp + "GoldAccountSV.svc/GetTradeDetail", GoldService::tradeDetail);
		StandinServer.register(fsp + "ExchangeSV.svc/BindChargeAccount", GoldService::bindAccount);
		StandinServer.register(fsp + "ExchangeSV.svc/GetWithdrawAccounts", GoldService::withdrawAccounts);
		StandinServer.register(fsp + "ExchangeSV.svc/DeleteChargeAccount", GoldService::deleteAccount);
		StandinServer.register("Pelmedor.AMP.ADM.SV.AdComponentSV.svc/ActivateAD", GoldService::activateAd);
		StandinServer.register("Pelmedor.AMP.CSS.BP.PersonalCertificationBP.svc/IsOrNoPersonalCertification", GoldService::certification);
		StandinServer.register(fsp + "ExchangeSV.svc/ApplyWithdraw", GoldService::applyWithdraw);
		StandinServer.register(fsp + "GoldAccountSV.svc/GetAnonymousBalance", GoldService::anonymousBalance);
		StandinServer.register("Pelmedor.AMP.Game.BP.GameBP.svc/GetGames", GoldService::games);
		StandinServer.register("Pelmedor.AMP.Game.BP.GameBP.svc/GetNoPlayedGames", GoldService::noPlayedGames);
		StandinServer.register("Pelmedor.AMP.ADM.SV.CatechismAdManagementSV.svc/GetCatechismAd", GoldService::catechismAds);
		StandinServer.register("Pelmedor.AMP.Game.BP.LotteryInfoBP.svc/GetLotteryPicAndNameByLid", GoldService::lotteryPicAndName);
		StandinServer.register("GoldAddress/Pay/About", GoldService::about);
	}

	/** The gold data of one State. */
	static class Store {
		final State state;
		final List<JsonObject> accounts = new ArrayList<JsonObject>();
		final List<JsonObject> trades = new ArrayList<JsonObject>();
		final List<JsonObject> withdrawAccounts = new ArrayList<JsonObject>();
		final List<JsonObject> activations = new ArrayList<JsonObject>();
		final List<JsonObject> withdrawals = new ArrayList<JsonObject>();
		final List<JsonObject> games = new ArrayList<JsonObject>();
		double rate;

		Store(State state) {
			this.state = state;
			JsonObject gold = state.seed().getAsJsonObject("gold");
			if (gold != null) {
				for (JsonElement e : gold.getAsJsonArray("accounts")) {
					accounts.add(e.getAsJsonObject().deepCopy());
				}
				rate = gold.has("rate") ? gold.get("rate").getAsDouble() : 0;
				if (gold.has("games")) {
					for (JsonElement e : gold.getAsJsonArray("games")) {
						games.add(e.getAsJsonObject().deepCopy());
					}
				}
			}
		}

		/** The gold account of the user; a new empty one when the user has none yet. */
		JsonObject account(String userId) {
			for (JsonObject a : accounts) {
				if (a.get("UserId").getAsString().equalsIgnoreCase(userId)) {
					return a;
				}
			}
			JsonObject a = new JsonObject();
			a.addProperty("UserId", userId);
			a.addProperty("Balance", 0);
			a.addProperty("FreezedCount", 0);
			accounts.add(a);
			return a;
		}

		long todayIncome(String userId) {
			long sum = 0;
			LocalDate today = LocalDate.now();
			for (JsonObject t : trades) {
				long gold = t.get("Gold").getAsLong();
				if (gold > 0 && t.get("OwnerId").getAsString().equalsIgnoreCase(userId)
						&& ZonedDateTime.ofInstant(Instant.ofEpochMilli(t.get("Time").getAsLong()),
								ZoneId.systemDefault()).toLocalDate().equals(today)) {
					sum += gold;
				}
			}
			return sum;
		}

		void addTrade(String ownerId, long gold, String otherSide, String description) {
			JsonObject t = new JsonObject();
			t.addProperty("OwnerId", ownerId);
			t.addProperty("Time", System.currentTimeMillis());
			t.addProperty("Gold", gold);
			t.addProperty("OtherSide", otherSide);
			t.addProperty("Description", description);
			trades.add(t);
			JsonObject a = account(ownerId);
			a.addProperty("Balance", a.get("Balance").getAsLong() + gold);
		}
	}

	private static Store current;

	static synchronized Store store() {
		State s = State.get();
		if (current == null || current.state != s) {
			current = new Store(s);
		}
		return current;
	}

	/** Balance of the user's gold account (0 when there is none), for tests. */
	public static long balance(String userId) {
		Store g = store();
		synchronized (g) {
			return g.account(userId).get("Balance").getAsLong();
		}
	}

	/** Gives the user a gold account with this balance and real-name status and no trade password yet, for tests. */
	public static void openAccount(String userId, long balance, int certification) {
		Store g = store();
		synchronized (g) {
			JsonObject a = g.account(userId);
			a.addProperty("Balance", balance);
			a.addProperty("Certification", certification);
			a.remove("TradePassword");
			a.remove("TradePasswordIsMd5");
		}
	}

	/** Whether the user's trade password is the given one, for tests. */
	public static boolean tradePasswordIs(String userId, String plain) {
		Store g = store();
		synchronized (g) {
			return md5(plain).equalsIgnoreCase(String.valueOf(tradePasswordMd5(g.account(userId))));
		}
	}

	/** The withdrawal accounts bound by the user, for tests. */
	public static List<JsonObject> withdrawAccountsOf(String userId) {
		Store g = store();
		return copiesOwnedBy(g, g.withdrawAccounts, userId);
	}

	/** Copies of the records (of the store g) whose OwnerId is the user's. */
	private static List<JsonObject> copiesOwnedBy(Store g, List<JsonObject> records, String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (g) {
			for (JsonObject w : records) {
				if (w.get("OwnerId").getAsString().equalsIgnoreCase(userId)) {
					list.add(w.deepCopy());
				}
			}
		}
		return list;
	}

	/** The ad views and clicks reported so far (the posted dtos, with Day and Paid gold), for tests. */
	public static List<JsonObject> activations() {
		Store g = store();
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (g) {
			for (JsonObject a : g.activations) {
				list.add(a.deepCopy());
			}
		}
		return list;
	}

	static JsonObject code(int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("Code", code);
		r.addProperty("Message", message);
		return r;
	}

	/** {Code 0, Message "", Data}. */
	private static JsonObject data(JsonElement data) {
		JsonObject r = code(0, "");
		r.add("Data", data);
		return r;
	}

	/** The account owner: the signed-in user when the request carries a session, else ownerId. */
	private static String owner(Request req) {
		String user = req.userId();
		return user != null ? user : req.str("ownerId");
	}

	/**
	 * {ownerId} -> GoldSummaryDTO {Code, Data:{Balance, FreezedCount, IncomeRank}, ExtBag:[{Key,
	 * Value}]}; ExtBag carries TodayIncome, TotalGold, TotalUser. IncomeRank is 1 + the number of
	 * accounts with a larger balance.
	 */
	static Object summary(Request req) {
		String owner = owner(req);
		if (owner == null) {
			return code(-1, "缺少用户");
		}
		return summary(owner);
	}

	private static Object summary(String owner) {
		Store g = store();
		synchronized (g) {
			JsonObject a = g.account(owner);
			long balance = a.get("Balance").getAsLong();
			int rank = 1;
			long total = 0;
			for (JsonObject o : g.accounts) {
				total += o.get("Balance").getAsLong();
				if (o.get("Balance").getAsLong() > balance) {
					rank++;
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("Balance", balance);
			data.addProperty("FreezedCount", a.get("FreezedCount").getAsLong());
			data.addProperty("IncomeRank", rank);
			JsonArray ext = new JsonArray();
			ext.add(pair("TodayIncome", g.todayIncome(owner)));
			ext.add(pair("TotalGold", total));
			ext.add(pair("TotalUser", g.accounts.size()));
			JsonObject r = data(data);
			r.add("ExtBag", ext);
			return r;
		}
	}

	private static JsonObject pair(String key, long value) {
		JsonObject p = new JsonObject();
		p.addProperty("Key", key);
		p.addProperty("Value", value);
		return p;
	}

	/** (no body; the session names the user) -> GoldNumberResDTO {Data:{M_Item1 balance, M_Item2 today's income}}. */
	static Object balanceAndTodayIncome(Request req) {
		String owner = req.userId();
		if (owner == null) {
			return code(-1, "未登录");
		}
		Store g = store();
		synchronized (g) {
			JsonObject data = new JsonObject();
			data.addProperty("M_Item1", g.account(owner).get("Balance").getAsLong());
			data.addProperty("M_Item2", g.todayIncome(owner));
			return data(data);
		}
	}

	/** {ownerId, type} -> {Code, Data:{Balance, Rate}}. */
	static Object balanceAndRate(Request req) {
		String owner = owner(req);
		Store g = store();
		synchronized (g) {
			JsonObject data = new JsonObject();
			data.addProperty("Balance", g.account(owner).get("Balance").getAsLong());
			data.addProperty("Rate", g.rate);
			return data(data);
		}
	}

	/** The gold page's "金币是什么" tab: what gold is for, its worth in yuan and the cash-out fee (the seed's rate). */
	static Object about(Request req) {
		return PayService.html(req, "金币是什么", "<p>金币可用来阅读收费文章、付款和转账，也可以提现。</p><p>1000金币折合1元人民币，提现手续费 "
				+ Math.round(store().rate * 100) + "%。</p>");
	}

	/** {ownerId} -> {Code: 0 when a trade password is set, else 1}. */
	static Object hasPassword(Request req) {
		Store g = store();
		synchronized (g) {
			return Request.str(g.account(owner(req)), "TradePassword") != null ? code(0, "已设置") : code(1, "未设置");
		}
	}

	/**
	 * {userId, oldPwd, newPwd} (MD5s) -> {Code: 0 changed, -2 old password wrong}. With no trade
	 * password yet, newPwd is set and oldPwd is not needed (creating one sends only newPwd; the
	 * session names the user).
	 */
	static Object changePassword(Request req) {
		String owner = req.userId() != null ? req.userId() : req.str("userId");
		String newPwd = req.str("newPwd");
		if (owner == null || newPwd == null) {
			return code(-1, "修改失败");
		}
		Store g = store();
		synchronized (g) {
			JsonObject a = g.account(owner);
			String pwd = tradePasswordMd5(a);
			if (pwd != null && !pwd.equalsIgnoreCase(String.valueOf(req.str("oldPwd")))) {
				return code(-2, "原密码不正确");
			}
			a.addProperty("TradePassword", newPwd);
			a.addProperty("TradePasswordIsMd5", true);
			return code(0, "");
		}
	}

	/** The MD5 of the account's trade password, or null when it has none. */
	static String tradePasswordMd5(JsonObject account) {
		String pwd = Request.str(account, "TradePassword");
		if (pwd == null) {
			return null;
		}
		return account.has("TradePasswordIsMd5") ? pwd : md5(pwd);
	}

	/**
	 * {appId, ownerId, toAccount, gold, password (MD5)} -> {Code, Message}: 0 done, 1 balance too
	 * low, 2 wrong trade password, 3 no such account, -1 other failure (the app's change_arrays,
	 * indexed Code + 1).
	 */
	static Object transfer(Request req) {
		String owner = owner(req);
		long gold = req.num("gold", 0);
		JsonObject to = State.get().userByAccount(req.str("toAccount"));
		Store g = store();
		synchronized (g) {
			JsonObject a = g.account(owner);
			String pwd = tradePasswordMd5(a);
			if (pwd == null || !pwd.equalsIgnoreCase(String.valueOf(req.str("password")))) {
				return code(2, "交易密码错误");
			}
			if (to == null) {
				return code(3, "对方账号不存在");
			}
			String toId = to.get("UserId").getAsString();
			if (gold <= 0 || toId.equalsIgnoreCase(owner)) {
				return code(-1, "转账失败");
			}
			if (a.get("Balance").getAsLong() - a.get("FreezedCount").getAsLong() < gold) {
				return code(1, "余额不足");
			}
			JsonObject from = State.get().user(owner);
			g.addTrade(owner, -gold, Request.str(to, "Account"), "转账");
			g.addTrade(toId, gold, from != null ? Request.str(from, "Account") : owner, "转账");
			return code(0, "转账成功");
		}
	}

	/**
	 * {userId} -> the bare real-name status of the user: 1 not certified, 2 in review, 3 refused,
	 * 4 passed (the gold account's "Certification"; 1 when it has none).
	 */
	static Object certification(Request req) {
		String user = req.str("userId");
		if (user == null) {
			return null;
		}
		Store g = store();
		synchronized (g) {
			JsonElement c = g.account(user).get("Certification");
			return new JsonPrimitive(c != null ? c.getAsInt() : 1);
		}
	}

	/**
	 * {ownerId, endMonth (a date as the app's gson writes it), months} -> TradeMonthDTO {Code,
	 * Data:[{M_Item1 "yyyy-M", M_Item2 income, M_Item3 spending (positive)}]}: the months from
	 * endMonth back that hold trades of the owner, newest first.
	 */
	static Object monthTrades(Request req) throws ParseException {
		String owner = owner(req);
		Date end = appDate(req.str("endMonth"));
		int months = req.num("months", 1);
		YearMonth last = YearMonth.from(end.toInstant().atZone(ZoneId.systemDefault()));
		JsonArray list = new JsonArray();
		Store g = store();
		synchronized (g) {
			for (int i = 0; i < months; i++) {
				YearMonth m = last.minusMonths(i);
				long in = 0;
				long out = 0;
				boolean any = false;
				for (JsonObject t : g.trades) {
					if (t.get("OwnerId").getAsString().equalsIgnoreCase(owner) && YearMonth.from(time(t)).equals(m)) {
						any = true;
						long gold = t.get("Gold").getAsLong();
						if (gold >= 0) {
							in += gold;
						} else {
							out -= gold;
						}
					}
				}
				if (any) {
					JsonObject dto = new JsonObject();
					dto.addProperty("M_Item1", m.getYear() + "-" + m.getMonthValue());
					dto.addProperty("M_Item2", in);
					dto.addProperty("M_Item3", out);
					list.add(dto);
				}
			}
		}
		return data(list);
	}

	/**
	 * {ownerId, fromTime, toTime, fromIndex, count} -> TradeResDTO {Data:[TradeDetailDTO {Time (ISO
	 * 8601), Gold, OtherSide, Description}]}: the owner's trades in that span, newest first, one page.
	 */
	static Object tradeDetail(Request req) throws ParseException {
		String owner = owner(req);
		long from = appDate(req.str("fromTime")).getTime();
		long to = appDate(req.str("toTime")).getTime();
		int fromIndex = req.num("fromIndex", 0);
		int count = req.num("count", 20);
		List<JsonObject> found = new ArrayList<JsonObject>();
		Store g = store();
		synchronized (g) {
			for (JsonObject t : g.trades) {
				long at = t.get("Time").getAsLong();
				if (t.get("OwnerId").getAsString().equalsIgnoreCase(owner) && at >= from && at <= to) {
					found.add(t);
				}
			}
		}
		found.sort((a, b) -> Long.compare(b.get("Time").getAsLong(), a.get("Time").getAsLong()));
		JsonArray list = new JsonArray();
		for (int i = fromIndex; i < found.size() && i < fromIndex + count; i++) {
			JsonObject t = found.get(i);
			JsonObject dto = new JsonObject();
			dto.addProperty("Time", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
					.format(Instant.ofEpochMilli(t.get("Time").getAsLong()).atZone(ZoneOffset.UTC)));
			dto.addProperty("Gold", t.get("Gold").getAsLong());
			dto.addProperty("OtherSide", Request.str(t, "OtherSide"));
			dto.addProperty("Description", Request.str(t, "Description"));
			list.add(dto);
		}
		return data(list);
	}

	private static ZonedDateTime time(JsonObject trade) {
		return Instant.ofEpochMilli(trade.get("Time").getAsLong()).atZone(ZoneId.systemDefault());
	}

	/** A date as the app's plain Gson writes it (java.text, DEFAULT style, US), e.g. "Dec 14, 2026, 1:16:17 PM". */
	private static Date appDate(String s) throws ParseException {
		return DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US).parse(s);
	}

	/** {ownerId, bank, acntNumber, acntName, type} -> {Code, Data: the new account's id}. */
	static Object bindAccount(Request req) {
		String owner = owner(req);
		String number = req.str("acntNumber");
		if (owner == null || number == null || req.str("bank") == null || req.str("acntName") == null) {
			return code(-1, "账户信息不完整");
		}
		String id = bindWithdrawAccount(owner, req.str("bank"), number, req.str("acntName"), req.num("type", 0));
		if (id == null) {
			return code(1, "账户已存在");
		}
		return data(new JsonPrimitive(id));
	}

	/** Binds a withdrawal account of the user (as BindChargeAccount does); its id, or null when the number is bound already. */
	public static String bindWithdrawAccount(String owner, String bank, String number, String name, int type) {
		Store g = store();
		synchronized (g) {
			for (JsonObject w : g.withdrawAccounts) {
				if (w.get("OwnerId").getAsString().equalsIgnoreCase(owner) && number.equals(Request.str(w, "AcntNumber"))) {
					return null;
				}
			}
			JsonObject w = new JsonObject();
			String id = UUID.randomUUID().toString();
			w.addProperty("Id", id);
			w.addProperty("OwnerId", owner);
			w.addProperty("Bank", bank);
			w.addProperty("AcntNumber", number);
			w.addProperty("AcntName", name);
			w.addProperty("Type", type);
			g.withdrawAccounts.add(w);
			return id;
		}
	}

	/**
	 * {ownerId, type} -> {Code, Data:[AccountDTO {M_Item1 id, M_Item2 bank + "尾号" + last four
	 * digits, M_Item4 type}]}.
	 */
	static Object withdrawAccounts(Request req) {
		String owner = owner(req);
		JsonArray list = new JsonArray();
		for (JsonObject w : withdrawAccountsOf(owner)) {
			String number = Request.str(w, "AcntNumber");
			JsonObject dto = new JsonObject();
			dto.addProperty("M_Item1", Request.str(w, "Id"));
			dto.addProperty("M_Item2", Request.str(w, "Bank") + "尾号" + number.substring(number.length() - 4));
			dto.addProperty("M_Item4", w.get("Type").getAsInt());
			list.add(dto);
		}
		return data(list);
	}

	/** {id} -> {Code: 0 removed, 1 no such account of the user}. */
	static Object deleteAccount(Request req) {
		String owner = owner(req);
		String id = req.str("id");
		Store g = store();
		synchronized (g) {
			for (JsonObject w : g.withdrawAccounts) {
				if (w.get("Id").getAsString().equals(id) && (owner == null || w.get("OwnerId").getAsString().equalsIgnoreCase(owner))) {
					g.withdrawAccounts.remove(w);
					return code(0, "");
				}
			}
			return code(1, "账户不存在");
		}
	}

	/**
	 * {dtos:[AdsSubmitRequestDTO {ADId, AppId, ProductType, UserId, IsAnon, ActivateType (0 view,
	 * 1 click), ...}]} -> {GoldNum, IsSucess:[one per dto]}. An activation is valid when the ad
	 * exists; a click of a signed-in user on an ad that pays gold ("adGold") earns that gold once
	 * per user, ad and day (GoldNum is the sum earned).
	 */
	static Object activateAd(Request req) {
		JsonElement dtos = Request.get(req.body, "dtos");
		JsonArray ok = new JsonArray();
		long earned = 0;
		Store g = store();
		State s = State.get();
		synchronized (g) {
			if (dtos != null && dtos.isJsonArray()) {
				for (JsonElement e : dtos.getAsJsonArray()) {
					JsonObject d = e.getAsJsonObject();
					String adId = Request.str(d, "ADId");
					boolean known = false;
					synchronized (s) {
						for (JsonObject ad : s.ads) {
							known |= Request.str(ad, "ADId").equalsIgnoreCase(String.valueOf(adId));
						}
					}
					ok.add(known);
					if (!known) {
						continue;
					}
					JsonObject act = d.deepCopy();
					act.addProperty("Day", LocalDate.now().toString());
					String user = Request.str(d, "UserId");
					boolean click = "1".equals(Request.str(d, "ActivateType"));
					boolean anon = "true".equalsIgnoreCase(Request.str(d, "IsAnon"));
					if (click && !anon && user != null && s.user(user) != null && !paidToday(g, adId, user)) {
						long gold = adGold(s, adId);
						if (gold > 0) {
							g.addTrade(user, gold, Request.str(d, "AppId"), "广告收益");
							act.addProperty("Paid", gold);
							earned += gold;
						}
					}
					g.activations.add(act);
				}
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("GoldNum", earned);
		r.add("IsSucess", ok);
		return r;
	}

	private static boolean paidToday(Store g, String adId, String user) {
		String today = LocalDate.now().toString();
		for (JsonObject a : g.activations) {
			if (a.has("Paid") && adId.equalsIgnoreCase(Request.str(a, "ADId")) && user.equalsIgnoreCase(Request.str(a, "UserId"))
					&& today.equals(Request.str(a, "Day"))) {
				return true;
			}
		}
		return false;
	}

	private static long adGold(State s, String adId) {
		JsonObject gold = s.seed().getAsJsonObject("gold");
		if (gold != null && gold.has("adGold")) {
			for (JsonElement e : gold.getAsJsonArray("adGold")) {
				JsonObject o = e.getAsJsonObject();
				if (adId.equalsIgnoreCase(Request.str(o, "ADId"))) {
					return o.get("Gold").getAsLong();
				}
			}
		}
		return 0;
	}

	/** The withdrawals the user applied for (ApplyWithdraw as posted, password left out, with Tax), for tests. */
	public static List<JsonObject> withdrawalsOf(String userId) {
		Store g = store();
		return copiesOwnedBy(g, g.withdrawals, userId);
	}

	/**
	 * ApplyWithdrawDTO {acntId, gold, drawer, phone, type (bill type: 0 no invoice, the fee rate
	 * is taken on top), password (MD5), appId, userId} -> {Code, Message}: 0 applied, 1 refused
	 * (message says why). A user without a trade password sets it with the first application.
	 * The least is 100 yuan (100000 gold); the gold (and fee) leaves the balance as a trade.
	 */
	static Object applyWithdraw(Request req) {
		String owner = owner(req);
		if (owner == null) {
			owner = req.str("userId");
		}
		String password = req.str("password");
		long gold = req.num("gold", 0);
		int type = req.num("type", 0);
		Store g = store();
		synchronized (g) {
			JsonObject a = g.account(owner);
			JsonObject account = null;
			for (JsonObject w : g.withdrawAccounts) {
				if (w.get("Id").getAsString().equals(req.str("acntId")) && w.get("OwnerId").getAsString().equalsIgnoreCase(owner)) {
					account = w;
				}
			}
			String pwd = tradePasswordMd5(a);
			if (password == null || password.length() == 0) {
				return code(1, "请输入提现密码");
			}
			if (pwd != null && !pwd.equalsIgnoreCase(password)) {
				return code(1, "提现密码错误");
			}
			if (account == null) {
				return code(1, "提现账户不存在");
			}
			if (gold < 100000) {
				return code(1, "最少100元起提");
			}
			long tax = type == 0 ? (long) (gold * g.rate) : 0;
			if (a.get("Balance").getAsLong() - a.get("FreezedCount").getAsLong() < gold + tax) {
				return code(1, "余额不足");
			}
			if (pwd == null) {
				a.addProperty("TradePassword", password);
				a.addProperty("TradePasswordIsMd5", true);
			}
			JsonObject w = req.body.deepCopy();
			w.remove("password");
			w.addProperty("OwnerId", owner);
			w.addProperty("Tax", tax);
			g.withdrawals.add(w);
			g.addTrade(owner, -(gold + tax), Request.str(account, "Bank"), "提现");
			return code(0, "");
		}
	}

	/**
	 * {ownerId} (a guest's anonymous user) -> AnonymousBalance {Data:[balance, today's income,
	 * frozen, income rank], ExtBag:[{Key "Dynamic", Value: how many users hold gold}]}.
	 */
	static Object anonymousBalance(Request req) {
		String owner = req.str("ownerId");
		if (owner == null) {
			owner = req.userId();
		}
		Object summary = summary(owner);
		JsonObject data = ((JsonObject) summary).getAsJsonObject("Data");
		JsonArray list = new JsonArray();
		list.add(data.get("Balance"));
		list.add(store().todayIncome(owner));
		list.add(data.get("FreezedCount"));
		list.add(data.get("IncomeRank"));
		JsonObject r = data(list);
		JsonArray ext = new JsonArray();
		JsonObject dynamic = new JsonObject();
		dynamic.addProperty("Key", "Dynamic");
		long holders = 0;
		Store g = store();
		synchronized (g) {
			for (JsonObject o : g.accounts) {
				if (o.get("Balance").getAsLong() > 0) {
					holders++;
				}
			}
		}
		dynamic.addProperty("Value", holders + "位用户正在赚金币");
		ext.add(dynamic);
		r.add("ExtBag", ext);
		return r;
	}

	/**
	 * {appId, client} -> GoldTuple {Data:[GoldTupleDTO {M_Item1 code, M_Item2 name, M_Item3 icon
	 * URL, M_Item4 page URL}]}: the seeded games ("gold"."games": {Code, Name, Icon, Page (a path
	 * on the GameAddress key, empty for an app's own activity), Clients, PlayedBy}) for the client.
	 */
	static Object games(Request req) {
		String client = req.str("client");
		JsonArray list = new JsonArray();
		Store g = store();
		synchronized (g) {
			for (JsonObject game : g.games) {
				JsonArray clients = game.getAsJsonArray("Clients");
				if (client != null && clients != null && !clients.contains(new JsonPrimitive(client))) {
					continue;
				}
				String page = Request.str(game, "Page");
				JsonObject dto = new JsonObject();
				dto.addProperty("M_Item1", Request.str(game, "Code"));
				dto.addProperty("M_Item2", Request.str(game, "Name"));
				dto.addProperty("M_Item3", State.fileUrl(Request.str(game, "Icon")));
				dto.addProperty("M_Item4", page == null || page.length() == 0 ? "" : StandinServer.baseUrl() + "GameAddress/" + page);
				list.add(dto);
			}
		}
		return data(list);
	}

	/** (the session names the user) -> GetNoUserEarn {Data:[codes of the games the user has not played]}. */
	static Object noPlayedGames(Request req) {
		String user = req.userId();
		JsonArray list = new JsonArray();
		Store g = store();
		synchronized (g) {
			for (JsonObject game : g.games) {
				JsonArray played = game.getAsJsonArray("PlayedBy");
				if (user != null && (played == null || !played.contains(new JsonPrimitive(user)))) {
					list.add(Request.str(game, "Code"));
				}
			}
		}
		return data(list);
	}

	/**
	 * {dto:{AppId, IsAnnon, UserId}} -> the bare list [ADLotteryDTO {BizId (the lottery), ADId}] of
	 * the app's ad quizzes (seed "gold"."catechismAds": {ADId, BizId, AppId}).
	 */
	static Object catechismAds(Request req) {
		String appId = req.str("AppId");
		JsonArray list = new JsonArray();
		JsonArray ads = seedArray("catechismAds");
		for (JsonElement e : ads) {
			JsonObject ad = e.getAsJsonObject();
			if (appId != null && appId.equalsIgnoreCase(Request.str(ad, "AppId"))) {
				JsonObject dto = new JsonObject();
				dto.addProperty("BizId", Request.str(ad, "BizId"));
				dto.addProperty("ADId", Request.str(ad, "ADId"));
				list.add(dto);
			}
		}
		return list;
	}

	/**
	 * {lotteryId} -> GoldLotteryRspDTO {Code, Data: GoldLotteryDTO {m_Item1 id, m_Item2 name, m_Item3
	 * picture URL, m_Item4 earn code}} from seed "gold"."lotteries": {Id, Name, Pic, Code}; Code 1
	 * and no Data for an unknown lottery.
	 */
	static Object lotteryPicAndName(Request req) {
		String id = req.str("lotteryId");
		for (JsonElement e : seedArray("lotteries")) {
			JsonObject l = e.getAsJsonObject();
			if (id != null && id.equalsIgnoreCase(Request.str(l, "Id"))) {
				JsonObject data = new JsonObject();
				data.addProperty("m_Item1", Request.str(l, "Id"));
				data.addProperty("m_Item2", Request.str(l, "Name"));
				data.addProperty("m_Item3", State.fileUrl(Request.str(l, "Pic")));
				data.addProperty("m_Item4", Request.str(l, "Code"));
				return data(data);
			}
		}
		return code(1, "抽奖不存在");
	}

	private static JsonArray seedArray(String name) {
		JsonObject gold = State.get().seed().getAsJsonObject("gold");
		return gold != null && gold.has(name) ? gold.getAsJsonArray(name) : new JsonArray();
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
