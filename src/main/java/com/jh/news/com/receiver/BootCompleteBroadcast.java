/*
 * When no default news id exists and the user settings allow it, sends a message to a handler that
 * builds the same app-name reminder and opens the activity chosen by the appId.xml layoutType
 * entry. onReceive stores the incoming context in a field first, because the handler reads that
 * field later, when the message is handled.
 */
package com.jh.news.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jh.common.app.application.AppSystem;
import com.jh.component.format.Format;
import com.jh.component.format.FormatConfigLoader;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.NotifcationUtil;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.pelmedor.commonlib.R;

import java.util.HashMap;

public class BootCompleteBroadcast extends BroadcastReceiver {

	private Context mContext;
	private int sendNotify = 0;
	private Context context;

	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			// sendNotify is both the code sent from onReceive and the one checked here, so only
			// messages whose what equals 0 post the reminder.
			if (message.what == sendNotify) {
				String platForm = context.getString(R.string.app_name);
				String showMessage = context
						.getString(R.string.nin_have_a_week_not_gohome)
						+ platForm
						+ context.getString(R.string.have_a_look);
				HashMap<String, Format> formats = FormatConfigLoader
						.newInstance().getFormats();
				String layoutType = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
				String activity = formats.get(layoutType).getActivity();
				try {
					// If the configured activity class is not found, the stack trace is printed
					// and no notification is posted.
					Class<?> clas = Class.forName(activity);
					NotifcationUtil.sendNotifcation(context, R.drawable.icon,
							showMessage, platForm, clas);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

	};

	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		if (!NewsApplication.existDefaultNewsId()) {
			mContext = context;
			boolean result = UserSettingHelper.shouldSendNotification(context);
			if (result) {
				// This is reached only when both the default-id check and shouldSendNotification
				// pass.
				handler.sendEmptyMessage(sendNotify);
			}
		}
	}
}
