/*
 * Signs users in and keeps their session as a process-wide singleton, for both named accounts and
 * device-derived anonymous accounts. Credentials start from SharedPreferencesUtil, go through
 * hand-built JSON requests to the login services, and the reply is stored through ContextDTO,
 * saved back to preferences and handed to the message socket. Login work is queued through
 * executeLogin, which runs one task at a time and always moves on to the most recently submitted
 * task. Results reach the rest of the app as local broadcasts whose "login_content" extra holds
 * one of the four type constants. The login tag in preferences is set to false at the start of
 * each attempt and set again only on success.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.app.util.UnicodeUtil;
import com.jh.common.bean.CheckAppDTO;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.ReturnInfo;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.common.bean.ModifyPassword;
import com.jh.common.bean.UpdatePassword;
import com.jh.common.collect.CollectConfig;
import com.jh.common.collect.db.CollectDBHelper;
import com.jh.common.collect.db.task.bean.CollectUpLoadContentBase;
import com.jh.common.collect.db.task.bean.userinfo.UpLoadDataForLoginContentAi;
import com.jh.common.collect.db.task.bean.userinfo.UpLoadDataForLoginContentBody;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.bean.LoginReturnInfoDTO;
import com.jh.common.login.protocal.BindAppDTO;
import com.jh.common.login.protocal.CheckAppLegitimateDTO;
import com.jh.common.login.protocal.CheckAppResultDTO;
import com.jh.common.login.protocal.LoginDTO;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.exception.JHException;
import com.jh.net.JHConnectionException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHIOException;
import com.jh.net.JHPermissionException;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.utils.PublicUrls;
import com.pelmedor.commonlib.R;

import java.io.UnsupportedEncodingException;

public class ILoginService {
    /**
     * The four constants below are the values sent in the "login_content" extra by sendBroadCast;
     * listeners compare against them.
     */
    public static final int FORMAL_LOGIN = 1; // 正式登录
    public static final int LOGOUT = 2; // 退出登录
    public static final int ANONYMOUS_LOGIN = 3; // 匿名登录
    public static final int CHANGE_USER = 4; // 切换用户

    /**
     * Created lazily by initService; getIntance is the only path that fills in its context and
     * credentials.
     */
    private static ILoginService service;

    /**
     * The three service path suffixes are static, so a setter call changes the value for every
     * caller in the process.
     */
    private static String packageAddress = "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc";
    private static String packageAddress1 = "Pelmedor.AMP.CBC.SV.UserSV.svc";
    private static String packageAddress2 = "Pelmedor.AMP.App.BP.AppManagerBP.svc";
    /**
     * One-shot user id for the next broadcast: reAnonymousLogin sets it, and sendBroadCast
     * attaches it and then resets it to null.
     */
    private String tempUserId;

    public static String TEMPUSERID = "tempUserId";
    private Context context;
    private String account;
    private String anonymous_account;
    private String anonymous_password;
    private String password;
    /**
     * Read from preferences once, when the singleton is constructed; setPhoto keeps memory and
     * preferences in step afterwards.
     */
    private String Photo = SharedPreferencesUtil.getInstance().getPhoto();

    /**
     * Set to true by login when appId.xml has an "isorg" value other than "0". Nothing shown sets
     * it back to false, so it stays true for the rest of the process.
     */
    private boolean isOrgApp = false;

    /**
     * When false, shareLoginInfo leaves the message socket alone after a login.
     */
    private boolean autoChangeUser = true;

    public String getPhoto()
    {
        return Photo;
    }

    /**
     * Writes through to preferences so the photo survives a restart; getPhoto only reads the
     * in-memory copy.
     */
    public void setPhoto(String photo)
    {
        Photo = photo;
        SharedPreferencesUtil su = SharedPreferencesUtil.getInstance();
        su.setPhoto(photo);
    }

    public static String getPackageAddress() {
        return packageAddress;
    }

    public static void setPackageAddress(String packageAddress) {
        ILoginService.packageAddress = packageAddress;
    }

    public static String getPackageAddress1() {
        return packageAddress1;
    }

    public static void setPackageAddress1(String packageAddress1) {
        ILoginService.packageAddress1 = packageAddress1;
    }

    public static String getPackageAddress2() {
        return packageAddress2;
    }

    public static void setPackageAddress2(String packageAddress2) {
        ILoginService.packageAddress2 = packageAddress2;
    }

    /**
     * CBC and BRC addresses are read from AddressConfig on every call rather than cached, so
     * configuration changes take effect at once.
     */
    public static String getAddress() {
        return AddressConfig.getInstance().getCBCAddress();
    }

    public static String getAddress1() {
        return AddressConfig.getInstance().getBRCAddress();
    }

    /**
     * Double-checked creation under the class lock. It only constructs the instance; getIntance
     * does the rest of the setup.
     */
    private static void initService() {
        if (service == null) {
            synchronized (ILoginService.class) {
                if (service == null) {
                    service = new ILoginService();
                }
            }
        }
    }

    /**
     * On the first call the singleton is bound to the application context and loaded with the
     * stored account, password and anonymous credentials. Later calls return it unchanged, because
     * only login and updatePassword change those fields afterwards.
     */
    public static ILoginService getIntance() {
        initService();
        if (service.context == null) {
            // 需要初始化
            synchronized (service) {
                if (service.context == null) {
                    SharedPreferencesUtil su = SharedPreferencesUtil.getInstance();
                    service.context = AppSystem.getInstance().getContext();
                    service.account = su.getAccount();
                    service.password = su.getPassword();
                    service.anonymous_account = su.getAnonymousRegisterAccout();
                    service.anonymous_password = su.getAnonymousRegisterPass();
                }
            }
        }
        return service;
    }

    /**
     * Request body for the OrgLogin call, built from the app id, the user id and the current
     * ContextDTO.
     */
    private class LoginCompanyBean {
        String AppId;
        String UserId;
        ContextDTO ContextDTO;

        public LoginCompanyBean(String appId, String userId,
                ContextDTO contextDTO) {
            super();
            this.AppId = appId;
            this.UserId = userId;
            ContextDTO = contextDTO;
        }

    }

    /**
     * Posts to the OrgLogin endpoint on the "EBCAddress" host with one retry and 5000 ms connect
     * and read timeouts. Only a successful reply replaces the global context with the serialized
     * LoginReturnInfoDTO; an unsuccessful one leaves the context as it was.
     */
    private void loginCompany(String appId, String userId, ContextDTO contextDTO) throws GsonUtil.JSONException, UnsupportedEncodingException {
        String result = null;
        JHHttpClient client = new JHHttpClient();
        client.setRetryTimes(1);
        client.setConnectTimeout(5 *1000);
        client.setReadTimeout(5 *1000);
        result = client.request(AddressConfig.getInstance().getAddress("EBCAddress")
                        + "Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/OrgLogin",
                GsonUtil.format(new LoginCompanyBean(appId, userId, contextDTO)));
        LoginReturnInfoDTO loginResult = GsonUtil.parseMessage(result, LoginReturnInfoDTO.class);
        if (loginResult.isIsSuccess()) {
            ContextDTO.setContext(GsonUtil.format(loginResult));
        }
    }

    // 转义JSON字符串中的引号和反斜杠
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 登录（实名或匿名）
     */
    private synchronized String login(Context context, String userName,
                                      String password, boolean isAn) {
        // An anonymous login returns the cached context string without any network call when one
        // is already held. A named login always goes to the server.
        if (isAn && ContextDTO.hasContextString())
            return ContextDTO.getOriginString();
        this.context = context;
        // The login tag is cleared before the request, so isUserLogin reports false while the
        // attempt is running and stays false if it fails.
        SharedPreferencesUtil.getInstance().saveLoginTag(false);
        String result = null;

        String serviceUrl = AddressConfig.getInstance().getAddress(
                "LoginBind") + "Pelmedor.AMP.App.SV.UserAppSV.svc/UserLogin";

        JHHttpClient client = new JHHttpClient();
        client.setRetryTimes(1);
        client.setConnectTimeout(5 *1000);
        client.setReadTimeout(5 *1000);

        // The org flag is re-read from the app's assets on each login. It only affects named
        // users, through the OrgLogin call after success.
        String isorgString = AppSystem.getInstance().readXMLFromAssets("appId.xml", "isorg");
        if(!TextUtils.isEmpty(isorgString) && !isorgString.equalsIgnoreCase("0")) {
            isOrgApp = true;
        }

        ReturnInfo returnInfo;
            try {
                // The body is built as text:
                // {"dto":{"Account":...,"Password":...,"AppId":...,"AccountType":n}}, where n is 1
                // for anonymous and 0 for a named account. Account and password go through
                // escapeJson; the app id is inserted as read.
                String req = "{\"dto\":"
                        + "{\"Account\":\"" + escapeJson(userName) + "\","
						+ "\"Password\":\"" + escapeJson(password) + "\","
						+ "\"AppId\":\"" + AppSystem.getInstance().getAppId() + "\","
						+ "\"AccountType\":";
                if (isAn)
                    req += "1";
                else
                    req += "0";
                req += "}"
                        + "}";
                result = client.request(serviceUrl, req);
            } catch (JHIOException e) {
                // Any transport failure is reported only as the generic login_fail message; the
                // cause is not kept.
                throw new JHException(context.getString(R.string.login_fail));
            }
            returnInfo = GsonUtil.parseMessage(result, ReturnInfo.class);
            // When a failure reply has status code "401", a CHANGE_USER broadcast is sent before
            // the server message is thrown as a JHException.
            if (!returnInfo.isIsSuccess()) {
                if (returnInfo.getStatusCode() != null) {
                    if (returnInfo.getStatusCode().equals("401")) {
                        getIntance().sendChangeUser(context);
                    }
                }
                throw new JHException(returnInfo.getMessage());
            } else {
                try {
                    // The raw reply becomes the global context before the org login and the
                    // collection steps run, because both read the user data from it.
                    ContextDTO.setContext(result);
                    if (isOrgApp && !isAn) {
                        new OrgLogin().orgLogin(AppSystem.getInstance().getAppId(), returnInfo.getContextDTO().getLoginUserID(), returnInfo.getContextDTO(), null);
                    }
                    // Only a named login leaves the tag true; an anonymous login stores false.
                    // Saving the tag before saveUserLoginInfo means initUserInfo fills realuserid
                    // for a named user only.
                    SharedPreferencesUtil.getInstance().saveLoginTag(!isAn);
                    saveUserLoginInfo();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    throw new JHException(context.getString(R.string.login_fail));
                }

            }



        // The accepted credentials are copied into the fields and persisted through
        // updateUserSession only when ContextDTO reports no context error. The stored string is
        // returned either way.
        if (ContextDTO.hasContextError() == false) {
            if (isAn) {
                anonymous_account = userName;
                anonymous_password = password;
            } else {
                account = userName;
                this.password = password;
            }
            updateUserSession(result);
        }
        return ContextDTO.getOriginString();
    }


    public void setAutoChangeUser(boolean autoChangeUser) {
        this.autoChangeUser = autoChangeUser;
    }

    /**
     * With the login tag set, queues a silent re-login using the stored account and password.
     * Without it, clears the stored anonymous credentials and the context, then starts an
     * anonymous login. Because the credentials were just emptied, AnonymousLoginTask sees length 0
     * and registers a new anonymous account.
     */
    public void reLogin(final Context context) {

        if (getIntance().isUserLogin()) {
            // 自动登录正常登录用户
            BaseTask task = new BaseTask() {
                @Override
                public void doTask() throws JHException {
                    // Clears the tag inside the task as well, since the task may run after other
                    // queued login work has set it.
                    SharedPreferencesUtil.getInstance().saveLoginTag(false);
                    getIntance().login(context, SharedPreferencesUtil
                            .getInstance().getAccount(), SharedPreferencesUtil
                            .getInstance().getPassword());
                }
                @Override
                public void success() {
                    SharedPreferencesUtil.getInstance().saveLoginTag(true);
                    super.success();
                }
                @Override
                public void fail(String errorMessage) {
                    // 当账号在其他地方登录提示
                    BaseToastV.getInstance(context).showToastShort(
                            context.getString(R.string.your_account_login_somewhere_else));
                    SharedPreferencesUtil.getInstance().saveLoginTag(false);
                    // 登录失败，则表示用户已在别处登录
                    sendBroadCast(context, ILoginService.LOGOUT);
                    try {
                        ContextDTO.setContext(null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    super.fail(errorMessage);
                }
            };
            // Goes through the single-slot queue, so a newer login request submitted before this
            // one starts replaces it.
            getIntance().executeLogin(task);
        } else {
            // 退出登录
            SharedPreferencesUtil.getInstance().saveAnonymousRegisterAccount("");
            SharedPreferencesUtil.getInstance().saveAnonymousRegisterPass("");
            try {
                ContextDTO.setContext(null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 自动登录匿名用户
            getIntance().reAnonymousLogin(context);
        }
    }

    /**
     * Public named-account entry point; the anonymous variant stays private to this class.
     */
    public String login(Context context, String userName, String password) {
        return login(context, userName, password, false);
    }

    /**
     * 判断用户能否登录，免登和普通登录都判断
     */
    public boolean isUserLogin() {
        return SharedPreferencesUtil.getInstance().isLogin();
    }

    /**
     * 获取用户的ID
     */
    public String getLoginUserId() {
        return ContextDTO.getCurrentUserId();
    }

    /**
     * 获取用户的名称
     */
    public String getLoginUserName() {
        String mName = ContextDTO.getUserName();
        if (TextUtils.isEmpty(mName)) {
            mName = SharedPreferencesUtil.getInstance().getUserName();
        }
        return mName;
    }

    /**
     * Writes the name to both the context and preferences so that either lookup in
     * getLoginUserName finds it.
     */
    public void setLoginUserName(String mName) {
        ContextDTO.setUserName(mName);
        SharedPreferencesUtil.getInstance().setUserName(mName);
    }

    /**
     * Persists credentials and session, then reconnects the socket. Any exception is swallowed and
     * shown only as a false return.
     */
    private boolean updateUserSession(String sessionString) {
        boolean b = false;
        try {
            updateLocalStorage();
            shareLoginInfo();
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

    /**
     * Runs only when user data collection is enabled; it then inserts a user-info row and
     * schedules the app-info task.
     */
    private void saveUserLoginInfo() {

        if (CollectConfig.isUserDataCollectionEnabled()) {
            UpLoadDataForLoginContentBody session = initUserInfo();
            CollectDBHelper.getInstance(context).insertUserInfo(session);
            saveAppInfo();
        }
    }

    /**
     * Inserts an app-info row only on the first run (no previous version recorded) or when the
     * version code differs from the stored one. Either way it triggers checkUploadForApp.
     * executeTaskIfNotExist is used on the shared executor.
     */
    private void saveAppInfo() {
        BaseTask uploadAppInfo = new BaseTask() {
            @Override
            public void doTask() throws JHException {
                CollectDBHelper operation = CollectDBHelper
                        .getInstance(context);
                String intanceId = CollectConfig.getInstanceId();
                if (TextUtils.isEmpty(CollectConfig.getPreviousVersion())) {
                    CollectConfig.savePreviousVersion(AppSystem.getInstance()
                            .getVersionCode());
                    operation.insertAppInfo(JHApplication.getAppInfo(intanceId));

                } else {
                    String versionCode = CollectConfig.getPreviousVersion();
                    if (!versionCode.equalsIgnoreCase(AppSystem.getInstance()
                            .getVersionCode())) {
                        CollectConfig.savePreviousVersion(AppSystem
                                .getInstance().getVersionCode());
                        operation.insertAppInfo(JHApplication
                                .getAppInfo(intanceId));
                    }
                }
                operation.checkUploadForApp();
            }
        };
        ConcurrenceExcutor.getInstance().executeTaskIfNotExist(uploadAppInfo);
    }

    /**
     * The latest task passed to executeLogin. LoginTask compares against it on completion to
     * decide whether to chain another run.
     */
    private volatile BaseTask currentLoginTask;
    /**
     * The single-slot executor serializes all login work; isRunning marks whether a chain is
     * active.
     */
    private ConcurrenceExcutor loginExcutor = new ConcurrenceExcutor(1);
    private volatile boolean isRunning = false;

    /**
     * Records the task as the latest request and starts the chain only when idle. Example: A is
     * running and B, then C, are submitted. currentLoginTask ends as C, so when A finishes C runs
     * and B never does.
     */
    public void executeLogin(BaseTask baseTask) {
        synchronized (loginExcutor) {
            currentLoginTask = baseTask;
            if (!isRunning) {
                isRunning = true;
                loginExcutor.executeTaskIfNotExist(new LoginTask(baseTask));
            }
        }
    }

    /**
     * Wraps a caller's task so that each way of finishing (success, fail or cancel) either starts
     * the newest pending request or clears isRunning. The wrapped task's own success and fail run
     * before that chaining.
     */
    private class LoginTask extends BaseTask {
        private BaseTask baseTask;

        public LoginTask(BaseTask baseTask) {
            this.baseTask = baseTask;
        }

        @Override
        public void doTask() throws JHException {
            baseTask.doTask();
        }

        @Override
        public void cancel() {
            // On cancel the wrapped task's callbacks are not invoked; only the chain to the newest
            // request continues.
            super.cancel();
            if (currentLoginTask != baseTask)
                loginExcutor
                        .executeTaskIfNotExist(new LoginTask(currentLoginTask));
            else
                isRunning = false;
        }

        @Override
        public void fail(String errorMessage) {
            super.fail(errorMessage);
            baseTask.fail(errorMessage);
            if (currentLoginTask != baseTask)
                loginExcutor
                        .executeTaskIfNotExist(new LoginTask(currentLoginTask));
            else
                isRunning = false;
        }

        @Override
        public void success() {
            super.success();
            baseTask.success();
            if (currentLoginTask != baseTask)
                loginExcutor
                        .executeTaskIfNotExist(new LoginTask(currentLoginTask));
            else
                isRunning = false;
        }
    }

    /**
     * Builds one collection record from the current network type, user name, app id and collection
     * session id. The message id joins the user id and the time in milliseconds; for example, user
     * "u1" at 1000 gives "u11000".
     */
    private UpLoadDataForLoginContentBody initUserInfo() {

        UpLoadDataForLoginContentBody body = new UpLoadDataForLoginContentBody();
        CollectUpLoadContentBase base = new CollectUpLoadContentBase();
        UpLoadDataForLoginContentAi content = new UpLoadDataForLoginContentAi();
        HardwareInfo hardWare = new HardwareInfo(context);
        content.setNettype(hardWare.getNetType());
        content.setIuaccount(ContextDTO.getUserName());
        body.setAi(content);
        base.setAppid(AppSystem.getInstance().getAppId());
        base.setSessionid(CollectConfig.getInstanceId());
        String recoredtime = System.currentTimeMillis() + "";
        base.setRecoredtime(recoredtime);
        String userid = getLastUserId();
        base.setUserid(userid);
        if (getIntance().isUserLogin()) {
            base.setRealuserid(userid);
        } else {
            base.setRealuserid(null);
        }
        base.setMsgid(userid + recoredtime);
        body.setBi(base);
        return body;
    }

    /**
     * Returns the named account, or the anonymous one when no named account is held in memory.
     */
    public String getCurrentAccount() {
        String current = account;
        if (TextUtils.isEmpty(account)) {
            current = anonymous_account;
        }
        return current;
    }

    /**
     * Saves both credential pairs and the current context string. The stored session is what
     * validateUserLoginBind and getLastUserId read back later.
     */
    private void updateLocalStorage() {
        SharedPreferencesUtil su = SharedPreferencesUtil.getInstance();
        su.saveAnonymousRegisterAccount(anonymous_account);
        su.saveAnonymousRegisterPass(anonymous_password);
        su.saveAccount(account);
        su.savePassword(password);
        su.saveSession(ContextDTO.getOriginString());
    }

    /**
     * 检测User和Package是否已经绑定
     *
     * @throws UnInitiateException
     */
    public synchronized void validateUserLoginBind()
            throws UnInitiateException {
        try {
            String sessionString = SharedPreferencesUtil.getInstance().getSession();
            if (TextUtils.isEmpty(sessionString)) {
                if (anonymous_account.length() > 1
                        && anonymous_password.length() > 1) {
                    login(context, anonymous_account, anonymous_password, true);
                } else if (account.length() <= 1 || password.length() <= 1) {
                    anonymousRegisterLoginBind();
                }
            } else {
                if (ContextDTO.isSameContextString(sessionString) == false) {
                    ContextDTO.setContext(sessionString);
                    updateUserSession(sessionString);
                }
            }
        } catch (Exception e) {
            anonymous_account = "";
            anonymous_password = "";
            e.printStackTrace();
            throw new UnInitiateException();
        }
    }

    private void saveAnnoInfo(String userId, String anonymous_account, String anonymous_password) {
        SharedPreferencesUtil.getInstance().saveAnonymousUserId(userId);
        SharedPreferencesUtil.getInstance().saveAnonymousRegisterAccount(
                anonymous_account);
        SharedPreferencesUtil.getInstance().saveAnonymousRegisterPass(
                anonymous_password);
    }

    /**
     * 匿名用户注册登录
     *
     * @throws JHException
     */
    public synchronized String anonymousRegisterLoginBind() {

        HardwareInfo info = new HardwareInfo(
                context);
        String macAddress = info.getMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            anonymous_account = getDeviceId() + "_" + GUID.getGUID();
        } else if ("00:00:00:00:00:00".equals(macAddress)) {
            anonymous_account = getDeviceId() + "@" + GUID.getGUID();
        } else {
            anonymous_account = getDeviceId() + "@" + macAddress;
        }
        anonymous_password = anonymous_account.substring(0, 6);
        SharedPreferencesUtil.getInstance().saveLoginTag(false);
        String result = null;
        ReturnInfo returnInfo;

        String serviceUrl = AddressConfig.getInstance().getAddress(
                "LoginBind")
                + "Pelmedor.AMP.App.SV.UserAppSV.svc"
                + "/UserRegisterLoginBind";

        // Registration uses longer timeouts than login, 15000 ms to connect and 45000 ms to read,
        // and leaves the client's retry count at its default.
        JHHttpClient client = new JHHttpClient();
        client.setConnectTimeout(15 * 1000);
        client.setReadTimeout(45 * 1000);

        try {
            try {
                result = client.request(serviceUrl,
                        "{\"dto\":" + "{\"Account\":\"" + anonymous_account
                                + "\",\"Password\":\"" + anonymous_password +
								"\",\"AppId\":\"" + AppSystem.getInstance().getAppId() +
								"\",\"AccountType\":1}"
                                + "}"
                );
            } catch (JHIOException e) {
                throw new JHException(context.getString(R.string.login_fail));
            }
            returnInfo = GsonUtil.parseMessage(result, ReturnInfo.class);
            if (returnInfo.isIsSuccess()) {
                try {
                    ContextDTO.setContext(result);
                    // ANONYMOUS_LOGIN is broadcast as soon as the context is set, before the
                    // credentials are saved.
                    getIntance().sendBroadCast(context, ILoginService.ANONYMOUS_LOGIN);
                    saveAnnoInfo(ContextDTO.getUserId(), anonymous_account, anonymous_password);
                    saveUserLoginInfo();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    throw new JHException(context.getString(R.string.login_fail));
                }

            } else {
                throw new JHException(returnInfo.getMessage());
            }
            if (ContextDTO.hasContextError() == false) {
                updateUserSession(result);
            }
            return result;
        } catch (JHException e) {
            saveAnnoInfo("", "", "");
            anonymous_account = "";
            anonymous_password = "";
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 当用户登录成功后
     */
    private void shareLoginInfo() {
        if (autoChangeUser) {
            SocketApi.getInstance(context).closeSocket();
            SocketApi.getInstance(context).initSocket(AppSystem.getInstance().getAppId(), getLoginUserId());
        }
        if (LoginConfig.isBroadcastAfterLogin() && isUserLogin() == false) {
        }
    }

    /**
     * 修改密码
     *
     * @param input
     * @return
     */
    public ReturnInfo updatePassword(UpdatePassword input) {

        // 接口地址
        String serviceUrl = PublicUrls.ChangePwd();
        String result = null;
        ReturnInfo returnInfo;

        ModifyPassword modifyPassword = new ModifyPassword();
        modifyPassword.setAccount(input.getAccount());
        modifyPassword.setUserId(input.getUserId());
        modifyPassword.setNewPwd(input.getNewPassword());
        modifyPassword.setOldPwd(input.getOldPassword());

        JHHttpClient client;
        try {
            client = ContextDTO.getWebClient();
        } catch (UnInitiateException e) {
            e.printStackTrace();
            throw new JHPermissionException();
        }
        client.setConnectTimeout(30 * 1000);
        client.setReadTimeout(1 * 60 * 1000 + 30 * 1000);
        result = client.request(serviceUrl, GsonUtil.format(modifyPassword));
        returnInfo = GsonUtil.parseMessage(result, ReturnInfo.class);

        if (returnInfo.isIsSuccess()) {
            account = input.getAccount();
            password = input.getNewPassword();
            SharedPreferencesUtil.getInstance().saveAccount(account);
            SharedPreferencesUtil.getInstance().savePassword(password);

        }

        // 返回结果
        return returnInfo;
    }

    public void logout(String IuAccount) {
    }

    /**
     * Returns null when there is no session client or when the request or parsing fails, so
     * callers cannot tell "no reply" apart from an error. The host type is sent as the string "1".
     */
    public ReturnInfo updateVersionService(String curAppid, String curVersion) {

        // 接口地址
        String serviceUrl = PublicUrls.CheckUpdateApp();
        CheckAppDTO checkAppDTO = new CheckAppDTO();
        checkAppDTO.setAppId(curAppid);
        checkAppDTO.setCurrentVersion(curVersion);
        checkAppDTO.setHostType(String.valueOf(1));
        String result = null;
        ReturnInfo returnInfo;
        JHHttpClient client = null;
        try {
            client = ContextDTO.getWebClient();
        } catch (UnInitiateException e1) {
            e1.printStackTrace();
            return null;
        }
        try {

            client.setConnectTimeout(30 * 1000);
            client.setReadTimeout(1 * 60 * 1000 + 30 * 1000);

            result = client.request(serviceUrl, GsonUtil.format(checkAppDTO));
            returnInfo = GsonUtil.parseMessage(result, ReturnInfo.class);
            return returnInfo;

        } catch (JHConnectionException e) {
            e.printStackTrace();
        } catch (JHException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 应用校验服务
     *
     * @param appPackageId   应用的ID
     * @param accessToken    accessToken独有key
     * @param refreshToken   refreshToken独有的key
     * @param clientFinger   设备的指纹信息
     */
    public CheckAppResultDTO checkAppLegitimacy(Context context,
                                                String appPackageId, String accessToken, String refreshToken, String clientFinger) {
        String result = null;
        CheckAppResultDTO dto = null;
        try {
            String serviceUrl = AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.SV.AppManagerSV.svc/IsAppPackageValidate";
            CheckAppLegitimateDTO dto1 = new CheckAppLegitimateDTO();
            dto1.setAppPackageId(appPackageId);
            dto1.setAccessToken(accessToken);
            dto1.setClientFinger(clientFinger);
            dto1.setRefreshToken(refreshToken);
            JHHttpClient client = new JHHttpClient();

            client.setConnectTimeout(20 * 1000);
            client.setReadTimeout(30 * 1000);
            String str = GsonUtil.format(dto1);
            str = UnicodeUtil.fromUnicode(str);
            result = client.request(serviceUrl, str);
            LogUtil.println("result:"+result);
            dto = GsonUtil.parseMessage(result, CheckAppResultDTO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * 绑定用户到应用
     */
    public void bindAppToUsers(Context context, String appId,
                               String userId) throws UnInitiateException {

        String serviceUrl = PublicUrls.UserBindApp();
        BindAppDTO dto = new BindAppDTO();
        dto.setAppId(appId);
        dto.setUserId(userId);
        String result = null;
        JHHttpClient client = ContextDTO.getWebClient();
        client.setConnectTimeout(20 * 1000);
        client.setReadTimeout(30 * 1000);
        result = client.request(serviceUrl, GsonUtil.format(dto));

    }

    /**
     * Returns an empty string when TelephonyManager reports no device id, so the anonymous account
     * then starts with its separator.
     */
    private String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId() == null ? "" : tm.getDeviceId();
    }

    public void sendFormalLogin(Context context) {
        sendBroadCast(context, ILoginService.FORMAL_LOGIN);
    }

    public void sendAnonymousLogin(Context context) {
        sendBroadCast(context, ILoginService.ANONYMOUS_LOGIN);
    }

    public void sendLogout(Context context) {
        sendBroadCast(context, ILoginService.LOGOUT);
    }

    public void sendChangeUser(Context context) {
        sendBroadCast(context, ILoginService.CHANGE_USER);
    }

    /**
     * Sends a local broadcast with the action "com.jh.login.broadcast", the type in
     * "login_content" and tempUserId under the key held by TEMPUSERID. Clearing tempUserId
     * afterwards means only the first broadcast after reAnonymousLogin carries that user id.
     */
    private void sendBroadCast(Context context, int type) {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("com.jh.login.broadcast");
        intent.putExtra(TEMPUSERID, tempUserId);
        intent.putExtra("login_content", type);
        instance.sendBroadcast(intent);
        tempUserId = null;
    }

    public void reAnonymousLogin(Context context, boolean logout, String userId) {
        reAnonymousLogin(context, logout, userId, null);
    }

    /**
     * Runs the anonymous login on the calling thread instead of through the login queue. isSuccess
     * picks which of success or fail to call, and any exception is routed to fail.
     */
    public void reAnonymousLoginSync(Context context, boolean logout, String userId) {
        AnonymousLoginTask baseTask = new AnonymousLoginTask(null, logout);
        try {
            baseTask.doTask();
            if (!baseTask.isSuccess()) {
                baseTask.fail(new JHException());
            } else {
                baseTask.success();
            }
        } catch (Exception e) {
            baseTask.fail(new JHException(e));
        }
    }

    /**
     * Stores the user id for the next broadcast, then queues the anonymous login behind any login
     * already running.
     */
    public void reAnonymousLogin(Context context, boolean logout, String userId, AnonyLoginCallBack callBack) {
        tempUserId = userId;
        AnonymousLoginTask baseTask = new AnonymousLoginTask(callBack, logout);
        executeLogin(baseTask);
    }

    /**
     * Performs the anonymous login as a queued task. It logs in again with saved anonymous
     * credentials when they exist, or registers new ones otherwise. The optional callback is told
     * the outcome, and isLogout opens the login screen when the attempt fails.
     */
    private class AnonymousLoginTask extends BaseTask{

        String resultString;
        String annoStr = null;
        boolean reg = false;
        private AnonyLoginCallBack callBack;
        private boolean isLogout;

        public AnonymousLoginTask(AnonyLoginCallBack callBack, boolean logout) {
            this.callBack = callBack;
            this.isLogout = logout;
        }

        @Override
        public void prepareTask(Void... params) {
            sendBroadCast(context, ILoginService.LOGOUT);
        }

        @Override
        public void doTask() throws JHException {
            SharedPreferencesUtil.getInstance().saveLoginTag(false);
            String userName = SharedPreferencesUtil
                    .getInstance().getAnonymousRegisterAccout();
            String password = SharedPreferencesUtil
                    .getInstance().getAnonymousRegisterPass();
            // Both stored values must be longer than 1 character to count as an existing account;
            // anything shorter, including empty, leads to registration.
            if (userName.length() > 1 && password.length() > 1) {
                resultString = getIntance()
                        .login(context, userName, password, true);

            } else {
                reg = true;
                annoStr = getIntance()
                        .anonymousRegisterLoginBind();
            }
            if (reg) {
                // Registration counts as successful when the raw reply is non-empty and contains
                // the text "true". The user id is then read from the reply and the credentials are
                // saved again.
                if(!annoStr.equalsIgnoreCase("")
                        && annoStr.contains("true")) {
                    AnonymousReturnInfo Info = GsonUtil.parseMessage(annoStr,
                            AnonymousReturnInfo.class);
                    saveAnnoInfo(Info.getUserId(), anonymous_account,
							anonymous_password);

                    if (callBack != null) {
                        callBack.success();
                    }
                } else {
                    if (callBack != null) {

                        callBack.fail();
                    }
                    saveAnnoInfo("", "", "");
                    if(isLogout)
                        gotoLogin(context);

                }
            } else {
                // On the login path, an empty result string is reported to the callback as a
                // failure. success() still runs afterwards if doTask returned normally.
                if (TextUtils.isEmpty(resultString)) {
                    if (callBack != null)
                        callBack.fail();
                } else {
                    if (callBack != null)
                        callBack.success();
                }
            }
        }

        @Override
        public void success() {
            getIntance().sendBroadCast(context,
                    ILoginService.ANONYMOUS_LOGIN);
            super.success();
        }

        @Override
        public void fail(String errorMessage) {
            if (callBack != null)
                callBack.fail();
            if(isLogout)
                gotoLogin(context);
            super.fail(errorMessage);
        }

        private void gotoLogin(Context context) {
            Intent intent = new Intent();
            intent.putExtra("forcelogin", true);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context here may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    public void reAnonymousLogin(Context context, boolean logout) {
        reAnonymousLogin(context, logout, "");
    }

    public void reAnonymousLogin(Context context) {

        reAnonymousLogin(context, false);
    }

    public interface AnonyLoginCallBack {
        public void success();

        public void fail();
    }

    public String getAnonymousAccount() {

        return anonymous_account;
    }

    public void clearSession() {
        SharedPreferencesUtil.getInstance().doClearSession();
    }

    public void clearLoginAccount() {
        SharedPreferencesUtil.getInstance().saveAccount("");
    }

    public void clearLoginPassword() {
        SharedPreferencesUtil.getInstance().savePassword("");
    }

    public void setIsUserLogin(boolean login) {
        SharedPreferencesUtil.getInstance().saveLoginTag(login);
    }

    /**
     * Returns true when the password is empty or its length is outside 6–16. For example, "12345"
     * gives true and "123456" gives false.
     */
    public boolean validatePasswordFormat(String password) {
        if (TextUtils.isEmpty(password) || password.length() < 6
                || password.length() > 16)
            return true;
        else
            return false;

    }

    public String getAccount() {
        return ContextDTO.getUserName();
    }

    public String getPassword() {
        return password;
    }

    /**
     * Takes the user id from the current context. If that is empty, it parses the stored session
     * reply and reads LoginUserID from its ContextDTO. It returns "" when neither source has a
     * value.
     */
    public String getLastUserId() {
        String str = ContextDTO.getCurrentUserId();
        if (str == null || str.equals("")) {
            str = SharedPreferencesUtil.getInstance().getSession();
            if (str != null && !str.equals("")) {
                ReturnInfo parseMessage = GsonUtil.parseMessage(str,
                        ReturnInfo.class);
                ContextDTO contextDTO = parseMessage.getContextDTO();
                String userId = contextDTO.getLoginUserID();
                str = userId;
            } else {
                str = "";
            }
        }

        return str;
    }

    /**
     * Shape of the registration reply; AnonymousLoginTask reads only UserId from it.
     */
    public static class AnonymousReturnInfo {
        private boolean IsSuccess;
        private String Message;
        private String StatusCode;
        private String UserId;

        public boolean isIsSuccess() {
            return IsSuccess;
        }

        public void setIsSuccess(boolean isSuccess) {
            IsSuccess = isSuccess;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public String getStatusCode() {
            return StatusCode;
        }

        public void setStatusCode(String statusCode) {
            StatusCode = statusCode;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

    }

    class ReqLoginDto {
        private LoginDTO loginInfoDTO = null;

        public LoginDTO getLoginInfoDTO() {
            return loginInfoDTO;
        }

        public void setLoginInfoDTO(LoginDTO loginInfoDTO) {
            this.loginInfoDTO = loginInfoDTO;
        }
    }

    /**
     * Logs in through a caller-supplied endpoint and request object with one retry and 20000 ms
     * and 30000 ms timeouts. On a successful reply it sets the context, records collection data
     * and binds the user to the app. It relies on the context field that getIntance set up, for
     * the toasts and error strings.
     */
    public boolean expandedLogin(Object dto, String url) {
        if (dto == null) {
            throw new JHException("no Appropriate argument");
        }
        if (url == null || url.equals("")) {
            throw new JHException("no Available Url");
        }
        boolean loginStatus = true;
        ReturnInfo returnInfo = null;
        String result = null;
        try {
            JHHttpClient client = new JHHttpClient();
            client.setRetryTimes(1);
            client.setConnectTimeout(20 * 1000);
            client.setReadTimeout(30 * 1000);
            result = client.request(url, GsonUtil.format(dto));
        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException(context.getString(R.string.login_fail));
        }
        returnInfo = GsonUtil.parseMessage(result, ReturnInfo.class);
        if (!returnInfo.isIsSuccess()) {
            throw new JHException(returnInfo.getMessage());
        } else {
            try {
                ContextDTO.setContext(result);
                saveUserLoginInfo();
                CheckAndBind.getInstance().bindUserToApp();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new JHException(context.getString(R.string.login_fail));
            }
        }
        if (ContextDTO.hasContextError() == false) {
            updateUserSession(result);
        }
        // The success toast, the FORMAL_LOGIN broadcast and the login tag depend on a user id
        // being present in the new context, not on the server's success flag alone.
        String userId = getIntance().getLoginUserId();
        if (!TextUtils.isEmpty(userId)) {


            Toast.makeText(context.getApplicationContext(),
					R.string.login_success, Toast.LENGTH_SHORT).show();
            getIntance().sendBroadCast(
                    AppSystem.getInstance().getContext(),
                    ILoginService.FORMAL_LOGIN);
            SharedPreferencesUtil.getInstance().saveLoginTag(true);

        } else {
            Toast.makeText(context.getApplicationContext(),
				  R.string.login_fail, Toast.LENGTH_SHORT).show();
    }

        // The return value is separate from the toasts: it is false only when the server's status
        // code is "203", and true in every other non-throwing case.
        if(returnInfo.getStatusCode() != null && returnInfo.getStatusCode().equals("203"))
    {
        loginStatus= false;
    }

        return loginStatus;
    }

}
