/*
 * Initialises a news app when it starts in its main process, and turns pushed socket messages into
 * dialogs, notifications, red-point state and events. onCreate wires optional plug-in components,
 * login and socket callbacks, HTTP defaults and a per-package app id, and keeps the running
 * instance in the static mInstance that the static helpers use. handleMessage parses each pushed
 * JHMessage into an AppMessage, branches on its app type, and then stores the raw message in the
 * news message database. Notifications are never shown straight from handleMessage. Each kind is
 * wrapped in a Runnable and put into its own single-slot list, and delayHandler drains every list
 * at most once per five seconds, using a per-kind flag to tell whether a drain loop is already
 * scheduled. The preference file notifySoundSp is opened at the start of handleMessage, before
 * aboveOneMin or any queued runnable reads it.
 */
package com.jh.news.com.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.BrateBex.ContactReflection;
import com.BrateBex.GoldReflection;
import com.BrateBex.PaymentReflection;
import com.BrateBex.ShareReflection;
import com.jh.app.util.BaseToastV;
import com.jh.chatPlatformInterface.model.CCPAppConfig;
import com.jh.commercia.event.RedPointEvent;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.IUserInfo;
import com.jh.common.application.PublicApplication;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.IActivityPause;
import com.jh.common.login.ILoginService;
import com.jh.common.login.ILoginSuccessNotifyCCP;
import com.jh.common.login.ILogoutReAnonymousLogin;
import com.jh.common.login.LoginActivity;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.MessageReceiverService;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTimeService;
import com.jh.component.format.Format;
import com.jh.component.format.FormatConfigLoader;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.lbscomponentinterface.interfaces.ILBSInterfaceManager;
import com.jh.mypersonalpagerinterface.entry.MyPagerConstants;
import com.jh.net.JHHttpClient;
import com.jh.news.com.message.AppMessage;
import com.jh.news.com.receiver.LogoutReceiver;
import com.jh.news.company.util.NotifcationUtils;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.more.db.NewsMessageDBHelper;
import com.jh.news.news.activity.MyCommentActivity;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity_new;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.activity.SettingNotificationActivity;
import com.jh.news.news.db.ColumnDBHelper;
import com.jh.news.news.model.IPartArrive;
import com.jh.news.news.model.IRemoveHotPoint;
import com.jh.news.news.model.NewsMessage;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.mycommentandfavourite.ToNewsContentByNewsStatus;
import com.jh.news.start.activity.IFaceTheme;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.usercenter.model.GetUserInfoTask;
import com.jh.news.usercenter.model.MessageMerge;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.newui.CustomShared;
import com.jh.news.v4.newui.RecommentsDotImpl;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.news.v4.newui.ToastNewsDialogImpl;
import com.jh.platformComponentInterface.Interface.ICompanyCount;
import com.jh.platformComponentInterface.Interface.IInitDefaultSocket;
import com.jh.platformComponentInterface.Interface.IMessageListener;
import com.jh.platformComponentInterface.Interface.IRegisterAppId;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.publicContactinterface.SetMyselfInfoUtil;
import com.jh.publicContactinterface.callback.ISetMyselfInfoCallback;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.publicshareinterface.model.Apptype;
import com.jh.publicwebviewcomponentinterface.interfaces.IOAMessageInfoManager;
import com.jh.qrcodecomponentinterface.IParseResult;
import com.jh.qrcodecomponentinterface.IResultManagerInterface;
import com.jh.setingpersonalinfocomponentinterface.interfacs.IGetInfoStatus;
import com.jh.ssquareinterfacecomponent.callback.IGetUserInfo;
import com.jh.ssquareinterfacecomponent.callback.IGotoChat;
import com.jh.ssquareinterfacecomponent.dto.AppEnvironment;
import com.jh.ssquareinterfacecomponent.interfaces.ISquareAppInit;
import com.jh.templateinterface.event.LevelOneReqEvent;
import com.jh.templateinterface.event.OnLayoutAndMenuIOEvent;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.jh.utils.UpdateOrgInfoUtils;
import com.pelmedor.commonlib.R;
import com.pelmedor.mvpPublicComponentInterface.interfaces.IMVPMessageNotify;
import com.norvinor.ChatPlatformPlug_in;
import com.norvinor.CommerciaPlug_in;
import com.norvinor.MVPPublicComponentPlug_in;
import com.norvinor.PlatformPlug_in;
import com.norvinor.SettingPersonalInfoPlug_in;
import com.norvinor.StartpagePlug_in;
import com.template.SocketMessageControler;
import com.template.TemplateInterfaceControler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The message center delivers pushed packets to handleMessage through IMessageHandler. onCreate
 * records the live instance in mInstance, and the static accessors, callbacks and inner runnables
 * all reach shared state through it.
 */
public class NewsApplication extends PublicApplication implements
        IMessageHandler {
    /**
     * Opened lazily by handleMessage under the name "notifiOnOff". aboveOneMin and the runnables
     * read the "newsdialogKey", "pushKey" and "commentbackKey" switches from it, and each switch
     * defaults to true. Those readers are only reached after handleMessage has opened the file.
     */
    private SharedPreferences notifySoundSp;

    /**
     * Only one theme listener is kept. Each call replaces the previous one, and notifyThemeChanged
     * forwards the theme value to whichever listener is current.
     */
    public void setfaceTheme(IFaceTheme faceTheme) {
        this.faceTheme = faceTheme;
    }

    /**
     * Theme changes are silently dropped until setfaceTheme has supplied a listener.
     */
    public void notifyThemeChanged(int theme) {
        if (faceTheme != null)
            faceTheme.faceChange(theme);
    }

    /**
     * Besides displaying news, this implementation acts as the switch for in-app news dialogs.
     * handleMessage only queues a ToastNewsDialog while it is non-null, and otherwise falls back
     * to a system notification.
     */
    public ToastNewsDialogImpl getNewsDialogImpl() {
        return newsDialogImpl;
    }

    public void setNewsDialogImpl(ToastNewsDialogImpl impl) {
        newsDialogImpl = impl;
    }

    /**
     * Listener told about new recommendations. handleMessage calls receivedRecomments on it for
     * app type 5 and for merged 5/5 packets, and skips the call while it is null.
     */
    public void setDotImpl(RecommentsDotImpl impl) {
        dotImpl = impl;
    }

    public RecommentsDotImpl getDotImpl() {
        return dotImpl;
    }

    public static boolean isInitActivityStart = false;

    public void showHome() {
        showHomePaper = true;
    }

    /**
     * Android creates a separate Application object in every process the app runs in. For that
     * reason only the main process goes past the process-name check below, and other processes
     * stop after the parent's onCreate and mInstance assignment.
     */
    public void onCreate() {
        super.setAutoUpdate(false);
        super.onCreate();
        mInstance = this;

        // 非主进程不做后续初始化
        String mainProcessName = getProcessName(NewsApplication.this,
                android.os.Process.myPid());
        // A null process name, meaning no process list or this pid not listed, counts as the main
        // process and initialisation continues. Only a name that differs from the AppSystem
        // package name stops here.
        if (mainProcessName != null) {
            boolean isMainProcess = mainProcessName.equals(AppSystem
                    .getInstance().getPackageName());
            if (!isMainProcess) {
                return;
            }
        }
        // Seeds the last-dialog time with the start-up time, so aboveOneMin refuses news dialogs
        // for the first minute. Example: with start-up at t = 0, a push at t = 30 s becomes a
        // notification, while one at t = 61 s may open the dialog.
        CustomShared.getIntance(this).saveLong("toastnewsdialog",
                System.currentTimeMillis());
        // The layout type read from the bundled appId.xml is kept in uiStyle. The restricted-news
        // paths in handleMessage and CommentSubmission read the same key again to pick their
        // activity.
        uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml",
                "layoutType");

        AppSystem.getInstance().setContext(this);
        mInstance = this;
        // 注册登陆的广播
        IntentFilter filter = new IntentFilter();
        // Both filters carry the same login broadcast action. They are registered later on the
        // background thread with the local broadcast manager, one for LogoutReceiver and one for
        // the gold-clearing receiver.
        filter.addAction("com.jh.login.broadcast");
        IntentFilter clearGoldIntentFilter = new IntentFilter();
        clearGoldIntentFilter.addAction("com.jh.login.broadcast");
        // The payment component registers its own login receiver through reflection, using the
        // AppSystem context set just above.
        PaymentReflection.executeRegistLoginBroadCast(AppSystem.getInstance()
                .getContext());
        // 启动消息推送服务
        Intent intent = new Intent(this, MessageReceiverService.class);
        // Starts the push receiving service and the long-unused reminder service. Both start calls
        // are made on every launch of the main process.
        startService(intent);

        Intent intentinte = new Intent(this, UnusedForLongTimeService.class);
        startService(intentinte);

        // The default-socket hook registered with the platform plug-in answers false every time it
        // is asked.
        PlatformPlug_in.getInstance().setInitDefault(new IInitDefaultSocket() {
            @Override
            public boolean initDefaultSocket() {
                return false;
            }
        });
        // The chat platform's app directory is created before initApp runs with a null second
        // argument.
        ChatPlatformPlug_in.getInstance().mkAppDir(this);
        ChatPlatformPlug_in.getInstance().initApp(this, null);

        // 用以在Application创建的时候初始化fresco
        ISquareAppInit circleAppInit = (ISquareAppInit) ImplerControl
                .getInstance().getImpl("SquareComponent", "ISquareAppInit", null);
        // The square component is optional. When ImplerControl yields no implementation, its
        // image-library initialisation is skipped.
        if (circleAppInit != null) {
            circleAppInit.initializeFresco(this);
        }
        // 新闻模板处理轮播图、栏目和菜单的事件
        EventControler.getDefault().register(new TemplateInterfaceControler());
        // The OA message manager is registered against this application here and unregistered in
        // onTerminate when present.
        oaManager = (IOAMessageInfoManager) ImplerControl.getInstance()
                .getImpl("normalWeb", "IOAMessageInfoManager", null);
        if (oaManager != null) {
            oaManager.registerReceiver(this);
        }
        // Receiver registration, the self-info callback and the socket login choice run on a
        // separate thread. The anonymous class captures filter and clearGoldIntentFilter, which
        // Java allows because they are effectively final locals.
        new Thread() {
            @Override
            public void run() {
                LogoutReceiver logoutReceiver = new LogoutReceiver(
                        NewsApplication.this);
                LocalBroadcastManager logoutLocalBroadcastManager = LocalBroadcastManager.getInstance(NewsApplication.this);
                logoutLocalBroadcastManager.registerReceiver(logoutReceiver,
                        filter);
                GoldReflection.registClearGoldNotifcationReceiver(logoutLocalBroadcastManager, clearGoldIntentFilter);
                AppSystem.getInstance().setContext(mInstance.getApplicationContext());
                // Whenever a component asks for the user's own info to be edited, the personal
                // information screen is started on the context that component passes in.
                SetMyselfInfoUtil.getInstance().setCallback(new ISetMyselfInfoCallback() {
                    @Override
                    public void setMyselfInfo(Context context) {
                        Intent i = new Intent(context, PersonalInfomationActivity.class);
                        context.startActivity(i);
                    }
                });
                ILoginService.getIntance().getLoginUserId();
                // A logged-in user whose status code for the last user id is exactly 1 gets the
                // logged-in socket. Every other case, including a logged-out user, falls back to
                // an anonymous socket login.
                if (ILoginService.getIntance().isUserLogin()
                        && UpdateOrgInfoUtils.getInstance().getUserStatusCode(mInstance, ILoginService.getIntance().getLastUserId()) == 1) {
                    ChatPlatformPlug_in.getInstance().loginSuccessInitSocket(mInstance);
                } else {
                    // 匿名登录
                    ChatPlatformPlug_in.getInstance().reAnonymousLogin(mInstance);
                }
            }
        }.start();

        // The share component looks up its share app id through reflection.
        ShareReflection.executeGetShareAppId(this);

        // These are global HTTP defaults for every JHHttpClient request: two retries, and connect
        // and read timeouts of 40 * 1000 = 40000 ms each.
        JHHttpClient.setGlobalRetryTimes(2);
        JHHttpClient.setGlobalConnectTimeout(40 * 1000);
        JHHttpClient.setGlobalReadTimeout(40 * 1000);

        // 设置页
        Intent settingIntent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context. The intent is stored in AppEnvironment so that other components can launch the
        // settings screen.
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingIntent.setClass(this.getApplicationContext(), PersonalInfomationActivity.class);
        AppEnvironment.settingActivity = settingIntent;

        // 设置用户信息
        AppEnvironment.userInfo = new IGetUserInfo() {
            // isLogin asks the login service on every call instead of caching the answer. The
            // three profile getters read from the User cached by getUser_2.
            @Override
            public boolean isLogin() {
                return ILoginService.getIntance().isUserLogin();
            }

            @Override
            public String getUserName() {
                String userName = getUser_2().getReturnUserDTO().getUserName();
                // The masked account is used only when the stored user name is empty and a user is
                // logged in. With nobody logged in, the empty or null name is returned as it is.
                if (TextUtils.isEmpty(userName)
                        && ILoginService.getIntance().isUserLogin()) {
                    userName = ILoginService.getIntance().getAccount(); // 用户名为空时显示账号的前4位，其余以*表示
                    if (userName != null) {
                        int length = userName.length();
                        // Masking keeps the first four characters and stars the rest. Example:
                        // account "abcdefgh" gives "abcd" plus "********".substring(4), which is
                        // "abcd****". Accounts of four characters or fewer are returned unchanged.
                        if (length > 4) {
                            String preUsername = userName.substring(0, 4);
                            // The regex "." matches every character except line terminators, so
                            // the starred copy has the same length as the account.
                            String lastUsername = userName.replaceAll(".", "*");
                            lastUsername = lastUsername.substring(4);
                            userName = preUsername + lastUsername;
                        }
                    }
                }
                return userName;
            }

            @Override
            public String getUserIcon() {
                return getUser_2().getReturnUserDTO().getPhoto();
            }

            @Override
            public String getSignName() {
                return getUser_2().getReturnUserDTO().getPersonalized();
            }
        };

        // 设置应用类型
        Apptype.setApptype(1);

        // 圈子跳转到聊天页
        AppEnvironment.chat = new IGotoChat() {
            @Override
            public void chat(Context context, String userId, String appId,
                             String name, String photo) {
                // The chat interface is available through reflection only when the contact
                // component is present. Without it the user sees a short toast and no chat opens.
                CCStartChatInterface instance = ContactReflection.getCCStartChatInterfaceInstance();
                if (instance != null) {
                    instance.startSingleChat(context, userId, appId, name, photo);
                } else {
                    BaseToastV.getInstance(NewsApplication.this).showToastShort("暂不支持此功能");
                }
            }
        };

        // 初始化我的个人信息
        MVPPublicComponentPlug_in.getInstance().initUserInfoFromLocal();
        // 是否显示个人资料
        MyPagerConstants.showMyInfoFlag = true;
        // 是否显示我的订单菜单项
        MyPagerConstants.showMyOrderFlag = true;
        // 是否显示我的账户菜单项
        MyPagerConstants.showMyAccountFlag = true;
        // 设置默认头像
        MyPagerConstants.defaultHeadIcon = R.drawable.userheaddefault;

        // 获取当前应用包名
        String packageName = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A fixed table maps specific package names to their own app ids. Any other package uses
        // the app id from AppSystem.
        if(packageName.equals("com.jh.APP2706.news")) {
            appId = "YOUR_APP_ID_1";
        }else if(packageName.equals("com.jh.APP87e8f6ef07f64cecbafeacd3dc251e50.news")) {
            appId = "YOUR_APP_ID_2";
        }else if(packageName.equals("com.jh.APP27c87ae907b948588dbe52a503033813.appcustom")) {
            appId = "YOUR_APP_ID_3";
        }else if(packageName.equals("com.jh.APP67b888bd9b1c44baa0705dd6e1cdd459.news")) {
            appId = "YOUR_APP_ID_4";
        }else if(packageName.equals("com.jh.APP87093d182b2d49a0ae1bf92e726fb8b7.news")) {
            appId = "YOUR_APP_ID_5";
        }else if(packageName.equals("com.jh.APP64fc4389a5af41759eb34cdad6128003.appcustom")) {
            appId = "YOUR_APP_ID_6";
        }else if(packageName.equals("com.jh.APP463881.news")) {
            appId = "YOUR_APP_ID_7";
        }else {
            appId = AppSystem.getInstance().getAppId();
        }
        // The chosen id is applied to the chat platform config once here, and the IRegisterAppId
        // hook below applies it again on every request.
        CCPAppConfig.setAppId(appId);
        // Red-point bridge for the MVP component. One callback clears the red-point state when a
        // news item is marked as seen; the other records state for a new item and announces it.
        MVPPublicComponentPlug_in.getInstance().setMVPMessageNotify(new IMVPMessageNotify() {
            @Override
            public void remvoeNewMessageStatus(Activity context, String parentPartId, String partId) { //标识已经看过这条新闻信息
                // Removal clears the stored red-point state first, then notifies the optional
                // IRemoveHotPoint listener set through setRemoveHotPoint.
                RedPointManagement.getInstance().removeState(partId);
                if (mInstance.removeHotPoint != null) {
                    mInstance.removeHotPoint.onRemove(partId);
                }
            }

            @Override
            public void addNewMessageStatus(String parentPartId, String partId) { //标识新消息的小红点
                // Similar to the red-point step in handleMessage for app type 1, but this posts
                // the commercia RedPointEvent type, while handleMessage posts the
                // template-interface one.
                RedPointManagement.getInstance().saveState(parentPartId, partId);
                SocketMessageControler.hasNews();
                RedPointEvent event = new RedPointEvent(
                        "", 0);
                event.setPartId(partId);
                EventControler.getDefault().post(event);
            }
        });
        PlatformPlug_in.getInstance().setRegisterAppId(new IRegisterAppId() {
            @Override
            public String getAppid() {
                // Each request sets appId on CCPAppConfig again before returning it, so the config
                // and the returned value agree.
                CCPAppConfig.setAppId(appId);
                return appId;
            }
        });
        PlatformPlug_in.getInstance().setCompanyCount(new ICompanyCount() {
            @Override
            public void clearCount() {
                // getInstance is called before the static counter is zeroed, and its return value
                // is not used.
                NotifcationUtils.getInstance(getApplicationContext());
                NotifcationUtils.count = 0;
            }
        });
        // Login outcome hooks. Success opens the logged-in chat socket and failure passes the
        // error object on to the chat platform.
        mInstance.setNotifyCCP(new ILoginSuccessNotifyCCP() {
            @Override
            public void notifyCCPLoginSuccess() {
                Log.e("newsapplication", "登录成功");
                ChatPlatformPlug_in.getInstance().loginSuccessInitSocket(mInstance);
            }

            @Override
            public void notifyCCPLoginFail(Object errorMsg) {
                ChatPlatformPlug_in.getInstance().orgLoginFail(mInstance, errorMsg);
            }
        });
        // After a logout the socket switches back to anonymous login, the same fallback the
        // start-up thread uses.
        mInstance.setReAnonyousLogin(new ILogoutReAnonymousLogin() {
            @Override
            public void logoutInitSocket() {
                Log.e("newsapplication", "注销账号后匿名登录成功");
                ChatPlatformPlug_in.getInstance().reAnonymousLogin(mInstance);
            }
        });

        SettingPersonalInfoPlug_in.getInstance().setiGetInfoStatus(mInstance, new IGetInfoStatus() {

            @Override
            public void getInfoStatus() {
                // The check runs against the current login user id. Only when the personal-info
                // component reports the info as not yet set is the personal information screen
                // opened.
                if (!SettingPersonalInfoPlug_in.getInstance().isSetPersonalInfo(mInstance, ILoginService.getIntance().getLoginUserId(), false)) {

                    PersonalInfomationActivity.startPersonalInfomationActivity(mInstance);
                }
            }
        });
        // 经纬度
        mLbsManager = (ILBSInterfaceManager) ImplerControl.getInstance()
                .getImpl("lbscomponent", "ILBSInterfaceManager", null);
        // Hooking up QR parsing is the last start-up step.
        addQRcodeListener();
    }

    /**
     * Connects the contact component's QR parser to the QR result manager. Nothing is registered
     * when the QR component is absent.
     */
    private void addQRcodeListener() {
        IResultManagerInterface manager = (IResultManagerInterface) ImplerControl
                .getInstance().getImpl("qrcode", "IResultManagerInterface", null);
        if (manager != null) {
            IParseResult parseResult = (IParseResult) ImplerControl.getInstance().getImpl("contact", "IParseResult", null);
            manager.addParseResult(parseResult);
        }
    }

    /**
     * Stops the thread pool at once, closes the column database, unregisters the message handler
     * and OA receiver when present, and clears contact observers before the parent terminates.
     * Android only calls onTerminate in emulated process environments, never on production
     * devices.
     */
    public void onTerminate() {
        // 关闭线程池
        getmThreadPool().shutdownNow();

        // 关闭数据库
        ColumnDBHelper.getInstance().shutdown();
        if (messageHandler != null) {
            MessageClient.getInstance().unregeditHandler(NewsApplication.this,
                    messageHandler);
        }
        if (oaManager != null) {
            oaManager.unregisterReceiver(NewsApplication.this);
        }
        // 清除所有观察者
        ContactReflection.executeGetInstanceAndClearAllObserver(this);
        super.onTerminate();
    }

    /**
     * Returns the instance that onCreate stored in mInstance.
     */
    public static NewsApplication getInstance() {
        if (mInstance == null) {
            mInstance = new NewsApplication();
        }
        return mInstance;
    }

    public void setKeyRight(boolean canUse) {
        mBKeyRight = canUse;
    }


    /**
     * Answers the caller with the user id, name and photo, loading the profile first when no user
     * id is cached.
     */
    @Override
    public void getUserInfo(IUserInfo callback) {
        if (ILoginService.getIntance().isUserLogin()) {
            User user = getUser_2();
            String userId = user.getReturnUserDTO().getUserId();
            // With no cached user id, the profile is queried from both the user model and the
            // commerce plug-in. Each query gets its own GetUserInfo object, but both wrap the same
            // callback.
            if (userId == null || userId.equals("")) {
                user.queryData(this, new GetUserInfo(callback));
                CommerciaPlug_in.getInstance().queryData(this, new GetUserInfo(callback));
            } else {
                // With a cached id, the callback is answered straight away from the stored DTO.
                ReturnUserDTO userDto = user.getReturnUserDTO();
                if (callback != null) {
                    callback.userInfo(userDto.getUserId(),
                            userDto.getUserName(), userDto.getPhoto());
                }
            }
        } else {
            // A caller that is not logged in is sent to the login screen, and this call never
            // invokes its callback.
            LoginActivity.startLogin(this);
        }
    }

    /**
     * Loads the user from shared preferences on first use and caches it in the static mUser.
     * setUser replaces that cache, and GetUserInfo writes the user back through setUser.
     */
    public static User getUser_2() {

        if (mUser == null) {
            mUser = User.getUserPreferences(getInstance()
                    .getApplicationContext());
        }
        return mUser;
    }

    public static void setUser(User mUser) {
        NewsApplication.mUser = mUser;
    }

    /**
     * Returns the shared cached thread pool. A new pool is built when none exists or the current
     * one is shut down or terminated, so a call after onTerminate or shutdown gets a fresh pool
     * rather than the stopped one.
     */
    public static ExecutorService getmThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = Executors.newCachedThreadPool();
        } else {
            if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
                mThreadPool = Executors.newCachedThreadPool();
            }
        }
        return mThreadPool;
    }

    /**
     * 线程池是否运行正常
     *
     * @return
     */
    public static boolean isThreadOk() {
        // Both getmThreadPool calls replace a stopped pool before the state is read.
        return !(getmThreadPool().isShutdown() || getmThreadPool().isTerminated());
    }

    /**
     * shutdownNow interrupts running tasks, and dropping the reference makes the next
     * getmThreadPool call create a new pool.
     */
    public static void shutdown() {
        if (mThreadPool != null) {
            try {
                mThreadPool.shutdownNow();
                mThreadPool = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    public IPartArrive getPartArrive() {
        return partArrive;
    }

    public void setPartArrive(IPartArrive partArrive) {
        this.partArrive = partArrive;
    }

    /**
     * The listener set here is called with the part id when the MVP component reports that a news
     * message was seen.
     */
    public void setRemoveHotPoint(IRemoveHotPoint iRemoveHotPoint) {
        removeHotPoint = iRemoveHotPoint;
    }

    // 消息推送处理类
    @Override
    public void handleMessage(MessagePacket packet) {//socket消息回调
        // The notification switches file is opened on the first packet and kept for later packets.
        // The queued runnables and aboveOneMin depend on it being open.
        if (notifySoundSp == null) {
            notifySoundSp = getSharedPreferences(
                    "notifiOnOff", MODE_PRIVATE);
        }
        // A null packet or a null message list is ignored. Otherwise each message is parsed and
        // handled on its own.
        if (packet == null || packet.getMessages() == null) {
            return;
        }

        // A message that reaches the end of the loop body is stored in NewsMessageDBHelper, and
        // the stored-message preference is set to 1.
        for (JHMessage msg : packet.getMessages()) {
            try {
                // The message content is JSON parsed into AppMessage. The app type field then
                // selects the branch.
                AppMessage newNews = GsonUtil.parseMessage(msg.getContent(),
                        AppMessage.class);
                // App type 1 is a column news push. It is acted on only when its first-level part
                // id exists in OneLevelColumnHelper. isShow decides whether the user is told,
                // while the red-point update further down runs for every known part whether or not
                // it was shown.
                if (newNews.getAppType() == 1) {
                    if (mLbsManager != null) {//已有经纬度组件
                        return;
                    }
                    boolean isShow = newNews.isIsShow();// 后台控制是否显示
                    if (OneLevelColumnHelper.getInstance().isExists(
                            newNews.getFirstPartId())) {
                        // Shown news becomes an in-app dialog only if the app is in the
                        // foreground, the dialog switch is on, more than a minute has passed since
                        // the last dialog, and a dialog implementation is registered. Otherwise a
                        // system notification is built.
                        if (isShow) {
                            // 如果应用在前台运行且可弹窗，则显示新闻Dialog，否则显示消息栏
                            if (isRunningForeground(this) && aboveOneMin() && newsDialogImpl != null) {
                                // 新闻Dialog
                                Runnable toastNewsRunable = new ToastNewsDialog(
                                        newNews);
                                // Each pending list holds at most one runnable, because the
                                // waiting item is dropped before the new one is added. Example: if
                                // A, B and C arrive in quick succession, A is shown at once, C
                                // replaces B, and C is shown five seconds after A.
                                if (!toastNewsList.isEmpty()) {
                                    toastNewsList.remove(0);
                                }
                                toastNewsList.add(toastNewsRunable);
                                // The flag is true while no drain loop for this kind is scheduled.
                                // Clearing it before sending starts exactly one loop, and
                                // delayHandler sets it back to true once it finds the list empty.
                                if (delayToastDialogNotify) {
                                    delayToastDialogNotify = false;
                                    delayHandler.sendEmptyMessage(TOASTNEWSDIALOG);
                                }
                            } else {
                                Intent intent = null;
                                Runnable newsRunable = null;
                                // News without an authority group and without a gold group opens
                                // its detail screen directly. Restricted news instead opens the
                                // activity configured for the layout type, with a ReturnNewsDTO, a
                                // PartDTO and the news type as extras.
                                if (getMessageNewsStatus(newNews)) { //判断是否有权限查看权限或金币权限  true 有权限
                                    // The request code is chosen by content type: 17 for atlases,
                                    // 21 for forum posts, 23 for commercial items, and 18 for
                                    // articles and restricted news.
                                    if (newNews.getNewsType() == AppMessage.newsType_atlas) {//图集
                                        intent = AtlasContentActivity.getIntent(
                                                this, newNews.getBizId(),
                                                newNews.getTitle(), newNews.getPartId());
                                        newsRunable = new NewsRunnable(
                                                newNews.getTitle(), intent,
                                                17);
                                    } else if (newNews.getNewsType() == AppMessage.newsType_forum) { //论坛
                                        String partName = newNews.getPartName();
                                        // When the message carries no part name, it is looked up
                                        // from the first-level column using the first part id.
                                        if (TextUtils.isEmpty(partName)) {
                                            partName = OneLevelColumnHelper
                                                    .getInstance().getParentName(
                                                            newNews.getFirstPartId());
                                        }
                                        intent = NewsContentActivity.getIntentDetail(this,
                                                newNews.getBizId(), partName, "fromNote", newNews.getTitle()
                                                , newNews.getPartId(), newNews.getDetailUrl(), newNews.getShareUrl());
                                        newsRunable = new NewsRunnable(
                                                newNews.getTitle(), intent,
                                                21);
                                    } else if (newNews.getNewsType() == AppMessage.newsType_commercia) { //商情
                                        String partName = newNews.getPartName();
                                        if (TextUtils.isEmpty(partName)) {
                                            // Commercial items take their missing part name from
                                            // the commerce plug-in rather than from the news
                                            // column store.
                                            partName = CommerciaPlug_in.getInstance().getParentName(newNews.getFirstPartId());
                                        }
                                        intent = CommerciaPlug_in.getInstance().getCommerciaActivityIntent(this, newNews.getBizId(), partName,
                                                "fromNote", newNews.getTitle(), newNews.getPartId(),
                                                newNews.getDetailUrl(), newNews.getShareUrl());
                                        newsRunable = new NewsRunnable(
                                                newNews.getTitle(), intent,
                                                23);
                                    } else {//原来的文章
                                        String partName = newNews.getPartName();
                                        if (TextUtils.isEmpty(partName)) {
                                            partName = OneLevelColumnHelper
                                                    .getInstance().getParentName(
                                                            newNews.getFirstPartId());
                                        }
                                        // Publish method 2 opens the video variant of the detail
                                        // screen. Any other value opens the normal detail screen.
                                        if (newNews.getPublishMethod() == 2) {
                                            intent = NewsContentActivity.getIntentDetailToVideo(this, newNews.getBizId(),
                                                    partName, "fromNote", newNews.getTitle(),
                                                    newNews.getPartId(), newNews.getDetailUrl(), newNews.getShareUrl(), true);
                                        } else {
                                            intent = NewsContentActivity.getIntentDetail(this, newNews.getBizId(),
                                                    partName, "fromNote", newNews.getTitle(),
                                                    newNews.getPartId(), newNews.getDetailUrl(), newNews.getShareUrl());
                                        }
                                        newsRunable = new NewsRunnable(newNews.getTitle(),
                                                intent, 18);
                                    }
                                } else { //文章有观看权限或消费金额
                                    ReturnNewsDTO newsd = new ReturnNewsDTO();
                                    newsd.setNewsId(newNews.getBizId());
                                    newsd.setAuthorityGroup(newNews.getAuthorityGroup());
                                    newsd.setGold(newNews.getGold());
                                    newsd.setNewsState(newNews.getNewsType());
                                    newsd.setDetailUrl(newNews.getDetailUrl());
                                    newsd.setShareUrl(newNews.getShareUrl());
                                    newsd.setTitle(newNews.getTitle());
                                    newsd.setContent(newNews.getContent());
                                    newsd.setPublishMethod(newNews.getPublishMethod());

                                    PartDTO sendPart = new PartDTO();
                                    String partName = newNews.getPartName();
                                    if (TextUtils.isEmpty(partName)) {
                                        partName = OneLevelColumnHelper
                                                .getInstance().getParentName(
                                                        newNews.getFirstPartId());
                                    }
                                    sendPart.setPartName(partName);

                                    intent = new Intent();
                                    // The activity class name comes from the format configured for
                                    // the layout type in appId.xml. If the class cannot be loaded,
                                    // the exception is printed and the intent is left without a
                                    // target class.
                                    HashMap<String, Format> formats = FormatConfigLoader
                                            .newInstance().getFormats();
                                    String layoutType = AppSystem.getInstance()
                                            .readXMLFromAssets("appId.xml",
                                                    "layoutType");
                                    String activity = formats.get(layoutType).getActivity();
                                    try {
                                        Class<?> cls = Class.forName(activity);
                                        intent.setClass(this, cls);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    // 发送参数
                                    intent.putExtra("msgNews", newsd);
                                    intent.putExtra("msgPart", sendPart);
                                    intent.putExtra("msgNewsType", newNews.getNewsType());// 将新闻类型传过去
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    newsRunable = new NewsRunnable(newNews.getTitle(),
                                            intent, 18);
                                }

                                //添加通知
                                if (!newsList.isEmpty()) {
                                    // This is the same single-slot queue as the dialog path,
                                    // drained under NEWSMSG, so a burst of news notifications
                                    // collapses to the latest one.
                                    newsList.remove(0);
                                }
                                newsList.add(newsRunable);
                                if (delayNewsNotify) {
                                    delayNewsNotify = false;
                                    delayHandler.sendEmptyMessage(NEWSMSG);
                                }
                            }
                        }

                        //通知小红点的状态
                        String firstPartId = newNews.getFirstPartId();
                        String partId = newNews.getPartId();
                        // Red-point state is saved in both the news store and the commercial
                        // store. Then SocketMessageControler is flagged and a template
                        // RedPointEvent carrying the part id is posted.
                        RedPointManagement.getInstance()
                                .saveState(firstPartId, partId);
                        CommerciaPlug_in.getInstance().saveState(newNews.getFirstPartId(), newNews.getPartId());
                        SocketMessageControler.hasNews();
                        com.jh.templateinterface.event.RedPointEvent event = new com.jh.templateinterface.event.RedPointEvent(
                                "", 0);
                        event.setPartId(newNews.getPartId());
                        EventControler.getDefault().post(event);
                    }
                } else if (newNews.getAppType() == 2) {//应用商店
                    // App type 2 only asks for the first-level list to be fetched again, by
                    // posting LevelOneReqEvent.
                    EventControler.getDefault().post(new LevelOneReqEvent("", 0));
                } else if (newNews.getAppType() == 4) {//系统消息
                    // 系统消息内容
                    String content = newNews.getContent();
                    // App types 4 to 7 first save their content as a system message for the
                    // contact component, with null content turned into an empty string.
                    if (content == null) {
                        content = "";
                    }
                    saveDataToSystemMsg(content);
                    String notificationContent = "";
                    // The contact notification switch from the notification settings screen
                    // defaults to true. It is also treated as true when the preferences object is
                    // null.
                    SharedPreferences sp = getSharedPreferences(SettingNotificationActivity.getSP_TABLE_NAME(), Context.MODE_PRIVATE);
                    boolean isShowMsg = true;
                    if (sp != null)
                        isShowMsg = sp.getBoolean(SettingNotificationActivity.getCONTACT_KEY(), true);
                    if (isShowMsg) {
                        // Child types 0, 1 and 2 all use the summary as the notification text. Any
                        // other child type leaves the text empty.
                        if (newNews.getChildType() == 0) {
                            notificationContent = newNews.getSummary();
                        } else if (newNews.getChildType() == 1) {
                            notificationContent = newNews.getSummary();
                        } else if (newNews.getChildType() == 2) {
                            notificationContent = newNews.getSummary();
                        }
                        // 添加通知
                        if (!statisticsList.isEmpty()) {
                            // This is the same single-slot queue, drained under STATISTICSMSG.
                            statisticsList.remove(0);
                        }
                        statisticsList.add(new StatisticsRunnable(newNews
                                .getTitle(), notificationContent));
                        if (delayStatisticsNotify) {
                            delayStatisticsNotify = false;
                            delayHandler.sendEmptyMessage(STATISTICSMSG);
                        }
                    }
                    return;
                } else if (newNews.getAppType() == 5) {
                    String content = newNews.getContent();
                    if (content == null) {
                        content = "";
                    }
                    saveDataToSystemMsg(content);

                    // For app type 5, the dot listener is told, and a flag keyed by
                    // "recommentsreddot" plus the current user id is stored as true. A
                    // RecommentRunnable is queued, and a RedPointEvent with id "more" and red
                    // point on is posted.
                    if (dotImpl != null)
                        dotImpl.receivedRecomments();
                    CustomShared
                            .getIntance(mInstance)
                            .saveBoolean(
                                    "recommentsreddot" + ContextDTO.getCurrentUserId(),
                                    true);

                    Runnable recommentsRunnable = new RecommentRunnable(newNews);
                    if (!recommentsList.isEmpty()) {
                        recommentsList.remove(0);
                    }
                    recommentsList.add(recommentsRunnable);
                    if (delayRecommentsNotify) {
                        delayRecommentsNotify = false;
                        delayHandler.sendEmptyMessage(RECOMMENTS);
                    }

                    com.jh.templateinterface.event.RedPointEvent event = new com.jh.templateinterface.event.RedPointEvent(
                            "", 0);
                    event.setId("more");
                    event.setRedpoint(true);
                    EventControler.getDefault().post(event);

                } else if (newNews.getAppType() == 6) {// 评论消息提醒
                    // 系统消息内容
                    String content = newNews.getContent();
                    if (content == null) {
                        content = "";
                    }
                    saveDataToSystemMsg(content);
                    // Comment (6) and praise (7) pushes both use CommentSubmission, but with
                    // different notification ids and separate queues. A pending item of one kind
                    // is therefore never dropped by the other kind.
                    Runnable commentSubmission = new CommentSubmission(newNews,
                            NOTIFY_ID_COMMENT);

                    if (!commentSubmissionList.isEmpty()) {
                        commentSubmissionList.remove(0);
                    }
                    commentSubmissionList.add(commentSubmission);
                    if (delaySubmissionNotify) {
                        delaySubmissionNotify = false;
                        delayHandler.sendEmptyMessage(COMMENTSUBMISSION);
                    }
                } else if (newNews.getAppType() == 7) {// 点赞消息提醒
                    // 系统消息内容
                    String content = newNews.getContent();
                    if (content == null) {
                        content = "";
                    }
                    saveDataToSystemMsg(content);
                    Runnable commentSubmission = new CommentSubmission(newNews,
                            NOTIFY_ID_PRAISE);

                    if (!praiseList.isEmpty()) {
                        praiseList.remove(0);
                    }
                    praiseList.add(commentSubmission);
                    if (delayPraiseNotify) {
                        delayPraiseNotify = false;
                        delayHandler.sendEmptyMessage(PRAISE);
                    }
                } else if (newNews.getAppType() == 8) {// 同应用下载
                    String packName = newNews.getAndroidPackageName();
                    PackageInfo info = null;
                    try {
                        // App type 8 names another app by package. If that package is not
                        // installed, NameNotFoundException leaves info null and the notification
                        // opens the download URL with a VIEW intent. If it is installed, the
                        // notification uses the package's launch intent.
                        info = getPackageManager().getPackageInfo(packName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (info == null) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(newNews.getDownLoadUrl());
                        intent.setData(content_url);
                        NotifyManager.getManager().notifyMessageToActivity("", R.drawable.icon,
                                newNews.getTitle(), "", intent, NOTIFY_ID_SAMEAPP, NOTIFY_ID_SAMEAPP, null);
                    } else {
                        PackageManager packageManager = getPackageManager();
                        Intent it = new Intent();
                        it = packageManager.getLaunchIntentForPackage(packName);
                        NotifyManager.getManager().notifyMessageToActivity("", R.drawable.icon,
                                newNews.getTitle(),
                                "", it, NOTIFY_ID_SAMEAPP, NOTIFY_ID_SAMEAPP, null);
                    }
                } else if (newNews.getAppType() == 9) {//布局变化重新请求
                    // App type 9 triggers a layout and menu reload only when the message's biz id
                    // equals this app's id.
                    if (AppSystem.getInstance().getAppId().equals(newNews.getBizId())) {
                        OnLayoutAndMenuIOEvent event = new OnLayoutAndMenuIOEvent("", 0);
                        EventControler.getDefault().post(event);
                    }
                } else {//新评论和赞通知
                    MessageMerge merge = null;
                    // Any other app type is routed by the packet's product type and second type,
                    // both parsed as integers. 5/6 is merged comments, 5/7 merged praise and 5/5
                    // merged replies. Any other pair does nothing here.
                    if (Integer.parseInt(packet.getProductType()) == 5
                            && Integer.parseInt(packet.getProductSecondType()) == 6) {
                        merge = GsonUtil.parseMessage(msg.getContent(), MessageMerge.class);

                        // When the contact component is missing or gives no intent, an empty
                        // intent is used, so the notification still appears.
                        Intent intent = ContactReflection.getContactDetailIntent(NewsApplication.this);
                        if (intent == null || !ContactReflection.hasContact()) {
                            intent = new Intent();
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The notification text includes the merged count. For example, a num of 3
                        // gives "有3条新评论啦,赶快点击查看!", and the same text is saved as a system message.
                        NotifyManager.getManager().notifyMessageToActivity("",
                                R.drawable.icon, "有" + merge.getNum() + "条新评论啦,赶快点击查看!",
                                "", intent, NOTIFY_ID_COMMENTMERGE, NOTIFY_ID_COMMENTMERGE, null);
                        saveDataToSystemMsg("有" + merge.getNum() + "条新评论啦,赶快点击查看!");
                    } else if (Integer.parseInt(packet.getProductType()) == 5
                            && Integer.parseInt(packet.getProductSecondType()) == 7) {
                        merge = GsonUtil.parseMessage(msg.getContent(), MessageMerge.class);
                        Intent intent = ContactReflection.getContactDetailIntent(NewsApplication.this);
                        if (intent == null || !ContactReflection.hasContact()) {
                            intent = new Intent();
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        NotifyManager.getManager().notifyMessageToActivity("",
                                R.drawable.icon, "有" + merge.getNum() + "条赞啦,赶快点击查看!",
                                "", intent, NOTIFY_ID_PRAISEMERGE, NOTIFY_ID_PRAISEMERGE, null);
                        saveDataToSystemMsg("有" + merge.getNum() + "条赞啦,赶快点击查看!");
                    } else if (Integer.parseInt(packet.getProductType()) == 5
                            && Integer.parseInt(packet.getProductSecondType()) == 5) {
                        merge = GsonUtil.parseMessage(msg.getContent(), MessageMerge.class);

                        // Merged replies open MyCommentActivity and also set the same
                        // recommendation red dot and "more" event as app type 5.
                        Intent intent = new Intent(mInstance, MyCommentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        NotifyManager.getManager().notifyMessageToActivity("",
                                R.drawable.icon, "有" + merge.getNum() + "条新评论啦,赶快点击查看!",
                                "", intent, NOTIFY_ID_RECOMMENTMERGE, NOTIFY_ID_RECOMMENTMERGE, null);
                        saveDataToSystemMsg("有" + merge.getNum() + "条新评论啦,赶快点击查看!");

                        if (dotImpl != null)
                            dotImpl.receivedRecomments();
                        CustomShared
                                .getIntance(mInstance)
                                .saveBoolean(
                                        "recommentsreddot"
                                                + ContextDTO.getCurrentUserId(),
                                        true);

                        com.jh.templateinterface.event.RedPointEvent event = new com.jh.templateinterface.event.RedPointEvent(
                                "", 0);
                        event.setId("more");
                        event.setRedpoint(true);
                        EventControler.getDefault().post(event);
                    }
                }
            } catch (JHException e) {
                // A JHException thrown in the branch is printed, and the message still falls
                // through to the storage step below.
                e.printStackTrace();
            }

            // 存储消息
            NewsMessageDBHelper helper = NewsMessageDBHelper
                    .getInstance(NewsApplication.this.getInstance()
                            .getApplicationContext());
            // The raw JHMessage is stored, not the parsed AppMessage, so it is kept even when
            // parsing failed.
            NewsMessage newsMessage = new NewsMessage(msg);
            helper.insert(newsMessage);
            NewsMessageDBHelper.setUserPreferences(
                    NewsApplication.this.getInstance(),
                    1);
        }
    }

    /**
     * Allows the news dialog only when "newsdialogKey" is on (default true) and more than 60000 ms
     * have passed since the stored "toastnewsdialog" time. Example: with the time stored at t = 0,
     * a push at 45 s is refused and one at 61 s is allowed. notifySoundSp must already be open.
     */
    public boolean aboveOneMin() {
        boolean newsDialogSetting = notifySoundSp.getBoolean("newsdialogKey",
                true);
        boolean newsDialog1Min = false;
        if (System.currentTimeMillis()
                - CustomShared.getIntance(mInstance).getLong("toastnewsdialog") > 1 * 60 * 1000) {
            newsDialog1Min = true;
        }
        if (!newsDialogSetting || !newsDialog1Min) {
            return false;
        }
        return true;
    }

    /**
     * 获取消息新闻状态 是否可浏览新闻内容 true 是  ,false 不是
     *
     * @param newNews
     * @return
     */
    protected boolean getMessageNewsStatus(AppMessage newNews) {
        // Returns true only when both the authority group and the gold group parsed from the
        // message are null or empty. Any entry in either group makes the news restricted.
        if ((newNews.getAuthorityGroupFromJson() == null || newNews
                .getAuthorityGroupFromJson().size() == 0)
                && (newNews.getGoldGroupFromJson() == null || newNews
                .getGoldGroupFromJson().size() == 0)) {//消息中查看权限或金币为空
            return true;
        }
        return false;
    }

    public boolean isExceptionLoad() {
        return exceptionLoad;
    }

    public void setExceptionLoad(boolean exceptionLoad) {
        this.exceptionLoad = exceptionLoad;
    }

    public boolean hasWifi() {
        // Reports whether the Wi-Fi radio is enabled, not whether a network is connected. The
        // disabling, disabled, enabling and unknown states all give false.
        boolean hasWifi = false;

        WifiManager mWifiMng = (WifiManager) this
                .getSystemService(Context.WIFI_SERVICE);
        switch (mWifiMng.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_ENABLING:
                break;

            case WifiManager.WIFI_STATE_ENABLED:
                hasWifi = true;
                break;
            default:
                break;
        }
        return hasWifi;
    }

    public static String getDefaultNewsId() {
        String result = null;
        // The id is read from appId.xml once and cached in a static field. An empty value returns
        // null without caching, so the next call reads the file again.
        if (TextUtils.isEmpty(defaultNewsId)) {
            String appId = AppSystem.getInstance().readXMLFromAssets(
                    "appId.xml", "appId");
            if (TextUtils.isEmpty(appId)) {
                return result;
            }

            defaultNewsId = appId;
        }
        result = defaultNewsId;
        return result;
    }

    public static String getDefaultNewspaperName() {
        String result = null;
        // The name from AppSystem is cached the same way. An empty name returns null and is looked
        // up again next time.
        if (TextUtils.isEmpty(defaultNewsName)) {
            String appName = AppSystem.getInstance().getAPPName();
            if (TextUtils.isEmpty(appName)) {
                return result;
            }

            defaultNewsName = appName;
        }
        result = defaultNewsName;
        return result;
    }

    public static boolean existDefaultNewsId() {
        return getDefaultNewsId() != null;
    }

    /**
     * 应用是否在前台运行
     *
     * @param context
     * @return
     */
    public boolean isRunningForeground(Context context) {
        // Looks at the top activity of the most recent running task, which also depends on what
        // the platform exposes through getRunningTasks.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty task list means the app is not treated as being in the foreground.
        if (tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        // When the top activity belongs to this package, the app counts as foreground unless the
        // current activity implements IActivityPause and reports itself paused. Having no current
        // activity also counts as foreground.
        if (!TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals(this.getPackageName())) {
            PublicApplication publicApplication = (PublicApplication) context
                    .getApplicationContext();
            Activity activity = publicApplication.getCurrentActivity();
            if (activity != null) {
                if (activity instanceof IActivityPause) {
                    if (((IActivityPause) activity).isPause()) {
                        return false;
                    }
                    return true;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Notification for recommendation messages. It applies the "commentbackKey" switch, then shows
     * the message summary and content with an intent to the comments-and-favourites screen under
     * NOTIFY_ID_RECOMMENT.
     */
    private class RecommentRunnable implements Runnable {
        private AppMessage newNews;

        /**
         * @param newNews
         */
        public RecommentRunnable(AppMessage newNews) {
            super();
            this.newNews = newNews;
        }

        @Override
        public void run() {
            // 消息通知提醒
            notifiOnOff(notifySoundSp.getBoolean("commentbackKey", true));
            Intent intent = new Intent(mInstance,
                    MyCommentAndFavouriteActivity_new.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotifyManager.getManager().notifyMessageToActivity(
                    newNews.getSummary(),
                    R.drawable.icon,
                    newNews.getContent(),
                    newNews.getSummary(),
                    intent,
                    NOTIFY_ID_RECOMMENT, NOTIFY_ID_RECOMMENT, null);
        }
    }

    /**
     * notifyId keeps comment and praise notifications apart. The same runnable class serves both
     * kinds, with NOTIFY_ID_COMMENT or NOTIFY_ID_PRAISE passed in.
     */
    private class CommentSubmission implements Runnable {
        private AppMessage newNews;

        private int notifyId;

        public CommentSubmission(AppMessage newNews, int notifyId) {
            super();
            this.newNews = newNews;
            this.notifyId = notifyId;
        }

        @Override
        public void run() {

            notifiOnOff(notifySoundSp.getBoolean("commentbackKey", true));
            // The title is fixed to "您有1条新消息" and does not depend on how many messages arrived.
            String title = "您有1条新消息";
            boolean noMenber = getMessageNewsStatus(newNews);
            // Unrestricted news opens its detail screen by type, like the news path in
            // handleMessage. This method has no forum branch, so forum news goes through the
            // article branch.
            if (noMenber) {
                Intent intent = null;
                if (newNews.getNewsType() == AppMessage.newsType_atlas) {
                    intent = AtlasContentActivity.getIntent(
                            NewsApplication.this, newNews.getBizId(),
                            newNews.getTitle(), newNews.getPartId());
                    NotifyManager.getManager()
                            .notifyMessageToActivity(
                                    title,
                                    R.drawable.icon,
                                    newNews.getContent(),
                                    title,
                                    intent,
                                    17,
                                    notifyId, null);
                } else if (newNews.getNewsType() == AppMessage.newsType_commercia) {//商情
                    String partName = newNews.getPartName();
                    if (TextUtils.isEmpty(partName)) {
                        partName = CommerciaPlug_in.getInstance().getParentName(newNews.getFirstPartId());
                    }
                    intent = CommerciaPlug_in.getInstance().getCommerciaActivityIntent(NewsApplication.this, newNews.getBizId(), partName,
                            "fromNote", newNews.getTitle(), newNews.getPartId(), newNews.getDetailUrl(), newNews.getShareUrl());
                    NotifyManager.getManager().notifyMessageToActivity(title, R.drawable.icon,
                            newNews.getContent(), title, intent, 23, notifyId, null);
                } else {
                    String partName = newNews.getPartName();
                    if (TextUtils.isEmpty(partName)) {
                        partName = OneLevelColumnHelper.getInstance().getParentName(newNews.getFirstPartId());
                    }
                    if (newNews.getPublishMethod() == 2) {
                        intent = NewsContentActivity.getIntentDetailToVideo(NewsApplication.this, newNews.getBizId(),
                                partName, "fromNote", newNews.getTitle(), newNews.getPartId(),
                                newNews.getDetailUrl(), newNews.getShareUrl(), true);
                    } else {
                        intent = NewsContentActivity.getIntentDetail(NewsApplication.this, newNews.getBizId(),
                                partName, "fromNote", newNews.getTitle(), newNews.getPartId(),
                                newNews.getDetailUrl(), newNews.getShareUrl());
                    }
                    NotifyManager.getManager().notifyMessageToActivity(title, R.drawable.icon,
                            newNews.getContent(), title, intent, 18, notifyId, null);
                }
            } else {
                // For restricted news in the foreground, the layout activity receives a DTO
                // holding only the id, authority group and gold, together with an empty part name.
                if (isRunningForeground(getApplicationContext())) {
                    ReturnNewsDTO newsd = new ReturnNewsDTO();
                    newsd.setNewsId(newNews.getBizId());
                    newsd.setAuthorityGroup(newNews.getAuthorityGroup());
                    newsd.setGold(newNews.getGold());

                    PartDTO sendPart = new PartDTO();
                    sendPart.setPartName("");

                    Intent tjintent = new Intent();
                    HashMap<String, Format> formatss = FormatConfigLoader
                            .newInstance().getFormats();
                    String layoutType = AppSystem.getInstance()
                            .readXMLFromAssets("appId.xml",
                                    "layoutType");
                    String activity = formatss.get(layoutType).getActivity();
                    try {
                        Class<?> cls = Class.forName(activity);
                        tjintent.setClass(NewsApplication.this, cls);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    // 发送参数
                    tjintent.putExtra("msgNews", newsd);
                    tjintent.putExtra("msgPart", sendPart);
                    tjintent.putExtra("msgNewsType", newNews.getNewsType());// 将新闻类型传过去
                    tjintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NotifyManager
                            .getManager()
                            .notifyMessageToActivity(
                                    title,
                                    R.drawable.icon,
                                    newNews.getContent(),
                                    title,
                                    tjintent,
                                    18,
                                    notifyId, null);
                } else {
                    // In the background, the notification opens the start activity supplied by the
                    // start-page plug-in instead of the news.
                    Intent it = new Intent();
                    it.setClass(NewsApplication.this.getApplicationContext(), StartpagePlug_in.getInstance().getStartActivity());
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NotifyManager
                            .getManager()
                            .notifyMessageToActivity(
                                    title,
                                    R.drawable.icon,
                                    newNews.getContent(),
                                    title,
                                    it,
                                    18,
                                    notifyId, null);
                }
            }
        }
    }

    /**
     * Applies one preference switch to NotifyManager's global configuration right before a
     * notification is shown. The switch of the kind being shown therefore decides, until the next
     * runnable changes it.
     */
    private void notifiOnOff(boolean isnotify) {
        NotifyManager.getManager().setAllConfig(isnotify);
    }

    private MessageBody body;
    private ArrayList<String> bodys;
    private ArrayList<List<String>> bodys2;

    /**
     * Wraps the text in a MessageBody with a fresh GUID, scene "system_msg", origin "news", type 1
     * and the current time in milliseconds. It is serialised to JSON and passed to the contact
     * component as a one-item list inside a list.
     */
    private void saveDataToSystemMsg(String content) {
        body = new MessageBody();
        body.setMessage(content);
        body.setMsgId(GUID.getGUID());
        body.setSceneType("system_msg");
        body.setFromeWhere("news");
        body.setType(1);
        body.setDate(new Date().getTime());
        // The two list fields are reused: they are created on the first call and cleared on later
        // ones before the new body is added.
        if (bodys == null) {
            bodys = new ArrayList<String>();
        } else {
            bodys.clear();
        }
        if (bodys2 == null) {
            bodys2 = new ArrayList<List<String>>();
        } else {
            bodys2.clear();
        }
        bodys.add(GsonUtil.format(body));
        bodys2.add(bodys);


        ContactReflection.callBack(bodys2, null, null);
    }

    /**
     * System-message notification that opens the contact detail screen, or an empty intent when
     * the contact component is missing. No preference switch is applied before it is shown.
     */
    private class StatisticsRunnable implements Runnable {
        private String title;
        private String summary;

        public StatisticsRunnable(String title, String summary) {
            super();
            this.title = title;
            this.summary = summary;
        }

        @Override
        public void run() {

            Intent starIntent = ContactReflection.getContactDetailIntent(NewsApplication.this);
            if (starIntent == null || !ContactReflection.hasContact()) {
                starIntent = new Intent();
            }
            NotifyManager
                    .getManager()
                    .notifyMessageToActivity(summary, R.drawable.icon, title, summary,
                            starIntent,
                            NOTIFY_ID_SYSTEM, NOTIFY_ID_SYSTEM, null);
        }
    }

    /**
     * Applies the "pushKey" switch, then uses the have_a_newst_news string as title and the news
     * title as text. All news types share NOTIFY_ID_NEWS while keeping their own request code.
     */
    private class NewsRunnable implements Runnable {
        private String title;
        private Intent intent;
        private int requestCode;

        public NewsRunnable(String title, Intent intent, int requestCode) {
            super();
            this.title = title;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        @Override
        public void run() {
            notifiOnOff(notifySoundSp.getBoolean("pushKey", true));
            String title1 = getApplicationContext().getString(
                    R.string.have_a_newst_news);
            NotifyManager.getManager().notifyMessageToActivity(title1,
                    R.drawable.icon, title, title1, intent, requestCode,
                    NOTIFY_ID_NEWS, null);

        }
    }

    /**
     * Shows one queued news item in the in-app dialog.
     */
    private class ToastNewsDialog implements Runnable {
        private AppMessage newNews;

        /**
         * @param newNews
         */
        public ToastNewsDialog(AppMessage newNews) {
            super();
            this.newNews = newNews;
        }

        @Override
        public void run() {
            // newsDialogImpl is checked again because it can change between queueing and running.
            // After showing, the time is renewed, so aboveOneMin blocks the next dialog for
            // another minute.
            if (newsDialogImpl != null) {
                newsDialogImpl.receivedNews(newNews);
                CustomShared.getIntance(mInstance).saveLong("toastnewsdialog",
                        System.currentTimeMillis());
            }
        }
    }

    /**
     * The packet-id form of the handler interface does nothing here.
     */
    @Override
    public void handleMessage(long packId) {
    }

    /**
     * Builds the same DTO and part name as the restricted-news path and opens them through
     * ToNewsContentByNewsStatus. ctx is cast to Activity, so callers must pass an Activity.
     */
    public void immediatelyView(Context ctx, AppMessage newNews) {
        ReturnNewsDTO dto = new ReturnNewsDTO();
        dto.setNewsId(newNews.getBizId());
        dto.setAuthorityGroup(newNews.getAuthorityGroup());
        dto.setGold(newNews.getGold());
        dto.setTitle(newNews.getTitle());
        dto.setDetailUrl(newNews.getDetailUrl());
        dto.setShareUrl(newNews.getShareUrl());
        dto.setNewsState(newNews.getNewsType());
        dto.setPublishMethod(newNews.getPublishMethod());
        PartDTO part = new PartDTO();
        if (TextUtils.isEmpty(newNews.getPartName())) {
            part.setPartName(OneLevelColumnHelper.getInstance().getParentName(
                    newNews.getFirstPartId()));
        } else {
            part.setPartName(newNews.getPartName());
        }
        ToNewsContentByNewsStatus.gotoContentWithMessage((Activity) ctx, dto,
                part);

    }

    public GetUserInfoTask.IGetResult getSettingactIGetResult() {
        return settingactIGetResult;
    }

    public void setSettingactIGetResult(GetUserInfoTask.IGetResult settingactIGetResult) {
        this.settingactIGetResult = settingactIGetResult;
    }

    /**
     * Runnable handed to both profile queries in getUserInfo. When run, it reloads the user
     * through getUser_2 and stores it with setUser. It calls the callback only if the user id is
     * now non-empty.
     */
    private class GetUserInfo implements Runnable {
        private IUserInfo callback;

        public GetUserInfo(IUserInfo callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            User user = getUser_2();
            NewsApplication.getInstance();
            NewsApplication.setUser(user);
            if (user.getReturnUserDTO().getUserId() == null
                    || user.getReturnUserDTO().getUserId().equals("")) {

            } else {
                ReturnUserDTO userDto = user.getReturnUserDTO();
                if (callback != null) {
                    callback.userInfo(userDto.getUserId(),
                            userDto.getUserName(), userDto.getPhoto());
                }
            }
        }
    }

    /**
     * Parses one news item from JSON into a single-item list. News state 2 opens the atlas viewer
     * in image mode; any other state opens the news content screen with the given position, column
     * and request code. Any exception is printed and nothing opens.
     */
    public static void gotoNewsNewsContent(Object context, String newsJson, int position, String columnName, String fromWhere, Integer requestCode, String imgUrlCover) {
        try {
            ReturnNewsDTO dto = GsonUtil.parseMessage(newsJson, ReturnNewsDTO.class);
            List<ReturnNewsDTO> dtos = new ArrayList<>();
            dtos.add(dto);
            if (dto.getNewsState() == 2) {
                AtlasContentActivity
                        .ShowAtlasContentActivity((Context) context, 0, dtos,
                                false, 0, AtlasContentActivity.AtlasType.Image,
                                0, null, -1, imgUrlCover);
            } else {
                NewsContentActivity.startNewsContentActivity(context, dtos, position, columnName, fromWhere, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String toastStr = "";
    private boolean exceptionLoad = false;
    /**
     * Caches for getDefaultNewsId and getDefaultNewspaperName. Null or empty means the value has
     * not been read yet.
     */
    private static String defaultNewsId;
    private static String defaultNewsName;
    private List<String> words;
    private IPartArrive partArrive;
    private IRemoveHotPoint removeHotPoint;
    private RecommentsDotImpl dotImpl;
    private ToastNewsDialogImpl newsDialogImpl;
    private DefaultMessageHandler messageHandler;
    private IAddResult newsAddResult;
    private IFaceTheme faceTheme;
    GetUserInfoTask.IGetResult settingactIGetResult;
    private boolean mBKeyRight = true;
    private static final String STRKEY = "";
    private IOAMessageInfoManager oaManager;
    public static boolean isOwner = false;

    /**
     * Shared pool. getmThreadPool replaces it lazily, and shutdown clears it.
     */
    private static ExecutorService mThreadPool;
    public static String baoliao;
    private ILBSInterfaceManager mLbsManager;
    private String uiStyle; // 保存layoutType

    private boolean showHomePaper = false;// 是否显示home
    /**
     * Returns the name of the running process with this pid. It returns null when the process list
     * is unavailable or no entry matches, which onCreate treats as the main process.
     */
    public String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Static profile cache filled by getUser_2 and replaced by setUser.
     */
    private static User mUser;
    private static NewsApplication mInstance = null;
    private String appId;
    /**
     * Message codes for delayHandler, one per notification kind. They must stay distinct so each
     * message drains its own list.
     */
    public static final int STATISTICSMSG = 0x111;
    public static final int NEWSMSG = 0x222;
    public static final int TOASTNEWSDIALOG = 0x333;
    public static final int RECOMMENTS = 0x444;
    public static final int COMMENTSUBMISSION = 0x555;
    public static final int PRAISE = 0x666;

    /**
     * Notification ids per kind. Most calls pass the id twice, but NewsRunnable and
     * CommentSubmission pass a type-based request code alongside it.
     */
    public static final int NOTIFY_ID_COMMENT = 44131;// 我的评论
    public static final int NOTIFY_ID_RECOMMENT = 33212;
    public static final int NOTIFY_ID_NEWS = 11232; // 新闻通知
    public static final int NOTIFY_ID_SYSTEM = 22131;// 系统消息
    public static final int NOTIFY_ID_PRAISE = 55232; // 点赞
    public static final int NOTIFY_ID_PRAISEMERGE = 77232; // 点赞合并通知
    public static final int NOTIFY_ID_COMMENTMERGE = 88191; // 评论合并通知
    public static final int NOTIFY_ID_RECOMMENTMERGE = 99131; // 评论合并通知
    public static final int NOTIFY_ID_SAMEAPP = 66131; // 同应用下载
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object. For
     * each code it posts the head runnable of the matching list and schedules itself again 5000 ms
     * later. When the list is empty it sets that kind's flag back to true, which ends the loop.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STATISTICSMSG) {
                if (!statisticsList.isEmpty()) {
                    delayHandler.post(statisticsList.remove(0));
                    delayHandler.sendEmptyMessageDelayed(STATISTICSMSG, 5000);
                } else {
                    delayStatisticsNotify = true;
                }
            } else if (msg.what == NEWSMSG) {
                if (!newsList.isEmpty()) {
                    delayHandler.post(newsList.remove(0));
                    delayHandler.sendEmptyMessageDelayed(NEWSMSG, 5000);
                } else {
                    delayNewsNotify = true;
                }
            }
            else if (msg.what == TOASTNEWSDIALOG) {
                if (!toastNewsList.isEmpty()) {
                    delayHandler.post(toastNewsList.remove(0));
                    delayHandler.sendEmptyMessageDelayed(TOASTNEWSDIALOG, 5000);
                } else {
                    delayToastDialogNotify = true;
                }
            } else if (msg.what == RECOMMENTS) {
                if (!recommentsList.isEmpty()) {
                    delayHandler.post(recommentsList.remove(0));
                    delayHandler.sendEmptyMessageDelayed(RECOMMENTS, 5000);
                } else {
                    delayRecommentsNotify = true;
                }
            } else if (msg.what == COMMENTSUBMISSION) {
                if (!commentSubmissionList.isEmpty()) {
                    delayHandler.post(commentSubmissionList.remove(0));
                    delayHandler.sendEmptyMessageDelayed(COMMENTSUBMISSION,
                            5000);
                } else {
                    delaySubmissionNotify = true;
                }
            } else if (msg.what == PRAISE) {
                if (!praiseList.isEmpty()) {
                    delayHandler.post(praiseList.remove(0));
                    delayHandler.sendEmptyMessageDelayed(PRAISE, 5000);
                } else {
                    delayPraiseNotify = true;
                }
            }
        }
    };
    /**
     * True means no drain loop for that kind is scheduled. The flags are cleared in handleMessage
     * and restored by delayHandler.
     */
    private boolean delayStatisticsNotify = true;
    private boolean delayNewsNotify = true;
    private boolean delayToastDialogNotify = true;
    private boolean delayRecommentsNotify = true;
    private boolean delaySubmissionNotify = true;
    private boolean delayPraiseNotify = true;
    /**
     * Pending runnables for each notification kind. handleMessage keeps each list to at most one
     * entry, and delayHandler removes entries from the front.
     */
    private List<Runnable> statisticsList = new ArrayList<Runnable>();
    private List<Runnable> newsList = new ArrayList<Runnable>();
    private List<Runnable> toastNewsList = new ArrayList<Runnable>();
    private List<Runnable> recommentsList = new ArrayList<Runnable>();
    private List<Runnable> commentSubmissionList = new ArrayList<Runnable>();
    private List<Runnable> praiseList = new ArrayList<Runnable>();

    /**
     * socket信息推送消息回调
     */
    private IMessageListener.OnMsgNotifcationListener mMsgNotifcationListener = new IMessageListener.OnMsgNotifcationListener() {

        // Online pushes go to showNotifcation. The result of the login user id call before it is
        // not used.
        @Override
        public void onMsgNotifcation(MessageItemModel itemModel) {
            ContextDTO.getInstance().getLoginUserID();
            NotifcationUtils.getInstance(mInstance)
                    .showNotifcation(itemModel);
        }

        @Override
        public void onMsgNotifcationOffline(MessageItemModel itemModel, int count) {
            // Offline pushes also pass the count of pending messages on to showNotifcation2.
            ContextDTO.getInstance().getLoginUserID();
            NotifcationUtils.getInstance(mInstance).showNotifcation2(itemModel,
                    count);
        }
    };
}
