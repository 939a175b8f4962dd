/*
 * Shows a list of customer-service sessions, filled first by a background cache task and then kept
 * current by two live feeds. onCreate registers a connectivity receiver and a MessageControler
 * observer, then builds the list. The list's header row is a network reminder, so adapter indexes
 * are list positions minus one. Incoming MessageBody lists become NewlyContactsDto objects and are
 * posted to the main thread; there, like onChatChanged events, they only replace a row whose scene
 * type is already listed. Long-press deletes a session from the adapter and two database helpers,
 * and onDestroy undoes each registration made in onCreate.
 */
package com.jh.market.contact.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.adapter.SessionAdapter;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.framework.EventHandler.Event;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.service.MessageControler;
import com.jh.contact.task.GetServiceMsgListTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactActivityManager;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.view.AlertView;
import com.jh.net.NetworkUtils;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.pelmedor.commonlib.R;

import java.util.Date;
import java.util.List;

public class ServiceMessageActivity extends BaseActivity implements
		OnItemClickListener, OnItemLongClickListener, MessageObserver {

	private AlertView mAlertView;
	private ListView mMessages;
	private View mNoMessage;
	private SessionAdapter mAdapter;

	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	private View reminder;
	private Context context;
	/**
	 * Session chosen by the last long-press; the delete confirm listener reads it, so it must be
	 * set before mAlertView is shown.
	 */
	private NewlyContactsDto newlyContactsDto;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private View header;
	private String ownerid;
	private int userCode;
	/**
	 * Bound to the looper of the thread that builds the activity; converted messages are posted
	 * through it so adapter changes happen there.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Runs on every connectivity change so the header reminder follows the current network state.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				onNetRemind();
			}
		}
	};

	private ConcurrenceExcutor excutor;
	private EventHandler handler;
	private Event[] evts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ContactActivityManager.addActivity(this);
		setContentView(R.layout.cc_view_message_layout);
		registerConnctionReceiver();
		MessageControler.getInstance().addObserver(this);
		initView();
	}

	private void initView() {

		// 设置标题
		mActionBar.setTitle("客服消息");
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setIcon(android.R.color.transparent);
		// Pool that runs the GetServiceMsgListTask started by showCache.
		excutor = new ConcurrenceExcutor(10);

		// Emoji data is loaded only when the shared list is still empty, so repeated screens do
		// not reload it.
		if (FaceConversionUtil.getInstace().emojiLists.isEmpty()) {
			FaceConversionUtil.getInstace().getFileText(context);
		}
		mMessages = (ListView) findViewById(R.id.lv_news);
		mNoMessage = findViewById(R.id.rl_no_message);
		mNoMessage.setVisibility(View.GONE);

		header = View.inflate(context,
				R.layout.cc_message_head_remind_view, null);
		reminder = header
				.findViewById(R.id.tv_remind);

		mMessages.setDividerHeight(0);
		// The header takes list position 0, which is why the click handlers subtract one before
		// indexing the adapter.
		mMessages.addHeaderView(header);
		mAdapter = new SessionAdapter(context, null);
		mMessages.setAdapter(mAdapter);

		mMessages.setOnItemClickListener(this);
		mMessages.setOnItemLongClickListener(this);

		ownerid = ContextDTO.getCurrentUserId();
		// Status code passed to GetServiceMsgListTask when loading cached sessions.
		userCode = setting.getUserStatusCode(ownerid);
		initAlert();

		showCache();

		/** 注册观察者（当聊天信息改变时刷新会话列表） **/
		try {
			// Kept in fields so onDestroy removes exactly this registration.
			evts = new Event[] { Event.onChatChanged };
			handler = new EventHandler() {
				public void onChatChanged(Object... args) {
					if (args != null && args.length > 0
							&& args[0] instanceof NewlyContactsDto) {
						NewlyContactsDto session = (NewlyContactsDto) args[0];
						refreshSessionList(session);
					}
				}
			};

			EventHandler.addEventHandler(evts, handler);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Updates an existing row only: a session whose scene type has no row yet is dropped, never
	 * appended.
	 */
	public void refreshSessionList(final NewlyContactsDto session) {
		if (session != null) {
			session.setLoginUserId(ContextDTO.getCurrentUserId());

			// 过滤系统消息
			setting.getUserSceneType(ContextDTO.getCurrentUserId());
			// Sessions with either of the two fixed scene identifiers or "system_msg", or with a
			// user status other than 1, are ignored.
			if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(session
					.getSceneType())
					|| "system_msg".equals(session.getSceneType())
					||

					"1920af7d-2aae-416c-a5e7-bcd108f91455".equals(session
							.getSceneType())

					|| session.getUserStatus() != 1) {
				return;
			}

			// Finds the first row with the same scene type; with rows of scene types A, B, C and a
			// session of type B, index becomes 1 and row 1 is replaced, while type D leaves -1 and
			// nothing changes.
			int index = -1;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				NewlyContactsDto dto = mAdapter.getList().get(i);
				if (session.getSceneType().equals(dto.getSceneType())) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				mAdapter.notifyData(index, session);
				notifyListView();// 数据为空的时候显示空数据提示
			}
		}
	}

	/**
	 * Builds one session per message and posts each to mainHandler, so the single-session overload
	 * runs on that looper.
	 */
	public void refreshSessionList(List<MessageBody> messages) {
		for (MessageBody message : messages) {

			final NewlyContactsDto contact = new NewlyContactsDto();
			contact.setOthersideuserid(message.getFromid());
			contact.setHeadsculpture(message.getIconPath());
			String sceneName = SceneDBHelper.getInstance().querySceneName(
					message.getSceneType());
			if (TextUtils.isEmpty(sceneName)) {
				sceneName = "客服";
			}
			contact.setName(sceneName);
			contact.setDate(new Date(message.getDate()));

			int contentType = message.getType();
			String content = message.getMessage();
			// Type 1 is text, 2 sound, 3 image; for 60 only the part before the first ":::" is
			// kept, e.g. "hello:::x" gives "hello". Other types set no content but still record
			// msgType.
			if (contentType == 1) {
				contact.setMsgContent(content);
			} else if (contentType == 2) {
				contact.setSound(content);
			} else if (contentType == 3) {
				contact.setImg(content);
			} else if (contentType == 60) {
				String[] values = content.split(":::");
				contact.setMsgContent(values[0]);
			}
			contact.setMsgType(contentType);
			contact.setLoginUserId(ContextDTO.getCurrentUserId());

			contact.setSceneType(message.getSceneType());
			contact.setSquareId(message.getSquareId());
			contact.setSquareAppId(message.getSquareAppid());
			contact.setSquareName(message.getSquareName());
			contact.setUserAppId(message.getUserAppid());
			// The message source becomes the user status, so only source 1 passes the filter in
			// the single-session overload.
			contact.setUserStatus(message.getSource());

			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					refreshSessionList(contact);
				}
			});
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Cancels ContactDetailActivity's pending delayed callback once and sets the flag so it is
		// not cancelled again.
		if (!ContactDetailActivity.isCancelRequest
				&& ContactDetailActivity.mHandler != null) {
			ContactDetailActivity.mHandler
					.removeCallbacks(ContactDetailActivity.delayCallBack);
			ContactDetailActivity.isCancelRequest = true;
		}

		ContactActivityManager.removeActivity(this);

		// Announces the first row marked as read, or the string "no_service_msg" when the list is
		// empty; this screen's own onChatChanged handler ignores that string because it is not a
		// NewlyContactsDto.
		if (mAdapter.getCount() > 0) {
			NewlyContactsDto newlyContactsDto = mAdapter.getList().get(0);
			newlyContactsDto.setRead(true);
			EventHandler.notifyEvent(Event.onChatChanged, newlyContactsDto);
		} else {
			EventHandler.notifyEvent(Event.onChatChanged, "no_service_msg");
		}

		finish();
	}

	private void showCache() {
		excutor.appendTask(new GetServiceMsgListTask(context, userCode,
				new ICallBack<List<NewlyContactsDto>>() {

					@Override
					public void success(List<NewlyContactsDto> t) {
						// Only the first session with the fixed scene identifier takes its read
						// flag from the stored setting; the loop stops there.
						if (t != null) {
							for (NewlyContactsDto dto : t) {
								if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895"
										.equals(dto.getSceneType())) {
									boolean sceneMsgHasRead = setting
											.isSceneMsgHasRead(
													ContextDTO.getCurrentUserId(),
													"20e19515-81a9-4e43-9c62-5fb3dd4e3895");
									dto.setRead(sceneMsgHasRead);
									break;
								}
							}
							mAdapter.notifyAddData(t);
						}
						// Called even when the result is null, so an empty result shows the
						// no-message view.
						notifyListView();
					}

					@Override
					public void fail(List<NewlyContactsDto> t) {

					}
				}));
	}

	public void onNetRemind() {
		boolean isOn = NetworkUtils.isNetworkAvailable(context);
		reminder.setVisibility(isOn ? View.GONE : View.VISIBLE);
	}

	private void registerConnctionReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Highest priority, so this receiver is placed first among receivers of this action.
		mFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mReceiver, mFilter);
	}

	private void initAlert() {
		mAlertView = new AlertView(this);
		mAlertView.setTitle(R.string.str_delete);
		mAlertView.setContent("确认删除该聊天吗?");
		mAlertView.setCanceledOnTouchOutside(true);
		mAlertView.setOnConfirmListener(new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				NewlyContactsDto dto = newlyContactsDto;

				// The row leaves the adapter before the database delete, so it disappears even if
				// that delete fails.
				mAdapter.notifyDelData(dto);
				notifyListView();

				delDataFromDB(dto);

			}
		});

	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View v,
			final int position, long id) {

		// Position 0 is the network reminder header, so tapping it opens system settings.
		if (position == 0) { // 网络提醒

			startNetSetting();

		} else {
			final NewlyContactsDto contact = mAdapter.getList()
					.get(position - 1);
			contact.setRead(true);
			mAdapter.notifyData();
			ContactDetailActivity.startServiceActivity((Activity) mContext,
					contact.getUserAppId(), contact.getSceneType());
		}
	}

	private void startNetSetting() {
		Intent intent;
		// Newer systems use the generic settings action; older ones target the settings component
		// explicitly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings",
					"com.android.settings.Settings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		context.startActivity(intent);
	}

	public boolean onItemLongClick(final AdapterView<?> parent, final View v,
			final int position, long id) {

		// Long-press on the header returns false, so the event is not consumed.
		if (position != 0) {
			newlyContactsDto = mAdapter.getList().get(position - 1);
			mAlertView.show();
			return true;
		}
		return false;
	}

	// 删除聊天
	private void delDataFromDB(NewlyContactsDto contact) {
		final String fromid = contact.getOthersideuserid();

		try {
			// Removes the chat detail records and the recent-contact record for the current user,
			// app id and scene type; any exception is printed and swallowed.
			ContactDetailHelper.getInstance().delete(
					ContextDTO.getCurrentUserId(), contact.getUserAppId(),
					contact.getSceneType(), 1);

			NewlyContactsHelper.getInstance().delete(
					ContextDTO.getCurrentUserId(), contact.getUserAppId(),
					fromid, null, 1,
					contact.getSceneType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the empty-state view exactly when the adapter holds no sessions, hiding the list in
	 * that case.
	 */
	public void notifyListView() {
		if (mAdapter.getList().size() == 0) {
			mNoMessage.setVisibility(View.VISIBLE);
			mMessages.setVisibility(View.GONE);
		} else {
			mNoMessage.setVisibility(View.GONE);
			mMessages.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each registration from onCreate and initView is undone here so the receiver and
		// observers do not outlive the activity.
		unregisterReceiver(mReceiver);
		EventHandler.removeEventHandler(evts, handler);
		MessageControler.getInstance().removeObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks service messages read for the owner on every resume.
		setting.setServiceIsRead(ownerid, true);
	}

	@Override
	public boolean onMessage(List<MessageBody> messages) {
		refreshSessionList(messages);
		setting.setServiceIsRead(ownerid, true);
		return true;
	}

}
