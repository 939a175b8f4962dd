/*
 * Works out and caches the current user's role for this app. saveAppType asks GetOrgAndCreator for
 * the app's owner. An owner type of 0 marks a personal app, and the role is 0 or 1 depending on
 * whether the current user is the owner. Any other type marks an organisation app, and a
 * CheckOrgUserTask decides between roles 2 and 1. Role, org id, creator id and org flag are
 * written through SharedPreferencesUtil and read back straight from its IDENTITY file, so the
 * readers rely on the keys identity, orgId, orgCreatroId and isOrgApp.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.bean.CheckOrgUserDto;
import com.jh.common.login.callback.ICallBack;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;

public class LoginAPPTypeManager {

    private static LoginAPPTypeManager loginAPPTypeManager;
    /**
     * Static and built with 1; every CheckOrgUserTask that saveAppType creates goes through this
     * executor.
     */
    private static ConcurrenceExcutor concurrenceExcutor = new ConcurrenceExcutor(1);
    private Context context;

    private LoginAPPTypeManager() {
        context = AppSystem.getInstance().getContext();

    }

    public static LoginAPPTypeManager getInstance() {
        if (loginAPPTypeManager == null) {
            loginAPPTypeManager = new LoginAPPTypeManager();
        }
        synchronized (loginAPPTypeManager) {
            return loginAPPTypeManager;
        }
    }


    /**
     * 查询并保存用户身份：0 个人应用拥有者，1 个人应用其他用户或组织应用普通用户，
     * 2 组织成员，-1 无法确定
     * 
     * @param appTypeCallBack
     */
    public synchronized void saveAppType(final LoginAppTypeCallBack appTypeCallBack) {
        // The synchronized method only starts the lookup; the result arrives later through these
        // callbacks.
        GetOrgAndCreator taskCreator = new GetOrgAndCreator(new GetOrgAndCreatorCallBack() {
            @Override
            public void success(AppIdOwnerIdTypeDTO typeDTO, final String creatorId,
                    boolean fromlocal) {
                // A null typeDTO stores nothing and never calls appTypeCallBack.
                if (typeDTO != null) {
                    int type = typeDTO.getOwnerType();
                    if (type == 0) {
                        SharedPreferencesUtil.getInstance().setOrgApp(false);
                        SharedPreferencesUtil.getInstance().saveOrgId(
                                "00000000-0000-0000-0000-000000000000");
                        // If the owner id equals the current user id, the user is stored as
                        // identity 0; any other user of a personal app gets 1.
                        if (ContextDTO.getCurrentUserId().equals(typeDTO.getOwnerId())) {
                            SharedPreferencesUtil.getInstance().saveUserIdentity(0);
                            if (appTypeCallBack != null) {
                                appTypeCallBack.apptype(0,
                                        "00000000-0000-0000-0000-000000000000", creatorId);
                            }
                        } else {
                            SharedPreferencesUtil.getInstance().saveUserIdentity(1);
                            if (appTypeCallBack != null) {
                                appTypeCallBack.apptype(1,
                                        "00000000-0000-0000-0000-000000000000", creatorId);
                            }
                        }
                    } else {
                        // Any owner type other than 0, such as 1 or 2, is treated as an
                        // organisation, and the owner id is stored as the org id before membership
                        // is checked.
                        SharedPreferencesUtil.getInstance().setOrgApp(true);
                        final String orgId = typeDTO.getOwnerId();
                        SharedPreferencesUtil.getInstance().saveOrgId(orgId);
                        CheckOrgUserDto dto = new CheckOrgUserDto();
                        dto.setOrgId(orgId);
                        dto.setUserId(ContextDTO.getCurrentUserId());
                        concurrenceExcutor
                                .addTask(new CheckOrgUserTask(dto, new ICallBack<String>() {
                                    @Override
                                    public void success(boolean isSuccess) {
                                        // The creator id is stored whether or not the user turns
                                        // out to be a member.
                                        SharedPreferencesUtil.getInstance().saveOrgCreateId(
                                                creatorId);
                                        if (isSuccess) {
                                            SharedPreferencesUtil.getInstance().saveUserIdentity(2);
                                            if (appTypeCallBack != null) {
                                                appTypeCallBack.apptype(2, orgId,
                                                        creatorId);
                                            }
                                        } else {
                                            // In this branch the callback runs before identity 1
                                            // is saved, the reverse of the member branch.
                                            if (appTypeCallBack != null) {
                                                appTypeCallBack.apptype(1, orgId,
                                                        creatorId);
                                            }
                                            SharedPreferencesUtil.getInstance().saveUserIdentity(1);
                                        }
                                    }

                                    @Override
                                    public void fail(String errorMessage) {
                                        // A failed membership check keeps the org flag and org id
                                        // already saved but stores no identity, so an unset
                                        // identity stays -1 and getUserIdentity queries again next
                                        // time.
                                        if (appTypeCallBack != null) {
                                            appTypeCallBack.apptype(-1,
                                                    "00000000-0000-0000-0000-000000000000", "");
                                        }
                                    }
                                }));
                    }
                }
            }

            @Override
            public void fail() {
                // A failed owner lookup stores nothing and reports -1 with an empty creator id.
                if (appTypeCallBack != null) {
                    appTypeCallBack.apptype(-1,
                            "00000000-0000-0000-0000-000000000000", "");
                }
            }
        });
        taskCreator.start();
    }
    
    /**
     * 获取用户身份，本地没有保存时重新查询
     * 
     * @param appTypeCallBack
     */
    public synchronized void getUserIdentity(final LoginAppTypeCallBack appTypeCallBack) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesUtil.IDENTITY,
                Context.MODE_PRIVATE);
        final int identity = sp.getInt("identity", -1);
        final String orgId = sp.getString("orgId", "00000000-0000-0000-0000-000000000000");
        final String orgCreatorId = sp.getString("orgCreatroId", "");

        // A stored -1, or no stored value, starts the remote lookup; otherwise the cached values
        // are returned at once on the caller's thread, e.g. a stored 2 gives (2, stored org id,
        // stored creator id).
        if (identity == -1) {
            saveAppType(appTypeCallBack);
        } else {
            if (appTypeCallBack != null) {
                appTypeCallBack.apptype(identity, orgId, orgCreatorId);
            }
        }
    }
    
    public synchronized boolean isOrgApp(){
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesUtil.IDENTITY,
                Context.MODE_PRIVATE);
        // Stays false until saveAppType has stored an org flag.
        boolean isOrgApp = sp.getBoolean("isOrgApp", false);
        return isOrgApp;
    }
    
    public String getOrgId(){
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesUtil.IDENTITY,
                Context.MODE_PRIVATE);
        final String orgId = sp.getString("orgId", "00000000-0000-0000-0000-000000000000");
        return orgId;
    }
}
