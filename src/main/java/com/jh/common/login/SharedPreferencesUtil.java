/*
 * Wraps three private SharedPreferences files: most login state in loginInfo, identity and
 * organization data in identity, and owner info read from publishcontent. Every write commits at
 * once on the calling thread, one commit per call, so nothing is batched and each value is on disk
 * when the call returns. loginInfo string reads give "" for missing keys, and writes store null as
 * "", so a null save and a never-saved value look the same. The instance follows AppSystem's
 * current context and is rebuilt whenever that changes.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.ApprovalAddress;
import com.jh.common.bean.ContextDTO;

import java.io.UnsupportedEncodingException;

/**
 * 保存登录状态：账号、密码、session、登录标记、匿名账号、令牌、应用校验结果等
 */
public class SharedPreferencesUtil {
	/** 登录信息 */
	private static final String LOGIN = "loginInfo";
	/** 用户身份（LoginAPPTypeManager 读取同一文件） */
	public static final String IDENTITY = "identity";
	/** 应用拥有者信息（GetOwnerTypeAndId 写入） */
	private static final String PUBLISH_CONTENT = "publishcontent";

	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String PASSWORD_STATUS = "passwordStatus";
	private static final String SESSION = "session";
	private static final String LOGIN_TAG = "loginTag";
	private static final String ANONYMOUS_ACCOUNT = "anonymousAccount";
	private static final String ANONYMOUS_PASS = "anonymousPass";
	private static final String ANONYMOUS_USERID = "anonymousUserId";
	private static final String USER_NAME = "userName";
	private static final String PHOTO = "photo";
	private static final String SIGN_NAME = "signName";
	private static final String THIRD_PART = "lastestLoginIsThirdpart";
	private static final String FEEDBACK_TAG = "feedbackTag";
	private static final String ACCESS_TOKEN = "accessToken";
	private static final String REFRESH_TOKEN = "refreshToken";
	private static final String APP_VALID = "appValid";
	private static final String APP_USER_BIND = "appUserBind_";
	private static final String ORG_LOGIN_STATE = "orgLoginState";
	private static final String CHECK_ORG = "checkOrg";
	private static final String CREATOR_ID = "creatorId";
	private static final String LAYOUT_VERSION = "layoutVersion";
	private static final String PICK_ADDR = "pickAddr";
	private static final String ACTIVE_LIST = "activeList";

	private static SharedPreferencesUtil instance;
	private Context context;

	private SharedPreferencesUtil(Context context) {
		this.context = context;
	}

	public static synchronized SharedPreferencesUtil getInstance() {
		// 应用的Context变了（应用重新创建）时随之更换
		if (instance == null || instance.context != AppSystem.getInstance().getContext()) {
			instance = new SharedPreferencesUtil(AppSystem.getInstance().getContext());
		}
		return instance;
	}

	private SharedPreferences login() {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
	}

	private SharedPreferences identity() {
		return context.getSharedPreferences(IDENTITY, Context.MODE_PRIVATE);
	}

	private String getString(String key) {
		// A missing key reads as "", never null, so callers only need an emptiness check.
		return login().getString(key, "");
	}

	private void putString(String key, String value) {
		// Null is stored as "", matching getString's default; for example, saveSession(null)
		// followed by getSession() gives "".
		login().edit().putString(key, value == null ? "" : value).commit();
	}

	private void putBoolean(String key, boolean value) {
		login().edit().putBoolean(key, value).commit();
	}

	// ---------------- 账号、密码、session ----------------

	public String getAccount() {
		return getString(ACCOUNT);
	}

	public void saveAccount(String account) {
		putString(ACCOUNT, account);
	}

	public String getPassword() {
		return getString(PASSWORD);
	}

	public void savePassword(String password) {
		putString(PASSWORD, password);
	}

	public void savePasswordStatus(boolean saved) {
		putBoolean(PASSWORD_STATUS, saved);
	}

	public String getSession() {
		return getString(SESSION);
	}

	public void saveSession(String session) {
		putString(SESSION, session);
	}

	/**
	 * 清除保存的session，连同内存中的会话（ContextDTO），之后的匿名登录不再沿用它
	 */
	public void doClearSession() {
		// Removing the key reads back through getSession the same as an empty session. The
		// in-memory ContextDTO is dropped as well.
		login().edit().remove(SESSION).commit();
		try {
			// setContext declares UnsupportedEncodingException. It is only logged, and by then the
			// stored session key is already gone.
			ContextDTO.setContext(null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除保存的账户信息（账号、密码）
	 */
	public void doClearAccount() {
		// Both keys are removed in one editor and one commit. The login tag and the anonymous
		// credentials are left as they are.
		login().edit().remove(ACCOUNT).remove(PASSWORD).commit();
	}

	/**
	 * 是否正式登录（非匿名）
	 */
	public boolean isLogin() {
		// Defaults to false, so a fresh install counts as not logged in.
		return login().getBoolean(LOGIN_TAG, false);
	}

	public void saveLoginTag(boolean login) {
		putBoolean(LOGIN_TAG, login);
	}

	// ---------------- 匿名账号 ----------------

	public String getAnonymousRegisterAccout() {
		// The anonymous account, password and id use their own keys, so doClearAccount leaves them
		// untouched.
		return getString(ANONYMOUS_ACCOUNT);
	}

	public void saveAnonymousRegisterAccount(String account) {
		putString(ANONYMOUS_ACCOUNT, account);
	}

	public String getAnonymousRegisterPass() {
		return getString(ANONYMOUS_PASS);
	}

	public void saveAnonymousRegisterPass(String pass) {
		putString(ANONYMOUS_PASS, pass);
	}

	public String getAnonymousUserId() {
		return getString(ANONYMOUS_USERID);
	}

	public void saveAnonymousUserId(String userId) {
		putString(ANONYMOUS_USERID, userId);
	}

	// ---------------- 用户资料 ----------------

	public String getUserName() {
		return getString(USER_NAME);
	}

	public void setUserName(String userName) {
		putString(USER_NAME, userName);
	}

	public String getPhoto() {
		return getString(PHOTO);
	}

	public void setPhoto(String photo) {
		putString(PHOTO, photo);
	}

	public void saveSIGNNAME(String signName) {
		putString(SIGN_NAME, signName);
	}

	public boolean isLastestLoginISThirdpart() {
		// False when never saved.
		return login().getBoolean(THIRD_PART, false);
	}

	public void setLastestLoginISThirdpart(boolean thirdpart) {
		putBoolean(THIRD_PART, thirdpart);
	}

	public void saveFeedbackTag(boolean tag) {
		putBoolean(FEEDBACK_TAG, tag);
	}

	// ---------------- 应用校验 ----------------

	public String getAccessToken() {
		return getString(ACCESS_TOKEN);
	}

	public void setAccessToken(String token) {
		putString(ACCESS_TOKEN, token);
	}

	public String getRefreshToken() {
		return getString(REFRESH_TOKEN);
	}

	public void setRefreshToken(String token) {
		putString(REFRESH_TOKEN, token);
	}

	/**
	 * 是否已保存过校验结果
	 */
	public boolean hasValidFlag() {
		// contains tells a never-checked app apart from one saved as invalid; isAppValidate reads
		// false for both.
		return login().contains(APP_VALID);
	}

	/**
	 * 保存的校验结果，没有保存时为不合法
	 */
	public boolean isAppValidate() {
		return login().getBoolean(APP_VALID, false);
	}

	public void validApp() {
		putBoolean(APP_VALID, true);
	}

	public void invalidApp() {
		putBoolean(APP_VALID, false);
	}

	/**
	 * 用户与应用的绑定标记，未绑定时为空
	 */
	public String getAppUserBind(String userId) {
		// The key is the prefix plus the user id; for example, user "42" uses appUserBind_42. A
		// null id becomes appUserBind_null through string concatenation. A user with no binding
		// reads "".
		return getString(APP_USER_BIND + userId);
	}

	public void setAppUserBind(String userId) {
		// The value stored is the user id itself, so a bound user reads back their own id.
		putString(APP_USER_BIND + userId, userId);
	}

	// ---------------- 组织、身份 ----------------

	public boolean getOrgloginState() {
		// False when never saved.
		return login().getBoolean(ORG_LOGIN_STATE, false);
	}

	public void saveOrgloginState(boolean state) {
		putBoolean(ORG_LOGIN_STATE, state);
	}

	public String getCheckOrg() {
		return getString(CHECK_ORG);
	}

	public void saveCheckOrg(String result) {
		putString(CHECK_ORG, result);
	}

	public String getCreatorId() {
		return getString(CREATOR_ID);
	}

	public void saveCreatorId(String creatorId) {
		putString(CREATOR_ID, creatorId);
	}

	/**
	 * 应用拥有者信息（AppIdOwnerIdTypeDTO 的json）
	 */
	public String getOwnerInfo() {
		// Reads from a different file than loginInfo and returns "" when nothing is stored there.
		return context.getSharedPreferences(PUBLISH_CONTENT, Context.MODE_PRIVATE)
				.getString("ownerInfo", "");
	}

	public void setOrgApp(boolean isOrgApp) {
		// Identity writes go straight to the identity file rather than through putString, so null
		// strings here are not turned into "".
		identity().edit().putBoolean("isOrgApp", isOrgApp).commit();
	}

	public void saveOrgId(String orgId) {
		identity().edit().putString("orgId", orgId).commit();
	}

	/**
	 * 用户身份：0 个人应用拥有者，1 普通用户，2 组织成员，-1 未确定
	 */
	public void saveUserIdentity(int identity) {
		// Stored as an int under the key "identity" inside the file of the same name.
		identity().edit().putInt("identity", identity).commit();
	}

	public void saveOrgCreateId(String orgCreateId) {
		// The key is spelled orgCreatroId, and anything reading this value must use that exact
		// spelling.
		identity().edit().putString("orgCreatroId", orgCreateId).commit();
	}

	// ---------------- 其他 ----------------

	public String getLayoutVersion() {
		return getString(LAYOUT_VERSION);
	}

	public void saveLayoutVersion(String layoutVersion) {
		putString(LAYOUT_VERSION, layoutVersion);
	}

	public boolean getApprovalFlag() {
		// Comes from ApprovalAddress, not from any preferences file.
		return ApprovalAddress.getInstance().isApprovalFlag();
	}

	public String getPickAddr() {
		return getString(PICK_ADDR);
	}

	public void savePickAddr(String pickAddr) {
		putString(PICK_ADDR, pickAddr);
	}

	public String getActiveList() {
		// Kept as an opaque string that this class never parses; "" when none is saved.
		return getString(ACTIVE_LIST);
	}

	public void saveActiveList(String activeList) {
		putString(ACTIVE_LIST, activeList);
	}
}
