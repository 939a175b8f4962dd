/*
 * Handles user account messages by reading each message's "Code" field as JSON and choosing an
 * action. A password reset or a registration shows a toast, logs in again in the background with
 * the account and password in the message, and posts a notification. A feedback message goes to
 * the registered IFeedbackCallback, but only when feedback messages are on and the current time is
 * inside the notification window. setContext, and setFeedbackCallback for feedback, must run on
 * the shared instance before handleMessage.
 */
package com.jh.common.messagecenter.protocal.reflecthandler;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.common.bean.FeedbackMessageDTO;
import com.jh.common.login.LoginTask;
import com.jh.common.login.bean.UserMessageDto;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHandler
{
    private Context context;
    /**
     * Null until setFeedbackCallback is called; while null, feedback messages are dropped.
     */
    private IFeedbackCallback feedbackCallback;
    
    public void setContext(Context context)
    {
        this.context = context;
    }
    
    private static UserHandler instance = null;
    
    private UserHandler()
    {
        
    }
    
    /**
     * Returns one shared instance, created on the first call, so context and callback set once
     * hold for all later calls.
     */
    public static UserHandler getInstance()
    {
        if (instance == null)
        {
            instance = new UserHandler();
        }
        return instance;
    }
    
    public void setFeedbackCallback(IFeedbackCallback feedbackCallback)
    {
        this.feedbackCallback = feedbackCallback;
    }
    
    /**
     * Processes the messages in order and returns nothing.
     */
    public void handleMessage(MessagePacket packet)
    {
        // Built before the empty check, so it uses whatever context was set; it is reused for
        // every login in this packet.
        LoginTask loginTask = new LoginTask(context);
        
        if (packet == null || packet.getMessages() == null || packet.getMessages().size() <= 0)
        {
            return;
        }
        for (JHMessage message : packet.getMessages())
        {
            try
            {
                
                // getString throws JSONException when the body is not JSON or has no "Code" key.
                // The catch below skips just that message.
                String code = new JSONObject(message.getContent()).getString("Code");
                // An empty Code string also skips the message.
                if (TextUtils.isEmpty(code))
                {
                    continue;
                }
                // Codes are matched without regard to case, so "user_uppwd" and "User_UpPwd" take
                // the same branch.
                if (code.equalsIgnoreCase("User_UpPwd"))// 密码修改--找回密码
                {
                    UserMessageDto userMessage =
                        GsonUtil.parseMessage(message.getContent(), UserMessageDto.class);
                    // 修改密码成功
                    String title = context.getString(R.string.password_findback);
                    BaseToastV.getInstance(context).showToastLong(
                        context.getString(R.string.password_reset_success));
                    // Logs in with the account and password carried in the message itself.
                    loginTask.defaultAsyncLogin(userMessage.getAccount(), userMessage.getPwd());
                    NotifyManager.getManager().displayNotifyMessage(title,
                            userMessage.getMessage());
                }
                else if (code.equalsIgnoreCase("User_Reg"))// 注册
                {
                    UserMessageDto userMessage =
                        GsonUtil.parseMessage(message.getContent(), UserMessageDto.class);
                    String title = context.getString(R.string.account_register);
                    // isRegistered chooses the toast: "1" shows the register_reset text, any other
                    // non-empty value the register_success text. When empty, no toast is shown,
                    // but the login and notification below still run.
                    if (!TextUtils.isEmpty(userMessage.getIsRegistered()))
                    {
                        if (userMessage.getIsRegistered().equalsIgnoreCase("1"))
                        {
                            
                            BaseToastV.getInstance(context).showToastLong(
                                context.getString(R.string.register_reset));
                        }
                        else
                        {
                            BaseToastV.getInstance(context).showToastLong(
                                context.getString(R.string.register_success));
                        }
                        
                    }
                    loginTask.defaultAsyncLogin(userMessage.getAccount(), userMessage.getPwd());
                    NotifyManager.getManager().displayNotifyMessage(title,
                            userMessage.getMessage());
                    
                }
                else if (code.equalsIgnoreCase("User_Feedback"))
                {
                    // All three conditions must hold: feedback messages enabled, now inside the
                    // notification time, and a callback set. Otherwise the message is ignored.
                    if (MesReceiveControlPre.getInstance(context).isFeedbackMessageEnable()
                        && MesReceiveControlPre.getInstance(context).isInNotificationTime()
                        && feedbackCallback != null)
                    {
                        FeedbackMessageDTO feedbackMessageDTO =
                            GsonUtil.parseMessage(message.getContent(), FeedbackMessageDTO.class);
                        if (feedbackMessageDTO != null)
                        {
                            // Hands the callback the application context, not the stored context,
                            // with the feedback id and submit date.
                            feedbackCallback.hasFeed(context.getApplicationContext(),
                                feedbackMessageDTO.getId(), feedbackMessageDTO.getsubDate());
                        }
                    }
                }
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
