/*
 * Exposes the chat module to the shared chat-platform interface through one eagerly created
 * singleton whose methods forward to CCPAppinit, HomePagerActivity, the observer list or the
 * summary DAO. Most calls take a Context only to fetch the CCPAppinit instance before delegating.
 * The one method with logic of its own is the unread total, which sums the counts of the stored
 * message summaries for the last logged-in user.
 */
package com.jh.ccp.openInterface;

import android.app.Application;
import android.content.Context;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.activity.HomePagerActivity;
import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.UpdateMessageObserverList;
import com.jh.chatPlatformInterface.interfaces.IInterface;
import com.jh.chatPlatformInterface.interfaces.IUpdateMessageObserver;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;

import java.util.List;

public class InitInterface implements IInterface {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static InitInterface instance = new InitInterface();
    private String TAG = "InitInterface";
    private InitInterface() {
    }
    public static InitInterface getInstance() {
        return instance;
    }

    @Override
    public boolean getCCPClickable(Context context) {
        return CCPAppinit.getInstance(context).getCCPClickable();
    }

    @Override
    public void startHomePageActivityFilter(Context context, int selectIndex, boolean isIntentChat) {
        HomePagerActivity.startHomePageActivityFilter(context, selectIndex, isIntentChat);
    }

    @Override
    public void mkAppDir(Context context) {
        CCPAppinit.getInstance(context).mkAppDir();
    }

    @Override
    public void initApp(Application application, String xml) {
        CCPAppinit.getInstance(application).initApp(application, null);
    }

    @Override
    public void loginSuccessInitSocket(Context context) {
        CCPAppinit.getInstance(context).loginSuccessInitSocket();
    }

    @Override
    public void reAnonymousLogin(Context context) {
        CCPAppinit.getInstance(context).reAnonymousLogin();
    }

    @Override
    public void addObserver(IUpdateMessageObserver observer) {
        UpdateMessageObserverList.getManager().addObserver(observer);
    }

    @Override
    public int getNoReadCount() {
        // Sums getCount over every summary stored for the last user id, so an empty list yields 0;
        // for example, summaries with counts 2 and 3 give 5. The DAO is reached through the
        // application context from AppSystem rather than through a caller's context.
        int unReadCountToatl = 0;
        String userId = ILoginService.getIntance().getLastUserId();
        List<MessageSummary> temp = SummaryDao.getInstance(AppSystem.getInstance().getContext()).findMessageSummarys(userId);
        for (MessageSummary summary : temp) {
            unReadCountToatl += summary.getCount();
        }
        return unReadCountToatl;
    }

    @Override
    public void orgLoginFail(Context context, Object o) {
        CCPAppinit.getInstance(context).orgLoginFail(o);
    }
}
