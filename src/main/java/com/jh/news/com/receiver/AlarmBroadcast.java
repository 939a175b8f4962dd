/*
 * When no default news id exists, clears this app's notifications and posts one reminder built
 * from two string resources around the app name. Tapping it opens the activity that the appId.xml
 * layoutType entry in assets selects from the loaded format table.
 */
package com.jh.news.com.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jh.common.app.application.AppSystem;
import com.jh.component.format.Format;
import com.jh.component.format.FormatConfigLoader;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.NotifcationUtil;
import com.pelmedor.commonlib.R;

import java.util.HashMap;

public class AlarmBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NewsApplication.existDefaultNewsId()) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(context.NOTIFICATION_SERVICE); 
			// Cancelling first means repeated alarms leave only the newest reminder showing.
			notificationManager.cancelAll(); 
			String platForm = context.getString(R.string.app_name);
			String showMessage = context
					.getString(R.string.nin_have_a_week_not_gohome)
					+ platForm
					+ context.getString(R.string.have_a_look);
			HashMap<String, Format> formats = FormatConfigLoader.newInstance()
					.getFormats();
			String layoutType = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
			String activity = formats.get(layoutType).getActivity();
			try {
				// The activity name is resolved by reflection; if no such class exists, the stack
				// trace is printed and no notification is sent.
				Class<?> clas = Class.forName(activity);
				NotifcationUtil.sendNotifcation(context, R.drawable.icon,
						showMessage, platForm, clas);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
		return;
	}
}
