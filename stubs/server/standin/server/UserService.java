// Stand-in for the maker's back end (which can't be had): sign-in services (UserAppSV, OrgLogin).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Answers as ContextDTO.ReturnInfo / LoginReturnInfoDTO / ILoginService.AnonymousReturnInfo are
 * read: IsSuccess, Message, StatusCode, UserId, and ContextDTO (LoginUserID, LoginUserName = the
 * account, SessionID, EmployeeId).
 */
public class UserService {
	static void register() {
		StandinServer.register("Pelmedor.AMP.App.SV.UserAppSV.svc/UserLogin", UserService::userLogin);
		StandinServer.register("Pelmedor.AMP.App.SV.UserAppSV.svc/UserRegisterLoginBind", UserService::registerLoginBind);
		StandinServer.register("Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/OrgLogin", UserService::orgLogin);
		StandinServer.register("Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/OrgLogin", UserService::orgLogin);
		StandinServer.register("Pelmedor.AMP.News.SV.UserQuerySV.svc/IUserQuery/QueryAppUserInfo", UserService::appUserInfo);
	}

	/** {"dto":{Account,Password,AppId,AccountType}}: 0 = account/password, 1 = anonymous account. */
	/**
	 * {userId} -> ReturnUserDTO {UserId, UserName, Photo, PhoneNumber} of that user (NewsApplication's
	 * current user); 404 when there is no such user.
	 */
	static Object appUserInfo(Request req) {
		JsonObject u = State.get().user(req.str("userId"));
		if (u == null) {
			return null;
		}
		JsonObject r = new JsonObject();
		r.addProperty("UserId", Request.str(u, "UserId"));
		r.addProperty("UserName", Request.str(u, "UserName"));
		r.addProperty("Photo", Request.str(u, "Photo"));
		r.addProperty("PhoneNumber", Request.str(u, "Account"));
		for (String f : new String[] { "Sex", "Hometown", "HometownCode", "LiveCity", "MissHome", "Personalized" }) {
			r.addProperty(f, Request.str(u, f)); // as NewsPersonalService's UpdateUserInfo stored them
		}
		return r;
	}

	static Object userLogin(Request req) {
		State s = State.get();
		boolean anonymous = req.num("AccountType", 0) == 1;
		synchronized (s) {
			JsonObject u = s.userByAccount(req.str("Account"));
			if (u == null || isAnonymous(u) != anonymous || !u.get("Password").getAsString().equals(req.str("Password"))) {
				return fail("账号或密码错误");
			}
			return signIn(u);
		}
	}

	/** Creates the anonymous account {"dto":{Account,Password,AppId,AccountType:1}} and signs it in. */
	static Object registerLoginBind(Request req) {
		State s = State.get();
		String account = req.str("Account");
		String password = req.str("Password");
		if (account == null || account.length() == 0 || password == null || password.length() == 0) {
			return fail("账号或密码不能为空");
		}
		synchronized (s) {
			JsonObject u = s.userByAccount(account);
			if (u == null) {
				u = s.addUser(account, password, account, true);
			} else if (!isAnonymous(u) || !u.get("Password").getAsString().equals(password)) {
				return fail("账号已存在");
			}
			return signIn(u);
		}
	}

	/**
	 * {AppId or OrgId, UserId, ContextDTO}: the posted context comes back with the user's
	 * EmployeeId in the organisation (all zero when not a member).
	 */
	static Object orgLogin(Request req) {
		State s = State.get();
		synchronized (s) {
			String orgId = req.str("OrgId");
			if (orgId == null || orgId.length() == 0) {
				JsonObject app = s.app(req.str("AppId"));
				orgId = app == null ? null : Request.str(app, "OrgId");
			}
			JsonObject org = s.org(orgId);
			if (org == null) {
				return fail("组织不存在");
			}
			String userId = req.str("UserId");
			JsonElement posted = Request.get(req.body, "ContextDTO");
			JsonObject ctx;
			if (posted != null && posted.isJsonObject()) {
				ctx = posted.getAsJsonObject().deepCopy();
			} else {
				JsonObject u = s.user(userId);
				if (u == null) {
					return fail("用户不存在");
				}
				ctx = context(u, s.openSession(Request.str(u, "UserId")));
			}
			String employeeId = s.employeeId(org, userId);
			ctx.addProperty("EmployeeId", employeeId);
			if (!State.ZERO_ID.equals(employeeId)) {
				ctx.addProperty("LoginOrg", Request.str(org, "OrgId"));
			}
			JsonObject r = ok("登录成功");
			r.addProperty("UserId", userId);
			r.add("ContextDTO", ctx);
			return r;
		}
	}

	private static boolean isAnonymous(JsonObject u) {
		JsonElement a = u.get("Anonymous");
		return a != null && a.getAsBoolean();
	}

	private static JsonObject signIn(JsonObject u) {
		State s = State.get();
		String userId = Request.str(u, "UserId");
		JsonObject r = ok("登录成功");
		r.addProperty("UserId", userId);
		r.add("ContextDTO", context(u, s.openSession(userId)));
		return r;
	}

	private static JsonObject context(JsonObject u, String sessionId) {
		JsonObject ctx = new JsonObject();
		ctx.addProperty("LoginUserID", Request.str(u, "UserId"));
		ctx.addProperty("LoginUserName", Request.str(u, "Account"));
		ctx.addProperty("SessionID", sessionId);
		ctx.addProperty("EmployeeId", State.ZERO_ID);
		return ctx;
	}

	static JsonObject ok(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("IsSuccess", true);
		r.addProperty("Message", message);
		r.addProperty("StatusCode", "200");
		return r;
	}

	static JsonObject fail(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("IsSuccess", false);
		r.addProperty("Message", message);
		return r;
	}
}
