// Stand-in for the maker's back end (which can't be had): carousel (LBP QuerySV) and bidding ads
// (ADM AdComponentSV).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CarouselService {
	static void register() {
		StandinServer.register("Pelmedor.AMP.LBP.SV.QuerySV.svc/GetLBList", CarouselService::lbList);
		StandinServer.register("Pelmedor.AMP.ADM.SV.AdComponentSV.svc/GetBiddingAD", CarouselService::biddingAd);
	}

	/**
	 * {"arg":{AppId,UserId,IsAnonymousUser,ClientType,PosType,Count,PosBizId}} -> ResultTurnViewDto
	 * {Code, IsSuccess, Message, Data:{List:[TurnNewsDto {BizJsonStr, BizType, ImageUrl, LinkUrl,
	 * Title}]}}. An item matches on PosType and on PosBizId unless its own PosBizId is empty;
	 * BizJsonStr is the item's "Biz" (a TurnViewNewsDTO) as a JSON string.
	 */
	static Object lbList(Request req) {
		State s = State.get();
		if (s.app(req.str("AppId")) == null) {
			return UserService.fail("应用不存在");
		}
		int posType = req.num("PosType", 0);
		String posBizId = req.str("PosBizId");
		int count = req.num("Count", 0);
		JsonArray list = new JsonArray();
		synchronized (s) {
			for (JsonObject item : s.carousel) {
				String itemBiz = Request.str(item, "PosBizId");
				if (item.get("PosType").getAsInt() != posType
						|| (itemBiz != null && itemBiz.length() > 0 && !itemBiz.equalsIgnoreCase(posBizId))) {
					continue;
				}
				if (count > 0 && list.size() >= count) {
					break;
				}
				JsonObject dto = new JsonObject();
				JsonObject biz = item.getAsJsonObject("Biz").deepCopy();
				if (biz.has("HotSpotPhoto")) {
					biz.addProperty("HotSpotPhoto", State.fileUrl(Request.str(biz, "HotSpotPhoto")));
				}
				dto.addProperty("BizJsonStr", biz.toString());
				dto.addProperty("BizType", item.get("BizType").getAsInt());
				dto.addProperty("ImageUrl", State.fileUrl(Request.str(item, "ImageUrl")));
				dto.addProperty("LinkUrl", Request.str(item, "LinkUrl"));
				dto.addProperty("Title", Request.str(item, "Title"));
				list.add(dto);
			}
		}
		JsonObject data = new JsonObject();
		data.add("List", list);
		JsonObject r = new JsonObject();
		r.addProperty("Code", "0");
		r.addProperty("IsSuccess", true);
		r.addProperty("Message", "");
		r.add("Data", data);
		return r;
	}

	/**
	 * {"dto":{AppId,UserId,ProductType,IsAnon,ADNum}} -> a JSON list of AdvertiseResponseDTO
	 * {ADId, Name, Content, ImageUrl, URL, IsPublicAd}: the app's ads of that product type, at most
	 * ADNum when it is given.
	 */
	static Object biddingAd(Request req) {
		State s = State.get();
		JsonArray list = new JsonArray();
		if (s.app(req.str("AppId")) == null) {
			return list;
		}
		int productType = req.num("ProductType", 0);
		int num = req.num("ADNum", 0);
		synchronized (s) {
			for (JsonObject ad : s.ads) {
				if (ad.get("ProductType").getAsInt() != productType) {
					continue;
				}
				if (num > 0 && list.size() >= num) {
					break;
				}
				JsonObject dto = new JsonObject();
				for (String f : new String[] { "ADId", "Name", "Content", "URL" }) {
					dto.addProperty(f, Request.str(ad, f));
				}
				dto.addProperty("ImageUrl", State.fileUrl(Request.str(ad, "ImageUrl")));
				JsonElement pub = ad.get("IsPublicAd");
				dto.addProperty("IsPublicAd", pub != null && pub.getAsBoolean());
				list.add(dto);
			}
		}
		return list;
	}
}
