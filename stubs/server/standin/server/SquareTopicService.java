// Stand-in for the maker's back end (which can't be had): the square's hot topics
// (IUS IUSQueryDataSV GetHotTopic, and the feed's hot row), counted from the posts the square holds.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GetHotTopic {param: {LoginUserId, LastId, TopicPager, PageCount, TopicCount}} gives [HotTopicDTO
 * {Count, Topic, TopicId, PhotoUrl, id}]: each topic of the posts ({@link SquareService#posts()}),
 * Count = the posts carrying it, most first (ties: the newest post first); TopicId the id of its
 * newest mention, PhotoUrl the first picture of those posts ("" when none). A page is PageCount
 * topics (20 when not given) after the topic LastId (TopicPager 1), or from the first (TopicPager 0
 * without LastId); TopicPager 0 with a LastId asks for topics ahead of that one.
 */
public class SquareTopicService {

	static void register() {
		StandinServer.register("Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetHotTopic", SquareTopicService::hotTopics);
	}

	static Object hotTopics(Request req) {
		JsonObject param = Request.get(req.body, "param") != null && Request.get(req.body, "param").isJsonObject()
				? Request.get(req.body, "param").getAsJsonObject() : req.body;
		List<JsonObject> hot = topics();
		int size = Request.get(param, "PageCount") == null ? 20 : Request.get(param, "PageCount").getAsInt();
		if (size <= 0) {
			size = 20;
		}
		String lastId = Request.str(param, "LastId");
		int at = -1;
		for (int i = 0; lastId != null && i < hot.size(); i++) {
			if (lastId.equals(Request.str(hot.get(i), "TopicId"))) {
				at = i;
			}
		}
		int from = 0;
		int to = Math.min(hot.size(), size);
		if (at >= 0) {
			boolean older = Request.get(param, "TopicPager") != null && Request.get(param, "TopicPager").getAsInt() == 1;
			from = older ? at + 1 : Math.max(0, at - size);
			to = older ? Math.min(hot.size(), at + 1 + size) : at;
		}
		JsonArray out = new JsonArray();
		for (int i = from; i < to; i++) {
			out.add(hot.get(i).deepCopy());
		}
		return out;
	}

	/** The topics of the posts as HotTopicDTO {Count, Topic, TopicId, PhotoUrl, id}, most posted first. */
	static List<JsonObject> topics() {
		Map<String, JsonObject> topics = new LinkedHashMap<String, JsonObject>();
		synchronized (SquareService.class) {
			for (JsonObject p : SquareService.posts()) {
				JsonArray list = p.getAsJsonArray("Topic");
				if (list == null) {
					continue;
				}
				for (JsonElement e : list) {
					String name = Request.str(e.getAsJsonObject(), "Topic");
					JsonObject t = topics.get(name);
					if (t == null) {
						t = new JsonObject();
						t.addProperty("Count", 0);
						t.addProperty("Topic", name);
						t.addProperty("TopicId", Request.str(e.getAsJsonObject(), "Id"));
						t.addProperty("id", Request.str(e.getAsJsonObject(), "Id"));
						t.addProperty("PhotoUrl", "");
						topics.put(name, t);
					}
					t.addProperty("Count", t.get("Count").getAsInt() + 1);
					String photo = Request.str(p, "PhotoUrl");
					if (t.get("PhotoUrl").getAsString().length() == 0 && photo != null && photo.length() > 0) {
						t.addProperty("PhotoUrl", photo.split(",")[0]);
					}
				}
			}
		}
		List<JsonObject> hot = new ArrayList<JsonObject>(topics.values());
		hot.sort((a, b) -> b.get("Count").getAsInt() - a.get("Count").getAsInt());
		return hot;
	}
}
