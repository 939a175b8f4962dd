// Stand-in for the maker's back end (which can't be had): paying shop orders (gold pay FSP
// GoldPaySV, online pay PayViaOnline, BTP CommodityOrderSV/UpdateCommodityOrder, PaymentsSV
// GetAlipayInfo), the checks before paying (CBC IsBindPhoneOrEmailNew, AppManagerBP GetAppById,
// PasswordProtectionSV HasPasswordQuestions), the order pages, the gold recharge page and the app
// market page.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed section "pay": {"stores": [{AppId, Name, OwnerId (the payee), AliPayPartnerId,
 * AliPaySeller}], "orders": [{OrderId, AppId (the store), UserId (the buyer), Subject, Gold,
 * Price (yuan)}], "market": [{Name, Description, Apk}], "coupons": [{UserId, Name, Expire}],
 * "points": [{UserId, Points, Reason}]}. Recharging gold (the recharge page) begins an order of
 * the user like these.
 * An order is "待付款" until paid; "已付款" with PaidBy gold or online; "货到付款" when the buyer
 * chose cash on delivery. Payment is billing: no pay path takes money unless a test's own call to
 * {@link #payerPays(String)} says the payer paid that order at the provider; until then each path
 * answers unpaid. A wrong trade password is refused before that. Each store's Alipay RSA key pair
 * is made when the store is first used.
 */
public class PayService {
	static final String UNPAID = "待付款";
	static final String PAID = "已付款";
	static final String CASH = "货到付款";

	static void register() {
		String fsp = "Pelmedor.AMP.FSP.SV.";
		StandinServer.register("Pelmedor.AMP.CBC.SV.UserSV.svc/IsBindPhoneOrEmailNew", PayService::isBound);
		StandinServer.register("Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppById", PayService::storeById);
		StandinServer.register(fsp + "GoldPaySV.svc/PayByPayeeId", PayService::goldPay);
		StandinServer.register(fsp + "GoldPaySV.svc/PayViaOnline", PayService::payViaOnline);
		StandinServer.register(fsp + "PasswordProtectionSV.svc/HasPasswordQuestions", PayService::hasQuestions);
		StandinServer.register("Pelmedor.AMP.BTP.SV.PaymentsSV.svc/GetAlipayInfo", PayService::alipayInfo);
		StandinServer.register("Pelmedor.AMP.BTP.SV.CommodityOrderSV.svc/UpdateCommodityOrder", PayService::updateOrder);
		StandinServer.register("PayAddress/Pelmedor.AMP.Pay.UI/Alipay/Pay", PayService::cashier);
		StandinServer.register("PayAddress/alipay/chargingoptions", PayService::chargingOptions);
		StandinServer.register("PayAddress/alipay/charge", PayService::charge);
		StandinServer.register("BTPAddress/Mobile/MyOrderList", PayService::orderList);
		StandinServer.register("BTPAddress/Mobile/MyOrderDetail", PayService::orderDetail);
		StandinServer.register("JHMarketAddress/", PayService::market);
		StandinServer.register("COUPONAddress/CouponList/Index", PayService::coupons);
		StandinServer.register("SignAddress/MApp/MyScore", PayService::score);
	}

	/** The pay data of one State. */
	static class Store {
		final State state;
		final List<JsonObject> stores = new ArrayList<JsonObject>();
		final List<JsonObject> orders = new ArrayList<JsonObject>();
		/** Orders the payer has paid at the provider (set by tests). */
		final Set<String> paidAtProvider = new HashSet<String>();
		/** Store AppId -> its Alipay key pair. */
		final Map<String, KeyPair> keys = new HashMap<String, KeyPair>();

		Store(State state) {
			this.state = state;
			JsonObject pay = state.seed().getAsJsonObject("pay");
			if (pay != null) {
				for (JsonElement e : pay.getAsJsonArray("stores")) {
					stores.add(e.getAsJsonObject().deepCopy());
				}
				for (JsonElement e : pay.getAsJsonArray("orders")) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					o.addProperty("State", UNPAID);
					orders.add(o);
				}
			}
		}

		JsonObject store(String appId) {
			for (JsonObject s : stores) {
				if (s.get("AppId").getAsString().equalsIgnoreCase(String.valueOf(appId))) {
					return s;
				}
			}
			return null;
		}

		JsonObject order(String orderId) {
			for (JsonObject o : orders) {
				if (o.get("OrderId").getAsString().equalsIgnoreCase(String.valueOf(orderId))) {
					return o;
				}
			}
			return null;
		}

		KeyPair keys(String appId) throws NoSuchAlgorithmException {
			KeyPair k = keys.get(appId.toLowerCase());
			if (k == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				k = g.generateKeyPair();
				keys.put(appId.toLowerCase(), k);
			}
			return k;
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

	/** A test's own call: the payer has paid this order at the provider (Alipay, the bank, the gold cashier). */
	public static void payerPays(String orderId) {
		Store p = store();
		synchronized (p) {
			p.paidAtProvider.add(orderId.toLowerCase());
		}
	}

	/** Whether a test's own call said the payer paid this order at the provider. */
	static boolean paidAtProvider(String orderId) {
		Store p = store();
		synchronized (p) {
			return p.paidAtProvider.contains(orderId.toLowerCase());
		}
	}

	/** The order as the stand-in holds it (State, PaidBy), for tests. */
	public static JsonObject order(String orderId) {
		Store p = store();
		synchronized (p) {
			JsonObject o = p.order(orderId);
			return o == null ? null : o.deepCopy();
		}
	}

	/** The public key of the store's Alipay key pair, for tests that check a signature. */
	public static PublicKey alipayPublicKey(String appId) throws NoSuchAlgorithmException {
		Store p = store();
		synchronized (p) {
			return p.keys(appId).getPublic();
		}
	}

	private static void paid(JsonObject order, String by) {
		order.addProperty("State", PAID);
		order.addProperty("PaidBy", by);
	}

	/** {userId} -> bare boolean: the user's account, bound phone or bound mail is a phone number or a mail. */
	static Object isBound(Request req) {
		JsonObject u = State.get().user(req.userId() != null ? req.userId() : req.str("userId"));
		if (u == null) {
			return new JsonPrimitive(false);
		}
		for (String name : new String[] { "Account", "Phone", "Email" }) {
			String a = Request.str(u, name);
			if (a != null && (a.contains("@") || a.matches("1\\d{10}"))) {
				return new JsonPrimitive(true);
			}
		}
		return new JsonPrimitive(false);
	}

	/** {appId} -> StoreOwnerInfo {Id, Name, OwnerId} of a store (or of this app), null when none. */
	static Object storeById(Request req) {
		String appId = req.str("appId");
		Store p = store();
		JsonObject s;
		synchronized (p) {
			s = p.store(appId);
		}
		if (s == null) {
			s = State.get().app(appId);
		}
		if (s == null) {
			return null;
		}
		JsonObject r = new JsonObject();
		r.addProperty("Id", appId);
		r.addProperty("Name", Request.str(s, "Name"));
		r.addProperty("OwnerId", Request.str(s, "OwnerId"));
		return r;
	}

	/**
	 * PaymentData {outTradeId, payeeId, gold, password (MD5), payorComment, payeeComment, appId,
	 * notifyUrl}; the session names the payer -> PayEndDTO {Code, Message, Data: the payer's balance
	 * after}. Code 0 paid, 1 not paid at the provider, 2 wrong trade password, 3 no such order,
	 * 4 already paid, 5 balance too low, -1 other failure. Paid: the gold moves to the payee.
	 */
	static Object goldPay(Request req) {
		String payer = req.userId();
		if (payer == null) {
			return GoldService.code(-1, "未登录");
		}
		long gold = req.num("gold", 0);
		GoldService.Store g = GoldService.store();
		Store p = store();
		synchronized (g) {
			synchronized (p) {
				JsonObject a = g.account(payer);
				String pwd = GoldService.tradePasswordMd5(a);
				if (pwd == null || !pwd.equalsIgnoreCase(String.valueOf(req.str("password")))) {
					return GoldService.code(2, "交易密码错误");
				}
				JsonObject order = p.order(req.str("outTradeId"));
				if (order == null || order.get("Gold").getAsLong() != gold) {
					return GoldService.code(3, "订单不存在");
				}
				if (!UNPAID.equals(Request.str(order, "State"))) {
					return GoldService.code(4, "订单已付款");
				}
				if (!p.paidAtProvider.contains(order.get("OrderId").getAsString().toLowerCase())) {
					return GoldService.code(1, "付款未完成");
				}
				if (a.get("Balance").getAsLong() - a.get("FreezedCount").getAsLong() < gold) {
					return GoldService.code(5, "余额不足");
				}
				g.addTrade(payer, -gold, req.str("payeeId"), Request.str(order, "Subject"));
				g.addTrade(req.str("payeeId"), gold, payer, Request.str(order, "Subject"));
				paid(order, "gold");
				JsonObject r = GoldService.code(0, "付款成功");
				r.addProperty("Data", a.get("Balance").getAsLong());
				return r;
			}
		}
	}

	/**
	 * AlipayGuaranteeDTO {appId, payeeId, outTradeId, notifyUrl, storeAppId} -> AlipayGuaranteeData
	 * {Data: the cashier page of an unpaid order, Message: why there is none}.
	 */
	static Object payViaOnline(Request req) {
		Store p = store();
		synchronized (p) {
			JsonObject order = p.order(req.str("outTradeId"));
			JsonObject r = new JsonObject();
			if (order == null) {
				r.addProperty("Message", "订单不存在");
			} else if (!UNPAID.equals(Request.str(order, "State"))) {
				r.addProperty("Message", "订单已付款");
			} else {
				r.addProperty("Data", StandinServer.baseUrl() + "PayAddress/Pelmedor.AMP.Pay.UI/Alipay/Pay?outTradeId="
						+ order.get("OrderId").getAsString());
				r.addProperty("Message", "");
			}
			return r;
		}
	}

	/** The cashier page of an order: its subject and price, or that it is not to be paid. */
	static Object cashier(Request req) {
		return cashier(req, order(String.valueOf(req.str("outTradeId"))));
	}

	private static Object cashier(Request req, JsonObject order) {
		String body = order == null ? "<p>订单不存在</p>"
				: "<h3>" + Request.str(order, "Subject") + "</h3><p>￥" + Request.str(order, "Price") + "</p><p>"
						+ Request.str(order, "State") + "</p>";
		return html(req, "在线支付", body);
	}

	/**
	 * The recharge page (?userId=, or the session's user): the user's gold balance and the amounts
	 * to buy (seed "gold"."chargeOptions"; 1000 gold for 1 yuan), each a link that begins a payment.
	 */
	static Object chargingOptions(Request req) {
		String user = req.userId() != null ? req.userId() : req.str("userId");
		StringBuilder b = new StringBuilder("<p>余额 " + GoldService.balance(user) + " 金币</p><ul>");
		JsonObject gold = State.get().seed().getAsJsonObject("gold");
		for (JsonElement e : gold.getAsJsonArray("chargeOptions")) {
			b.append("<li><a href=\"charge?userId=").append(user).append("&gold=").append(e.getAsLong()).append("\">")
					.append(e.getAsLong()).append("金币 ￥").append(price(e.getAsLong())).append("</a></li>");
		}
		return html(req, "充值", b.append("</ul>").toString());
	}

	/** ?userId=&gold= -> a recharge order of the user, "待付款", and its cashier page. */
	static Object charge(Request req) {
		String user = req.userId() != null ? req.userId() : req.str("userId");
		long gold = req.num("gold", 0);
		if (State.get().user(user) == null || gold <= 0) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("OrderId", java.util.UUID.randomUUID().toString());
		o.addProperty("AppId", Request.str(State.get().app, "Id"));
		o.addProperty("UserId", user);
		o.addProperty("Subject", "充值" + gold + "金币");
		o.addProperty("Gold", gold);
		o.addProperty("Price", price(gold));
		o.addProperty("State", UNPAID);
		Store p = store();
		synchronized (p) {
			p.orders.add(o);
		}
		return cashier(req, o);
	}

	/** Yuan for the gold, two decimals. */
	private static String price(long gold) {
		return String.format("%d.%02d", gold / 1000, gold % 1000 / 10);
	}

	/** {ownerId} -> {Code: 1 when the user has set no password questions, else 0}. */
	static Object hasQuestions(Request req) {
		String owner = req.userId() != null ? req.userId() : req.str("ownerId");
		JsonObject u = State.get().user(owner);
		return u != null && u.has("PasswordQuestions") ? GoldService.code(0, "已设置") : GoldService.code(1, "未设置");
	}

	/** {appId} -> AlipaySDTO {AliPayPartnerId, AliPaySeller, AliPayPrivateKey (PKCS8, Base64)}; empty for no store. */
	static Object alipayInfo(Request req) throws NoSuchAlgorithmException {
		Store p = store();
		synchronized (p) {
			JsonObject s = p.store(req.str("appId"));
			JsonObject r = new JsonObject();
			if (s != null) {
				r.addProperty("AliPayPartnerId", Request.str(s, "AliPayPartnerId"));
				r.addProperty("AliPaySeller", Request.str(s, "AliPaySeller"));
				r.addProperty("AliPayPrivateKey", Base64.getEncoder().encodeToString(
						p.keys(req.str("appId")).getPrivate().getEncoded()));
			}
			return r;
		}
	}

	/**
	 * {appId, state, orderId, userId, payment: "1" cash on delivery, "3" paid online} ->
	 * {ResultCode, Message}: 0 done, 1 no such order of the user, 2 not paid online, 3 already paid.
	 */
	static Object updateOrder(Request req) {
		Store p = store();
		synchronized (p) {
			JsonObject order = p.order(req.str("orderId"));
			JsonObject r = new JsonObject();
			if (order == null || !order.get("UserId").getAsString().equalsIgnoreCase(String.valueOf(req.str("userId")))) {
				r.addProperty("ResultCode", 1);
				r.addProperty("Message", "订单不存在");
			} else if (!UNPAID.equals(Request.str(order, "State"))) {
				r.addProperty("ResultCode", 3);
				r.addProperty("Message", "订单已付款");
			} else if ("1".equals(req.str("payment"))) {
				order.addProperty("State", CASH);
				order.addProperty("PaidBy", "cash");
				r.addProperty("ResultCode", 0);
				r.addProperty("Message", "");
			} else if ("3".equals(req.str("payment")) && p.paidAtProvider.contains(order.get("OrderId").getAsString().toLowerCase())) {
				paid(order, "online");
				r.addProperty("ResultCode", 0);
				r.addProperty("Message", "");
			} else {
				r.addProperty("ResultCode", 2);
				r.addProperty("Message", "未付款");
			}
			return r;
		}
	}

	/** ?user= or ?userId= -> the user's orders, one row each: subject, price and state. */
	static Object orderList(Request req) {
		String user = req.str("user") != null ? req.str("user") : req.str("userId");
		StringBuilder b = new StringBuilder("<ul>");
		Store p = store();
		synchronized (p) {
			for (JsonObject o : p.orders) {
				if (o.get("UserId").getAsString().equalsIgnoreCase(String.valueOf(user))) {
					b.append("<li><a href=\"MyOrderDetail?orderId=").append(Request.str(o, "OrderId")).append("\">")
							.append(Request.str(o, "Subject")).append(" ￥").append(Request.str(o, "Price")).append(" ")
							.append(Request.str(o, "State")).append("</a></li>");
				}
			}
		}
		return html(req, "我的订单", b.append("</ul>").toString());
	}

	/** ?orderId= -> the order: subject, price, state. */
	static Object orderDetail(Request req) {
		JsonObject o = order(String.valueOf(req.str("orderId")));
		if (o == null) {
			return null;
		}
		return html(req, "订单详情", "<h3>" + Request.str(o, "Subject") + "</h3><p>订单号 " + Request.str(o, "OrderId")
				+ "</p><p>￥" + Request.str(o, "Price") + "</p><p>" + Request.str(o, "State") + "</p>");
	}

	/** ?userId= -> the user's coupons ("pay"."coupons" {UserId, Name, Expire}), one row each. */
	static Object coupons(Request req) {
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject c : ofUser("pay", "coupons", req.str("userId"))) {
			b.append("<li>").append(Request.str(c, "Name")).append(" 有效期至").append(Request.str(c, "Expire")).append("</li>");
		}
		return html(req, "我的优惠券", b.append("</ul>").toString());
	}

	/** ?userId= -> the sum of the user's points ("pay"."points" {UserId, Points, Reason}) and each entry. */
	static Object score(Request req) {
		long sum = 0;
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject p : ofUser("pay", "points", req.str("userId"))) {
			sum += p.get("Points").getAsLong();
			b.append("<li>").append(Request.str(p, "Reason")).append(" +").append(p.get("Points").getAsLong()).append("</li>");
		}
		return html(req, "我的积分", "<p>积分 " + sum + "</p>" + b.append("</ul>"));
	}

	/** The rows of the user in the list of a seed section (e.g. "pay"."coupons"). */
	static List<JsonObject> ofUser(String seedSection, String section, String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject pay = State.get().seed().getAsJsonObject(seedSection);
		if (pay != null && pay.has(section)) {
			for (JsonElement e : pay.getAsJsonArray(section)) {
				if (Request.str(e.getAsJsonObject(), "UserId").equalsIgnoreCase(String.valueOf(userId))) {
					list.add(e.getAsJsonObject());
				}
			}
		}
		return list;
	}

	/**
	 * The app market: the seeded apps, each with its .apk download link; on load the page tells
	 * the app it handles the back key itself (backAndroid.backDealed()).
	 */
	static Object market(Request req) {
		StringBuilder b = new StringBuilder("<script>window.onload=function(){backAndroid.backDealed();};"
				+ "function backPage(){backAndroid.clickOnAndroid();}</script><ul>");
		JsonObject pay = State.get().seed().getAsJsonObject("pay");
		if (pay != null && pay.has("market")) {
			for (JsonElement e : pay.getAsJsonArray("market")) {
				JsonObject app = e.getAsJsonObject();
				b.append("<li><b>").append(Request.str(app, "Name")).append("</b> ").append(Request.str(app, "Description"))
						.append(" <a href=\"").append(State.fileUrl(Request.str(app, "Apk"))).append("\">下载</a></li>");
			}
		}
		return html(req, "应用市场", b.append("</ul>").toString());
	}

	static byte[] html(Request req, String title, String body) {
		req.setContentType("text/html; charset=utf-8");
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
