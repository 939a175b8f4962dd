/*
 * Acts on the integer extra login_content. A value of 1 runs login work, 2 clears logout state, 3
 * handles a login error and 4 logs in anonymously again. Any other value, including the default 0
 * when the extra is missing, does nothing. The constructor looks up an optional IC6InfoManager
 * implementation once. onReceive opens the publishcontent preferences on its first call and keeps
 * them in fields for later broadcasts.
 */
package com.jh.news.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.login.sendmsgtoappowner.DefaultILoginSendMsgToAppOwnerInfo;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.upload.UpLoadService;
import com.jh.component.Components;
import com.jh.component.getImpl.ImplerControl;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.start.preferences.LoadingHelper;
import com.jh.news.usercenter.model.GetUserInfoTask;
import com.jh.news.usercenter.model.GetUserLocationTask;
import com.jh.news.v4.newui.CustomShared;
import com.jhc6.publicinterface.interfaces.IC6InfoManager;
import com.norvinor.MVPPublicComponentPlug_in;
import com.norvinor.SettingPersonalInfoPlug_in;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogoutReceiver extends BroadcastReceiver {

	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private JHHttpClient client;
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private IC6InfoManager ic6InfoManager;
	
	public LogoutReceiver(Context context) {
		this.context = context;
		// The lookup may return null, so both uses below check for null first.
		ic6InfoManager = (IC6InfoManager)ImplerControl.getInstance().getImpl("c6publiccomponent", "IC6InfoManager", null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Preferences and editor are created once and reused; the logout branch clears drafts
		// through this editor.
		if (sp == null) {
			sp = context.getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
			editor = sp.edit();
		}
		int num = intent.getIntExtra("login_content", 0);
		// 登录
		if (num == 1) {
			// The whole login branch shares one try, so an exception from any step skips every
			// later step and is only printed.
			try {
				// 通知插件组件账号已登录
				MVPPublicComponentPlug_in.getInstance().onLogin(context);
				// The current time is saved under toastnewsdialog on both login and logout.
				CustomShared.getIntance(context).saveLong("toastnewsdialog",
						System.currentTimeMillis());
				NewsContentActivity.loginFromNewsContent = 1;
				Log.d("jpc", "登录后的receiver");
				GetUserInfoTask getUserInfoTask = new GetUserInfoTask(
						context, NewsApplication.getInstance()
								.getSettingactIGetResult());
				getUserInfoTask.getInfo();
				new DefaultILoginSendMsgToAppOwnerInfo().sendMsg(this.context, "我上线啦！");
				GetUserLocationTask getUserLocationTask = new GetUserLocationTask();
				ConcurrenceExcutor concurrenceExcutor = new ConcurrenceExcutor(1);
				concurrenceExcutor.executeTaskIfNotExist(getUserLocationTask);
				getAPPPowerInfo();
				if (ic6InfoManager != null) {
					ic6InfoManager.C6LoginOn(context);
				}
               // When the personal-info component is present and the logged-in user has not set
               // personal info, it is initialised for that user id.
               if (Components.hasSettingPersonalInfo()){
            	   String userid = ILoginService.getIntance().getLoginUserId();
            	   if (!SettingPersonalInfoPlug_in.getInstance().isSetPersonalInfo(context, userid, true)) {
            		   SettingPersonalInfoPlug_in.getInstance().initPersonalInfo(context, userid);
            	   }
               }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 注销
		if (num == 2) {
			SharedPreferencesUtil.getInstance().setOrgApp(false);
			// Logout resets the organisation flag, the saved organisation id and the user identity
			// to fixed values.
			SharedPreferencesUtil.getInstance().saveOrgId("00000000-0000-0000-0000-000000000000");
			SharedPreferencesUtil.getInstance().saveUserIdentity(-1);
			if (ic6InfoManager != null) {
				ic6InfoManager.C6LoginOut(context);
			}
			MVPPublicComponentPlug_in.getInstance().onLoginOut(context);
			CustomShared.getIntance(context).saveLong("toastnewsdialog",
					System.currentTimeMillis());
			// 清除通知引擎旧通知消息
			NotifyManager.getManager().cancelMessage(22131);
			NotifyManager.getManager().cancelMessage(33212);
			NotifyManager.getManager().cancelMessage(44131);
			NotifyManager.getManager().cancelMessage(55232);
			NotifyManager.getManager().cancelMessage(66131);
			NotifyManager.getManager().cancelMessage(77232);
			NotifyManager.getManager().cancelMessage(88191);
			NotifyManager.getManager().cancelMessage(99131);
			// 注销后清除草稿箱的草稿
			editor.putString("publishcontent", "");
			editor.putString("ownerid", "");
			// commit writes the cleared draft and owner id synchronously, before any pending
			// uploads are cancelled.
			editor.commit();
			// 把正在发布的也取消掉
			try {
				// Uploads are cancelled only when the queue reports tasks; a failure here is
				// printed and leaves the cleared draft in place.
				if (UpLoadService.getInstance().getTaskSize() > 0) {
					UpLoadService.getInstance().cancelAll();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 遇到登录异常需要清除用户信息
		if (num == 3) {
			// A login error clears the saved login tag. It reports success with a null result to
			// the settings callback, if one is registered, and then reloads user preferences.
			SharedPreferencesUtil.getInstance().saveLoginTag(false);
			GetUserInfoTask.IGetResult result = NewsApplication.getInstance()
					.getSettingactIGetResult();
			if (result != null) {
				result.success(null);
			}
			try {
				LoadingHelper.getUserPreferences(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		// 重新匿名登录
		if (num == 4) {
			try {
				// Anonymous login runs before preferences are reloaded; if it throws, the reload
				// is skipped.
				ILoginService.getIntance().reAnonymousLogin(context);
				LoadingHelper.getUserPreferences(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Queues one user-group data task on a newly created single-thread executor during login.
	 */
	private void getAPPPowerInfo(){

		ConcurrenceExcutor concurrenceExcutor = new ConcurrenceExcutor(1);
		GetUserGroupDataTask taskGroup = new GetUserGroupDataTask();
		concurrenceExcutor.addTask(taskGroup);

	}

}
