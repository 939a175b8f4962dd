/*
 * A FrameLayout that shows the signed-in user's recent sessions in a ListView, with a header row
 * that warns when there is no network. Attaching to the window calls showCache. It loads local
 * sessions on a background executor and, from that result, fetches square topics and group
 * membership; it also checks for service messages and loads the customer-service scene list. Live
 * updates arrive through an EventHandler registered on attach and removed on detach. Each incoming
 * session passes through refreshSessionList, which finds the matching row, keeps its pin state and
 * replaces it through the adapter. Long-pressing a row opens a dialog that pins, unpins or deletes
 * that row, writing the result to AdvertiseSetting and the database helpers.
 */
package com.jh.market.contact.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;
import com.jh.common.utils.DateUtils;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.CustomerServiceSceneActivity;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.domain.ReqTopicDTO;
import com.jh.contact.domain.ReturnTopicDTO;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.friend.FriendNoticeMessageObserver;
import com.jh.contact.friend.callback.INotifyFriendMessageListener;
import com.jh.contact.friend.db.FriendsNoticeDBHelper;
import com.jh.contact.group.callback.IQueryUserGroupListCallback;
import com.jh.contact.group.callback.IVisitorMessageMenu;
import com.jh.contact.group.database.GroupNoticeMessageHelper;
import com.jh.contact.group.model.QueryUserGroupListReq;
import com.jh.contact.group.model.QueryUserGroupListRes;
import com.jh.contact.group.notice.GroupNoticeMessageListActivity;
import com.jh.contact.group.task.QueryUserGroupListTask;
import com.jh.contact.group.utils.UpdateUnReadMessageObserver;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.service.ContactComponentService;
import com.jh.contact.task.DeleteNewlyContactsTask;
import com.jh.contact.task.DeleteServiceNewlyContactsTask;
import com.jh.contact.task.GetAllFromTopicTask;
import com.jh.contact.task.GetLocalVisitorMessageTask;
import com.jh.contact.task.GetSceneTask;
import com.jh.contact.task.GetServiceMsgListTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.task.JoinSquareTask;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.NetUtils;
import com.jh.exception.JHException;
import com.jh.market.adapter.VisitorMessageAdapter;
import com.jh.market.contact.activity.AdvertisiterListActivity;
import com.jh.market.contact.activity.CSMessageActivity;
import com.jh.market.contact.activity.ServiceMessageActivity;
import com.jh.market.friends.activity.FriendsNoticeMessageActivity;
import com.jh.market.util.VisitorMessageDeleteCallback;
import com.jh.net.NetworkUtils;
import com.jh.publicContactinterface.model.MessageBody;
import com.pelmedor.commonlib.R;

import java.util.Date;
import java.util.List;

/**
 * 访客消息列表界面
 */
public class VisitorMessageView extends FrameLayout implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener,INotifyFriendMessageListener {
	/**
	 * Read once when the class loads. It serves as the default square id and as the fallback user
	 * app id when matching one-to-one sessions.
	 */
	private final static String APP_ID = AppSystem.getInstance().getAppId();

	/**
	 * Public static flag. This view only ever writes false to it, when a customer-service-helper
	 * session arrives for userCode 2.
	 */
	public static boolean CS_IS_READ = false;

	/**
	 * Holds the row list. ListView positions are one higher than adapter indexes because the
	 * reminder header takes position 0.
	 */
	private VisitorMessageAdapter adapter;
	private ListView mMessages;
	private View mNoMessage;
	private View view;
	private Context context;
	/**
	 * Status code read from AdvertiseSetting for ownerid, and refreshed by showCache. The value 2
	 * switches refreshSessionList and the pin handler to the customer-service-helper rules.
	 */
	private int userCode;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	/**
	 * Private executor built with the value 10. Some tasks go instead to the shared
	 * ConcurrenceExcutor.getInstance().
	 */
	private ConcurrenceExcutor mExcutor;
	private String ownerid;

	/**
	 * The long-press dialog. The row it acts on travels as the tag of the title view.
	 */
	private Dialog builder;

	private TextView mDel;

	private TextView mTop;
	private TextView title;

	/**
	 * Set to true when a service row is created or found, or when GetServiceMsgListTask returns a
	 * non-empty list. It decides where a tap on the service row leads.
	 */
	private boolean isHasServiceMsg;

	/**
	 * Filled from the SceneDBHelper cache, then refilled in place from the network. Its size
	 * chooses the target of a service-row tap when no service message exists.
	 */
	private List<SceneDTO> customerServiceSceneList;

	/**
	 * Lives inside the list header; onNetRemind toggles it.
	 */
	private View reminder;
	private View header;
	/**
	 * Bound to the main looper, so the runnables it posts touch the adapter on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created lazily on the first attach and reused after that. Registered with evts on attach and
	 * removed on detach.
	 */
	private EventHandler handler;

	private EventHandler.Event[] evts;
	
	private IVisitorMessageMenu iMenu;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this view. It delivers
	 * group-list results back to that thread.
	 */
	private Handler mainHandler = new Handler();

	private int totalCount;

	public IVisitorMessageMenu getiMenu() {
		return iMenu;
	}

	/**
	 * showMessageMenu reads this callback; while it is null, menu requests are ignored.
	 */
	public void setiMenu(IVisitorMessageMenu iMenu) {
		this.iMenu = iMenu;
	}

	/**
	 * Each of the three constructors hands the context to initView, so every way of building the
	 * view sets it up the same way.
	 */
	public VisitorMessageView(Context context) {
		super(context);
		initView(context);
	}

	public VisitorMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VisitorMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Builds the list, header, adapter and long-press dialog, reads the current user and
	 * pin-related status, then adds the inflated layout as the only child. It does not load any
	 * data; that happens in showCache on attach.
	 */
	private void initView(Context context) {
		this.context = context;
		mExcutor = new ConcurrenceExcutor(10);
		// 预加载表情库
		if (FaceConversionUtil.getInstace().emojiLists.isEmpty()) {
			mExcutor.addTask(new BaseTask() {
				@Override
				public void doTask() throws JHException {
					FaceConversionUtil.getInstace().getFileText(context);
				}
			});
		}
		view = View.inflate(context, R.layout.cc_view_message_layout, null);
		mMessages = (ListView) view.findViewById(R.id.lv_news);
		mNoMessage = view.findViewById(R.id.rl_no_message);
		mNoMessage.setVisibility(View.GONE);
		header = View.inflate(context, R.layout.cc_message_head_remind_view,
				null);
		reminder = header.findViewById(R.id.tv_remind);
		mMessages.setDividerHeight(0);
		// The header is added before setAdapter, so it takes ListView position 0. Both item
		// handlers treat 0 as the header and subtract one for every other position.
		mMessages.addHeaderView(header);
		adapter = new VisitorMessageAdapter(context);
		mMessages.setAdapter(adapter);
		mMessages.setOnItemClickListener(this);
		mMessages.setOnItemLongClickListener(this);
		// These are only a snapshot; showCache reads them again, because the user can change while
		// the view lives.
		ownerid = ContextDTO.getCurrentUserId();
		userCode = setting.getUserStatusCode(ownerid);
		initAlert();
		addView(view);
		// Registers this view for friend-notice callbacks. Nothing in onDetachedFromWindow undoes
		// this; removeListener must be called to unregister.
		FriendNoticeMessageObserver.getInstance().addListener(this);
	}

	/**
	 * Without a network it shows a toast and returns; with no signed-in user it returns silently.
	 * Otherwise it fetches square topics and turns each into a square session row, marked read and
	 * pinned according to AdvertiseSetting. It merges each row into the adapter by indexOf, which
	 * relies on the DTO's equals, and enqueues a JoinSquareTask for every square the user receives
	 * but has not joined, the default square included.
	 */
	private void getTopicFromNetWork() {
		if (!NetUtils.isNetworkConnected(context)) {
			showToast(R.string.str_no_network);
		} else {
			final String userId = ContextDTO.getCurrentUserId();
			if (TextUtils.isEmpty(userId)) {
				return;
			}
			ReqTopicDTO reqDTO = new ReqTopicDTO();
			reqDTO.setAppId(APP_ID);
			mExcutor.appendTask(new GetAllFromTopicTask(reqDTO,
					new ICallBack<List<ReturnTopicDTO>>() {

						@Override
						public void success(List<ReturnTopicDTO> t) {
							// A null or empty result returns here, before the default-square join
							// check and before notifyListView.
							if (t == null || t.size() <= 0) {
								return;
							}
							for (ReturnTopicDTO topic : t) {
								NewlyContactsDto topicContact = new NewlyContactsDto();
								topicContact.setSquareAppId(topic.getAppId());
								String squareId = topic.getId();
								topicContact.setSquareId(squareId);
								topicContact.setSquareName(topic.getName());
								topicContact.setDate(new Date());
								topicContact.setLoginUserId(ContextDTO
										.getCurrentUserId());
								topicContact.setHeadsculpture(topic.getIcon());
								topicContact.setRead(setting
										.squareTopicIsRead(
												ContextDTO.getCurrentUserId(),
												squareId));
								// A stored top time above 0 means pinned. The pin handler writes 0
								// when a square is unpinned, so 0 reads back as not pinned.
								long topTime = setting.getSquareTopTime(
										ContextDTO.getCurrentUserId(), squareId);
								if (topTime > 0) {
									topicContact.setTop(true);
									topicContact.setTopTime(new Date(topTime));
								}
								setting.setSquareHead(squareId, topic.getIcon());
								setting.setTopicWel(
										ContextDTO.getCurrentUserId(),
										squareId, topic.getWel());
								// When a row already exists, only its name and icon change, so its
								// read flag, pin state and last message stay as they were.
								int index = adapter.getList().indexOf(
										topicContact);
								if (index != -1) {
									NewlyContactsDto dto = adapter.getList()
											.get(index);
									dto.setSquareName(topic.getName());
									dto.setHeadsculpture(topic.getIcon());
									adapter.notifyAddChatData(dto, index);
								} else {
									// Here index is -1. This is the same value the other callers
									// pass when no existing row matched.
									adapter.notifyAddChatData(topicContact,
											index);
								}
								// 不是默认广场且不为空
								if (!APP_ID.equals(squareId)
										&& !TextUtils.isEmpty(squareId)) {
									// The default square, APP_ID, is skipped inside the loop and
									// handled once after it.
									boolean hasJoined = setting.isJoinedSquare(
											userId, squareId);
									if (setting.isReceiveSquareMsg(userId,
											squareId) && !hasJoined) {
										mExcutor.appendTask(new JoinSquareTask(
												userId, squareId, null));
									}
								}
							}
							// 默认广场
							String squareId = APP_ID;
							// This check runs even when the server returned no topic for the
							// default square.
							boolean hasJoined = setting.isJoinedSquare(userId,
									squareId);
							if (setting.isReceiveSquareMsg(userId, squareId)
									&& !hasJoined) {
								mExcutor.appendTask(new JoinSquareTask(userId,
										squareId, null));
							}
							// Runs after all rows are merged, so the empty-view toggle sees the
							// final count.
							notifyListView();
						}

						@Override
						public void fail(List<ReturnTopicDTO> t) {
						}
					}));
		}
	}

	/**
	 * Called on attach, by dissolveGroupNotifyView and after friend notices. It reloads the user
	 * and userCode first, so the local task filters by the current values. It then enqueues the
	 * local load, whose success callback replaces the adapter data and chains the topic fetch and
	 * the group check. The service-message check and the scene loading start right away, without
	 * waiting for the local load.
	 */
	public void showCache() {
		ownerid = ContextDTO.getCurrentUserId();
		userCode = setting.getUserStatusCode(ownerid);
		mExcutor.appendTask(new GetLocalVisitorMessageTask(context,
				new ICallBack<List<NewlyContactsDto>>() {
					@Override
					public void success(List<NewlyContactsDto> t) {
						if (t != null) {
							int index = -1;
							for (int i = 0; i < t.size(); i++) {
								if ("service8239b3e5-1875-e97d-718e-f148cb510b58".equals(t
										.get(i).getSceneType())) {
									index = i;
									break;
								}
							}
						}
						if (t != null && t.size() > 0) {
							FaceConversionUtil.preLoadEmoji(context, t);
							for (NewlyContactsDto newlyDTO : t) {
								// For square rows, the read flag comes from AdvertiseSetting
								// rather than from the cached value. This keeps it in step with
								// setSquareTopicHasRead.
								if (!TextUtils.isEmpty(newlyDTO.getSquareId())) {
									newlyDTO.setRead(setting.squareTopicIsRead(
											ContextDTO.getCurrentUserId(),
											newlyDTO.getSquareId()));
								}
							}
						}
						// The list is handed over even when it is null, the same value the
						// "clear_db" event uses to empty the list.
						adapter.notifyAddChatData(t);
						notifyListView();
						getTopicFromNetWork();
						// Sends the freshly loaded sessions to the group-membership check, which
						// can remove rows later through its callback.
						getGroupListInfo(t);
					}

					@Override
					public void fail(List<NewlyContactsDto> t) {
					}
				}, this.userCode));
		getServiceMsg();
		getSceneListFromCache();
	}

	/**
	 * Reloads the whole list from the local cache.
	 */
	public void dissolveGroupNotifyView() {
		showCache();
	}

	public void onNetRemind() {
		boolean isOn = NetworkUtils.isNetworkAvailable(context);
		// The warning in the header shows only while NetworkUtils reports no usable network.
		reminder.setVisibility(isOn ? View.GONE : View.VISIBLE);
	}

	/**
	 * Builds the dialog once and reuses it for every long press. Both buttons route to onClick,
	 * which tells them apart by view identity.
	 */
	private void initAlert() {
		builder = new Dialog(context, R.style.process_dialog);
		View alert = View.inflate(context, R.layout.cc_dialog_del_top_layout,
				null);
		title = ((TextView) (alert.findViewById(R.id.tv_title)));
		mTop = ((TextView) (alert.findViewById(R.id.tv_top)));
		mTop.setOnClickListener(this);
		mDel = ((TextView) (alert.findViewById(R.id.tv_delete)));
		mDel.setOnClickListener(this);
		builder.setContentView(alert);
		builder.setCanceledOnTouchOutside(true);
	}

	/**
	 * Merges one session into the list. It first looks for the row it should replace: by square
	 * id; by scene type together with userStatus for ad rows; by scene type alone for the system
	 * and notice rows; by app id plus sender for one-to-one rows. Some sessions are folded into a
	 * shared aggregate row instead, through a clone (newCSDto) that carries a fixed name, scene
	 * type and an empty head image. The result takes over the old row's pin state and goes to the
	 * adapter at the found index, or at -1 when no row matched.
	 */
	public void refreshSessionList(final NewlyContactsDto session) {
		if (session != null) {
			// The login user id is stamped before matching, so both the replaced row and any clone
			// carry it.
			session.setLoginUserId(ContextDTO.getCurrentUserId());
			Runnable task = new Runnable() {

				@Override
				public void run() {
					int index = -1;
					NewlyContactsDto newCSDto = null;
					String squareId = session.getSquareId();
					// A square id wins over every scene-type rule, so square sessions never reach
					// the scene branches.
					if (!TextUtils.isEmpty(squareId)) {
						for (int i = 0; i < adapter.getCount(); i++) {
							if (squareId.equals(adapter.getList().get(i)
									.getSquareId())) {
								index = i;
								break;
							}
						}
					} else if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(session
							.getSceneType())) {
						for (int i = 0; i < adapter.getCount(); i++) {
							NewlyContactsDto dto = adapter.getList().get(i);
							if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto
									.getSceneType())
									&& dto.getUserStatus() == session
											.getUserStatus()) {
								index = i;
								break;
							}
						}
					} else if ("system_msg".equals(session
							.getSceneType())) {
						for (int i = 0; i < adapter.getCount(); i++) {
							if ("system_msg"
									.equals(adapter.getList().get(i)
											.getSceneType())) {
								index = i;
								break;
							}
						}
					} else if ("group_notice_message"
							.equals(session.getSceneType())) {
						for (int i = 0; i < adapter.getCount(); i++) {
							if ("group_notice_message"
									.equals(adapter.getList().get(i)
											.getSceneType())) {
								index = i;
								// If a row exists, the incoming session itself is renamed and
								// replaces it. If none exists, a renamed clone is added instead,
								// so the clone path below is only taken when index stays -1.
								session.setName("\u7fa4\u901a\u77e5");
								break;
							}
						}
						if (index == -1) {
							try {
								newCSDto = session.clone();
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
							newCSDto.setName("\u7fa4\u901a\u77e5");
							newCSDto.setSceneType("group_notice_message");
						}
					} else if ("friend_notice_message"
							.equals(session.getSceneType())) {
						for (int i = 0; i < adapter.getCount(); i++) {
							if ("friend_notice_message"
									.equals(adapter.getList().get(i)
											.getSceneType())) {
								index = i;
								session.setName("\u597d\u53cb\u901a\u77e5");
								break;
							}
						}
						if (index == -1) {
							try {
								newCSDto = session.clone();
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
							newCSDto.setName("\u597d\u53cb\u901a\u77e5");
							newCSDto.setSceneType("friend_notice_message");
						}
					} else if ("1920af7d-2aae-416c-a5e7-bcd108f91455"
							.equals(session.getSceneType())) {
						String fromId = session.getOthersideuserid();
						String userAppId = session.getUserAppId();
						// A session without a user app id is matched as if it belonged to APP_ID.
						if (TextUtils.isEmpty(userAppId)) {
							userAppId = APP_ID;
						}
						if (TextUtils.isEmpty(fromId)) {
							// Without a sender id no row can be matched. The task ends here, and
							// neither the adapter nor the empty view changes.
							return;
						}
						for (int i = 0; i < adapter.getCount(); i++) {
							NewlyContactsDto dto = adapter.getList().get(i);
							if (userAppId.equals(dto.getUserAppId())
									&& fromId.equals(dto
											.getOthersideuserid())
									&& "1920af7d-2aae-416c-a5e7-bcd108f91455"
											.equals(dto.getSceneType())) {
								index = i;
								break;
							}
						}
					} else if (userCode == 2) {
						// For userCode 2, a session with userStatus 0 whose scene type equals the
						// user's stored scene type goes into the customer-service-helper row.
						// Every other session goes into the service row.
						String userSceneType = setting
								.getUserSceneType(ContextDTO.getCurrentUserId());
						if (userSceneType.equals(session.getSceneType())
								&& session.getUserStatus() == 0) {
							// A new helper message arrives, so the static flag goes back to
							// unread.
							CS_IS_READ = false;
							for (int i = 0; i < adapter.getCount(); i++) {
								if ("8239b3e5-1875-e97d-718e-f148cb510b58"
										.equals(adapter.getList().get(i)
												.getSceneType())) {
									index = i;
									try {
										newCSDto = session.clone();
										newCSDto.setName("\u5ba2\u670d\u52a9\u624b");
										newCSDto.setSceneType("8239b3e5-1875-e97d-718e-f148cb510b58");
										newCSDto.setHeadsculpture("");
									} catch (CloneNotSupportedException e) {
										e.printStackTrace();
									}
									break;
								}
							}
							if (index == -1) {
								try {
									newCSDto = session.clone();
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
								newCSDto.setName("\u5ba2\u670d\u52a9\u624b");
								newCSDto.setSceneType("8239b3e5-1875-e97d-718e-f148cb510b58");
								newCSDto.setHeadsculpture("");
							}
						} else { // 客服消息
							for (int i = 0; i < adapter.getCount(); i++) {
								if ("service8239b3e5-1875-e97d-718e-f148cb510b58".equals(adapter
										.getList().get(i).getSceneType())) {
									index = i;
									try {
										newCSDto = session.clone();
										newCSDto.setName("\u5ba2\u670d");
										newCSDto.setSceneType("service8239b3e5-1875-e97d-718e-f148cb510b58");
										newCSDto.setHeadsculpture("");
										isHasServiceMsg = true;
									} catch (CloneNotSupportedException e) {
										e.printStackTrace();
									}
									break;
								}
							}
							if (index == -1) {
								try {
									newCSDto = session.clone();
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
								newCSDto.setName("\u5ba2\u670d");
								newCSDto.setSceneType("service8239b3e5-1875-e97d-718e-f148cb510b58");
								newCSDto.setHeadsculpture("");
								isHasServiceMsg = true;
							}
						}
					} else {
						// For other user codes, only userStatus 1 goes into the service row. Any
						// other session keeps index -1 and is added as a row of its own.
						if (session.getUserStatus() == 1) { // 客服消息
							for (int i = 0; i < adapter.getCount(); i++) {
								if ("service8239b3e5-1875-e97d-718e-f148cb510b58".equals(adapter
										.getList().get(i).getSceneType())) {
									index = i;
									try {
										newCSDto = session.clone();
										newCSDto.setName("\u5ba2\u670d");
										newCSDto.setSceneType("service8239b3e5-1875-e97d-718e-f148cb510b58");
										// 客服消息头像使用default值
										newCSDto.setHeadsculpture("");
										isHasServiceMsg = true;
									} catch (CloneNotSupportedException e) {
										e.printStackTrace();
									}
									break;
								}
							}
							if (index == -1) {
								try {
									newCSDto = session.clone();
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
								newCSDto.setName("\u5ba2\u670d");
								newCSDto.setSceneType("service8239b3e5-1875-e97d-718e-f148cb510b58");
								newCSDto.setHeadsculpture("");
								isHasServiceMsg = true;
							}
						}
					}
					// Either the clone or the original session becomes the row passed to the
					// adapter.
					NewlyContactsDto replaced = session;
					if (newCSDto != null) {
						replaced = newCSDto;
					}
					// A row without a date gets the current time, so it still has a time to
					// display.
					if (replaced.getDate() == null) {
						replaced.setDate(new Date());
					}
					// Copies the pin flag and time from the row being replaced. Without this,
					// every new message would unpin its conversation.
					if (index != -1) {
						replaced.setTop(adapter.getList().get(index).isTop());
						replaced.setTopTime(adapter.getList().get(index)
								.getTopTime());
					}
					adapter.notifyAddChatData(replaced, index);
					notifyListView();
				}
			};

			// 在主线程中执行刷新
			long threadId = Thread.currentThread().getId();
			long mainId = Looper.getMainLooper().getThread().getId();
			if (threadId == mainId) {
				task.run();
			} else {
				new Handler(Looper.getMainLooper()).post(task);
			}
		}
	}

	/**
	 * Converts pushed messages into session rows one at a time and merges each through the
	 * single-session overload. Type 1 or 20 stores text, 2 a sound, 3 an image, and 60 text plus
	 * image and link. Any other type sets only msgType and stores no content. Every converted row
	 * starts unread, and its userStatus is taken from the message source.
	 */
	public void refreshSessionList(List<MessageBody> messages) {
		for (MessageBody message : messages) {
			NewlyContactsDto contact = new NewlyContactsDto();
			contact.setOthersideuserid(message.getFromid());
			contact.setHeadsculpture(message.getIconPath());
			contact.setName(message.getUserName());
			contact.setDate(new Date(message.getDate()));
			int contentType = message.getType();
			String content = message.getMessage();
			if (contentType == 1 || contentType == 20) {
				contact.setMsgContent(content);
			} else if (contentType == 2) {
				contact.setSound(content);
			} else if (contentType == 3) {
				contact.setImg(content);
			} else if (contentType == 60) {
				contact.setMsgContent(content);
				contact.setImg(message.getImageUrl());
				contact.setUrl(message.getUrl());
			}
			contact.setMsgType(contentType);

			contact.setLoginUserId(ContextDTO.getCurrentUserId());
			contact.setSceneType(message.getSceneType());
			contact.setSquareId(message.getSquareId());
			contact.setSquareAppId(message.getSquareAppid());
			contact.setSquareName(message.getSquareName());
			contact.setUserAppId(message.getUserAppid());
			contact.setRead(false);// 默认没查看
			contact.setUserStatus(message.getSource());
			refreshSessionList(contact);
		}
	}

	/**
	 * Position 0 is the network header and opens the system settings. Any other position maps to
	 * adapter index position - 1; for example, position 3 selects entry 2. That row is marked
	 * read, and its fields are copied into a ContactDTO for the target screen. Rows without a
	 * square id are routed by scene type, and square rows open the square chat.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View v,
			final int position, long id) {
		if (position == 0) {
			startNetSetting();
		} else {
			NewlyContactsDto contact = adapter.getList().get(position - 1);
			contact.setRead(true);
			adapter.notifyDataSetChanged();
			ContactDTO contactDTO = new ContactDTO();
			contactDTO.setName(contact.getName());
			contactDTO.setUrl(contact.getHeadsculpture());
			contactDTO.setUserid(contact.getOthersideuserid());
			contactDTO.setSceneType(contact.getSceneType());
			contactDTO.setUserAppId(contact.getUserAppId());
			contactDTO.setRealScenceType(contact.getRealScenceType());
			if (contactDTO == null) {
				return;
			}
			String squareId = contact.getSquareId();
			if (TextUtils.isEmpty(squareId)) {
				// Ad rows keep their read state per userStatus: 0 writes the scene read flag, 1
				// writes the ad customer-service read flag.
				if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(contactDTO
						.getSceneType())) {
					int userStatus = contact.getUserStatus();
					if (userStatus == 0) {
						setting.setSceneMsgHasRead(
								ContextDTO.getCurrentUserId(),
								"20e19515-81a9-4e43-9c62-5fb3dd4e3895", true);
					} else if (userStatus == 1) {
						setting.setADCSIsRead(ContextDTO.getCurrentUserId(),
								true);
					}
					Intent intent = new Intent();
					String sceneType = contactDTO.getSceneType();
					intent.setClass(context, AdvertisiterListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("scene_type", sceneType);
					intent.putExtra("scene_name", contactDTO.getName());
					intent.putExtra("user_status", userStatus);
					context.startActivity(intent);
				} else if ("system_msg".equals(contactDTO
						.getSceneType())) {
					Intent intent = new Intent();
					String sceneType = contactDTO.getSceneType();
					if ("system_msg".equals(sceneType)) {
						try {
							ContactDTO dto = contactDTO.clone();
							dto.setUserid("system_msg");
							dto.setName("系统消息");
							intent.putExtra("ContactDTO", dto);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
					intent.setClass(context, ContactDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("scene_type", sceneType);
					context.startActivity(intent);
					updateMessageRead(contact);
				} else if ("1920af7d-2aae-416c-a5e7-bcd108f91455"
						.equals(contactDTO.getSceneType())) {
					Intent intent = new Intent(context,
							ContactDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ContactDTO", contactDTO);
					intent.putExtra("scene_type", contact.getSceneType());
					context.startActivity(intent);
					updateMessageRead(contact);
				} else if ("8239b3e5-1875-e97d-718e-f148cb510b58"
						.equals(contactDTO.getSceneType())) {
					Intent intent = new Intent(context,
							CSMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ContactDTO", contactDTO);
					intent.putExtra("scene_type", contact.getSceneType());
					context.startActivity(intent);
				} else if ("service8239b3e5-1875-e97d-718e-f148cb510b58".equals(contactDTO
						.getSceneType())) {
					// A known service message opens the service message list. Otherwise more than
					// one scene opens a scene picker, and exactly one opens that scene directly. A
					// null or empty scene list does nothing.
					if (isHasServiceMsg) {
						Intent intent = new Intent(context,
								ServiceMessageActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ContactDTO", contactDTO);
						intent.putExtra("scene_type", contact.getSceneType());
						context.startActivity(intent);
					} else if (customerServiceSceneList != null
							&& customerServiceSceneList.size() > 1) {
						Intent intent = new Intent(context,
								CustomerServiceSceneActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					} else if (customerServiceSceneList != null
							&& customerServiceSceneList.size() == 1) {
						final SceneDTO scene = customerServiceSceneList.get(0);
						String appId = AppSystem.getInstance().getAppId();
						// The cast needs the view's context to be an Activity; any other context
						// throws ClassCastException here.
						ContactDetailActivity.startServiceActivity((Activity) context, appId, scene.getSceneType());
					}
				} else if ("group_notice_message".equals(contactDTO
						.getSceneType())) {
					Intent intent = new Intent(context,
							GroupNoticeMessageListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ContactDTO", contactDTO);
					intent.putExtra("scene_type", contact.getSceneType());
					context.startActivity(intent);
				} else if ("friend_notice_message".equals(contactDTO
						.getSceneType())) {
					Intent intent = new Intent(context,
							FriendsNoticeMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							ContactDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ContactDTO", contactDTO);
					intent.putExtra("scene_type", contact.getSceneType());
					context.startActivity(intent);
					updateMessageRead(contact);
				}

			} else {
				// A self-built group is marked read in the database. Other squares are marked read
				// in AdvertiseSetting and open with a flag that is true when the row has a square
				// app id.
				String squareName = contact.getSquareName();
				if ("group_self_build_message".equals(contactDTO
						.getSceneType())) {
					ContactDetailActivity.startActivity(context, squareId,
							squareName, true, contactDTO.getSceneType());
					updateMessageRead(contact);
				} else {
					boolean z = !TextUtils.isEmpty(contact.getSquareAppId());
					ContactDetailActivity.startActivity(context, squareId,
							squareName, z);
					setSquareTopicHasRead(squareId);
				}
			}
		}
		// Redraws after navigation so the read mark set above shows in every branch.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Square read state lives in AdvertiseSetting, and showCache and getTopicFromNetWork read it
	 * back from there.
	 */
	private void setSquareTopicHasRead(String squareId) {
		setting.setSquareTopicIsRead(ContextDTO.getCurrentUserId(), squareId,
				true);
	}

	/**
	 * Non-square rows persist their read state through NewlyContactsHelper.
	 */
	private void updateMessageRead(NewlyContactsDto dto) {
		NewlyContactsHelper.getInstance().updateRead(dto);
	}

	/**
	 * Android versions above API 10 open the general settings through ACTION_SETTINGS. Older ones
	 * name the settings component explicitly.
	 */
	private void startNetSetting() {
		Intent intent;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings",
					"com.android.settings.Settings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		context.startActivity(intent);
	}

	/**
	 * A long press on the header returns false, so the press is not consumed. For any other row it
	 * fills in the dialog, stores the row in the title tag for onClick, shows the dialog and
	 * returns true.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			final int position, long id) {
		boolean flag = false;
		if (position == 0) {
			flag = false;
		} else {
			NewlyContactsDto dto = adapter.getList().get(position - 1);
			// The top button's label shows the opposite of the current pin state.
			mTop.setText(dto.isTop() ? R.string.str_cancel_top
					: R.string.str_to_top);
			if (TextUtils.isEmpty(dto.getSquareId())) {
				title.setText(dto.getName());
				if ("system_msg".equals(dto.getSceneType())) {
					title.setText("系统消息");
				}
			} else {
				String squareName = dto.getSquareName();
				if (TextUtils.isEmpty(squareName)) {
					// A square without a name gets a generic label so the title is never blank.
					squareName = "群聊";
				}
				title.setText(squareName);
			}
			title.setTag(dto);
			builder.show();
			flag = true;
		}
		return flag;
	}

	/**
	 * Only the dialog buttons reach this method. It reads the row stored by onItemLongClick.
	 * Pinning flips the row's flag and stamps the current time. Square rows store the time in
	 * milliseconds, or 0 when unpinning. Aggregate rows store flag and formatted time under their
	 * own setting keys. Every pin change ends with a database update. Delete clears that row's pin
	 * state and data, removes the row and refreshes unread counts.
	 */
	@Override
	public void onClick(View v) {
		NewlyContactsDto dto = ((NewlyContactsDto) title.getTag());
		if (mTop == v) {
			boolean isTop = dto.isTop();
			dto.setTopTime(new Date());
			dto.setTop(!isTop);
			if (!TextUtils.isEmpty(dto.getSquareId())) {
				// For example, pinning at time T stores T in milliseconds. Unpinning stores 0,
				// which getTopicFromNetWork later reads as not pinned.
				long topTime = System.currentTimeMillis();
				if (isTop) {
					topTime = 0;
				}
				setting.setSquareTopTime(ContextDTO.getCurrentUserId(),
						dto.getSquareId(), topTime);
			}
			notifyListView();
			adapter.notifyData();
			// The helper row's pin state is only stored for userCode 2, the same case in which
			// refreshSessionList creates that row.
			if (userCode == 2
					&& "8239b3e5-1875-e97d-718e-f148cb510b58".equals(dto
							.getSceneType())) {
				setting.setCSIsTop(ownerid, dto.isTop());
				setting.setCSTopTime(ownerid,
						DateUtils.dealDate2String(dto.getTopTime(), null));
			}
			if ("service8239b3e5-1875-e97d-718e-f148cb510b58".equals(dto.getSceneType())) {
				setting.setServiceIsTop(ownerid, dto.isTop());
				setting.setServiceTopTime(ownerid,
						DateUtils.dealDate2String(dto.getTopTime(), null));
			}
			if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto.getSceneType())) {
				int userStatus = dto.getUserStatus();
				if (userStatus == 0) {
					setting.setADIsTop(ownerid, dto.isTop());
					setting.setADTopTime(ownerid,
							DateUtils.dealDate2String(dto.getTopTime(), null));
				} else if (userStatus == 1) {
					setting.setADCSIsTop(ownerid, dto.isTop());
					setting.setADCSTopTime(ownerid,
							DateUtils.dealDate2String(dto.getTopTime(), null));
				}
			}
			if ("group_notice_message".equals(dto.getSceneType())) {
				setting.setGroupNoticeIsTop(ownerid, dto.isTop());
				setting.setGroupNoticeTopTime(ownerid, DateUtils.dealDate2String(dto.getTopTime(), null));
			}
			if ("friend_notice_message".equals(dto.getSceneType())) {
				setting.setFriendNoticeIsTop(ownerid, dto.isTop());
				setting.setFriendNoticeTopTime(ownerid, DateUtils.dealDate2String(dto.getTopTime(), null));
			}

			NewlyContactsHelper.getInstance().updateIsTop(dto);
			int i = isTop ? R.string.str_has_cancel_top : R.string.str_has_top;
			builder.dismiss();
			showToast(i);
		} else if (mDel == v) {
			// The delete branches are checked in order and the first match wins, so CS and service
			// rows are handled before the square-id check.
			if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto.getSceneType())) {
				int userStatus = dto.getUserStatus();
				// Deleting an ad row removes all ad data for that userStatus from both tables, not
				// just the shown message.
				NewlyContactsHelper.getInstance().deleteAllAdData(ownerid,
						userStatus);
				ContactDetailHelper.getInstance().deleteAllAdData(ownerid,
						userStatus);
				if (userStatus == 0) {
					setting.setADIsTop(ownerid, false);
					setting.setADTopTime(ownerid, "");
				} else if (userStatus == 1) {
					setting.setADCSIsTop(ownerid, false);
					setting.setADCSTopTime(ownerid, "");
				}
			} else if ("8239b3e5-1875-e97d-718e-f148cb510b58".equals(dto
					.getSceneType())) {
				setting.setCSIsTop(ownerid, false);
				deleteCSHelperData(ownerid, userCode);
			} else if ("service8239b3e5-1875-e97d-718e-f148cb510b58".equals(dto
					.getSceneType())) { // 客服消息
				setting.setServiceIsTop(ownerid, false);
				deleteServiceHelperData(ownerid);
			} else if (!TextUtils.isEmpty(dto.getSquareId())) {
				setting.setSquareTopTime(ContextDTO.getCurrentUserId(),
						dto.getSquareId(), 0);
				deleteSquareData(ownerid, dto.getSquareId());
			} else if ("group_notice_message".equals(dto.getSceneType())) {
				setting.setGroupNoticeIsTop(ownerid, false);
				setting.setGroupNoticeTopTime(ownerid,"");
				GroupNoticeMessageHelper.getInstance(getContext()).deleteMessages();
				NewlyContactsHelper.getInstance().deleteGroupNoticeMessage();
			} else if ("friend_notice_message".equals(dto.getSceneType())) {
				setting.setFriendNoticeIsTop(ownerid, false);
				setting.setFriendNoticeTopTime(ownerid,"");
				FriendsNoticeDBHelper.getInstance().deleteFriendsNotice(
						ownerid);
				NewlyContactsHelper.getInstance().deleteFriendNoticeMessage();
			} else {
				// Plain conversations and the system message row fall through to a
				// per-conversation delete.
				updateDataBase(dto);
			}
			adapter.notifyDelData(dto);
			notifyListView();
			// The row is removed from the list right away, even for deletes still running on an
			// executor, and the unread badge is recomputed.
			VisitorMessageDeleteCallback.getInstance().notifyUnReadCount();
			builder.dismiss();
			showToast(R.string.str_has_delete);
		}
	}

	/**
	 * Deletes the service rows on the private executor. The callback recomputes unread counts once
	 * the task has removed them.
	 */
	private void deleteServiceHelperData(String ownerid) {
		DeleteServiceNewlyContactsTask task = new DeleteServiceNewlyContactsTask(
				ownerid);
		task.setCallback(new DeleteServiceNewlyContactsTask.IDeleteServiceNewlyContactsTask() {

			@Override
			public void deleteServiceNewlyMessage() {
				VisitorMessageDeleteCallback.getInstance().notifyUnReadCount();
			}
		});
		mExcutor.appendTask(task);
	}

	private void deleteSquareData(String ownerId, String squareId) {
		NewlyContactsHelper.getInstance().deleteSquareData(ownerId, squareId);
		ContactDetailHelper.getInstance().deleteSquareData(ownerId, squareId);
	}

	/**
	 * Runs on the shared executor instead of mExcutor, and reuses the service-delete callback
	 * interface to refresh unread counts.
	 */
	private void deleteCSHelperData(String ownerid, int userCode) {
		DeleteNewlyContactsTask task = new DeleteNewlyContactsTask(context,
				ownerid, userCode);
		task.setCallback(new DeleteServiceNewlyContactsTask.IDeleteServiceNewlyContactsTask() {

			@Override
			public void deleteServiceNewlyMessage() {
				VisitorMessageDeleteCallback.getInstance().notifyUnReadCount();
			}
		});
		ConcurrenceExcutor.getInstance().appendTask(task);
	}

	/**
	 * System messages are deleted by scene type from both helpers; any other row is deleted
	 * through ContactComponentService using the sender id. Exceptions are printed and swallowed,
	 * so the row still disappears from the list.
	 */
	private void updateDataBase(NewlyContactsDto contact) {
		String fromid = contact.getOthersideuserid();
		try {
			if ("system_msg".equals(contact.getSceneType())) {
				ContactDetailHelper.getInstance().delete(
						ContextDTO.getCurrentUserId(),
						contact.getUserAppId(),
						contact.getSceneType(), 0);
				NewlyContactsHelper.getInstance().
						delete(ContextDTO.getCurrentUserId(),
								contact.getUserAppId(), 0,
								contact.getSceneType());
			} else {
				ContactComponentService.getInstance().deleteContact(
						ContextDTO.getCurrentUserId(),
						contact.getUserAppId(), fromid,
						contact.getSceneType(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores null input and any userStatus other than 0. The ad is converted into a row with a
	 * fixed name, its scene is marked unread in AdvertiseSetting, and the stored ad pin state is
	 * applied. The row then replaces the existing ad row with the same userStatus, or is added
	 * when none exists. Finally, SceneDBHelper marks the scene read in the background.
	 */
	public void hasMessage(AdvertiseMessageDto dto) {
		if (dto == null || dto.getUserStatus() != 0) {// 只展示红包消息
			return;
		}
		NewlyContactsDto newlyDto = advertiseToNewlyContacts(dto);
		newlyDto.setName("红包");
		int index = -1;
		setting.setSceneMsgHasRead(ContextDTO.getCurrentUserId(),
				"20e19515-81a9-4e43-9c62-5fb3dd4e3895", false);
		newlyDto.setTop(setting.getADIsTop(ownerid));
		newlyDto.setTopTime(DateUtils.dealString2Date(
				setting.getADTopTime(ownerid), null));
		for (int i = 0; i < adapter.getCount(); i++) {
			NewlyContactsDto newlyContactsDto = adapter.getList().get(i);
			if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(newlyContactsDto
					.getSceneType())
					&& newlyContactsDto.getUserStatus() == newlyDto
							.getUserStatus()) {
				index = i;
				break;
			}
		}
		adapter.notifyAddChatData(newlyDto, index);
		notifyListView();
		mExcutor.appendTask(new BaseTask() {

			@Override
			public void doTask() throws JHException {
				SceneDBHelper.getInstance().updateRead(
						"20e19515-81a9-4e43-9c62-5fb3dd4e3895", true);
			}
		});
	}

	/**
	 * Only the first content item is used, so the content list must not be empty; get(0) throws on
	 * an empty list. The row type is fixed at 2.
	 */
	private NewlyContactsDto advertiseToNewlyContacts(AdvertiseMessageDto dto) {
		NewlyContactsDto mContactsDto = new NewlyContactsDto();
		mContactsDto.setOthersideuserid(dto.getFromid());
		mContactsDto.setName(dto.getUserName());
		mContactsDto.setHeadsculpture(dto.getIconPath());
		mContactsDto.setRead(false);
		AdvertiseMessageDto.MessageDetal detal = dto.getContent().get(0);
		mContactsDto.setImg(detal.getImg());
		mContactsDto.setUrl(detal.getUrl());
		mContactsDto.setMsgContent(detal.getText());
		mContactsDto.setDate(dto.getDate());
		mContactsDto.setMsgId(dto.getMsgid());
		mContactsDto.setSceneType(dto.getSceneType());
		mContactsDto.setType(2);
		mContactsDto.setMsgType(dto.getType());
		mContactsDto.setUserStatus(dto.getUserStatus());
		return mContactsDto;
	}

	private void showToast(int resId) {
		BaseToastV.getInstance(context).showToastShort(
				context.getResources().getString(resId));
	}

	/**
	 * Shows the empty view when the adapter has no rows and the list otherwise. Because the header
	 * is not counted, an empty list hides the reminder header too.
	 */
	public void notifyListView() {
		if (adapter.getCount() == 0) {
			mNoMessage.setVisibility(View.VISIBLE);
			mMessages.setVisibility(View.GONE);
		} else {
			mNoMessage.setVisibility(View.GONE);
			mMessages.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Counterpart of the registration in onAttachedToWindow. The friend-notice listener stays
	 * registered.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventHandler.removeEventHandler(evts, handler);
	}

	/**
	 * Sends the sessions just loaded to QueryUserGroupListTask, using the last login user id. The
	 * single-argument callback is ignored. For each session the task reports, the two-argument
	 * callback removes that row on mainHandler's thread and tells UpdateUnReadMessageObserver to
	 * update.
	 */
	private void getGroupListInfo(List<NewlyContactsDto> t) {
		QueryUserGroupListReq req = new QueryUserGroupListReq();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setUserId(ILoginService.getIntance().getLastUserId());
		QueryUserGroupListTask task = new QueryUserGroupListTask(req, getContext());
		task.setNewlyContactList(t);
		task.setCallback(new IQueryUserGroupListCallback() {
			@Override
			public void queryGroupList(QueryUserGroupListRes res) {
			}

			@Override
			public void queryGroupList(QueryUserGroupListRes res, final NewlyContactsDto newlyContact) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDelData(newlyContact);
						UpdateUnReadMessageObserver.getManager().updateMessage();
					}
				});
			}
		});
		mExcutor.addTask(task);
	}

	/**
	 * Reloads the list on every attach, then registers for onChatChanged and onAdHomeChatChanged.
	 * The event array and handler are built only once and reused by later attaches. Exceptions
	 * during registration are printed and swallowed.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		showCache();
		try {
			if (evts == null) {
				evts = new EventHandler.Event[] {
						EventHandler.Event.onChatChanged,
						EventHandler.Event.onAdHomeChatChanged };
			}
			if (handler == null) {
				handler = new EventHandler() {
					@Override
					public void onChatChanged(Object... args) {
						// args[0] is either a session to merge or a command string. "clear_db"
						// empties the list, "no_cs_msg" removes the helper row, "no_service_msg"
						// removes the service row on the main thread, and "notify_from_grouplist"
						// only redraws.
						if (args != null && args.length > 0) {
							if (args[0] instanceof NewlyContactsDto) {
								NewlyContactsDto session = (NewlyContactsDto) args[0];
								refreshSessionList(session);
							} else if ("clear_db".equals(args[0])) {
								adapter.notifyAddChatData(null);
								notifyListView();
							} else if ("no_cs_msg".equals(args[0])) {
								for (int i = 0; i < adapter.getCount(); i++) {
									if ("8239b3e5-1875-e97d-718e-f148cb510b58"
											.equals(adapter.getList().get(i)
													.getSceneType())) {
										adapter.notifyDelData(adapter.getList()
												.get(i));
										break;
									}
								}
								notifyListView();
							} else if ("no_service_msg".equals(args[0])) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										for (int i = 0; i < adapter.getCount(); i++) {
											if ("service8239b3e5-1875-e97d-718e-f148cb510b58"
													.equals(adapter.getList()
															.get(i)
															.getSceneType())) {
												adapter.notifyDelData(adapter
														.getList().get(i));
												break;
											}
										}
										notifyListView();
									}

								});
							} else if ("notify_from_grouplist".equals(args[0])) {
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onAdHomeChatChanged(Object... args) {
						// 处理在首页的消息变化
						if (args[0] instanceof NewlyContactsDto) {
							NewlyContactsDto session = (NewlyContactsDto) args[0];
							refreshSessionList(session);
						} else if ("no_ad_msg".equals(args[0])) {
							for (int i = 0; i < adapter.getCount(); i++) {
								NewlyContactsDto dto = adapter.getList().get(i);
								if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto
										.getSceneType())
										&& dto.getUserStatus() == 0) {
									adapter.notifyDelData(adapter.getList().get(
											i));
									break;
								}
							}
							notifyListView();
						} else if ("no_ad_cs_msg".equals(args[0])) {
							for (int i = 0; i < adapter.getCount(); i++) {
								NewlyContactsDto dto = adapter.getList().get(i);
								if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto
										.getSceneType())
										&& 1 == dto.getUserStatus()) {
									adapter.notifyDelData(adapter.getList().get(
											i));
									break;
								}
							}
							notifyListView();
						}
					}

				};
			}

			EventHandler.addEventHandler(evts, handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Forwards to the menu callback only when one has been set.
	 */
	private void showMessageMenu() {
		if (iMenu != null) {
			iMenu.showGroupMenu();
		}
	}

	/**
	 * Runs on the shared executor and can only raise isHasServiceMsg to true, never lower it.
	 */
	private void getServiceMsg() {
		ConcurrenceExcutor.getInstance().appendTask(
				new GetServiceMsgListTask(context, userCode,
						new ICallBack<List<NewlyContactsDto>>() {

							@Override
							public void success(
									List<NewlyContactsDto> t) {
								if (t != null && t.size() > 0) {
									isHasServiceMsg = true;
								}
							}

							@Override
							public void fail(
									List<NewlyContactsDto> t) {
							}
						}));
	}

	/**
	 * Uses the cached scenes right away, then asks the network to refresh the same list object.
	 */
	private void getSceneListFromCache() {
		customerServiceSceneList = SceneDBHelper.getInstance().getAllScenes(
				AppSystem.getInstance().getAppId());
		getSceneListFromNetWork();
	}

	/**
	 * Redraws the rows when the adapter exists, without reloading any data.
	 */
	public void notifyVisitorMessageView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Offline, it shows a toast and keeps the cached scenes. Online, it resolves the app master:
	 * owner type 0 uses the owner id, any other type uses the creator id, and null becomes an
	 * empty string. With that id it fetches the scenes.
	 */
	private void getSceneListFromNetWork() {
		if (!NetUtils.isNetworkConnected(context)) {
			BaseToastV.getInstance(context).showToastShort(
					context.getResources().getString(R.string.str_no_network));
			return;
		}
		GetOrgAndCreatorCallBack getOrgAndCreatorCallBack = new GetOrgAndCreatorCallBack() {

			@Override
			public void success(AppIdOwnerIdTypeDTO typeDTO,
					String creatorId, boolean fromlocal) {
				int ownerType = typeDTO.getOwnerType();
				String appMaster = ownerType == 0 ? typeDTO.getOwnerId()
						: creatorId;
				if (appMaster == null) {
					appMaster = "";
				}
				ConcurrenceExcutor
						.getInstance()
						.appendTask(
								new GetSceneTask(AppSystem.getInstance()
										.getAppId(), appMaster,
										new ICallBack<List<SceneDTO>>() {

											@Override
											public void success(
													List<SceneDTO> t) {
												// An empty or null result leaves both the database
												// and the cached list unchanged.
												if (t != null && t.size() > 0) {
													SceneDBHelper
															.getInstance()
															.insertAllAndClearDB(
																	t);
													// Refills the list returned by getAllScenes in
													// place, after the database has been replaced, so
													// click routing sees the new scenes.
													customerServiceSceneList
															.clear();
													customerServiceSceneList
															.addAll(t);
												}
											}

											@Override
											public void fail(
													List<SceneDTO> t) {
											}
										}));

			}

			@Override
			public void fail() {
			}
		};
		GetOrgAndCreator task = new GetOrgAndCreator(
				getOrgAndCreatorCallBack);
		task.start();
	}

	/**
	 * Friend-notice callback. It refreshes unread counts, then reloads the whole list. Exceptions
	 * are printed and swallowed.
	 */
	@Override
	public void notifyFriendMessage() {
		try {
			VisitorMessageDeleteCallback.getInstance().notifyUnReadCount();
			showCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counterpart of the registration in initView; the owner must call it, because detaching does
	 * not.
	 */
	public void removeListener() {
		FriendNoticeMessageObserver.getInstance().removeListener(this);
	}
}
