// Stand-in for the maker's back end (which can't be had): account services (captcha, short-message
// codes, register, reset and change password, bind phone/mail, account page, third-party bindings),
// owner/organisation info, interests, update check, feedback and share content.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Answers as the app reads them: ReturnInfo / ReturnAuthCodeDTO {IsSuccess, Message, StatusCode}.
 * The stand-in sends no short messages and no mails: the codes it issues are kept in
 * {@link State#authCodes} (see {@link State#lastAuthCode(String)}) and the mails in
 * {@link State#mails}. A user's bound phone and mail are kept on the user as "Phone" and "Email"
 * (both sign in like the account), third-party bindings as "ThirdBinds", chosen interests as
 * "InterestIds", apps bound as "Apps".
 */
public class AccountService {
	/** Short-message code types. */
	static final int CODE_REGISTER = 0;
	static final int CODE_RESET = 1;
	static final int CODE_CHANGE = 2;
	static final int CODE_BIND = 4;

	/** The cookie the captcha image is handed out with. */
	static final String CAPTCHA_COOKIE = "ASP.NET_SessionId";

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register() {
		StandinServer.register("Register/GetValidateCode", AccountService::captcha);
		StandinServer.register("RetrievePwd/GetValidateCode", AccountService::captcha);
		String user = "Pelmedor.AMP.CBC.SV.UserSV.svc/";
		StandinServer.register(user + "NewAccountGenAuthCodePhoneWithPic", AccountService::genAuthCodeWithPic);
		StandinServer.register(user + "RegisterWithAuthCode", AccountService::registerWithAuthCode);
		StandinServer.register(user + "EmailPhoneRegister", AccountService::emailRegister);
		StandinServer.register(user + "ResetPwdWithAuthCodePhone", AccountService::resetPwd);
		StandinServer.register(user + "EmailResetPwdGenAuth", AccountService::emailResetPwd);
		StandinServer.register(user + "NewAccountGenAuthCode", AccountService::newAccountGenAuthCode);
		StandinServer.register(user + "BindPhoneAccount", AccountService::bindPhone);
		StandinServer.register(user + "BindEmailAccount", AccountService::bindEmail);
		StandinServer.register(user + "GetUserAccountNew", AccountService::userAccounts);
		StandinServer.register(user + "ChangePwd", AccountService::changePwd);
		StandinServer.register(user + "ChangeAccountGenAuthCode", AccountService::changeAccountGenAuthCode);
		StandinServer.register(user + "ChangeUserAccount", AccountService::changeUserAccount);
		StandinServer.register(user + "GetThirdBind", AccountService::thirdBinds);
		StandinServer.register(user + "ThirdUnBind", AccountService::thirdUnBind);
		StandinServer.register("Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/CheckOrgUser", AccountService::checkOrgUser);
		StandinServer.register("Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgForeignInfoById", AccountService::orgById);
		StandinServer.register("Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgBaseInfoByOrgId", AccountService::orgById);
		StandinServer.register("Pelmedor.AMP.CBC.SV.OrganizationSV.svc/GetOrgInfoNewBySubId", AccountService::orgBySubId);
		StandinServer.register("Pelmedor.AMP.App.SV.ShareInfoSV.svc/GetAppOwnerType", AccountService::appOwnerType);
		StandinServer.register("Pelmedor.AMP.App.SV.ShareInfoSV.svc/GetShareInfo", AccountService::shareInfo);
		StandinServer.register("Pelmedor.AMP.App.SV.ShareInfoSV.svc/GetShareAppIds", AccountService::shareAppIds);
		StandinServer.register("Pelmedor.AMP.App.BP.UserAppBP.svc/UserBindApp", AccountService::userBindApp);
		StandinServer.register("Pelmedor.AMP.App.BP.AppManagerBP.svc/CheckUpdateApp", AccountService::checkUpdate);
		StandinServer.register("Pelmedor.AMP.Info.SV.InfoManageSV.svc/SendMesToAppOwner", AccountService::sendMesToAppOwner);
		StandinServer.register("Pelmedor.AMP.PIP.SV.UserInterestSV.svc/GetUserInterestInfoPhone", AccountService::userInterests);
		StandinServer.register("Pelmedor.AMP.PIP.SV.UserInterestSV.svc/SetUserInterests", AccountService::setUserInterests);
		StandinServer.register("Pelmedor.AMP.PIP.SV.UserInterestSV.svc/CheckFirst", AccountService::checkFirst);
		StandinServer.register("Pelmedor.AMP.UFM.SV.AppFeedbackSV.svc/SubmitAppFeekback", AccountService::submitFeedback);
		StandinServer.register("Pelmedor.AMP.App.SV.AppFeedbackSV.svc/SubmitAppFeekback", AccountService::submitFeedback);
	}

	// ---------------------------------------------------------------- captcha and codes

	/**
	 * GET: a PNG of four new digits, remembered under the cookie it is handed out with (the one the
	 * app sent, else a new one set by Set-Cookie).
	 */
	static Object captcha(Request req) {
		String sid = req.cookie(CAPTCHA_COOKIE);
		if (sid == null || sid.length() == 0) {
			sid = UUID.randomUUID().toString().replace("-", "");
			req.addResponseHeader("Set-Cookie", CAPTCHA_COOKIE + "=" + sid + "; path=/; HttpOnly");
		}
		String text = digits(4);
		State s = State.get();
		synchronized (s) {
			s.captchas.put(sid, text);
		}
		req.setContentType("image/png");
		return captchaImage(text);
	}

	/**
	 * {"changeAccountDTO":{NewAccount, GenAuthCodeType, PicAuthCode}} with the captcha cookie: 0
	 * register (StatusCode "400" when the account is taken), 1 reset password ("400" when it is not
	 * registered). The captcha is used up once a code is issued.
	 */
	static Object genAuthCodeWithPic(Request req) {
		JsonObject dto = part(req, "changeAccountDTO");
		String account = Request.str(dto, "NewAccount");
		int type = num(Request.str(dto, "GenAuthCodeType"), CODE_REGISTER);
		String pic = Request.str(dto, "PicAuthCode");
		String sid = req.cookie(CAPTCHA_COOKIE);
		State s = State.get();
		synchronized (s) {
			String expected = sid == null ? null : s.captchas.get(sid);
			if (expected == null || pic == null || !expected.equalsIgnoreCase(pic.trim())) {
				return UserService.fail("图形验证码错误");
			}
			if (empty(account)) {
				return UserService.fail("手机号不能为空");
			}
			boolean registered = s.userByAccount(account) != null;
			if (type == CODE_REGISTER && registered) {
				return failStatus("该手机号已注册", "400");
			}
			if (type == CODE_RESET && !registered) {
				return failStatus("该手机号未注册", "400");
			}
			s.captchas.remove(sid);
			issueCode(account, type);
		}
		return UserService.ok("验证码已发送，请注意查收短信");
	}

	/**
	 * {"changeAccountDTO":{NewAccount}, "genAuthCodeType":"4"}: a code to bind the phone, refused
	 * when the phone is already some user's account.
	 */
	static Object newAccountGenAuthCode(Request req) {
		String account = Request.str(part(req, "changeAccountDTO"), "NewAccount");
		return codeForUnusedPhone(account, num(Request.str(req.body, "genAuthCodeType"), CODE_BIND));
	}

	/** {"changeAccountDTO":{UserID, OldAccount, NewAccount}}: a code to move the account to NewAccount. */
	static Object changeAccountGenAuthCode(Request req) {
		return codeForUnusedPhone(Request.str(part(req, "changeAccountDTO"), "NewAccount"), CODE_CHANGE);
	}

	/** Issues a code of this type for a phone that is no user's account yet. */
	private static Object codeForUnusedPhone(String account, int type) {
		State s = State.get();
		synchronized (s) {
			if (empty(account)) {
				return UserService.fail("手机号不能为空");
			}
			if (s.userByAccount(account) != null) {
				return failStatus("该手机号已被使用", "400");
			}
			issueCode(account, type);
		}
		return UserService.ok("验证码已发送，请注意查收短信");
	}

	// ---------------------------------------------------------------- register and passwords

	/**
	 * {"authCode","userInfoDTO":{Id,Name,Password,AccountType}}: Name is the phone; a new user. The
	 * anonymous user named by Id stays as it is: the app signs in with it again after a log out.
	 */
	static Object registerWithAuthCode(Request req) {
		JsonObject info = part(req, "userInfoDTO");
		String account = Request.str(info, "Name");
		String password = Request.str(info, "Password");
		State s = State.get();
		synchronized (s) {
			if (empty(account) || empty(password)) {
				return UserService.fail("账号或密码不能为空");
			}
			if (s.userByAccount(account) != null) {
				return failStatus("该手机号已注册", "400");
			}
			if (!useCode(account, CODE_REGISTER, Request.str(req.body, "authCode"))) {
				return UserService.fail("验证码错误");
			}
			s.addUser(account, password, account, false);
		}
		return UserService.ok("注册成功");
	}

	/**
	 * {"emailRegDTO":{Account, AnonyUserId, Password}}: the mail becomes a new account (the anonymous
	 * user AnonyUserId stays as it is) and a confirmation mail is recorded.
	 */
	static Object emailRegister(Request req) {
		JsonObject dto = part(req, "emailRegDTO");
		String mail = Request.str(dto, "Account");
		String password = Request.str(dto, "Password");
		State s = State.get();
		synchronized (s) {
			if (empty(mail) || empty(password)) {
				return UserService.fail("账号或密码不能为空");
			}
			if (s.userByAccount(mail) != null) {
				return failStatus("该邮箱已注册", "400");
			}
			JsonObject u = s.addUser(mail, password, mail, false);
			u.addProperty("Email", mail);
			mail(mail, "注册确认", "您已用本邮箱注册账号 " + mail + "。");
		}
		return UserService.ok("注册成功，请到邮箱确认");
	}

	/** {account, authCode, pwd}: a reset code (by phone or mail) sets the new password. */
	static Object resetPwd(Request req) {
		String account = req.str("account");
		String password = req.str("pwd");
		State s = State.get();
		synchronized (s) {
			JsonObject u = s.userByAccount(account);
			if (u == null) {
				return failStatus("该账号未注册", "400");
			}
			if (empty(password)) {
				return UserService.fail("密码不能为空");
			}
			if (!useCode(account, CODE_RESET, req.str("authCode"))) {
				return UserService.fail("验证码错误");
			}
			u.addProperty("Password", password);
		}
		return UserService.ok("密码重置成功");
	}

	/** {"Account": mail}: a reset code is mailed to the account's mail. */
	static Object emailResetPwd(Request req) {
		String mail = req.str("Account");
		State s = State.get();
		synchronized (s) {
			if (s.userByAccount(mail) == null) {
				return failStatus("该邮箱未注册", "400");
			}
			String code = issueCode(mail, CODE_RESET);
			mail(mail, "重置密码", "您的重置密码验证码为" + code + "。");
		}
		return UserService.ok("重置密码邮件已发送");
	}

	/** {Account, UserId, OldPwd, NewPwd}. */
	static Object changePwd(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, req.str("UserId"), req.str("Account"));
			if (u == null) {
				return UserService.fail("用户不存在");
			}
			if (!Request.str(u, "Password").equals(req.str("OldPwd"))) {
				return UserService.fail("原密码错误");
			}
			if (empty(req.str("NewPwd"))) {
				return UserService.fail("新密码不能为空");
			}
			u.addProperty("Password", req.str("NewPwd"));
		}
		return UserService.ok("密码修改成功");
	}

	// ---------------------------------------------------------------- bindings and account page

	/** {Account, OldAccount, AuthCode, UserId}: the phone (with a bind code) becomes the user's "Phone". */
	static Object bindPhone(Request req) {
		String phone = req.str("Account");
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, req.str("UserId"), req.str("OldAccount"));
			if (u == null) {
				return UserService.fail("用户不存在");
			}
			JsonObject holder = s.userByAccount(phone);
			if (holder != null && holder != u) {
				return failStatus("该手机号已被使用", "400");
			}
			if (!useCode(phone, CODE_BIND, req.str("AuthCode"))) {
				return UserService.fail("验证码错误");
			}
			u.addProperty("Phone", phone);
		}
		return UserService.ok("绑定成功");
	}

	/** {Account, OldAccount, UserId}: the mail becomes the user's "Email"; a mail is recorded. */
	static Object bindEmail(Request req) {
		String mail = req.str("Account");
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, req.str("UserId"), req.str("OldAccount"));
			if (u == null) {
				return UserService.fail("用户不存在");
			}
			if (empty(mail)) {
				return UserService.fail("邮箱不能为空");
			}
			JsonObject holder = s.userByAccount(mail);
			if (holder != null && holder != u) {
				return failStatus("该邮箱已被使用", "400");
			}
			u.addProperty("Email", mail);
			mail(mail, "绑定邮箱", "您的邮箱已绑定账号 " + Request.str(u, "Account") + "。");
		}
		return UserService.ok("绑定成功");
	}

	/**
	 * {"userId"} -> [{Account, AccountType}] of the user's account, bound phone and mail: 0 phone or
	 * mail, 2 other (IU) accounts. Anonymous users have none.
	 */
	static Object userAccounts(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, req.str("userId"));
			if (u == null) {
				return null;
			}
			JsonArray list = new JsonArray();
			if (u.has("Anonymous") && u.get("Anonymous").getAsBoolean()) {
				return list;
			}
			for (String name : new String[] { "Account", "Phone", "Email" }) {
				String account = Request.str(u, name);
				if (empty(account) || contains(list, account)) {
					continue;
				}
				JsonObject a = new JsonObject();
				a.addProperty("Account", account);
				a.addProperty("AccountType", account.contains("@") || account.matches("1\\d{10}") ? 0 : 2);
				list.add(a);
			}
			return list;
		}
	}

	/**
	 * {"changeAccountDTO":{UserID, OldAccount, NewAccount, AuthCode}}: with a change code for
	 * NewAccount, the user's account or phone equal to OldAccount becomes NewAccount.
	 */
	static Object changeUserAccount(Request req) {
		JsonObject dto = part(req, "changeAccountDTO");
		String oldAccount = Request.str(dto, "OldAccount");
		String newAccount = Request.str(dto, "NewAccount");
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, Request.str(dto, "UserID"));
			if (u == null) {
				return UserService.fail("用户不存在");
			}
			if (empty(newAccount) || s.userByAccount(newAccount) != null) {
				return failStatus("该手机号已被使用", "400");
			}
			boolean isAccount = oldAccount != null && oldAccount.equals(Request.str(u, "Account"));
			boolean isPhone = oldAccount != null && oldAccount.equals(Request.str(u, "Phone"));
			if (!isAccount && !isPhone) {
				return UserService.fail("原账号不正确");
			}
			if (!useCode(newAccount, CODE_CHANGE, Request.str(dto, "AuthCode"))) {
				return UserService.fail("验证码错误");
			}
			if (isAccount) {
				u.addProperty("Account", newAccount);
			}
			if (oldAccount.equals(Request.str(u, "UserName"))) {
				u.addProperty("UserName", newAccount);
			}
			if (isPhone) {
				u.addProperty("Phone", newAccount);
			}
		}
		return UserService.ok("修改成功");
	}

	/** {"userId"} -> [{AccountType, ThirdKey, Account}] the user's third-party bindings. */
	static Object thirdBinds(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, req.str("userId"));
			if (u == null) {
				return null;
			}
			JsonElement binds = u.get("ThirdBinds");
			return binds == null ? new JsonArray() : binds.deepCopy();
		}
	}

	/** ThirdAccountDTO {bindKey, userID, AccountSrc, ...}: removes the binding with that key. */
	static Object thirdUnBind(Request req) {
		String key = req.str("bindKey");
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, req.str("userID"));
			if (u == null) {
				return UserService.fail("用户不存在");
			}
			JsonArray binds = u.getAsJsonArray("ThirdBinds");
			if (binds != null) {
				for (int i = 0; i < binds.size(); i++) {
					if (key != null && key.equals(Request.str(binds.get(i).getAsJsonObject(), "ThirdKey"))) {
						binds.remove(i);
						return UserService.ok("解绑成功");
					}
				}
			}
			return UserService.fail("未绑定该账号");
		}
	}

	/** {AppId, UserId}: records that the user uses the app (user's "Apps"). */
	static Object userBindApp(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject app = s.app(req.str("AppId"));
			JsonObject u = user(req, req.str("UserId"));
			if (app == null || u == null) {
				return UserService.fail(app == null ? "应用不存在" : "用户不存在");
			}
			JsonArray apps = u.getAsJsonArray("Apps");
			if (apps == null) {
				apps = new JsonArray();
				u.add("Apps", apps);
			}
			if (!apps.contains(new JsonPrimitive(Request.str(app, "Id")))) {
				apps.add(Request.str(app, "Id"));
			}
		}
		return UserService.ok("绑定成功");
	}

	// ---------------------------------------------------------------- owner and organisation

	/** {"appId"} -> AppIdOwnerIdTypeDTO {OwnerType (0 person, else organisation), OwnerId}. */
	static Object appOwnerType(Request req) {
		JsonObject app = State.get().app(req.str("appId"));
		if (app == null) {
			return UserService.fail("应用不存在");
		}
		JsonObject r = UserService.ok("");
		r.addProperty("OwnerType", app.get("OwnerType").getAsInt());
		r.addProperty("OwnerId", Request.str(app, "OwnerId"));
		return r;
	}

	/** {orgId, userId}: IsSuccess = the user is a member of the organisation. */
	static Object checkOrgUser(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject org = s.org(req.str("orgId"));
			if (org == null) {
				return UserService.fail("组织不存在");
			}
			if (State.ZERO_ID.equals(s.employeeId(org, req.str("userId")))) {
				return UserService.fail("不是组织成员");
			}
			return UserService.ok("是组织成员");
		}
	}

	/** {"orgId"} -> OrgInfoDto (GetOrgForeignInfoById reads SubId, the creator). */
	static Object orgById(Request req) {
		JsonObject org = State.get().org(req.str("orgId"));
		if (org == null) {
			return UserService.fail("组织不存在");
		}
		return orgInfo(org);
	}

	/** {"SubId"} -> OrgInfoDto of the organisation that user created, or of the user alone. */
	static Object orgBySubId(Request req) {
		String subId = req.str("SubId");
		State s = State.get();
		synchronized (s) {
			for (JsonObject org : s.orgs) {
				if (subId != null && subId.equalsIgnoreCase(Request.str(org, "SubId"))) {
					return orgInfo(org);
				}
			}
			JsonObject u = s.user(subId);
			if (u == null) {
				return UserService.fail("用户不存在");
			}
			JsonObject r = UserService.ok("");
			r.addProperty("Id", Request.str(u, "UserId"));
			r.addProperty("SubId", Request.str(u, "UserId"));
			r.addProperty("Name", Request.str(u, "UserName"));
			r.addProperty("OrgId", State.ZERO_ID);
			return r;
		}
	}

	private static JsonObject orgInfo(JsonObject org) {
		JsonObject r = UserService.ok("");
		r.addProperty("Id", Request.str(org, "OrgId"));
		r.addProperty("OrgId", Request.str(org, "OrgId"));
		r.addProperty("SubId", Request.str(org, "SubId"));
		for (String name : new String[] { "Name", "Description", "HomePage", "CompanyPhone", "Telephone", "Address" }) {
			r.addProperty(name, Request.str(org, name));
		}
		r.addProperty("DetailContent", Request.str(org, "Description"));
		r.addProperty("LogoUrl", State.fileUrl(Request.str(org, "LogoUrl")));
		return r;
	}

	/** {"msgDTO":{AppId, UserId, Message}}: kept in {@link State#ownerMessages}. */
	static Object sendMesToAppOwner(Request req) {
		JsonObject msg = part(req, "msgDTO");
		State s = State.get();
		synchronized (s) {
			if (s.app(Request.str(msg, "AppId")) == null) {
				return UserService.fail("应用不存在");
			}
			JsonObject m = msg.deepCopy();
			m.addProperty("Time", System.currentTimeMillis());
			s.ownerMessages.add(m);
		}
		return UserService.ok("发送成功");
	}

	// ---------------------------------------------------------------- interests

	/** {"userId"} -> [UserInterestInfoDTO {InterestId, InterestName, IsCheck}]. */
	static Object userInterests(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, req.str("userId"));
			if (u == null) {
				return null;
			}
			JsonArray chosen = u.getAsJsonArray("InterestIds");
			JsonArray list = new JsonArray();
			for (JsonObject i : s.interests) {
				JsonObject r = i.deepCopy();
				r.addProperty("IsCheck", chosen != null && chosen.contains(i.get("InterestId")));
				list.add(r);
			}
			return list;
		}
	}

	/** FavorSubmitRequest {UserId, InterestIds, AppId}: the known ids become the user's choice. */
	static Object setUserInterests(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, req.str("UserId"));
			if (u == null) {
				return UserService.fail("用户不存在");
			}
			JsonElement posted = Request.get(req.body, "InterestIds");
			JsonArray chosen = new JsonArray();
			for (JsonObject i : s.interests) {
				if (posted != null && posted.isJsonArray() && posted.getAsJsonArray().contains(i.get("InterestId"))) {
					chosen.add(i.get("InterestId"));
				}
			}
			u.add("InterestIds", chosen);
		}
		return UserService.ok("提交成功");
	}

	/** {"UserId"} -> true while the user has never set interests. */
	static Object checkFirst(Request req) {
		State s = State.get();
		synchronized (s) {
			JsonObject u = user(req, req.str("UserId"));
			if (u == null) {
				return null;
			}
			return new JsonPrimitive(!u.has("InterestIds"));
		}
	}

	// ---------------------------------------------------------------- app: update, share, feedback

	/**
	 * UpdateReq / CheckAppDTO {AppId, HostType, CurrentVersion, ...} -> UpdateReponse {IsSuccess,
	 * IsValidApp, DownLoadUrl (the app record's package)}: no NewVersion, so no update is found; the
	 * app-validity answer always refuses (IsValidApp 0), so the app's own check stays in force.
	 */
	static Object checkUpdate(Request req) {
		JsonObject app = State.get().app(req.str("AppId"));
		JsonObject r = app == null ? UserService.fail("应用不存在") : UserService.ok("");
		r.addProperty("IsValidApp", 0);
		r.addProperty("DownLoadUrl", app == null ? null : State.fileUrl(Request.str(app, "DownLoadUrl")));
		return r;
	}

	/** {AppId} -> GetShareInfoDTO built from the app record. */
	static Object shareInfo(Request req) {
		JsonObject app = State.get().app(req.str("AppId"));
		if (app == null) {
			return UserService.fail("应用不存在");
		}
		JsonObject r = UserService.ok("");
		r.addProperty("ShareTopic", Request.str(app, "Name"));
		r.addProperty("ShareContent", Request.str(app, "Description"));
		r.addProperty("ShareDesc", Request.str(app, "Description"));
		r.addProperty("ShareMessSrc", Request.str(app, "Name"));
		r.addProperty("ShareGotoUrl", State.fileUrl(Request.str(app, "DownLoadUrl")));
		r.addProperty("Icon", State.fileUrl(Request.str(app, "Icon")));
		return r;
	}

	/** {"appId"} -> AppKey {QQAppKey, SinaWeiboAppKey, WeiXinAppKey} of the app record. */
	static Object shareAppIds(Request req) {
		JsonObject app = State.get().app(req.str("appId"));
		if (app == null) {
			return UserService.fail("应用不存在");
		}
		JsonElement keys = app.get("ShareKeys");
		return keys == null ? new JsonObject() : keys.deepCopy();
	}

	/** {"feedbackInfoDTO":{AppId, UserId, Description, ...}}: kept in {@link State#feedbacks}. */
	static Object submitFeedback(Request req) {
		JsonObject info = part(req, "feedbackInfoDTO");
		if (empty(Request.str(info, "Description"))) {
			return UserService.fail("反馈内容不能为空");
		}
		State s = State.get();
		synchronized (s) {
			JsonObject f = info.deepCopy();
			f.addProperty("SubmitTime", System.currentTimeMillis());
			s.feedbacks.add(f);
		}
		return UserService.ok("提交成功");
	}

	// ---------------------------------------------------------------- helpers

	/** The object the app wraps its arguments in under this name, else the body. */
	private static JsonObject part(Request req, String name) {
		JsonElement e = Request.get(req.body, name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : req.body;
	}

	/** The user named by the posted id, else the signed-in user of the request's session. */
	private static JsonObject user(Request req, String userId) {
		State s = State.get();
		JsonObject u = s.user(userId);
		return u != null ? u : s.user(req.userId());
	}

	/** The user named by the posted id (else the session's user), else the one with this account. */
	private static JsonObject user(Request req, String userId, String account) {
		JsonObject u = user(req, userId);
		return u != null ? u : State.get().userByAccount(account);
	}

	/** Issues a new six-digit code for the account (kept in State; no message is sent). */
	private static String issueCode(String account, int type) {
		String code = digits(6);
		JsonObject c = new JsonObject();
		c.addProperty("Account", account);
		c.addProperty("Type", type);
		c.addProperty("Code", code);
		c.addProperty("Used", false);
		State.get().authCodes.add(c);
		return code;
	}

	/** Uses up an unused code issued to the account for this purpose; false when there is none. */
	private static boolean useCode(String account, int type, String code) {
		for (JsonObject c : State.get().authCodes) {
			if (account != null && code != null && account.equals(Request.str(c, "Account"))
					&& c.get("Type").getAsInt() == type && code.trim().equals(Request.str(c, "Code"))
					&& !c.get("Used").getAsBoolean()) {
				c.addProperty("Used", true);
				return true;
			}
		}
		return false;
	}

	private static void mail(String to, String subject, String body) {
		JsonObject m = new JsonObject();
		m.addProperty("To", to);
		m.addProperty("Subject", subject);
		m.addProperty("Body", body);
		State.get().mails.add(m);
	}

	private static JsonObject failStatus(String message, String status) {
		JsonObject r = UserService.fail(message);
		r.addProperty("StatusCode", status);
		return r;
	}

	private static boolean contains(JsonArray accounts, String account) {
		for (JsonElement e : accounts) {
			if (account.equals(Request.str(e.getAsJsonObject(), "Account"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static int num(String v, int def) {
		try {
			return v == null ? def : (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/** Segments a-g (top, upper right, lower right, bottom, lower left, upper left, middle) per digit. */
	private static final String[] SEGMENTS = { "abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc",
			"abcdefg", "abcdfg" };

	/** The digits drawn as seven-segment figures (no fonts needed). */
	private static byte[] captchaImage(String text) {
		int w = 16, h = 28, t = 3;
		BufferedImage img = new BufferedImage(12 + text.length() * 22, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF2F2F2));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x1F3A93));
		for (int i = 0; i < text.length(); i++) {
			int x = 8 + i * 22, y = 6;
			String seg = SEGMENTS[text.charAt(i) - '0'];
			// x, y, width, height of segments a-g
			int[][] rects = { { x, y, w, t }, { x + w - t, y, t, h / 2 }, { x + w - t, y + h / 2, t, h / 2 },
					{ x, y + h - t, w, t }, { x, y + h / 2, t, h / 2 }, { x, y, t, h / 2 }, { x, y + (h - t) / 2, w, t } };
			for (int k = 0; k < rects.length; k++) {
				if (seg.indexOf('a' + k) >= 0) {
					g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
