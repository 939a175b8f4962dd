package com.jh.market.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactActivityManager;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.market.util.ContactInitTool;

/**
 * 联系人模块的广播监听对象
 * 
 */
public class ContactReceiver extends BroadcastReceiver {
	/**
	 * 广播单例对象
	 */
	private static ContactReceiver instance = new ContactReceiver();
	private ConcurrenceExcutor mExcutor = new ConcurrenceExcutor(5);

	private ContactReceiver() {
	}

	public static ContactReceiver getInstance() {
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The action strings are compared constant-first, so a null action falls through every
		// branch without throwing.
		if ("com.jh.CONTACT_BROADCAST_ACTION".equals(action)) {
			intent.getIntExtra("start_media", -1);
		} else if ("com.jh.login.broadcast".equals(action)) {
			// Codes 1 to 4 are read from the login broadcast; a missing extra gives -1 and takes
			// the default branch, doing nothing.
			int login_content = intent.getIntExtra("login_content", -1);
			switch (login_content) {
			case 1:
				// Both tags are cleared for the current user before topics are fetched, so the
				// fetch sees the cleared state.
				AdvertiseSetting.getInstance().setVisitorTag(ContextDTO.getCurrentUserId(), "no");
				AdvertiseSetting.getInstance().setUserSceneTag(ContextDTO.getCurrentUserId(), "no");
				ContactInitTool.getInstance().getTopicFromNetWork(context);

				ContactDetailHelper.getInstance().updateAllState();
				break;
			case 2:
				NotificationUtilAdviews.getInstance().cancelNotification();
				break;
			// Codes 3 and 4 do the same thing: every contact activity is closed.
			case 3:
				ContactActivityManager.finishAll();
				break;
			case 4:
				ContactActivityManager.finishAll();
				break;
			default:
				break;
			}
		} else if ("com.jh.NOTIFY_CLICK_BROADCAST".equals(action) && intent != null) {
			// 通知栏点击的红包消息，启动对应界面
			String start_red_packet = intent.getStringExtra("start_red_packet");
			// The extra must hold the literal text "start_red_packet"; a null extra or any other
			// value starts nothing.
			if ("start_red_packet".equals(start_red_packet)) {
				Context appContext = AppSystem.getInstance().getContext();
				// The copy has its selector removed, is pinned to this app's package and loses
				// every URI-grant flag, so the relaunch can reach only this app's components and
				// passes on no URI access.
				Intent target = new Intent(intent);
				target.setSelector(null);
				target.setPackage(appContext.getPackageName());
				target.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
						| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
				// The application context is used here, not the receiver's context.
				appContext.startActivity(target);
			}
		}
	}
}
