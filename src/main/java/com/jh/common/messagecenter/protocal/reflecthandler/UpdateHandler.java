/*
 * Turns update messages from a packet into an update notification for this app. handleMessage
 * parses each message body into an UpdateMessage and asks PacketManagerImp for this package's
 * status at that version code. It notifies through UpdateNotify only when that status exists and
 * is not newest, then records the version through AutoCheckUpdateTask. The Context comes from
 * setContext on the shared instance, so setContext must run before handleMessage.
 */
package com.jh.common.messagecenter.protocal.reflecthandler;

import android.content.Context;

import com.jh.common.bean.MsgNote;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.PacketManagerImp;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.update.AutoCheckUpdateTask;
import com.jh.common.update.UpdateNotify;
import com.jh.util.GsonUtil;

public class UpdateHandler
{
    private Context context;
    /**
     * Created lazily by getInstance; every caller shares this one instance and its context.
     */
    private static UpdateHandler instance;
    
    private UpdateHandler()
    {
        
    }
    
    public static UpdateHandler getInstance()
    {
        if (instance == null)
        {
            instance = new UpdateHandler();
        }
        return instance;
    }
    
    /**
     * Must be called before handleMessage, which uses this context for the package name, the
     * status lookup and the notification.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }
    
    /**
     * Always returns the packet it was given, unchanged, so the caller can pass it on whatever
     * happens to the update check.
     */
    public MessagePacket handleMessage(MessagePacket packet)
    {
        // A null packet, a null message list or an empty one is handed back at once with no work
        // done.
        if (packet == null || packet.getMessages() == null || packet.getMessages().size() <= 0)
        {
            return packet;
        }
        // One MsgNote carries the packet's app id and is reused for every message in the loop.
        MsgNote mMsgNote = new MsgNote();
        mMsgNote.appid = packet.getAppId();
        // 更新
        for (JHMessage message : packet.getMessages())
        {
            
            if (message.getContent() != null)
            {
                mMsgNote.content = message.getContent();
            }
            UpdateMessage update = null;
            try
            {
                // A body that does not parse to an UpdateMessage gives null here, and that message
                // is skipped.
                update = GsonUtil.parseMessage(mMsgNote.content, UpdateMessage.class);
                if (update == null)
                {
                    continue;
                }
                
                PacketManagerImp.AppStatus status = null;
                // The version code arrives as a string, so Integer.parseInt can throw
                // NumberFormatException; the catch below logs it and moves on to the next message.
                status =
                    PacketManagerImp.getInstance(context).getAppStatus(context.getPackageName(),
                            Integer.parseInt(update.getVersionCode()));
                // Notifies only for an app that status reports as present and not at the newest
                // version; a null status means no notification.
                if (status != null && status.isExist() && !status.isNewest())
                {
                    // AutoCheckUpdateTask.exceedTime decides the last argument to notifyUpdate:
                    // false when it returns true, true otherwise. Both branches pass 1005 for the
                    // two numeric arguments.
                    if (AutoCheckUpdateTask.exceedTime())
                    {
                        UpdateNotify.getInstance().notifyUpdate(context, update, 1005,
                                1005, false);
                    }
                    else
                    {
                        UpdateNotify.getInstance().notifyUpdate(context, update, 1005,
                                1005, true);
                    }
                    // Runs after either notification, so the version is saved even when the
                    // notification call differs.
                    AutoCheckUpdateTask.saveVersionToday(context, update.getVersionCode());
                }
            }
            catch (Exception e)
            {
                // Any failure for one message is logged here and the loop goes on with the next
                // message.
                e.printStackTrace();
            }
        }
        return packet;
    }
}
