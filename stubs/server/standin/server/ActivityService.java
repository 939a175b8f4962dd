// Stand-in for the maker's back end (which can't be had): the app's O2O activities (ZPH ActivitySV)
// and the page of an activity (ZPH/Promotion for a special one, GeneralActivity/Index for the others).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class ActivityService {
	static void register() {
		StandinServer.register("Pelmedor.AMP.ZPH.SV.ActivitySV.svc/GetActivityList", ActivityService::activityList);
		StandinServer.register("ZPH/Promotion", ActivityService::promotion);
		StandinServer.register("GeneralActivity/Index", ActivityService::promotion);
	}

	/**
	 * {"param":{appId, rowId, rankNo, pageSize, pageOpt, actNav}} -> a JSON list of ActiveDemo {Id, rowId,
	 * ActType, ActTheme, ActIconPath, StartTime, EndTime, ActCommodityCount}: the seed's "activities" of
	 * the app in order, from the one after rowId when pageOpt is 2 (next page), at most pageSize.
	 */
	static Object activityList(Request req) {
		JsonObject param = Request.get(req.body, "param").getAsJsonObject();
		JsonArray list = new JsonArray();
		State s = State.get();
		if (s.app(Request.str(param, "appId")) == null) {
			return list;
		}
		String after = "2".equals(Request.str(param, "pageOpt")) ? Request.str(param, "rowId") : null;
		String size = Request.str(param, "pageSize");
		int pageSize = size == null ? 20 : Integer.parseInt(size);
		for (JsonElement e : s.seed().getAsJsonArray("activities")) {
			JsonObject act = e.getAsJsonObject();
			if (after != null) {
				after = after.equals(Request.str(act, "rowId")) ? null : after;
				continue;
			}
			if (list.size() == pageSize) {
				break;
			}
			JsonObject dto = act.deepCopy();
			dto.addProperty("ActIconPath", State.fileUrl(Request.str(act, "ActIconPath")));
			list.add(dto);
		}
		return list;
	}

	/**
	 * GET ZPH/Promotion or GeneralActivity/Index?actId=&lt;Id&gt;&amp;... -> the activity's page (HTML: its theme, picture and
	 * time) from the seed's "activities"; an unknown id is not found.
	 */
	static Object promotion(Request req) {
		for (JsonElement e : State.get().seed().getAsJsonArray("activities")) {
			JsonObject act = e.getAsJsonObject();
			if (Request.str(act, "Id").equalsIgnoreCase(req.query.get("actId"))) {
				req.setContentType("text/html; charset=utf-8");
				String theme = Request.str(act, "ActTheme").replace("&", "&amp;").replace("<", "&lt;");
				return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + theme + "</title></head><body><h1>" + theme
						+ "</h1><p><img src=\"" + State.fileUrl(Request.str(act, "ActIconPath")) + "\"/></p><p>活动时间："
						+ Request.str(act, "StartTime") + " 至 " + Request.str(act, "EndTime") + "</p></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
