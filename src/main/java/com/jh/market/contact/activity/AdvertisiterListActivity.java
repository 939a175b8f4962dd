/*
 * Shows the current user's advertiser conversations for one scene type and user status. It fills
 * the list from the local database first, then keeps it current as messages and events arrive. New
 * data comes in three ways: hasMessage through MessageManager, onMessage through
 * PrecisionMessageHandler, and the onAdListChatChanged event. Each one becomes a NewlyContactsDto
 * that is merged into the adapter on the main thread through mHandler, while read-state writes to
 * the database run as executor tasks. When the top row changes or the list empties,
 * updateHomeMsgList sends onAdHomeChatChanged so another screen can show that change, and
 * onDestroy removes the three registrations made during creation.
 */
package com.jh.market.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.service.AdvertiseMessageHandler;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactActivityManager;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.StartActivityUtils;
import com.jh.contact.view.AlertView;
import com.jh.exception.JHException;
import com.jh.market.adapter.AdViewsListAdapter;
import com.jh.market.callback.MessageManager;
import com.jh.market.callback.PrecisionMessageHandler;
import com.jh.market.db.AdvertisiterDBOperator;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.pelmedor.commonlib.R;

import java.util.Date;
import java.util.List;

/**
 * Acts as its own message handler, message observer, event target and list listener: a tap opens a
 * conversation, and a long press asks before deleting a row.
 */
public class AdvertisiterListActivity extends BaseActivity implements AdvertiseMessageHandler, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener, MessageObserver {

    /**
     * Shared per-user flag store, written from hasMessage, onMessage, onResume and setAdMsgRead.
     */
    private AdvertiseSetting setting = AdvertiseSetting.getInstance();

    private ListView mListView;

    private AdViewsListAdapter mAdapter;

    /**
     * Created in initView and runs the database read-state updates queued by item clicks and
     * hasMessage.
     */
    private ConcurrenceExcutor excutor;

    /**
     * Read once in initData and used for the cache query and deletion, while the other methods
     * read ContextDTO.getCurrentUserId() again each time.
     */
    private String currentUserId;// 当前登录的userId

    private LinearLayout loadingLayout;// 加载动画

    private View noData;// 没有数据布局

    /** 区分红包消息 **/
    private static final String NO_ACTION = "NO_ACTION";
    /**
     * Row picked by the last long press, held until the confirm listener deletes it.
     */
    private NewlyContactsDto delDto;
    private AlertView mAlertView;
    /**
     * Taken from the "scene_type" extra and used to filter the cache query, passed on to the chat
     * screen, and used in deletion and the SceneDBHelper read update.
     */
    private String sceneType;

    /**
     * Both kept as fields so onDestroy can remove the same event array and handler pair.
     */
    private EventHandler.Event[] evts;
    private EventHandler handler;

    private String sceneName;
    /**
     * Last message id seen by hasMessage; onMessage copies it onto new sessions when it is not
     * empty.
     */
    private String msgId;//推送的消息id

    /**
     * Taken from the "user_status" extra with default 0; it decides which read flag setAdMsgRead
     * writes and which messages hasMessage and onMessage accept.
     */
    private int userStatus;//用户状态0用户1客服
    /**
     * Value 1 makes onBackPressed also reopen the message home page.
     */
    private int fromType = 0;

    /**
     * Built while the activity is constructed, so posted runnables touch the adapter and views on
     * the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * fromType is read before initView and initData, and initView must run before initData because
     * showCache uses mListView, loadingLayout and noData.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_activity_advertisiter_list);
        ContactActivityManager.addActivity(this);

        // Paired with removeObserver in onDestroy.
        PrecisionMessageHandler.getInstance().addObserver(this); // 加入数字营销监听

        // 去除默认logo,隐藏logo左边
        mActionBar.setLogo(android.R.color.transparent);
        mActionBar.setIcon(android.R.color.transparent);

        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("fromType", 0);
        }

        initView();
        initData();
    }

    private void initView() {
        noData = findViewById(R.id.rl_reload);
        noData.setClickable(false);
        TextView tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHint.setText(getString(R.string.str_contact_nodata));
        mListView = (ListView) findViewById(R.id.lv_contacts);
        excutor = new ConcurrenceExcutor(10);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

    }

    /**
     * Sets up the adapter and listeners, reads the scene extras, and loads the cache;
     * currentUserId must be set before showCache because the query uses it.
     */
    private void initData() {
        mAdapter = new AdViewsListAdapter(this);
        mListView.setAdapter(mAdapter);
        MessageManager.getInstance().addHandler(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        sceneType = getIntent().getStringExtra("scene_type");
        sceneName = getIntent().getStringExtra("scene_name");
        userStatus = getIntent().getIntExtra("user_status", 0);
        // A missing name becomes "" so the action bar title is never null.
        if (sceneName == null) {
            sceneName = "";
        }
        mActionBar.setTitle(sceneName);

        currentUserId = ContextDTO.getCurrentUserId();
        showCache();
        mAlertView = new AlertView(this);
        mAlertView.setTitle(R.string.str_delete);
        mAlertView.setContent("确认删除该聊天吗?");
        mAlertView.setCanceledOnTouchOutside(true);
        mAlertView.setOnConfirmListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is taken before notifyDelData removes the row, so updateHomeMsgList
                // can tell whether the first row went. For example, deleting row 0 of three sends
                // out the new first row, while deleting the only row sends the empty marker and
                // leaves the screen.
                int index = mAdapter.getList().indexOf(delDto);
                mAdapter.notifyDelData(delDto);
                updateHomeMsgList(index);
                mAdapter.notifyDataSetChanged();
                // The database delete uses the current user, the row's other-side id, its
                // toADUserId, its own user status and the scene type, and it runs on the UI thread
                // after the list is updated.
                AdvertisiterDBOperator.getInstance().deleteAdviewsListItemContent(currentUserId, delDto.getOthersideuserid(), delDto.getToADUserId(), delDto.getUserStatus(), sceneType);
            }
        });

        try {
            // Any exception while subscribing is only printed, and the activity carries on.
            evts = new EventHandler.Event[] { EventHandler.Event.onAdListChatChanged };
            handler = new EventHandler() {
                @Override
                public void onAdListChatChanged(Object... args) {
                    // Ignores events whose first argument is not a NewlyContactsDto.
                    if (args == null || args.length <= 0 || !(args[0] instanceof NewlyContactsDto)) {
                        return;
                    }
                    if (args.length > 1 && NO_ACTION.equals(args[1])) {// 红包不在此处处理，避免重复处理
                        return;
                    }

                    NewlyContactsDto session = (NewlyContactsDto) args[0];
                    // Marked read before merging, since the session now shows on this open screen.
                    session.setRead(true);
                    refreshSessionList(session);
                }
            };
            EventHandler.addEventHandler(evts, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读缓存显示初始页面
     */
    private void showCache() {
        // The loading layout is hidden whatever the result, and the no-data view shows only for
        // zero rows.
        List<NewlyContactsDto> advertisiters = AdvertisiterDBOperator.getInstance().getAdvertisiters(currentUserId, sceneType, userStatus);
        loadingLayout.setVisibility(View.GONE);
        if (advertisiters.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }

        if (advertisiters != null && advertisiters.size() > 0) {
            FaceConversionUtil.preLoadEmoji(mContext, advertisiters);
        }
        mAdapter.notifyAddChatData(advertisiters);
    }

    /**
     * 根据第一条数据更新首页列表数据
     */
    private void updateHomeMsgList(int index) {
        // Index 0 with rows left sends a copy of the first row. A row removed from another
        // position, such as index 2 of 5, sends nothing. An empty list sends a marker string
        // chosen by user status and then goes back.
        if (0 == index && mAdapter.getCount() > 0) {
            NewlyContactsDto newlyDto = mAdapter.getList().get(0);
            try {
                // The copy keeps the adapter's own row free of the fixed scene type, name and read
                // changes made below.
                NewlyContactsDto dto = newlyDto.clone();
                dto.setSceneType("20e19515-81a9-4e43-9c62-5fb3dd4e3895");
                if (userStatus == 1) {
                    dto.setName("红包助手");
                } else if (userStatus == 0) {
                    dto.setName("红包");
                }
                
                dto.setRead(true);
                EventHandler.notifyEvent(EventHandler.Event.onAdHomeChatChanged, dto);
            } catch (Exception e) {
            }
        } else if (mAdapter.getCount() == 0) {
			if (userStatus == 0) {
				EventHandler.notifyEvent(EventHandler.Event.onAdHomeChatChanged, "no_ad_msg");
			} else if (userStatus == 1) {
				EventHandler.notifyEvent(EventHandler.Event.onAdHomeChatChanged, "no_ad_cs_msg");
			}
			// Leaves the now empty list, and with fromType 1 this also reopens the home page.
			onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        final NewlyContactsDto newlyDto = mAdapter.getList().get(position);
        // Type 20 rows are marked read, saved to the database, and opened through
        // StartActivityUtils instead of the chat screen, and a null intent only changes the read
        // state.
        if (newlyDto.getMsgType() == 20) {// 如果用户点击了红包消息
            newlyDto.setRead(true);
            mAdapter.notifyDataSetChanged();
            excutor.appendTask(new BaseTask() {
                @Override
                public void doTask() throws JHException {
                    NewlyContactsHelper.getInstance().updateRead(newlyDto);
                }
            });

            Intent intent = StartActivityUtils.getInstance().getStartRedPacketInstent(newlyDto.getOthersideuserid(), "notice");
            if (intent != null) {
                startActivity(intent);
            }
            return;
        }
        // Other rows are copied into a ContactDTO for the chat screen, and user_status comes from
        // the row, not from this activity.
        Intent intent = new Intent();
        intent.setClass(AdvertisiterListActivity.this, AdvertisiterChatActivity.class);
        ContactDTO contact = new ContactDTO();
        contact.setName(newlyDto.getName());
        contact.setUrl(newlyDto.getHeadsculpture());
        contact.setUserid(newlyDto.getOthersideuserid());
        contact.setMsgId(newlyDto.getMsgId());
        contact.setToADUserId(newlyDto.getToADUserId());
        contact.setUserAppId(newlyDto.getUserAppId());
        // The read flag is set before the redraw so the row shows as read at once.
        newlyDto.setRead(true);
        mAdapter.notifyDataSetChanged();
        excutor.appendTask(new BaseTask() {
            @Override
            public void doTask() throws JHException {
                NewlyContactsHelper.getInstance().updateRead(newlyDto);// 把数据库中的已读设为true
            }
        });
        intent.putExtra("ContactDTO", contact);
        intent.putExtra("scene_type", sceneType);
        intent.putExtra("user_status", newlyDto.getUserStatus());
        startActivity(intent);
    }

    @Override
    public boolean hasMessage(AdvertiseMessageDto message) {
        // Only user status 0 takes these messages, and the method returns false in every case.
        if (message == null) {
            return false;
        }
        if (userStatus != 0) {
            return false;
        }
        setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);// 更新消费者消息状态
        msgId = message.getMsgid();

        final NewlyContactsDto newlyDto = advertiseToNewlyContacts(message);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // indexOf returns -1 for a message not yet listed, and notifyAddChatData gets that
                // index as it is.
                int index = mAdapter.getList().indexOf(newlyDto);
                mAdapter.notifyAddChatData(newlyDto, index);
                if (mAdapter.getCount() >= 0) {
                    noData.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.GONE);
                }
            }
        });
        // Queued on the executor: marks the scene read in the database, then updates the shared
        // read flag.
        excutor.appendTask(new BaseTask() {
            @Override
            public void doTask() throws JHException {
                SceneDBHelper.getInstance().updateRead(sceneType, true);// 更新数据库的场景类型已读
                setAdMsgRead(userStatus, setting);
            }

        });
        return false;
    }

    /**
     * 转换成通讯录dto
     * @param message
     * @return
     */
    private NewlyContactsDto advertiseToNewlyContacts(AdvertiseMessageDto message) {
        NewlyContactsDto newlyDto = new NewlyContactsDto();
        newlyDto.setOthersideuserid(message.getFromid());
        newlyDto.setName(message.getUserName());
        newlyDto.setHeadsculpture(message.getIconPath());
        newlyDto.setRead(false);
        // Only the first content entry fills the image, link and text, so the message needs at
        // least one entry.
        AdvertiseMessageDto.MessageDetal detal = message.getContent().get(0);
        newlyDto.setImg(detal.getImg());
        newlyDto.setUrl(detal.getUrl());
        newlyDto.setMsgContent(detal.getText());
        newlyDto.setDate(message.getDate());
        newlyDto.setMsgId(message.getMsgid());
        newlyDto.setSceneType(message.getSceneType());
        newlyDto.setMsgType(message.getType());
        return newlyDto;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button takes the same path as the back key, and every item reports itself as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first; then the activity leaves the manager. With fromType 1
        // the class named by getMsgHomePaper is started with CLEAR_TOP, and a class that is not
        // found is only printed.
        super.onBackPressed();
        ContactActivityManager.removeActivity(this);
        if (fromType == 1) {// 返回消息首页
            String msgClazz;
            try {
                msgClazz = setting.getMsgHomePaper();
                Class<?> clzz = Class.forName(msgClazz);
                Intent intent = new Intent(mContext, clzz);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen clears the notification and marks the messages read for this
        // user status.
        NotificationUtilAdviews.getInstance().cancelNotification();
        setAdMsgRead(userStatus, setting);
        setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);// 更新消费者消息状态
    }

    /**
     * 根据用户是客服还是消费者修改已读状态
     * @param userStatus
     * @param setting
     */
    public static void setAdMsgRead(int userStatus, AdvertiseSetting setting) {
        String loginUserId = ContextDTO.getCurrentUserId();
        if (userStatus == 1) {
            setting.setADCSIsRead(loginUserId, true);// 设置客服消息已读
        } else if (userStatus == 0) {
            setting.setSceneMsgHasRead(loginUserId, "20e19515-81a9-4e43-9c62-5fb3dd4e3895", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations so the finished activity gets no more callbacks.
        EventHandler.removeEventHandler(evts, handler);
        MessageManager.getInstance().removeHandler(this);
        PrecisionMessageHandler.getInstance().removeObserver(this);// 删除数字营销消息监听
    }

    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // refreshSessionList ignores a null "session" extra.
            NewlyContactsDto session = (NewlyContactsDto) intent.getSerializableExtra("session");
            refreshSessionList(session);
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves the row and shows the confirm dialog, and returning true consumes the long press
        // so no item click follows.
        delDto = mAdapter.getList().get(position);
        mAlertView.show();
        return true;
    }

    /**
     * 更新列表数据
     * @param session  会话实体
     */
    private void refreshSessionList(final NewlyContactsDto session) {
        // The merge runs on the main thread: it stamps the login user, gives an undated session
        // the current time, inserts or replaces at the found index (-1 when new), and hides the
        // no-data view.
        if (session == null)
            return;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                session.setLoginUserId(ContextDTO.getCurrentUserId());
                int index = mAdapter.getList().indexOf(session);
                if (session.getDate() == null) {
                    session.setDate(new Date());
                }
                mAdapter.notifyAddChatData(session, index);
                // Passing 0 makes the home screen get the current first row after every merge,
                // wherever the session ended up.
                updateHomeMsgList(0);
                noData.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onMessage(List<MessageBody> msgs) {
        // Only the first body is read, and it is listed only when its source equals userStatus, so
        // a status 1 screen skips source 0 bodies; the result is false either way.
        if (msgs != null) {
            setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);// 更新消费者消息状态
            MessageBody body = msgs.get(0);
            setAdMsgRead(userStatus, setting);
            if (body.getSource() == userStatus) {
                ChatMsgEntity chatEntity = PrecisionMessageHandler.initChatMsgEntity(body);
                final NewlyContactsDto session = AdvertisiterChatActivity.getSession(chatEntity);
                session.setRead(false);
                session.setUserStatus(body.getSource());
                // The id last seen by hasMessage overrides the session's own id.
                if(!TextUtils.isEmpty(msgId)){
                    session.setMsgId(msgId);
                }
                refreshSessionList(session);
            }
        }
        return false;
    }
}
