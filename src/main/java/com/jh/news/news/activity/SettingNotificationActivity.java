/*
 * A screen of notification switches, each drawn as an ImageView showing an on or off drawable.
 * Five flags are read from a private SharedPreferences file at creation (a missing key counts as
 * on), flipped on tap, written back with commit and redrawn. The contact flag is stored under a
 * per-user key and also forwarded to ContactReflection, and the feedback flag is mirrored into
 * FeedBackActivityNew.soundAndLED. The push time window is shown as text and reset to 09:00-22:00
 * whenever the stored value is missing or is not two HH:mm times.
 */
package com.jh.news.news.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrateBex.ContactReflection;
import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.pelmedor.commonlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingNotificationActivity extends NewsBaseActivity implements View.OnClickListener {
	/**
	 * Name of the private preferences file that holds all five switch flags.
	 */
	public static final String SP_TABLE_NAME = "notifiOnOff";
	public static final String PUSH_KEY = "pushKey";
	/**
	 * The user id is appended once, when the class loads; getCONTACT_KEY() builds the key for the
	 * user logged in now.
	 */
	public static final String CONTACT_KEY = "contactKey"+ContextDTO.getCurrentUserId();
	public static final String FEEDBACK_KEY = "feedbackKey";
	public static final String COMMENTBACK_KEY = "commentbackKey";
	public static final String NEWSDIALOG_KEY = "newsdialogKey";



	public static String getSP_TABLE_NAME() {
		return SP_TABLE_NAME;
	}

	/**
	 * Built on every call, so the key follows whichever user is current; a user id of 42 gives
	 * contactKey42.
	 */
	public static String getCONTACT_KEY() {
		return "contactKey"+ContextDTO.getCurrentUserId();
	}

	private Calendar endCalendar;
	private Calendar startCalendar;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * In-memory copies of the stored flags; initSwitchState overwrites these true defaults in
	 * onCreate, before any tap can read them.
	 */
	private boolean pushEnable = true;
	private boolean contactEnable = true;
	private boolean feedbackEnable = true;
	private boolean commentbackEnable = true;
	private boolean newsdialogEnable = true;
	private Context mContext = null;

	private TextView pushMessageTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notification);
		// mContext has to be set before initView, which passes it to MesReceiveControlPre.
		mContext = getApplicationContext();
		// initSwitchState creates the editor that every toggle in onClick writes through.
		initView();
		initSwitchState();
	}

	private void initSwitchState() {
		sp = SettingNotificationActivity.this.getSharedPreferences(SP_TABLE_NAME, MODE_PRIVATE);
		editor = sp.edit();
		pushEnable = sp.getBoolean(PUSH_KEY, true);
		// The contact flag is read per user, so each user sees their own setting, on by default.
		contactEnable = sp.getBoolean(getCONTACT_KEY(), true);
		feedbackEnable = sp.getBoolean(FEEDBACK_KEY, true);
		commentbackEnable = sp.getBoolean(COMMENTBACK_KEY, true);
		newsdialogEnable = sp.getBoolean(NEWSDIALOG_KEY, true);

		setSwitch(R.id.push_message, pushEnable);		
		setSwitch(R.id.disclose_message, contactEnable);
		setSwitch(R.id.feedback_message, feedbackEnable);
		setSwitch(R.id.commentback_message, commentbackEnable);
		setSwitch(R.id.newsdialog_message, newsdialogEnable);
		
		setDefaultState();
		
		// The social switch is only displayed: its value comes from UserSettingHelper, not this
		// preferences file, and this class gives it no click handler.
		setSwitch(R.id.social_message,UserSettingHelper.isSocialMessageEnable(mContext));

	}

	/**
	 * Pushes the stored feedback flag into FeedBackActivityNew each time the screen opens, not
	 * only when the flag is toggled.
	 */
	private void setDefaultState() {
		// feedback
		FeedBackActivityNew.soundAndLED = feedbackEnable;		
		
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.include_nav_textview_title);
		pushMessageTime = (TextView) findViewById(R.id.tv_notification_time);
		title.setText(R.string.message_tixing_setting);
		String notificationTime  =  MesReceiveControlPre.getInstance(mContext).getNotificationTime();
		// The stored window has the form start-end: 08:30-21:00 splits into two parts that both
		// parse as HH:mm and is shown unchanged, while 08:30 alone gives one part and is replaced
		// by the default.
		if(!TextUtils.isEmpty(notificationTime)){
			try {
				String[] times =  notificationTime.split("-");
				if(times.length ==2){
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					// validate both times
					formatter.parse(times[0]);
					formatter.parse(times[1]);
					pushMessageTime.setText(notificationTime);
				}else{
					pushMessageTime.setText("09:00-22:00");
					MesReceiveControlPre.getInstance(mContext).setNotificationTime("09:00-22:00");
				}
			}catch (ParseException e) {
				 e.printStackTrace();
				 pushMessageTime.setText("09:00-22:00");
					MesReceiveControlPre.getInstance(mContext).setNotificationTime("09:00-22:00");
			}
					
		}else{
			pushMessageTime.setText("09:00-22:00");
			MesReceiveControlPre.getInstance(mContext).setNotificationTime("09:00-22:00");
		}
		findViewById(R.id.include_nav_button_return).setOnClickListener(this);		
		findViewById(R.id.notification_time).setOnClickListener(this);
		findViewById(R.id.push_message_enable).setOnClickListener(this);

		// The contact row is shown and clickable only when ContactReflection reports contact
		// support; when hidden it gets no listener.
		if (ContactReflection.hasContact()) {
			findViewById(R.id.disclose_message_enable).setVisibility(View.VISIBLE);
			findViewById(R.id.disclose_message_enable).setOnClickListener(this);
		} else {
			findViewById(R.id.disclose_message_enable).setVisibility(View.GONE);
		}
		findViewById(R.id.feedback_message_enable).setOnClickListener(this);
		findViewById(R.id.commentback_message_enable).setOnClickListener(this);
		findViewById(R.id.newsdialog_message_enable).setOnClickListener(this);

        
        
	}

	@Override
	public void onClick(View v) {
		// Each toggle flips the in-memory flag, commits it, then redraws the switch. commit writes
		// synchronously, so storage is current before the method returns.
		int id = v.getId();
		if (id == R.id.include_nav_button_return) {
			finish();
		} else if (id == R.id.notification_time) {
			showDialog();
		} else if (id == R.id.push_message_enable) {
			pushEnable = !pushEnable;
			editor.putBoolean(PUSH_KEY, pushEnable);
			editor.commit();
			setSwitch(R.id.push_message, pushEnable);
		} else if (id == R.id.disclose_message_enable) {
			contactEnable = !contactEnable;
			// Uses the current user's key, matching the read in initSwitchState.
			editor.putBoolean(getCONTACT_KEY(), contactEnable);
			editor.commit();
			// 设置通讯动态通知
			ContactReflection.setContactNotification(ContextDTO.getCurrentUserId(), contactEnable);
			setSwitch(R.id.disclose_message, contactEnable);
		} else if (id == R.id.feedback_message_enable) {
			feedbackEnable = !feedbackEnable;
			editor.putBoolean(FEEDBACK_KEY, feedbackEnable);
			editor.commit();
			// 设置意见反馈铃声震动
			FeedBackActivityNew.soundAndLED = feedbackEnable;			
			setSwitch(R.id.feedback_message, feedbackEnable);
		} else if (id == R.id.commentback_message_enable) {
			commentbackEnable = !commentbackEnable;
			editor.putBoolean(COMMENTBACK_KEY, commentbackEnable);
			editor.commit();
			setSwitch(R.id.commentback_message, commentbackEnable);
		} else if (id == R.id.newsdialog_message_enable) {
			newsdialogEnable = !newsdialogEnable;
			editor.putBoolean(NEWSDIALOG_KEY, newsdialogEnable);
			editor.commit();
			setSwitch(R.id.newsdialog_message, newsdialogEnable);
		}
	}

	/**
	 * Fills startCalendar and endCalendar from the stored window, falling back to 09:00 and 22:00.
	 * setTime replaces the whole date and time, so only the hour and minute carry meaning.
	 */
	public void showDialog() {
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();	
		String notificationTime  =  MesReceiveControlPre.getInstance(mContext).getNotificationTime();
		if(!TextUtils.isEmpty(notificationTime)){
			try {
				String[] times =  notificationTime.split("-");
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				if(times.length ==2){
					Date start= formatter.parse(times[0]);
					Date end =formatter.parse(times[1]);				
					startCalendar.setTime(start);
					endCalendar.setTime(end);
				}else{
					setDefaultCalender();
				}
			}catch (ParseException e) {
				 e.printStackTrace();
				 setDefaultCalender();
			}
					
		}else {
			setDefaultCalender();
		}
	}	
	
	/**
	 * Calendar.set(year, month, date, hourOfDay, minute) with zeros in the date fields. Only the
	 * hour and minute match the 09:00-22:00 default; seconds and milliseconds keep the values from
	 * getInstance.
	 */
	private void setDefaultCalender(){
		startCalendar.set(0, 0, 0, 9, 0);
		endCalendar.set(0, 0, 0, 22, 0);
	}

	/**
	 * Draws the on or off drawable into the view with this id. The id must name an ImageView in
	 * the layout, or the cast fails.
	 */
	private void setSwitch(int id, boolean isEnable) {
		if (isEnable) {
			setSwitchOn(id);
		} else {
			setSwitchOff(id);
		}
	}

	private void setSwitchOn(int id) {
		ImageView switchBtn = (ImageView) findViewById(id);
		switchBtn.setImageResource(R.drawable.auto_read_on);
	}

	private void setSwitchOff(int id) {
		ImageView switchBtn = (ImageView) findViewById(id);
		switchBtn.setImageResource(R.drawable.auto_read_off);
	}
}
