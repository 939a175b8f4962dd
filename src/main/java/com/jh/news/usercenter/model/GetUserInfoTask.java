/*
 * Loads the stored user and, if someone is logged in, syncs it against the stored anonymous user
 * before reporting the result. When that sync calls back, the synced user becomes the
 * application's user and its ReturnUserDTO goes to the callback. Its id, name and photo are also
 * pushed to the square component when one can be found. When nobody is logged in the callback
 * receives null, so callers must handle a null DTO.
 */
package com.jh.news.usercenter.model;

import android.content.Context;

import com.jh.component.getImpl.ImplerControl;
import com.jh.news.com.utils.NewsApplication;
import com.jh.ssquareinterfacecomponent.interfaces.ISquareAppInit;

public class GetUserInfoTask {

    /**
     * Public and read only when the result is delivered, so replacing it before the sync finishes
     * redirects the result.
     */
    public IGetResult callBack;
    private Context context;

    /**
     * Receives the synced user's DTO, or null when no user is logged in.
     */
    public interface IGetResult {
        void success(ReturnUserDTO userDto);
    }

    public GetUserInfoTask(Context context,IGetResult callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void getInfo() {
        final User newUser = User.getUserPreferences(NewsApplication.getInstance().getApplicationContext());
        if (User.isLogined()) {
            User oldUser = User.getAnonymousUserPreferences(NewsApplication.getInstance().getApplicationContext());
            // Everything that depends on the synced data lives in this Runnable, so nothing is
            // published until querySyncData runs it.
            newUser.querySyncData(context, oldUser, new Runnable() {
                @Override
                public void run() {
                    // The application user is replaced before the callback runs, so the callback
                    // runs with the synced user already set.
                    NewsApplication.setUser(newUser);
                    if (GetUserInfoTask.this.callBack != null) {
                        GetUserInfoTask.this.callBack.success(newUser.getReturnUserDTO());
                    }
                    // The lookup result is null-checked, so without a registered square
                    // implementation only the profile push is skipped.
                    ISquareAppInit ISquareAppInit = (ISquareAppInit) ImplerControl.getInstance().getImpl
                            ("SquareComponent",
                                    "ISquareAppInit", null);
                    if(null!=ISquareAppInit){
                        ISquareAppInit.setUserInfo(newUser.getReturnUserDTO().getUserId(), newUser
                                .getReturnUserDTO().getUserName(), newUser
                                .getReturnUserDTO().getPhoto());
                    }
                }
            });
        } else {
            if (GetUserInfoTask.this.callBack != null) {
                GetUserInfoTask.this.callBack.success(null);
            }
        }
    }
}
