// Stand-in for the maker's back end (which can't be had): the app's O2O activities (ZPH ActivitySV).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ActivityService {
	static void register() {
		StandinServer.register("Pelmedor.AMP.ZPH.SV.ActivitySV.svc/GetActivityList", ActivityService::activityList);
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
}
