/*
 * Shows the current user's customer-service chat sessions in a list and keeps that list in sync
 * with incoming messages. onCreate registers a connectivity receiver, subscribes to
 * MessageControler as a MessageObserver, builds the list with a network-reminder header, loads
 * cached sessions on a background executor and registers an onChatChanged EventHandler. New
 * messages arrive through onMessage and chat-change events arrive through the handler; both go
 * into refreshSessionList(NewlyContactsDto), which filters each session and posts the adapter
 * update to the main thread. A tap opens ContactDetailActivity, and a long press confirms and then
 * deletes the session from the adapter and from storage. When the list becomes empty the screen
 * exits through onBackPressed, which broadcasts onChatChanged; onDestroy undoes the receiver,
 * event handler and observer registrations.
 */
package com.jh.market.contact.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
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
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.framework.EventHandler.Event;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.ContactComponentService;
import com.jh.contact.service.MessageControler;
import com.jh.contact.task.GetCSMsgListTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactActivityManager;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.view.AlertView;
import com.jh.market.contact.view.VisitorMessageView;
import com.jh.net.NetworkUtils;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.pelmedor.commonlib.R;

import java.util.Date;
import java.util.List;

import static com.jh.contact.framework.EventHandler.addEventHandler;
import static com.jh.contact.framework.EventHandler.notifyEvent;
import static com.jh.contact.framework.EventHandler.removeEventHandler;

public class CSMessageActivity extends BaseActivity implements OnItemClickListener,
        OnItemLongClickListener, MessageObserver
{

    /**
     * The header sits at list position 0, so the click handlers subtract one from the position to
     * index the adapter's list.
     */
    private View header;
    /**
     * View inside the header that onNetRemind hides while the network is available and shows
     * otherwise.
     */
    private View reminder;
    private ListView mMessages;
    private SessionAdapter mAdapter;
    private Context context;
    private View mNoMessage;
    private AlertView mAlertView;
    /** 长按时当前的session */
    private NewlyContactsDto newlyContactsDto;

    /**
     * Registered together with evts in initView and passed back as the same pair to
     * removeEventHandler in onDestroy.
     */
    private EventHandler handler;
    private Event[] evts;
    private String ownerid;
    /**
     * Status code read from AdvertiseSetting for the current user and handed to GetCSMsgListTask
     * when loading cached sessions.
     */
    private int userCode;

    private AdvertiseSetting setting = AdvertiseSetting.getInstance();
    private ConcurrenceExcutor excutor;
    /**
     * Bound to the main looper, so refreshSessionList can be called from message or event
     * callbacks and still change the adapter on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        ContactActivityManager.addActivity(this);
        // The layout must be set before initView, because initView looks up the list and the
        // empty-state view in it.
        setContentView(R.layout.cc_view_message_layout);
        registerConnctionReceiver();
        MessageControler.getInstance().addObserver(this);
        initView();
    }

    private void initView()
    {
        mActionBar.setTitle("客服助手");
        mActionBar.setLogo(android.R.color.transparent);
        mActionBar.setIcon(android.R.color.transparent);

        // Created before showCache runs, since showCache appends its loading task to this
        // executor.
        excutor = new ConcurrenceExcutor(10);
        // The emoji table is loaded only when its list is still empty, so later instances reuse
        // the populated list.
        if (FaceConversionUtil.getInstace().emojiLists.isEmpty())
        {
            FaceConversionUtil.getInstace().getFileText(context);
        }

        mMessages = (ListView) findViewById(R.id.lv_news);
        mNoMessage = findViewById(R.id.rl_no_message);
        // The empty-state view starts hidden; an empty list closes the screen through
        // notifyListView rather than showing it.
        mNoMessage.setVisibility(View.GONE);

        header = View.inflate(context, R.layout.cc_message_head_remind_view, null);
        reminder = header.findViewById(R.id.tv_remind);

        mMessages.setDividerHeight(0);
        mMessages.addHeaderView(header);

        // The adapter starts with no data; showCache and refreshSessionList fill it later.
        mAdapter = new SessionAdapter(context, null);
        mMessages.setAdapter(mAdapter);
        mMessages.setOnItemClickListener(this);
        mMessages.setOnItemLongClickListener(this);

        ownerid = ContextDTO.getCurrentUserId();
        userCode = setting.getUserStatusCode(ownerid);

        initAlert();
        // 显示缓存客服未读消息
        showCache();

        try
        {
            // The handler listens only for onChatChanged and acts only when args[0] is a
            // NewlyContactsDto, so the "no_cs_msg" string that onBackPressed broadcasts is ignored
            // here.
            evts = new Event[] { Event.onChatChanged };
            handler = new EventHandler()
            {
                @Override
                public void onChatChanged(Object... args)
                {
                    if (args != null && args.length > 0 && args[0] instanceof NewlyContactsDto)
                    {
                        final NewlyContactsDto session = (NewlyContactsDto) args[0];
                        refreshSessionList(session);
                    }
                }
            };
            addEventHandler(evts, handler);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 刷新消息列表
     */
    public void refreshSessionList(final NewlyContactsDto session)
    {
        // A null session is dropped without any update.
        if (session != null)
        {
            session.setLoginUserId(ContextDTO.getCurrentUserId());
            // 判断消息来源是否为客服
            String userSceneType = setting.getUserSceneType(ContextDTO.getCurrentUserId());
            // A session is shown only when its scene type equals the user's configured scene type
            // and its user status is 0. For example, a MessageBody whose source is 1 becomes a
            // session with status 1 and is skipped.
            if (userSceneType.equals(session.getSceneType()) && session.getUserStatus() == 0)
            {
                mHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // The index is taken when the posted update runs; mAdapter.notifyData gets
                        // it along with the session, and it is -1 when the session is not yet in
                        // the list.
                        int index = mAdapter.getList().indexOf(session);
                        mAdapter.notifyData(index, session);
                        notifyListView();
                    }
                });
            }
        }
    }

    /**
     * Each MessageBody is converted into a NewlyContactsDto and passed to the single-session
     * overload, so the same filter and main-thread posting apply. The content type chooses the
     * field: 1 is text, 2 is sound, 3 is an image and 60 is text. For any other type the content
     * field stays unset, but msgType is still recorded.
     */
    public void refreshSessionList(List<MessageBody> messages)
    {
        for (MessageBody message : messages)
        {
            NewlyContactsDto contact = new NewlyContactsDto();
            contact.setOthersideuserid(message.getFromid());
            contact.setHeadsculpture(message.getIconPath());
            contact.setName(message.getUserName());
            contact.setDate(new Date(message.getDate()));
            int contentType = message.getType();
            String content = message.getMessage();
            if (contentType == 1)
            {
                contact.setMsgContent(content);
            }
            else if (contentType == 2)
            {
                contact.setSound(content);
            }
            else if (contentType == 3)
            {
                contact.setImg(content);
            }
            else if (contentType == 60)
            {
                // For type 60 only the part before the first ":::" is kept. "hello:::extra" gives
                // "hello", and content without the separator is kept whole.
                String[] str = content.split(":::");
                contact.setMsgContent(str[0]);
            }
            contact.setMsgType(contentType);
            contact.setLoginUserId(ContextDTO.getCurrentUserId());
            contact.setSceneType(message.getSceneType());
            contact.setSquareId(message.getSquareId());
            contact.setSquareAppId(message.getSquareAppid());
            contact.setSquareName(message.getSquareName());
            contact.setUserAppId(message.getUserAppid());
            // The message source becomes the user status, which the filter in the single-session
            // overload requires to be 0.
            contact.setUserStatus(message.getSource());
            refreshSessionList(contact);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        ContactActivityManager.removeActivity(this);
        // Before leaving, the first row is marked read with status 0 and broadcast to other
        // listeners, and the static CS_IS_READ flag is set. With no rows, the "no_cs_msg" string
        // is broadcast instead.
        if (mAdapter.getCount() > 0)
        {
            VisitorMessageView.CS_IS_READ = true;
            NewlyContactsDto dto = mAdapter.getList().get(0);
            dto.setRead(true);
            dto.setUserStatus(0);
            notifyEvent(Event.onChatChanged, dto);
        }
        else
        {
            notifyEvent(Event.onChatChanged, "no_cs_msg");
        }
        finish();
    }

    /**
     * 显示缓存
     */
    private void showCache()
    {
        // Cached sessions are loaded through the executor, filtered by userCode.
        excutor.appendTask(new GetCSMsgListTask(context, userCode, new ICallBack<List<NewlyContactsDto>>()
        {
            @Override
            public void success(List<NewlyContactsDto> t)
            {
                if (t != null)
                {
                    for (NewlyContactsDto dto : t)
                    {
                        // Only the first session with this scene type takes its read flag from the
                        // stored per-scene setting; the break stops after that match.
                        if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto.getSceneType()))
                        {
                            boolean sceneMsgHasRead = setting.isSceneMsgHasRead(ContextDTO.getCurrentUserId(),
                                    "20e19515-81a9-4e43-9c62-5fb3dd4e3895");
                            dto.setRead(sceneMsgHasRead);
                            break;
                        }
                    }
                    mAdapter.notifyAddData(t);
                }
                // notifyListView also runs when t is null, so a null or empty cache result closes
                // the screen. fail does nothing, so the list stays as it was.
                notifyListView();
            }

            @Override
            public void fail(List<NewlyContactsDto> t)
            {

            }
        }));
    }

    public void onNetRemind()
    {
        boolean isOn = NetworkUtils.isNetworkAvailable(context);
        reminder.setVisibility(isOn ? View.GONE : View.VISIBLE);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only connectivity broadcasts act, and onNetRemind reads the current availability
            // rather than the intent's extras.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                onNetRemind();
            }
        }
    };

    private void registerConnctionReceiver()
    {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.setPriority(Integer.MAX_VALUE); // 设置最大优先级
        registerReceiver(mReceiver, mFilter);
    }

    private void initAlert()
    {
        // The dialog is built once and reused for every long press. Its confirm action deletes
        // whichever session onItemLongClick stored last.
        mAlertView = new AlertView(this);
        mAlertView.setTitle(R.string.str_delete);
        mAlertView.setContent("确认删除该聊天吗?");
        mAlertView.setCanceledOnTouchOutside(true);
        mAlertView.setOnConfirmListener(new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                NewlyContactsDto dto = newlyContactsDto;
                // The row is removed from the adapter before storage is touched. When it was the
                // last row, notifyListView starts the exit, and the database delete still runs on
                // the next line.
                mAdapter.notifyDelData(dto);
                notifyListView();
                delDataFromDB(dto);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Position 0 is the network-reminder header, so a tap there opens the system settings.
        if (position == 0)
        {
            startNetSetting();
        }
        else
        {
            // Adapter positions are shifted by the header, so position 1 maps to list index 0.
            NewlyContactsDto contact = mAdapter.getList().get(position - 1);
            contact.setRead(true);
            mAdapter.notifyData();

            ContactDTO contactDTO = new ContactDTO();
            contactDTO.setName(contact.getName());
            contactDTO.setUrl(contact.getHeadsculpture());
            contactDTO.setUserid(contact.getOthersideuserid());
            contactDTO.setSceneType(contact.getSceneType());
            contactDTO.setUserAppId(contact.getUserAppId());

            if (contactDTO != null)
            {
                Intent intent = new Intent(context, ContactDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ContactDTO", contactDTO);
                intent.putExtra("scene_type", contact.getSceneType());
                intent.putExtra("to_user_status", 0);
                context.startActivity(intent);
                // The read flag set above is saved to the database after the detail screen has
                // been started.
                NewlyContactsHelper.getInstance().updateRead(contact);

            }
        }
    }

    /*** 跳转网络设置界面 */
    private void startNetSetting()
    {
        Intent intent;
        // Above API 10 the generic settings action is used; older versions launch the Settings
        // component explicitly with a VIEW action.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        else
        {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings",
                    "com.android.settings.Settings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
    {

        // Returning false for the header leaves the long press unconsumed and shows no dialog.
        if (position == 0)
        {
            return false;
        }
        else
        {
            // The session is stored for the dialog's confirm listener, which reads it later.
            newlyContactsDto = mAdapter.getList().get(position - 1);
            mAlertView.show();
            return true;
        }
    }

    private void delDataFromDB(NewlyContactsDto contact)
    {
        // The stored info for this contact and scene is first set to an empty string, then the
        // contact is deleted through ContactComponentService with a final argument of 0.
        // Exceptions are printed and swallowed, so the row stays removed from the list even if
        // storage fails.
        String fromid = contact.getOthersideuserid();
        try
        {
            AdvertiseSetting.getInstance().setReceiveProInfo(ContextDTO.getCurrentUserId(), fromid,
                    contact.getSceneType(), "");
            ContactComponentService.getInstance().deleteContact(ContextDTO.getCurrentUserId(),
                    contact.getUserAppId(), fromid, contact.getSceneType(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** 当数据更新之后判断是否还有数据 */
    public void notifyListView()
    {
        // Every adapter change in this class ends here, so the list becoming empty always closes
        // the activity.
        if (mAdapter.getList().size() == 0)
        {
            onBackPressed();
        }
        else
        {
            mNoMessage.setVisibility(View.GONE);
            mMessages.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // These three calls mirror the registrations in onCreate and initView, so no receiver,
        // event or message callback reaches this instance after it is destroyed.
        unregisterReceiver(mReceiver);
        removeEventHandler(evts, handler);
        MessageControler.getInstance().removeObserver(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 消息已读
        setting.setCSIsRead(ownerid, true);
    }

    @Override
    public boolean onMessage(List<MessageBody> messages)
    {
        // Each batch is routed through the filtering refresh, the customer-service state is marked
        // read for ownerid, and true is returned for every batch.
        refreshSessionList(messages);
        setting.setCSIsRead(ownerid, true);
        return true;
    }

}
