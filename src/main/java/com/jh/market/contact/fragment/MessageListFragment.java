/*
 * Shows the message session list in a ViewPager that holds one VisitorMessageView page. onCreate
 * registers the fragment with six singleton message sources and one broadcast receiver, and
 * onDestroy removes them again. Incoming messages, advertisement messages, group notices and
 * group-removal notices are all forwarded to the first page. onCreateView builds that page, so
 * callbacks reading listViews.get(0) depend on it having run. When the fragment is destroyed it
 * posts two red-point events, each with a zero unread count.
 */
package com.jh.market.contact.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.jh.app.util.BaseToast;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.contact.adapter.HomePagerAdapter;
import com.jh.contact.ccp.util.ThemeUtils;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.group.callback.IGroupNoticeNotify;
import com.jh.contact.group.message.GroupMessageHandler;
import com.jh.contact.group.message.GroupMessageObserver;
import com.jh.contact.group.model.GroupNoticeMessage;
import com.jh.contact.group.setting.UserNotInGroupInterface;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.AdvertiseMessageHandler;
import com.jh.contact.service.MessageControler;
import com.jh.contact.task.GetSceneTask;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.DrupGroupUtil;
import com.jh.contact.util.GetUserStatusTaskUtil;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.eventControler.EventControler;
import com.jh.market.callback.MessageManager;
import com.jh.market.callback.PrecisionMessageHandler;
import com.jh.market.contact.view.VisitorMessageView;
import com.jh.net.NetStatus;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.templateinterface.event.RedPointEvent;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MessageListFragment extends Fragment implements View.OnClickListener, AdvertiseMessageHandler, MessageObserver,IGroupNoticeNotify,UserNotInGroupInterface.IUserNotInGroupInterface {
	private VisitorMessageView visitorMessageView;
	private ViewPager mPager; // 页卡内容
	private List<View> listViews; // Tab页面列表
	/**
	 * Static, so the value is shared by every instance. onCreateView sets it to the page count,
	 * which is 1 with the pager built here.
	 */
	private static int tabNum = 2; // 当前分组数量

	/**
	 * Per-tab horizontal distance; setCursor multiplies it by a tab index to get cursor positions.
	 */
	private static float unitWidth;

	/**
	 * The last position passed to setCursor, used as the starting point of the next cursor
	 * animation.
	 */
	private int currentIndex = 0;
	/**
	 * While true, onPageSelected leaves the refresh menu item as it is; setRefreshMenuVisible sets
	 * it back to false.
	 */
	private boolean loadContact = false;
	private Activity activity;
	private View mainView;
	/**
	 * New-message flags are stored per user id; this fragment clears the current user's flag on
	 * resume and on every delivered message.
	 */
	private static final AdvertiseSetting setting = AdvertiseSetting.getInstance();

	/**
	 * Passed to setTheme: when true, the title becomes stringExtra and the divider line is hidden.
	 */
	private boolean booleanExtra; 
	private String stringExtra; 
	
	private TextView tvRemind, tvRemindNum;

	private ConcurrenceExcutor mExcutor = new ConcurrenceExcutor(10);
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Both initActionBar and setTheme check this for null, so either one does nothing when it is
	 * null.
	 */
	private ActionBar mActionBar;

	private Menu mMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cached so later callbacks, including onDestroy's unregister calls, use the same activity
		// the receivers were registered on.
		activity = getActivity();
		ThemeUtils.getTheme(activity);
		super.onCreate(savedInstanceState);
		DrupGroupUtil.setClassName(this.getClass().getName());
		activity.setProgressBarIndeterminateVisibility(Boolean.FALSE);

		// Each observer added here is removed in onDestroy. Keep the
		// two lists matched when adding sources.
		MessageControler.getInstance().addObserver(this);
		MessageManager.getInstance().addHandler(this);
		SquareMessageHandler.getInstance().addObserver(this);
		GroupMessageHandler.getInstance().addObserver(this);
		PrecisionMessageHandler.getInstance().addObserver(this);
		GroupMessageObserver.getInstance().addObserver(this);
		registerConnctionReceiver();
		initActionBar();
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment container attaches the returned view.
		mainView = getActivity().getLayoutInflater().inflate(R.layout.cc_activity_message_list, null);
		
		// initTabView runs first so the reminder views and the progress dialog exist; listViews
		// only exists after initViewPager, which is why tabNum is read last.
		initTabView();
		initViewPager();
		setTheme(booleanExtra);
		tabNum = listViews.size();
		
		return mainView;
	}
	
	/**
	 * Sets a transparent logo and icon, enables the up affordance and sets the screen title.
	 */
	private void initActionBar() {
		if (mActionBar != null) {
			mActionBar
					.setLogo(android.R.color.transparent);
			mActionBar
					.setIcon(android.R.color.transparent);
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayUseLogoEnabled(true);
			mActionBar.setTitle(getString(R.string.messageListActivity_title));
		}
	}
	
	/**
	 * When isHiddenFriend is false, nothing changes.
	 */
	private void setTheme(boolean isHiddenFriend) {
		if (isHiddenFriend) {
			String title = stringExtra;

			if (mActionBar != null) {
				mActionBar.setTitle(title);
			}
			
			mainView.findViewById(R.id.line).setVisibility(View.GONE);
		} 
	}

	private boolean hasVisitorContactView() {
		// True only when the pager has more than one page.
		return (listViews.size() > 1 ? true : false);
	}

	/**
	 * 网络监听接收器
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// On a connectivity change, the first page shows its network reminder. After a login
			// broadcast, the user status is fetched again and the page reloads its cached sessions
			// once the code is saved.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				VisitorMessageView v = (VisitorMessageView) listViews.get(0);
				v.onNetRemind();
			} else if (action.equals("com.jh.login.broadcast")) {
				GetUserStatusTaskUtil getUserStatusTaskUtil = GetUserStatusTaskUtil.getInstance();
				getUserStatusTaskUtil.execute(new GetUserStatusTaskUtil.IGetUserCode() {
					
					@Override
					public void saveUserCode() {
						if(visitorMessageView!=null){
							visitorMessageView.showCache();
						}
					}
				});
			}
		}
	};

	/**
	 * 注册网络监听器
	 */
	private void registerConnctionReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Gives the connectivity filter the highest possible priority.
		mFilter.setPriority(Integer.MAX_VALUE);
		activity.registerReceiver(mReceiver, mFilter);

		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.jh.login.broadcast");
		mLocalBroadcastManager.registerReceiver(mReceiver, myIntentFilter);
	}
	/**
	 * 设置首页选中项
	 * @param index
	 */
	public void setHomePagerIndex(int index) {
		// Before onCreateView has built the pager, the call does nothing.
		if (mPager != null) {
			mPager.setCurrentItem(index);
		}
	}

	@Override
	public void onResume() {
		hasVisitorContactView();
		NotificationUtilAdviews.getInstance().cancelNotification();
		// Opening the list counts as seeing new messages, so the current user's flag is cleared.
		setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);
		// Registration lasts from onResume to onStop, so group-removal notices arrive only during
		// that span.
		UserNotInGroupInterface.getInstance().addNotify(this);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		UserNotInGroupInterface.getInstance().removeNotify(this);
		super.onStop();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
	        // Whenever the fragment is shown again, it asks the host activity to reset its
	        // embedded activity view.
	        if (!hidden) {
	                ((IActivityLayout)this.getActivity()).addActivityView(null);
	        }
	        super.onHiddenChanged(hidden);
	}
	 
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {

		mPager = (ViewPager) mainView.findViewById(R.id.vPager);

		listViews = new ArrayList<View>();

		// Also kept in a field, so the user-status callbacks can reach it without going through
		// listViews.
		visitorMessageView = new VisitorMessageView(activity);

		listViews.add(visitorMessageView);

		mPager.setAdapter(new HomePagerAdapter(listViews));

		// Scenes and user status are requested only when the network is available; offline, the
		// page keeps whatever it shows by itself.
		if (NetStatus.isNetworkAvailable(AppSystem.getInstance().getContext())) {
			GetSceneTask.getScenes();
			GetUserStatusTaskUtil getUserStatusTaskUtil = GetUserStatusTaskUtil.getInstance();
			getUserStatusTaskUtil.execute(new GetUserStatusTaskUtil.IGetUserCode() {
				
				@Override
				public void saveUserCode() {
					if(visitorMessageView!=null){
						visitorMessageView.showCache();
					}
				}
			});
		}
	}


	private void initTabView() {
		tvRemind = (TextView) mainView.findViewById(R.id.tv_remind);
		tvRemindNum = (TextView) mainView.findViewById(R.id.tv_remind_num);
		initProgressDialog();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Ends the loading state: it hides the indeterminate progress indicator and shows the refresh
	 * item only while the second page is current.
	 */
	private void setRefreshMenuVisible() {
		loadContact = false;
		activity.setProgressBarIndeterminateVisibility(Boolean.FALSE);
		if(mPager.getCurrentItem()==1){
			mMenu.findItem(R.id.menu_refresh).setVisible(true);
		}
	}

	public void setTabSelected(int index) {


	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(mReceiver);
		MessageControler.getInstance().removeObserver(this);
		MessageManager.getInstance().removeHandler(this);
		SquareMessageHandler.getInstance().removeObserver(this);
		GroupMessageHandler.getInstance().removeObserver(this);
		PrecisionMessageHandler.getInstance().removeObserver(this);
		GroupMessageObserver.getInstance().removeObserver(this);
		DrupGroupUtil.setClassName(null);
		// The type is checked before the cast, so listeners are detached only from a
		// VisitorMessageView.
		if (listViews.get(0) instanceof VisitorMessageView) {
			VisitorMessageView v = (VisitorMessageView) listViews.get(0);
			v.removeListener();
		}
		removeRedPoint();
		super.onDestroy();
	}
	
	/**
	 * 清除红点
	 */
	private void removeRedPoint(){
		// Two separate events are sent, for the ids revelations and chatMessage, each with its red
		// point off and a zero unread count, so both badges are cleared.
		RedPointEvent event = new RedPointEvent("", 0);
		RedPointEvent event1 = new RedPointEvent("", 0);
		event.setId("revelations");
		event.setRedpoint(false);
		event.setNoReadCount(0);
		EventControler.getDefault().post(event);
		
		event1.setId("chatMessage");
		event1.setRedpoint(false);
		event1.setNoReadCount(0);
		EventControler.getDefault().post(event1);
	}

	/**
	 * 设置分享提醒
	 */
	public void setShareTag(int num) {
		// A count of 0 hides the number. Otherwise the number replaces the plain reminder and is
		// capped at two digits: 42 shows "42" and 150 shows "99".
		if (num == 0) {
			tvRemindNum.setVisibility(View.GONE);
		} else {
			tvRemindNum.setVisibility(View.VISIBLE);
			tvRemind.setVisibility(View.GONE);
			tvRemindNum.setText(num > 99 ? "99" : (num + ""));
		}
	}

	/**
	 * 取消分享提醒
	 */
	public void cancelShareTag() {
		// Hides only the plain reminder; a visible count stays.
		tvRemind.setVisibility(View.GONE);
	}

	/**
	 * 显示分享新消息提示
	 */
	public void setShateTag() {
		// Shows the plain new-share reminder without a count.
		tvRemind.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	/**
	 * 页卡切换监听
	 */
	public class HomeOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if(!loadContact && mMenu!=null){
				mMenu.findItem(R.id.menu_refresh).setVisible(false);
			}
			if (position == 0) {
				VisitorMessageView v = (VisitorMessageView) listViews.get(0);
				v.notifyListView();
			} else if(position == 1){
				if(!loadContact && mMenu!=null){
					mMenu.findItem(R.id.menu_refresh).setVisible(true);
				}
			}
			setCursor(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}


	@SuppressLint("NewApi")
	private void setCursor(int selected) {
		TranslateAnimation animation = null;
		setTabSelected(selected);
		switch (selected) {
		case 0:
			if (currentIndex == selected) {
				animation = new TranslateAnimation(currentIndex * unitWidth, 0, 0, 0);
			} else if (currentIndex == 1) {
				animation = new TranslateAnimation(currentIndex * unitWidth, 0, 0, 0);
			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(currentIndex * unitWidth, 0, 0, 0);
			}
			break;

		case 1:
			if (currentIndex == selected) {
				animation = new TranslateAnimation(currentIndex * unitWidth, unitWidth, 0, 0);
			} else if (currentIndex == 0) {
				animation = new TranslateAnimation(currentIndex * unitWidth, unitWidth, 0, 0);
			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(currentIndex * unitWidth, unitWidth, 0, 0);
			}
			break;
		case 2:
			if (currentIndex == selected) {
				animation = new TranslateAnimation(currentIndex, unitWidth * 2, 0, 0);
			} else if (currentIndex == 0) {
				animation = new TranslateAnimation(currentIndex, unitWidth * 2, 0, 0);
			} else if (currentIndex == 1) {
				animation = new TranslateAnimation(unitWidth, unitWidth * 2, 0, 0);
			}
			break;
		}
		// Updated before the animation is configured, so the next call starts from this tab.
		currentIndex = selected;
		animation.setDuration(500);// 设置动画持续时间
		animation.setFillEnabled(true);
		animation.setFillAfter(true);

	}

	public int getWindowWidth() {
		// Reads the default display's metrics and returns its width in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	
	public void showToastOnUiThread(final int resid) {
		// Posted to the UI thread so it can be called from a background thread; the dialog is
		// dismissed before the toast appears.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mProgressDialog.dismiss();
				showToast(resid);
			}
		});
	}
	
	private void initProgressDialog(){
		// The dialog can be cancelled with back but not by touching outside it; cancelling runs no
		// extra code.
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(getString(R.string.str_add_group));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	@Override
	public boolean onMessage(List<MessageBody> messages) {
		// Before the pager exists, messages are acknowledged with true but not shown.
		if (listViews == null || listViews.size() <= 0) {
			return true;
		}
		VisitorMessageView v = (VisitorMessageView) listViews.get(0);
		// A delivered message is counted as seen, so the stored new-message flag stays false while
		// the list is active.
		setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);
		v.refreshSessionList(messages);
		return true;

	}

	@Override
	public boolean hasMessage(final AdvertiseMessageDto dto) {
		// A null dto is ignored. Otherwise the flag is cleared on the calling thread, and the page
		// update is posted to the UI thread. The method returns false in both cases.
		if (dto != null) {
			setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VisitorMessageView v = (VisitorMessageView) listViews.get(0);
					v.hasMessage(dto);
				}
			});
		}
		return false;

	}
	
	private void showToast(int resId) {
		showToast(getString(resId));
	}

	private void showToast(String message) {
		// BaseToast supplies the Toast for this activity and text.
		Toast mToast = BaseToast.getInstance(activity, message);
		mToast.show();
	}

	@Override
	public void groupNoticeNotify(GroupNoticeMessage groupNoticeMessage) {
		// The group notice is converted into a recent-contact entry and handed to the first page
		// on the calling thread.
		VisitorMessageView v = (VisitorMessageView) listViews.get(0);
		v.refreshSessionList(NewlyContactsHelper.getInstance().groupMessage2NewlyContactsDTO(groupNoticeMessage));
	}

	@Override
	public boolean userNotInGroup(String groupId, int reasonId) {
		// Returns true only when the first page is a VisitorMessageView that was told to update
		// its dissolved-group view.
		if (listViews.get(0) instanceof VisitorMessageView) {
			VisitorMessageView v = (VisitorMessageView) listViews.get(0);
			v.dissolveGroupNotifyView();
			return true;
		}
		return false;
	}
}
