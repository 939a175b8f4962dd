// Stand-in for the maker's back end (which can't be had): the square's comment and praise notices,
// pushed to a post's author over the push socket when another user comments on or praises the post.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Notice packet (business channel): {xns XNS_CLIENT_MSG, cmd PUSH_MSG, msgtype BUSI_MSG, msgid
 * ["&lt;id&gt;"], appid, ProductType 0, ProductSecondType 0 (not one of NewsApplication's merged
 * notices), reback 0, msg [["&lt;CommentMessage JSON&gt;"]]}; the CommentMessage is the
 * comment or praise as stored (Id, IUSInfoId, UserId, UserName, UserIcon, CometContent, SubTime,
 * AppId) with MessageType 1 (comment) or 2 (praise). None for the author's own comments and praises.
 */
public class SquareNotices {

	static void notice(JsonObject post, JsonObject record, int type) {
		String author = Request.str(post, "UserId");
		if (author == null || author.equalsIgnoreCase(Request.str(record, "UserId"))) {
			return;
		}
		JsonObject message = record.deepCopy();
		message.addProperty("MessageType", type);
		JsonArray one = new JsonArray();
		one.add(message.toString());
		JsonArray msg = new JsonArray();
		msg.add(one);
		JsonArray ids = new JsonArray();
		ids.add(UUID.randomUUID().toString());
		JsonObject packet = new JsonObject();
		packet.addProperty("xns", "XNS_CLIENT_MSG");
		packet.addProperty("cmd", "PUSH_MSG");
		packet.addProperty("msgtype", "BUSI_MSG");
		packet.addProperty("msgid", ids.toString());
		packet.addProperty("appid", Request.str(post, "AppId"));
		packet.addProperty("ProductType", "0");
		packet.addProperty("ProductSecondType", "0");
		packet.addProperty("reback", "0");
		packet.addProperty("msg", msg.toString());
		StandinServer.push(author, packet.toString().getBytes(StandardCharsets.UTF_8));
	}
}
