// Stand-in for the maker's back end (which can't be had): its data, in memory, seeded from seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Everything the stand-in knows. Built from the seed file on start; what the app posts is added here.
 * Seed sections: "app" (the app record), "users" (accounts with passwords), "orgs" (with their
 * employees), "carousel", "ads", "interests", "images" (file name -> colour, served as a PNG of
 * that colour), "files" (file name -> its lines of text, e.g. the app's menu and layout files).
 * Other services read other sections through {@link #seed()} or keep their own lists here.
 */
public class State {
	public static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

	private static State current;

	private final JsonObject seed;
	public final JsonObject app;
	public final List<JsonObject> users = new ArrayList<JsonObject>();
	public final List<JsonObject> orgs = new ArrayList<JsonObject>();
	public final List<JsonObject> carousel = new ArrayList<JsonObject>();
	public final List<JsonObject> ads = new ArrayList<JsonObject>();
	/** SessionID -> UserId of every sign-in handed out. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** Files served by GetFile: the seed's images, then what is uploaded. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Short-link code -> the long URL it stands for (GenShortUrl). */
	public final Map<String, String> shortUrls = new HashMap<String, String>();
	/** Shares the app reported (ShareURL2's "param" as posted). */
	public final List<JsonObject> shares = new ArrayList<JsonObject>();
	/** The licence checks the app asked for, as posted. */
	public final List<JsonObject> licenceChecks = new ArrayList<JsonObject>();
	/** Usage records the app uploaded (the "log" parameter's JSON: header and content). */
	public final List<JsonObject> collectLogs = new ArrayList<JsonObject>();
	/** Interests a user can choose from (seed "interests": InterestId, InterestName). */
	public final List<JsonObject> interests = new ArrayList<JsonObject>();
	/** Captcha cookie value -> the text drawn on the captcha image handed out with it. */
	public final Map<String, String> captchas = new HashMap<String, String>();
	/**
	 * Short-message codes issued (the stand-in sends no SMS): Account, Type (0 register, 1 reset
	 * password, 2 change account, 4 bind phone), Code, Used.
	 */
	public final List<JsonObject> authCodes = new ArrayList<JsonObject>();
	/** Mails the back end would have sent: To, Subject, Body. */
	public final List<JsonObject> mails = new ArrayList<JsonObject>();
	/** Feedback submitted (feedbackInfoDTO as posted). */
	public final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
	/** Messages sent to the app owner (msgDTO as posted). */
	public final List<JsonObject> ownerMessages = new ArrayList<JsonObject>();
	/** One-to-one chat messages relayed by the push socket: MsgId, From, To, AppId, SendTime, Msg (MessageBody JSON). */
	public final List<JsonObject> chatMessages = new ArrayList<JsonObject>();
	/** Friend requests (AddFriend): From, To, AppId, State (0 waiting, 1 agreed, 2 refused). */
	public final List<JsonObject> friendRequests = new ArrayList<JsonObject>();
	/** Customer-service users given to customers (AssignAppServiceUser): SceneId, UserId, ServiceUserId. */
	public final List<JsonObject> serviceAssignments = new ArrayList<JsonObject>();

	private State(JsonObject seed) {
		this.seed = seed;
		app = seed.getAsJsonObject("app");
		addAll(users, seed.getAsJsonArray("users"));
		addAll(orgs, seed.getAsJsonArray("orgs"));
		addAll(carousel, seed.getAsJsonArray("carousel"));
		addAll(ads, seed.getAsJsonArray("ads"));
		addAll(interests, seed.getAsJsonArray("interests"));
		JsonObject images = seed.getAsJsonObject("images");
		if (images != null) {
			for (Map.Entry<String, JsonElement> e : images.entrySet()) {
				files.put(e.getKey(), png(Color.decode(e.getValue().getAsString())));
			}
		}
		JsonObject texts = seed.getAsJsonObject("files");
		if (texts != null) {
			for (Map.Entry<String, JsonElement> e : texts.entrySet()) {
				StringBuilder text = new StringBuilder();
				for (JsonElement line : e.getValue().getAsJsonArray()) {
					text.append(line.getAsString()).append('\n');
				}
				files.put(e.getKey(), text.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	public static synchronized State get() {
		if (current == null) {
			current = new State(readSeed());
		}
		return current;
	}

	/** Forgets all that was posted; the next get() starts again from the seed. */
	public static synchronized void reset() {
		current = null;
	}

	/** The seed file as read (not changed by requests). */
	public JsonObject seed() {
		return seed;
	}

	private static JsonObject readSeed() {
		InputStream in = State.class.getResourceAsStream("/seed.json");
		if (in == null) {
			in = State.class.getResourceAsStream("/standin/server/seed.json");
		}
		if (in == null) {
			throw new IllegalStateException("seed.json is not on the class path");
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void addAll(List<JsonObject> to, JsonArray from) {
		if (from != null) {
			for (JsonElement e : from) {
				to.add(e.getAsJsonObject().deepCopy());
			}
		}
	}

	private static byte[] png(Color color) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The app record with this id, or null. */
	public synchronized JsonObject app(String appId) {
		if (appId != null && appId.equalsIgnoreCase(Request.str(app, "Id"))) {
			return app;
		}
		return null;
	}

	/** The user whose account, bound phone ("Phone") or bound mail ("Email") this is, or null. */
	public synchronized JsonObject userByAccount(String account) {
		for (JsonObject u : users) {
			if (account != null && (account.equals(Request.str(u, "Account")) || account.equals(Request.str(u, "Phone"))
					|| account.equalsIgnoreCase(Request.str(u, "Email")))) {
				return u;
			}
		}
		return null;
	}

	/** The last short-message code issued to the account, or null. */
	public synchronized String lastAuthCode(String account) {
		for (int i = authCodes.size() - 1; i >= 0; i--) {
			if (account != null && account.equals(Request.str(authCodes.get(i), "Account"))) {
				return Request.str(authCodes.get(i), "Code");
			}
		}
		return null;
	}

	public synchronized JsonObject user(String userId) {
		for (JsonObject u : users) {
			if (userId != null && userId.equalsIgnoreCase(Request.str(u, "UserId"))) {
				return u;
			}
		}
		return null;
	}

	public synchronized JsonObject org(String orgId) {
		for (JsonObject o : orgs) {
			if (orgId != null && orgId.equalsIgnoreCase(Request.str(o, "OrgId"))) {
				return o;
			}
		}
		return null;
	}

	/** The user's employee id in the organisation, or the all-zero id when not a member. */
	public synchronized String employeeId(JsonObject org, String userId) {
		JsonArray employees = org.getAsJsonArray("Employees");
		if (employees != null) {
			for (JsonElement e : employees) {
				JsonObject emp = e.getAsJsonObject();
				if (userId != null && userId.equalsIgnoreCase(Request.str(emp, "UserId"))) {
					return Request.str(emp, "EmployeeId");
				}
			}
		}
		return ZERO_ID;
	}

	/** Adds an account and returns it. */
	public synchronized JsonObject addUser(String account, String password, String userName, boolean anonymous) {
		JsonObject u = new JsonObject();
		u.addProperty("UserId", UUID.randomUUID().toString());
		u.addProperty("Account", account);
		u.addProperty("Password", password);
		u.addProperty("UserName", userName);
		u.addProperty("Anonymous", anonymous);
		users.add(u);
		return u;
	}

	/** Opens a session for the user and returns its id. */
	public synchronized String openSession(String userId) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, userId);
		return sid;
	}

	public synchronized String sessionUser(String sessionId) {
		return sessionId == null ? null : sessions.get(sessionId);
	}

	/**
	 * The address the app downloads a stored file from; names that are already URLs stay as they
	 * are.
	 */
	public static String fileUrl(String name) {
		if (name == null || name.length() == 0 || name.startsWith("http")) {
			return name;
		}
		return StandinServer.baseUrl() + "FileServerAddress/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL="
				+ name;
	}
}
