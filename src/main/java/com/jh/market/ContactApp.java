/*
 * Initializes the contact module at application start: it registers a template event handler,
 * queues a group-list query for the current user, and listens on the local broadcast bus for login
 * notifications. When a login broadcast reports saved user info, it queues the group query again
 * and runs the user status task. Finally it passes the application and a start activity class,
 * loaded by name, to the init tool.
 */
package com.jh.market;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.component.AppInit;
import com.jh.contact.group.model.QueryUserGroupListReq;
import com.jh.contact.group.task.QueryUserGroupListTask;
import com.jh.contact.util.GetUserStatusTaskUtil;
import com.jh.eventControler.EventControler;
import com.jh.market.eventControler.TemplateInterfaceControler;
import com.jh.market.util.ContactInitTool;
import com.pelmedor.commonlib.R;

public class ContactApp implements AppInit
{
    //初始化界面路径
    private String initActivity = "com.jh.startpage.activity.InitAcitivity";

    @Override
    public void initApp(Application application, String config) {
        EventControler.getDefault().register(new TemplateInterfaceControler());
        GetGroupList();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Login_save_userinfo");
        filter.addAction("com.jh.login.broadcast");
        // The receiver field is set at construction, so it exists before initApp registers it; it
        // is registered on the context from AppSystem rather than the passed application.
        LocalBroadcastManager.getInstance(AppSystem.getInstance().getContext())
                .registerReceiver(receiver, filter);
        Class<?> initActivitys = null;
        try {
            // If the class cannot be found, the trace is printed and null is passed on to the init
            // tool.
            initActivitys = Class.forName(initActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ContactInitTool.getInstance().initInApplicationOnCreate(application,
                initActivitys, R.drawable.icon);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("Login_save_userinfo".equalsIgnoreCase(action) || "com.jh.login.broadcast".equalsIgnoreCase(action)){
                // A broadcast without this extra reads as 0 and is ignored.
                int loginContent = intent.getIntExtra("login_content", 0);
                // 1: user info was saved after login
                if (loginContent == 1) {
                    GetGroupList();
                    GetUserStatusTaskUtil.getInstance().execute(null);
                }
            }
        }
    };

    private void GetGroupList() {
        // Both a non-empty last user id and a logged-in state are required, so a call made before
        // login queues nothing.
        if(!TextUtils.isEmpty(ILoginService.getIntance().getLastUserId()) && ILoginService.getIntance().isUserLogin()){
            QueryUserGroupListReq userGroupReq = new QueryUserGroupListReq();
            userGroupReq.setAppId(AppSystem.getInstance().getAppId());
            userGroupReq.setUserId(ILoginService.getIntance().getLastUserId());
            QueryUserGroupListTask user = new QueryUserGroupListTask(userGroupReq, AppSystem.getInstance().getContext());
            ConcurrenceExcutor.getInstance().appendTask(user);
        }
    }
}
