// Stand-in for the maker's back end (which can't be had): the red packet pages (Advertisement
// Wallet/WalletList and Wallet/RemindWallet, BTP ShareRedEnvelope/ShareRedEnvelopesList and
// CrowdRedEnvelopesList).
package standin.server;

import com.google.gson.JsonObject;

/**
 * Seed section "redPackets": {"wallet": [{UserId, From, Gold, Time}] (the red packets a user was
 * given), "envelopes": [{UserId, Kind ("share" 众销 or "crowd" 众筹), Title, Money (yuan), State}]}.
 * Each page lists the rows of the user named by ?userId=.
 */
public class RedPaperService {
	static void register() {
		StandinServer.register("Advertisement/Wallet/WalletList", RedPaperService::wallet);
		StandinServer.register("Advertisement/Wallet/RemindWallet", RedPaperService::wallet);
		StandinServer.register("BTPAddress/ShareRedEnvelope/ShareRedEnvelopesList", req -> envelopes(req, "share", "众销红包"));
		StandinServer.register("BTPAddress/ShareRedEnvelope/CrowdRedEnvelopesList", req -> envelopes(req, "crowd", "众筹红包"));
	}

	/** 我的红包: the user's red packets, each with who gave it, its gold and when, and their sum. */
	static Object wallet(Request req) {
		long sum = 0;
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject r : PayService.ofUser("redPackets", "wallet", req.str("userId"))) {
			sum += r.get("Gold").getAsLong();
			b.append("<li>").append(Request.str(r, "From")).append(" ").append(r.get("Gold").getAsLong()).append("金币 ")
					.append(Request.str(r, "Time")).append("</li>");
		}
		return PayService.html(req, "我的红包", "<p>共 " + sum + " 金币</p>" + b.append("</ul>"));
	}

	/** The user's red envelopes of this kind: title, money and state. */
	static Object envelopes(Request req, String kind, String title) {
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject r : PayService.ofUser("redPackets", "envelopes", req.str("userId"))) {
			if (kind.equals(Request.str(r, "Kind"))) {
				b.append("<li>").append(Request.str(r, "Title")).append(" ￥").append(Request.str(r, "Money")).append(" ")
						.append(Request.str(r, "State")).append("</li>");
			}
		}
		return PayService.html(req, title, b.append("</ul>").toString());
	}
}
