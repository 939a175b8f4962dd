/*
 * Receives chat messages pushed over the socket, filters and adjusts them, then stores them and
 * broadcasts them. registerHandler installs contactCallBack on InitHandlerInstance and adds a
 * handler to SocketApi. For each received message id, the callback reads the text, send time and
 * sender app id, parses a nested JSON array of MessageBody entries, rewrites scene type and source
 * according to the scene rules, and keeps the messages that survive. The kept batch is
 * de-duplicated, passed to saveData to be written as ChatMsgEntity records, and then sent to
 * MessageControler observers. The single shared instance holds the AdvertiseSetting and executor
 * used throughout.
 */
package com.jh.contact.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.messageHandler.InitHandlerInstance;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.MessageControler;
import com.jh.contact.view.ContactDetailView;
import com.jh.publicContactinterface.callback.ContactCallBack;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class  MessageHandlerUtil {
    public static final int SAVE_DB_OK=0x111;
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static  MessageHandlerUtil instance=new MessageHandlerUtil();
    /**
     * An empty anonymous subclass; the same object must be passed to both add and remove on
     * SocketApi for unregistering to find it.
     */
    private DefaultMessageHandler defaultMessageHandler=new DefaultMessageHandler(){

    };
    private AdvertiseSetting setting=AdvertiseSetting.getInstance();
    /**
     * Runs once per received socket message. Any exception thrown inside is printed, and the rest
     * of that message's batch is then neither saved nor notified.
     */
    private ContactCallBack contactCallBack = new ContactCallBack() {
        public void call(long receivedMsgId, String smsInfo) {
            try {
                // The message body is read as raw bytes and decoded as GBK. The send time and
                // sender app id are read as plain strings.
                String dataMsg = new String(jni_socket_api.GetCommand_GBK(receivedMsgId, "msg"), "gbk");
                String sendTime = jni_socket_api.GetCommand(receivedMsgId, "sendtime");
                String userAppid = jni_socket_api.GetCommand(receivedMsgId, "fromAppid");
                // When the socket carries no body, the smsInfo argument is used instead. A missing
                // sender app id falls back to the current app's id.
                if(TextUtils.isEmpty(dataMsg)) dataMsg= smsInfo;
                if(TextUtils.isEmpty(userAppid)) userAppid= AppSystem.getInstance().getAppId();
                if(!TextUtils.isEmpty(dataMsg)) {
                    dataMsg=dataMsg.replaceAll("\ufffd6\ufffd2"," ");
                    Log.i("FAW", "rece--"+dataMsg);
                    // Only text starting with "[" is parsed; any other non-empty body is ignored
                    // without saving.
                    if (dataMsg.startsWith("[")) {
                        JSONArray array = new JSONArray(dataMsg);
                        MessageBody message;

                        List<MessageBody> msgs = new LinkedList<MessageBody>();
                        if (array.length() > 0) {
                            // The new-message flag is set as soon as the outer array is non-empty,
                            // even if every entry is skipped later.
                            setting.setHasNewMessage(ContextDTO.getCurrentUserId(), true);
                            // Only the first element of the outer array is read, and it must
                            // itself be an array. For example, [[m1,m2],[m3]] yields m1 and m2,
                            // and m3 is never read.
                            array = array.getJSONArray(0);

                            // One parsed send time is applied to every message in the batch.
                            Date sendDate = CCCommonUtils.parseDate(sendTime);
                            for (int i = 0; i < array.length(); i++) {

                                String value = array.getString(i);
                                message = GsonUtil.parseMessage(value,
                                        MessageBody.class);
                                if (!CCCommonUtils.isSupportedType(message
                                        .getType())) {
                                    // An unsupported type is skipped here. The other messages in
                                    // the batch are still saved and notified.
                                    continue;
                                }
                                // For type 70, the message text is replaced by the two strings
                                // returned for its URL, joined by ":::". For example, a title "T"
                                // and content "C" give "T:::C".
                                if (message.getType() == 70) {
                                    String[] msgInfo = ContactDetailView
                                            .getNewsTitleSummary(
                                                    message.getUrl(),
                                                    "Title",
                                                    "Content");
                                    message.setMessage(msgInfo[0]
                                            + ":::" + msgInfo[1]);
                                }
                                message.setDate(sendDate.getTime());
                                if (TextUtils.isEmpty(message
                                        .getSceneType())) {
                                    // A message with no scene type gets the default scene
                                    // identifier. The later branches compare against this same
                                    // identifier.
                                    message.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
                                }
                                //如果消息为系统消息 则做特殊处理
                                String curSceneType = setting
                                        .getUserSceneType(ContextDTO
                                                .getCurrentUserId());
                                // System messages are handled first: an online announcement is
                                // rewritten to include the sender's name, and any other system
                                // text has its sender id set to "system_msg".
                                if ("system_msg".equals(message.getSceneType())){
                                    if (message.getMessage().equals("我上线啦！")){
                                        message.setMessage("你好，"+message.getUserName()+"上线啦！");
                                    }else {
                                        message.setFromid("system_msg") ;
                                    }
                                }else if (!TextUtils.isEmpty(curSceneType) && curSceneType.equals(message.getSceneType()) && message.getSource() == 1) {
                                    setting.setCSIsRead(ContextDTO.getCurrentUserId(), false);
                                    message.setSource(0);
                                } else if (!"1920af7d-2aae-416c-a5e7-bcd108f91455".equals(message.getSceneType()) && message.getSource() == 0) {

                                    List<ChatMsgEntity> msgEntities = ContactDetailHelper.getInstance().queryChatMsg(ContextDTO.getCurrentUserId(), userAppid,
                                            1, message.getSceneType(), null, 1);
                                    if (msgEntities != null && msgEntities.size() > 0) {
                                        ChatMsgEntity msgEntity = msgEntities.get(0);
                                        String currentFromId = msgEntity.getContactDTO().getUserid();
                                        if (!message.getFromid().equals(currentFromId)) {
                                            continue;
                                        }
                                    }
                                    setting.setServiceIsRead(ContextDTO.getCurrentUserId(), false);
                                    message.setSource(1);
                                }
                                message.setUserAppid(userAppid);
                                msgs.add(message);
                            }
                         }
                        // Nothing is saved or broadcast when every entry was skipped or the outer
                        // array was empty.
                        if (msgs.isEmpty()) {
                            return;
                        }
                        //去除重复信息后存库并通知观察者
                         ContactDetailHelper.getInstance().removeRepeatMsg(msgs);
                        saveData(msgs);
                        MessageControler.getInstance().notifyObservers(msgs);
                    }
                }

            }catch (Exception e){e.printStackTrace();}
        }
    };

    /**
     * The shared executor that receives one detail-write task per saved message.
     */
    private ConcurrenceExcutor excutor=ConcurrenceExcutor.getInstance() ;
    private MessageHandlerUtil(){

    }
    public static MessageHandlerUtil getInstance(){
        return instance;
    }
    /**
     * Removes only the socket handler; the callback installed on InitHandlerInstance is left in
     * place.
     */
    public void unregisterHandler(Context context){
        SocketApi.getInstance(context).remove(defaultMessageHandler);
    }
    /**
     * The callback is installed before the handler is added to SocketApi.
     */
    public void registerHandler(Context context){
        InitHandlerInstance.getInstance().setContactCallback(contactCallBack);
        SocketApi.getInstance(context).add(defaultMessageHandler);
    }

    /**
     * Exposes the same callback instance that registerHandler installs, so it can be invoked
     * directly with a message id and fallback text.
     */
    public ContactCallBack getContactCallBack() {
        return contactCallBack;
    }

    /**
     * 保存接收到的消息数据
     */
    private synchronized  void saveData(List<MessageBody> msgs){

        for(MessageBody message : msgs){
            ChatMsgEntity entity = initChatMsgEntity(message);
            ContactDetailThread detailThread=new ContactDetailThread(entity);
            excutor.appendTask(detailThread);
            try {
                NewlyContactsHelper.getInstance().insert((ChatMsgEntity)entity.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a received message to an entity that is marked as incoming, not sent by the current
     * user, and unread. The current user id is set as owner, and userStatus takes the source value
     * as adjusted in the callback.
     */
    private ChatMsgEntity initChatMsgEntity(MessageBody message){
        ContactDTO contactDTO = new ContactDTO();
        contactDTO.setUserid(message.getFromid());
        contactDTO.setName(message.getUserName());
        contactDTO.setSceneType(message.getSceneType());
        contactDTO.setUrl(message.getIconPath());
        contactDTO.setUserid(message.getFromid());
        contactDTO.setUserAppId(message.getUserAppid());
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setDate(new Date(message.getDate()));
        entity.setUrl(message.getUrl());
        entity.setImg(message.getImageUrl());
        entity.setContent(message.getContent());
        entity.setMessage(message.getMessage());
        entity.setUserid(ContextDTO.getCurrentUserId());
        entity.setType(message.getType());
        entity.setOurSelf(false);
        entity.setComMeg(1);
        entity.setRead(false);
        entity.setContactDTO(contactDTO);
        entity.setMsgid(message.getMsgId());
        entity.setSoundTime(message.getSoundtime());
        //获取场景类型
        entity.setSceneType(message.getSceneType());
        //chat聊天标识 0server客服 1客户
        entity.setUserStatus(message.getSource());
        entity.setMessageRead(1);
        return entity;
    }
}
