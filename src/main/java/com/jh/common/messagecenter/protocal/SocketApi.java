/*
 * Wraps a native socket library so an app can hold message-center connections, one per SocketApi
 * object. Every object made by newInstance joins a static list, so heartbeats, the stop-fetching
 * decision and packet routing cover all of them. initSocket gets a native connection id only once
 * both an app id and a user id are non-empty, and openSocket, add and sendMessage all call it.
 * Packet ids queued by executeGetMsgTask are taken by getMsgTask, matched to their connection by
 * the "objid" field, parsed into id and message lists, and handed to Configuration.handleMessage.
 * Outgoing packets are built field by field with SetCommand and sent with SendPacket.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.protocal.reflecthandler.UpdateHandler;
import com.jh.common.messagecenter.protocal.reflecthandler.UserHandler;
import com.jh.common.messagecenter.util.CountDownUtil;
import com.jh.component.Configuration;
import com.jh.exception.JHException;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.utils.FileService;
import com.pelmedor.commonlib.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketApi {

    /**
     * 1000 * 60 is 60,000 milliseconds, one minute.
     */
    public static final int  MSG_CENTER_RECEIVER_INTERVAL = 1000 * 60; // 公共服务回调间隔时间
    /**
     * Read from AddressConfig when the object is built; InitSocketEnv reads it only inside
     * initSocket, so setMessageCenterIp must run before the first successful initSocket to have
     * any effect.
     */
    private String messageCenterIp = AddressConfig.getInstance()
            .getMessageAddress();// 公共服务Ip
    private int messageCenterPort = 4888;// 公共服务端口
    /**
     * Static and shared by every instance; initSocket creates it under the class lock and
     * registers it once as both the native log and callback target.
     */
    private static jni_socket_api jni_api = null;
    /**
     * Volatile so the unlocked first test in initSocket, the heartbeat loop and stopReceive see
     * writes made by other threads and other instances.
     */
    private volatile boolean hasInit = false;// not get initial lock
    /**
     * Native connection handle returned by InitSocketEnv; sends use it, and processMsg compares it
     * with each incoming packet's "objid" field. It is 0 until initSocket succeeds.
     */
    private long objId;
    private String appId;
    private String userId;
    /**
     * Unbounded queue, so offer in executeGetMsgTask never blocks; getMsgTask drains it in arrival
     * order.
     */
    private BlockingQueue<Long> packIds = new LinkedBlockingQueue<Long>();
    private ConcurrenceExcutor executor = new ConcurrenceExcutor(1);
    /**
     * Shared fetch task from GetMsgFactory; startReceive starts it and stopReceive stops it only
     * when no instance is still initialized.
     */
    private GetMsgTask getMsgs;
    /**
     * Filled by addMessageHandler without duplicates; getMsg calls every handler for packets that
     * are neither business nor system messages.
     */
    private ArrayList<IMessageHandler> handlers = new ArrayList<IMessageHandler>(); // 保存所有需要处理的消息接口
    private UserHandler userHandler;
    private UpdateHandler updateHandler;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Object onlineHandlerObj;
    private Object contactReqHandlerObj;
    private Object contactHandlerObj;
    /**
     * Lazily created shared object. getInstance builds it through newInstance, so it is also in
     * instances.
     */
    private static SocketApi instance;
    /**
     * Holds every object created by newInstance until removeInstance drops it; heartbeats,
     * stopReceive and processMsg walk this list.
     */
    private static List<SocketApi> instances = new ArrayList<SocketApi>();
    
    private IHeartBack heatCallBack;
    private Context context;
    private boolean startAlarm = false;
    private FileService fileService;
    private LogUtil logUtil;

    private long preHeartTime = 0, currentHeartTime = 0;

    // 向所有已初始化的连接发送心跳包
    protected BaseTask heartBeatTask = new BaseTask() {
        @Override
        public void doTask() throws JHException {
            LogUtil.println("heartBeatTask=================================================");
            try {
                if (instances != null && instances.size() > 0) {
                    SocketApi socketApi = null;
                    for (int i = 0; i < instances.size(); i++) {
                        socketApi = instances.get(i);
                        if(socketApi.hasInit){
                            int responseCode = jni_socket_api.SendHeartBeat(socketApi.objId);
                            if (heatCallBack != null) {
                                heatCallBack.responseCode(responseCode);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles BUSI_MSG packets in getMsg; setPacketId is called before each process call so it
     * works on the current packet.
     */
    private BusinessHandler busHandler = new BusinessHandler();
    /**
     * Default reaction to a repeated login: close the native connection, clear hasInit, then
     * stopReceive. hasInit must be false first, or stopReceive would still count this instance as
     * connected and keep fetching.
     */
    private RepeateLogin callBack = new RepeateLogin() {
        @Override
        public void callBack() {
            jni_socket_api.CloseSocket(objId);
            hasInit = false;
            stopReceive();
        }
    };

    /**
     * Private, so objects come only from newInstance or getInstance and are always registered in
     * instances. The user and update handlers are singletons, so each new object resets their
     * context. Only the application context is kept.
     */
    private SocketApi(Context context){
        this.context = context.getApplicationContext();
        getMsgs = GetMsgFactory.getTask(context);
        userHandler = UserHandler.getInstance();
        userHandler.setContext(context);
        updateHandler = UpdateHandler.getInstance();
        updateHandler.setContext(context);
        logUtil = LogUtil.newInstance(context, "message");
        countDownUtil = CountDownUtil.getInstance();
    }

    /**
     * Like the address, the port is read only by InitSocketEnv; a change after a successful
     * initSocket leaves the open connection on the old port.
     */
    public void setMessageCenterPort(int messageCenterPort) {
        this.messageCenterPort = messageCenterPort;
    }

    /**
     * Opens the socket with the app id from AppSystem and the current user, then registers the
     * handler. If no user is known, initSocket does nothing, but startReceive still runs.
     */
    public void add(IMessageHandler handler) {
    	this.openSocket(AppSystem.getInstance().getAppId());
        this.addMessageHandler(handler);
    }

    /**
     * A null handler is ignored, and contains() keeps the same handler from being added twice.
     */
    public void addMessageHandler(IMessageHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }


    /**
     * Init must come before startReceive so the fetcher runs against a connection; when userid is
     * null the connection stays uninitialized and a later call can retry.
     */
    public void openSocket(String appid) {
        String userid = getUserId();
        // 初始化
        initSocket(appid, userid);
        // 开始建立连接
        this.startReceive();
    }

    /**
     * Returns null when ContextDTO is not initialized, which makes initSocket skip the connection.
     */
    private String getUserId() {
        String userID = null;
        if (ContextDTO.contextInit()) {
            userID = ContextDTO.getUserId();
        }
        return userID;
    }
    
    /**
     * A null or unregistered handler leaves the list unchanged.
     */
    public void remove(IMessageHandler handler) {
        if (handler != null) {
            handlers.remove(handler);
        }
    }

    public void removeMessageHandler(IMessageHandler handler) {
        this.remove(handler);
    }

    /**
     * 初始话连接
     *
     * @param appid
     * @param uid   用户id
     * @throws SocketException
     */
    public void initSocket(String appid, String uid) throws SocketException {
        // Double-checked init: the outer test skips locking once connected, and the inner test,
        // under a lock shared by all instances, stops two threads from both calling InitSocketEnv.
        // Empty appid or uid leaves hasInit false with no error, so a later call can try again.
        if (!this.hasInit) {
            synchronized (SocketApi.class) {
                if (!this.hasInit && !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(uid)) {// double lock
                    // The native object is created and registered as the log and callback target
                    // before the first InitSocketEnv, so native callbacks have a receiver.
                    if (jni_api == null) {
                        jni_api = new jni_socket_api();// 获取对象进行操作
                        jni_socket_api.SetCallBackLogClass(jni_api);// log
                        jni_socket_api.SetCallBackClass(jni_api);// 回调
                    }
                    // 建立一个连接 并且连接到jni中的初始化完成
                    this.objId = jni_socket_api.InitSocketEnv(messageCenterIp,messageCenterPort, uid, appid);// 建立基础连接
                    Log.i("newsapplication", "initsocket:appid="+appid+",userid="+uid+", ip="+messageCenterIp+", objid="+objId);
                    this.appId = appid;// 存
                    this.userId = uid;
                    // Set last: because hasInit is volatile, a thread that reads true also sees
                    // objId, appId and userId written above.
                    this.hasInit = true;// 还是把初始化锁改正为true
                }
            }
        }
    }

    /**
     * Each call makes a new object and appends it; nothing checks for an existing one.
     */
    public static SocketApi newInstance(Context context) {
        SocketApi api = new SocketApi(context);
        instances.add(api);
        return api;
    }
    public static void removeInstance(SocketApi api){
        instances.remove(api);
    }

    /**
     * 建议使用newInstance
     * @param context
     * @return
     */
    public static SocketApi getInstance(Context context) {
        if (instance == null) {
            synchronized (SocketApi.class) {
                if (instance == null) {
                    instance = newInstance(context);
                }
            }
        }
        return instance;
    }

    public void setMessageCenterIp(String messageCenterIp) {
        this.messageCenterIp = messageCenterIp;
    }

    /**
     * RemoveApp runs only when both ids are known, and CloseSocket runs either way. Native
     * exceptions are printed and swallowed, and hasInit is still cleared, so the next initSocket
     * opens a new connection. Unlike the repeat-login callback, this does not call stopReceive.
     */
    public void closeSocket() {
        try {
            if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appId)) {
                jni_socket_api.RemoveApp(objId, userId, appId);
            }
            jni_socket_api.CloseSocket(objId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hasInit = false;
    }

    /**
     * Closes every native connection, but only the shared singleton gets its flag reset and its
     * fetching stopped; objects made directly by newInstance keep their hasInit value.
     */
    public static void closeAllSocket() {
        jni_socket_api.CloseAllSocket();
        if(instance != null && instance.hasInit){
            instance.hasInit = false;
            instance.stopReceive();
        }
    }

    /**
     * Clears the ids in memory and in preferences and clears hasInit, so the next initSocket
     * registers the next user. objId stays in place.
     */
    public void logoutUser() {
        if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId)) {
            jni_socket_api.RemoveApp(objId, userId, appId);
        }
        hasInit = false;
        appId = "";
        userId = "";
        // Empty strings are stored rather than keys removed, so getAppIdFromSF and getUserIdFromSF
        // return "" both after logout and before any save.
        saveAppIdSF("");
        saveUserIdSF("");
    }

    /**
     * Always acknowledges through the shared singleton, which is created with the AppSystem
     * context if it does not exist yet, whichever connection the packet came from.
     */
    public static void sendReceivePacket(long packetId) {
        getInstance(AppSystem.getInstance().getContext()).sendRecPacket(packetId);
    }
    /**
     * 收到消息后，发送收到消息信号到消息中心
     *
     * @param packetId 数据包
     */
    private void sendRecPacket(long packetId) {
        long packetID = jni_socket_api.CreatePacket();
        if (packetID != 0) {
            String sXns = jni_socket_api.GetCommand(packetId, "xns");
            if (!TextUtils.isEmpty(sXns)) {
                String sCmd = jni_socket_api.GetCommand(packetId, "cmd");
                String msgType = jni_socket_api.GetCommand(packetId, "msgtype");
                String msgIdsString = jni_socket_api.GetCommand(packetId, "msgid"); //消息id
                String ProductType = jni_socket_api.GetCommand(packetId, "ProductType");
                String ProductSecondType = jni_socket_api.GetCommand(packetId, "ProductSecondType");
                String appId = jni_socket_api.GetCommand(packetId, "appid");
                jni_socket_api.SetCommand(packetID, "xns", sXns);
                jni_socket_api.SetCommand(packetID, "cmd", sCmd);
                jni_socket_api.SetCommand(packetID, "msgtype", msgType);
                jni_socket_api.SetCommand(packetID, "fromuid", instance.userId);
                jni_socket_api.SetCommand(packetID, "msgid", msgIdsString);
                jni_socket_api.SetCommand(packetID, "appid", appId);
                // A missing product type is sent as "0"; for example an empty ProductType and a
                // ProductSecondType of "3" go out as "0" and "3".
                if (TextUtils.isEmpty(ProductType)) {
                    ProductType = "0";
                }
                jni_socket_api.SetCommand(packetID, "ProductType", ProductType);
                if (TextUtils.isEmpty(ProductSecondType)) {
                    ProductSecondType = "0";
                }
                jni_socket_api.SetCommand(packetID, "ProductSecondType", ProductSecondType);

                if (jni_socket_api.SendPacket(objId, packetID) == 0) {
                    return;
                }
            }
        }
    }

    /**
     * 发送消息
     *
     * @param sendUserId 发送者ID
     * @param appId      appId
     * @param headers 消息内容的各种属性
     * @param msg 消息体内容
     * @throws SocketException
     */
    public void sendMessage(String sendUserId, String appId, HashMap<String, String> headers, String msg){
        initSocket(appId, sendUserId);// 初始化连接
        long packetID = jni_socket_api.CreatePacket();
        if (packetID == 0) {
            throw new SocketException(context.getString(R.string.build_send_pakage_fail));
        } else {
            Iterator<String> keyIterator = headers.keySet().iterator();
            while (keyIterator.hasNext()) {
                String keyString = keyIterator.next();
                String value = headers.get(keyString);
                jni_socket_api.SetCommand(packetID, keyString, value);
            }
            try {
            	// The body is the only field sent as raw bytes; getMsg and getMsgWithReflect
            	// decode it with the same "gbk" charset.
            	jni_socket_api.SetCommand_GBK(packetID, "msg", msg.getBytes("gbk"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        if (jni_socket_api.SendPacket(objId, packetID) == 0) {
            throw new SocketException(context.getString(R.string.send_message_fail));
        }

    }
    /**
     * 发送消息
     *
     * @param myUserId 发送者id
     * @param contactId 发给谁
     * @param appId 所在分组
     * @param msg   消息
     */
    public void sendMessage(String myUserId, String msg, String contactId, String appId, String guid) throws SocketException {
    	// Returns silently when the sender or group is unknown, so nothing is built or sent.
    	if(TextUtils.isEmpty(myUserId)||TextUtils.isEmpty(appId)){//未登录或分组未加载不发消息
    		return;
    	}
    	// Chat message headers: for example touid "42" and guid "g1" produce xns XNS_CHAT_MSG, cmd
    	// SEND_MSG, touid 42, msgid g1, and fromuid and appid from the arguments.
    	HashMap<String, String> headers=new HashMap<String, String>();
        headers.put("xns", "XNS_CHAT_MSG");
        headers.put("cmd", "SEND_MSG");
        headers.put("fromuid", myUserId);
        headers.put("touid", contactId);
        headers.put("appid", appId);
        headers.put("msgid", guid);
        sendMessage(myUserId,appId,headers,msg);
    }
    /**
     * 获取当前公司的人数
     *
     * @param myUserId
     * @param appId
     */
    public void GetOnLineNumberOfPeople(String myUserId, String appId) throws SocketException {
        // The packet is built even when the ids are empty, but it is filled and sent only when
        // both are present.
        initSocket(appId, myUserId);
        long packetID = jni_socket_api.CreatePacket();
        if (packetID == 0) {
            throw new SocketException("建立发送包失败");
        } else {
            if (!TextUtils.isEmpty(myUserId) && !TextUtils.isEmpty(appId)) {
                // The shared countdown starts before sending; a failed send stops it before
                // throwing, and a successful send leaves it running.
                countDownUtil.startTime();
                jni_socket_api.SetCommand(packetID, "xns", "XNS_CHAT_MSG");
                jni_socket_api.SetCommand(packetID, "cmd", "GET_ONLINE_USER");
                jni_socket_api.SetCommand(packetID, "fromuid", myUserId);
                jni_socket_api.SetCommand(packetID, "touid", "0");
                jni_socket_api.SetCommand(packetID, "appid", appId);
                // A non-zero result means the send succeeded, so that branch is left empty and
                // only the failure path acts.
                if (jni_socket_api.SendPacket(objId, packetID) != 0) {
                } else {
                    countDownUtil.stopTime();
                    throw new SocketException("发送消息失败");
                }
            }
        }
    }

    public void startReceive() {
        getMsgs.startGet();
    }

    /**
     * Scans every registered instance and stops the shared fetcher only if none is initialized. A
     * caller must clear its own hasInit first, as the repeat-login callback and closeAllSocket do.
     */
    public void stopReceive() {
        boolean closeMsgFlag = false;
        SocketApi socketApi = null;
        for (int i = 0; i < instances.size(); i++) {
            socketApi = instances.get(i);
            if(socketApi.hasInit){
                closeMsgFlag = true;
            }
        }
        if (!closeMsgFlag) {
            getMsgs.stopGet();
        }
    }

    public void setFeedBackCallBack(IFeedbackCallback callback) {
        if (userHandler != null)
            userHandler.setFeedbackCallback(callback);
    }

    /**
     * countDownUtil is a process-wide singleton, so this timeout applies to every instance.
     */
    public void setTimeOut(int timeOut) {
        if(countDownUtil != null){
            countDownUtil.setTimeOut(timeOut);
        }
    }

    /**
     * Writes appId and userId through logUtil each time a packet is handled; empty values are
     * skipped.
     */
    private void log(){
        if(!TextUtils.isEmpty(appId)){
            logUtil.warn("appId", appId);
        }
        if(!TextUtils.isEmpty(userId)){
            logUtil.warn("userId",userId);
        }
    }
    
    /**
     * Replaces the default repeat-login handling; getMsgWithReflect skips a null callback.
     */
    public void setCallBack(RepeateLogin call) {
        callBack = call;
    }

    /**
     * 处理消息包，交给objid对应的连接处理
     * @param packId 数据包
     * @return 是否还需要继续去拿消息
     */
    private boolean processMsg(long packId) {
        log();
        boolean getMoreMessage = false; // 是否还需要继续去拿消息
        if (packId != 0) {
            String sTempId = jni_socket_api.GetCommand(packId,"objid");
            try {
                Log.e("objid", sTempId);
                long objTempId = Long.parseLong(sTempId);
                if (objTempId == objId) {
                    getMoreMessage = this.getMsgWithReflect(packId);
                    Log.e("processIp", messageCenterIp);
                } else {
                    SocketApi socketApi = null;
                    for (int i = 0; i < instances.size(); i++) {
                        if(!TextUtils.isEmpty(sTempId) && objTempId == instances.get(i).objId){
                            socketApi = instances.get(i);
                        }
                    }
                    if(socketApi != null){
                        getMoreMessage = socketApi.getMsgWithReflect(packId);
                    }
                }
            } catch (Exception e) {
            }

            
        }
        return getMoreMessage;
    }

    /**
     * Queues the id, then asks the executor to run getMsgTask. Because that task loops on the
     * queue, one running copy handles every later id.
     */
    public void executeGetMsgTask(long packId){
        packIds.offer(packId);
        executor.executeTaskIfNotExist(getMsgTask);
    }

    /**
     * Pulls a packet straight from GetPacket and dispatches it by msgtype: BUSI_MSG to busHandler,
     * SYS_MSG to nothing, anything else to every registered handler. Returns true whenever the
     * packet carries a msgid, and false for an empty packet or one without msgid.
     */
    private boolean getMsg() {
        boolean getMoreMessage = false; // 是否还需要继续去拿消息
        boolean hasNewMessage = false;
        long packId = jni_socket_api.GetPacket();
        log();
        if (packId != 0L) {
            try {
                String sXns = jni_socket_api.GetCommand(packId, "xns");
                String sCmd = jni_socket_api.GetCommand(packId, "cmd");
                String ret = jni_socket_api.GetCommand(packId, "ret");
                String reback = jni_socket_api.GetCommand(packId, "reback");// 是否需要回执
                // A router REGISTER_CLIENT reply with ret "2" fires the repeat-login callback, and
                // the packet is then still processed like any other.
                if ("XNS_ROUTER".equalsIgnoreCase(sXns)
                        && "REGISTER_CLIENT".equalsIgnoreCase(sCmd)
                        && ret.equalsIgnoreCase("2")) {
                    callBack.callBack();
                }
                String msgType = jni_socket_api.GetCommand(packId, "msgtype");
                String appId = jni_socket_api.GetCommand(packId, "appid");
                String msgIdsString = jni_socket_api.GetCommand(packId,"msgid"); // 消息id
                if (msgIdsString != null) {
                    byte[] buffer = jni_socket_api.GetCommand_GBK(packId,"msg");
                    String sData = new String(buffer, "gbk");
                    Log.d("messageCenter", "sData is :" + sData);

                    List<String> msgids = null;
                    List<List> msgs = null;
                    if(!TextUtils.isEmpty(sData)){
                        try {
                            msgids = GsonUtil.parseList(msgIdsString,String.class);
                            msgs = GsonUtil.parseList(sData, List.class);
                        }catch (Exception e){
                            // 解析失败时按单条消息处理
                            try {
                                if (!TextUtils.isEmpty(sData)) {
                                    if (sData.startsWith("[")) {
                                        msgids = new LinkedList<String>();
                                        msgids.add(msgIdsString);
                                        msgs = new LinkedList<List>();
                                        msgs.add(GsonUtil.parseList(sData, String.class));
                                    } else {
                                        msgids = new LinkedList<String>();
                                        msgids.add(msgIdsString);
                                        msgs = new LinkedList<List>();
                                        List<String>msg = new LinkedList<String>();
                                        msg.add(sData);
                                        msgs.add(msg);
                                    }
                                }
                            }catch (Exception ex){

                            }

                        }
                    }

                    boolean bIsBus = false;
                    if (this.isBusiness(msgType)) { // 业务消息推送通道
                        this.busHandler.setPacketId(packId);
                        MessagePacket mPacket = this.busHandler.process(msgids, msgs, appId,msgType);
                        if (mPacket != null && mPacket.getMessages() != null && mPacket.getMessages().size() > 0) {
                            hasNewMessage = true;
                        }
                        bIsBus = true;
                    } else if (isSys(msgType)) { // 消息中心（状态）--读消息等
                        bIsBus = false;
                    }else{
                        for(IMessageHandler handler : handlers){
                            handler.handleMessage(packId);
                        }
                    }

                    // Non-business packets are acknowledged only when reback is "1", and always
                    // destroyed. Business packets are acknowledged and destroyed here only when
                    // busHandler produced no messages; otherwise they are left alive.
                    if (!bIsBus) {
                        //清除包
                        if(reback.equalsIgnoreCase("1")){
                            sendReceivePacket(packId);
                        }
                        jni_socket_api.DestroyPacket(packId);
                    } else {
                        if (!hasNewMessage) {
                            sendReceivePacket(packId);
                            jni_socket_api.DestroyPacket(packId);
                        }
                    }

                    getMoreMessage = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        return getMoreMessage;
    }

    /**
     * Runs forever, blocking in take() while the queue is empty; only an interrupt ends the loop.
     * processMsg's result is ignored.
     */
    BaseTask getMsgTask = new BaseTask() {
        @Override
        public void doTask() throws JHException {
            while (true) {
                try {
                    long packId = packIds.take();
                    processMsg(packId);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    /**
     * Handles one packet for this connection. It checks for the repeat-login reply, reads the
     * header fields, appends a summary line to storage through FileService, parses ids and bodies,
     * and passes everything, including packId and reback, to Configuration.handleMessage. It
     * neither acknowledges nor destroys the packet. Returns true only when the packet has a msgid.
     */
    public boolean getMsgWithReflect(long packId){
        boolean getMoreMessage = false; // 是否还需要继续去拿消息
        log();
        try {
            String sXns = jni_socket_api.GetCommand(packId, "xns");
            String sCmd = jni_socket_api.GetCommand(packId, "cmd");
            String ret = jni_socket_api.GetCommand(packId, "ret");
            String reback = jni_socket_api.GetCommand(packId, "reback");// 是否需要回执
            if ("XNS_ROUTER".equalsIgnoreCase(sXns)
                    && "REGISTER_CLIENT".equalsIgnoreCase(sCmd)
                    && ret.equalsIgnoreCase("2")) {
                if(callBack != null){
                    Log.i("newsapplication", "收到下线消息"+this.appId+", ip"+this.messageCenterIp);
                    callBack.callBack();
                }
            }
            String msgType = jni_socket_api.GetCommand(packId, "msgtype");
            String appId = jni_socket_api.GetCommand(packId, "appid");
            String msgIdsString = jni_socket_api.GetCommand(packId,"msgid"); // 消息id
            String ProductType = jni_socket_api.GetCommand(packId,"ProductType"); // 产品类型
            String ProductSecondType = jni_socket_api.GetCommand(packId,"ProductSecondType"); // 产品二级类型

            Log.d("messageCenter","xns is :"+sXns
                    +",cmd is"+sCmd
                    +",msgType is"+msgType
                    +",appId is"+appId
                    +",msgid is"+msgIdsString
                    +",msg is"+jni_socket_api.GetCommand_GBK(packId,"msg")
            );
            if (msgIdsString != null) {
                byte[] buffer = jni_socket_api.GetCommand_GBK(packId,"msg");
                String sData = new String(buffer, "gbk");
                Log.d("messageCenter", "sData is :" + sData);
                // Builds one line such as
                // "sXns:XNS_CHAT_MSG;sCmd:PUSH_MSG;ret:...;reback:1;msgType:...;sData:...;CurUserId:...;CurTime:..."
                // ending in a newline.
                StringBuffer sbf = new StringBuffer();
                sbf.append("sXns:").append(sXns).append(";");
                sbf.append("sCmd:").append(sCmd).append(";");
                sbf.append("ret:").append(ret).append(";");
                sbf.append("reback:").append(reback).append(";");
                sbf.append("msgType:").append(msgType).append(";");
                sbf.append("sData:").append(sData).append(";");
                sbf.append("CurUserId:").append(ContextDTO.getCurrentUserId()).append(";");
                sbf.append("CurTime:").append(df.format(new Date())).append("\n");
                // Created on first use; a failed write is printed and processing goes on.
                if (fileService == null){
                    fileService = new FileService(context);
                }
                try {
                    fileService.saveSocketInfosToSD(sbf.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                List<String> msgids = null;
                List<List> msgs = null;

                try {
                    msgids = GsonUtil.parseList(msgIdsString,String.class);
                    msgs = GsonUtil.parseList(sData, List.class);
                }catch (Exception e){
                    // 解析失败时按单条消息处理
                    if (!TextUtils.isEmpty(sData)) {
                        // Unlike getMsg, data containing "][", such as "[1][2]", is not parsed as
                        // a list but kept whole as a single string message. When sData is empty,
                        // msgids and msgs stay null and are passed on as null.
                        if (sData.startsWith("[")&&!sData.contains("][")) {
                            msgids = new LinkedList<String>();
                            msgids.add(msgIdsString);
                            msgs = new LinkedList<List>();
                            msgs.add(GsonUtil.parseList(sData, String.class));
                        } else {
                            msgids = new LinkedList<String>();
                            msgids.add(msgIdsString);
                            msgs = new LinkedList<List>();
                            List<String>msg = new LinkedList<String>();
                            msg.add(sData);
                            msgs.add(msg);
                        }
                    }
                }
                Configuration.getInstance(context).handleMessage(msgids,msgs,appId,msgType, packId,reback,sXns,sCmd,
                        ProductType,ProductSecondType);

                getMoreMessage = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return getMoreMessage;
    }
    /**
     * Each predicate calls equals on its argument, so a null xns, cmd or msgtype throws
     * NullPointerException. isUpdate, isSys and isBusiness are case-sensitive; isUser and
     * isAdvertisement ignore case.
     */
    private boolean isOnLine(String sXns, String sCmd) {
        return sCmd.equalsIgnoreCase("GET_ONLINE_USER") &&
                sXns.equalsIgnoreCase("XNS_CHAT_MSG");
    }

    private boolean isContact(String sXns, String sCmd) {
        return (sXns.equalsIgnoreCase("XNS_CHAT_MSG"))
                && (sCmd.equalsIgnoreCase("PUSH_MSG"));
    }

    private boolean isContactReq(String sXns, String sCmd) {
        return (sXns.equalsIgnoreCase("XNS_CHAT_MSG"))
                && (sCmd.equalsIgnoreCase("SEND_MSG"));
    }

    private boolean isUpdate(String msgtype) {
        return (msgtype.equals("UP_MSG"));
    }
    
    private boolean isSys(String msgtype) {
        return (msgtype.equals("SYS_MSG"));
    }

    private boolean isBusiness(String msgtype) {
        return (msgtype.equals("BUSI_MSG"));
    }

    private boolean isUser(String msgtype) {
        return msgtype.equalsIgnoreCase("USER_MSG");
    }

    private boolean isAdvertisement(String msgtype) {
        return (msgtype.equalsIgnoreCase("APPAD_MSG"));
    }

    /**
     * Both ids live in the same private "rootbroadreceiver" preferences file; commit writes
     * synchronously before returning.
     */
    private void saveAppIdSF(String appId) {
        SharedPreferences sp = context
                .getSharedPreferences("rootbroadreceiver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rootbc_appId", appId);
        editor.commit();
    }

    private void saveUserIdSF(String userId) {
        SharedPreferences sp = context
                .getSharedPreferences("rootbroadreceiver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rootbc_userId", userId);
        editor.commit();
    }

    /**
     * Returns "" when nothing has been saved.
     */
    public String getAppIdFromSF() {
        SharedPreferences sp = context
                .getSharedPreferences("rootbroadreceiver", Context.MODE_PRIVATE);
        return sp.getString("rootbc_appId", "");
    }

    public String getUserIdFromSF() {
        SharedPreferences sp = context
                .getSharedPreferences("rootbroadreceiver", Context.MODE_PRIVATE);
        return sp.getString("rootbc_userId", "");
    }

    /**
     * heartBeatTask reports every initialized instance's heartbeat result to this one callback.
     */
    public void setHeatCallBack(IHeartBack heatCallBack) {
        this.heatCallBack = heatCallBack;
    }

    public long getObjId() {
        return objId;
    }

    /**
     * Changes the handle without touching hasInit; later sends and processMsg routing use the new
     * value.
     */
    public void setObjId(long objId) {
        this.objId = objId;
    }

    /**
     * 已初始化连接的锁
     */
    public boolean isHasInit() {
        return hasInit;
    }

    /**
     * Setting true makes later initSocket calls skip InitSocketEnv; setting false lets the next
     * initSocket open a new connection.
     */
    public void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }

    public String getAppId() {
        return appId;
    }

    public String getSocketUserId(){
        return userId;
    }

    /**
     * Called when a router REGISTER_CLIENT reply carries ret "2".
     */
    public interface RepeateLogin {
        void callBack();
    }
	/**
	 * Assigned in the constructor from the process-wide CountDownUtil singleton, so every instance
	 * shares the same timer.
	 */
	private CountDownUtil countDownUtil;
}
