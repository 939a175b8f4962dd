/*
 * Checks with the login service whether this installed app is authorised, and binds the current
 * user to the app. checkApp gathers the package id, a fingerprint made with BaseEncrypt.encryptMD5
 * from the installed APK path, and the access and refresh tokens, then calls
 * ILoginService.checkAppLegitimacy. checkAppLegitimacy asks the server only until a validity flag
 * is stored in SharedPreferencesUtil, and afterwards relies on that stored flag. An unauthorised
 * or expired result shows a toast and exits the app. bindUserToApp hands bindApp to a BaseTask and
 * records a per-user bind marker in its success step, so later calls for that user skip the
 * network bind.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.protocal.CheckAppResultDTO;
import com.jh.exception.JHException;
import com.jh.util.BaseEncrypt;
import com.pelmedor.commonlib.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 注册绑定流程
 * 
 */
public class CheckAndBind {

	/**
	 * Lazily created single instance; getInstance is synchronized so concurrent first calls still
	 * create only one.
	 */
	private static CheckAndBind instance;
	
	public static synchronized CheckAndBind getInstance(){
		if (instance == null) {
			instance = new CheckAndBind();
		}
		return instance;
	}
	
	private CheckAndBind(){
		
	}
	
	private BaseExcutor excutor;
	private Context mContext;
	{
		// Runs when the single instance is built, so AppSystem must already hold its context
		// before the first getInstance call, because every method here reads mContext.
		mContext = AppSystem.getInstance().getContext();
	}
	
	public CheckAppResultDTO checkApp(){
		String appid = AppSystem.getInstance().getAppPackageId();
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo appinfo;
        // If the package lookup fails, path keeps its empty default and the check is still sent.
        String path = "";
        try {
            appinfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
            String sourceDir = appinfo.sourceDir;
            path = sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If hashing throws, clientFinger stays empty and the request goes out anyway.
        String clientFinger = "";
        try {
            clientFinger = BaseEncrypt.encryptMD5(path);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        String bToken = "";
        // A token stored in preferences wins; the AppSystem token is used only while the stored
        // one is an empty string, for example before an expired result has saved new tokens below.
        if (SharedPreferencesUtil.getInstance().getAccessToken().equals("")) {
            bToken = AppSystem.getInstance().getAccessToken();
        } else {
            bToken = SharedPreferencesUtil.getInstance().getAccessToken();
        }
        
        String rToken = "";
        if (SharedPreferencesUtil.getInstance().getRefreshToken().equals("")) {
            rToken = AppSystem.getInstance().getRefreshToken();
        } else {
            rToken = SharedPreferencesUtil.getInstance().getRefreshToken();
        }
        
        // The service result is returned unchanged and may be null; checkAppLegitimacy then
        // decides nothing and stores nothing.
        CheckAppResultDTO checkResult = ILoginService.getIntance()
                .checkAppLegitimacy(mContext, appid, bToken, rToken, clientFinger);
        return checkResult;
	}
	
	/**
	 * app合法性校验
	 */
	public void checkAppLegitimacy() {
	    // After validApp or invalidApp has stored the flag, later calls skip the network and read
	    // isAppValidate instead.
	    if (!SharedPreferencesUtil.getInstance().hasValidFlag()) {
	        CheckAppResultDTO checkResult = checkApp();
           
            // A null result leaves the flag unset, so the next call asks the server again.
            if (null != checkResult) {
                
                if (checkResult.getIsValid()) {
                    if (checkResult.getIsExpire()) {
                        // Valid but expired: the fresh tokens are saved before exiting so the next
                        // launch's checkApp sends them, and because no valid flag is stored that
                        // launch checks again.
                        SharedPreferencesUtil.getInstance().setAccessToken(
                                checkResult.getAccessToken());
                        SharedPreferencesUtil.getInstance().setRefreshToken(
                                checkResult.getRefreshToken());
                        
                        BaseToastV.getInstance(mContext).showToastLong(mContext.getString(R.string.unauthorized));
                        AppManager.exitApp(mContext);
                    } else {
                        SharedPreferencesUtil.getInstance().validApp();
                    }
                } else {
                    BaseToastV.getInstance(mContext).showToastLong(mContext.getString(R.string.unauthorized));
                    AppManager.exitApp(mContext);
                    SharedPreferencesUtil.getInstance().invalidApp();
                }
            }
        } else {
            // The stored flag says invalid, so the app exits on each launch without contacting the
            // server.
            if (!SharedPreferencesUtil.getInstance().isAppValidate()) {
                BaseToastV.getInstance(mContext).showToastLong(mContext.getString(R.string.unauthorized));
                AppManager.exitApp(mContext);
            }
        }
    }
	
	/**
	 * Binds only when a user id is known and no bind marker is stored for that user;
	 * UnInitiateException from ContextDTO propagates to the caller.
	 */
	public void bindApp() throws ContextDTO.UnInitiateException{
		if (ContextDTO.getUserId() != null
				&& TextUtils.isEmpty(SharedPreferencesUtil.getInstance()
						.getAppUserBind(ContextDTO.getUserId()))) {
			ILoginService.getIntance().bindAppToUsers(mContext, AppSystem.getInstance().getAppId(), ContextDTO.getUserId());
		}
	}

	public void bindUserToApp(){
		// 在后台队列中绑定当前用户与应用，绑定成功后记录绑定标记
		BaseTask bindUserTask = new BaseTask() {
			
			@Override
            public void doTask() throws JHException {
                // UnInitiateException is printed rather than turned into a JHException.
                try {
                    bindApp();
                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                }
	        }
			
			@Override
			public void success() {
				// The marker is keyed by the user id current when success runs.
				if (ContextDTO.getUserId() !=null) {
					SharedPreferencesUtil.getInstance().setAppUserBind(ContextDTO.getUserId());
				}
				super.success();
			};
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(bindUserTask);
		
	}

	/**
	 * Sizes the buffer from File.length cast to int and fills it with one read call; on
	 * FileNotFoundException or IOException the error is printed and the array is returned as
	 * allocated.
	 */
	private byte[] readByteFromFile(String file) {
		File f = new File(file);
		int length = (int) f.length();
		byte[] contents = new byte[length];
		try {
			BufferedInputStream buf = new BufferedInputStream(
					new FileInputStream(f));
			buf.read(contents, 0, contents.length);
			buf.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contents;
	}
}
