/*
 * Sends a login message to the app owner in the background. doTask checks connectivity, then asks
 * LoginAPPTypeManager for the user's identity. The identity callback decides whether to send, and
 * sendMsg posts the wrapped message from a separate thread. The request URL is fixed when the task
 * is created.
 */
package com.jh.common.login.sendmsgtoappowner;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginAPPTypeManager;
import com.jh.common.login.LoginAppTypeCallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

/**
 * <br>
 * 类描述:默认发送消息给应用拥有者
 */
public class DefaultSendMsgToAppOwnerTask extends BaseTask{
    /**
     * Resolved once at construction, so an existing task keeps the URL it got then.
     */
    private String requestUrl = PublicUrls.SendMesToAppOwner();
    private Context context;
    private String msg;
    
    public DefaultSendMsgToAppOwnerTask(Context context, String message){
        this.context = context;
        this.msg = message;
    }
    
    @Override
    public void doTask() throws JHException{
        // Failing here with "no net" skips the identity lookup entirely.
        if(!NetStatus.hasNet(context)){
            throw new JHException("no net");
        }
        
        LoginAPPTypeManager.getInstance().getUserIdentity(new LoginAppTypeCallBack() {
            
            @Override
            public void apptype(int apptype, String orgId, String orgCreatorId) {
                // apptype 0 always sends; apptype 2 sends only when the logged-in user id equals
                // orgCreatorId; any other type, or a null creator id, sends nothing.
                if(apptype == 0){
                    sendMsg();
                }else if(apptype == 2){
                    if(orgCreatorId != null){
                        if(ILoginService.getIntance().getLoginUserId().equals(orgCreatorId)){
                            sendMsg();
                        }
                    }
                }
            }
        });
        
        
    }
    

    
    @Override
    public void fail(String error){
        super.fail(error);
    }

    @Override
    public void success(){
        super.success();
    }
    
    private void sendMsg(){
        // The post runs on its own thread, so doTask can return before it finishes; request errors
        // are only printed and the response is ignored, so success and fail never see them.
        Thread t = new Thread(){
            @Override
            public void run(){
                try{
                    JHHttpClient clinet = ContextDTO.getWebClient();
                    MsgForAppOwnerDTO user = new MsgForAppOwnerDTO();
                    user.setUserId(ILoginService.getIntance().getLoginUserId());
                    user.setAppId(AppSystem.getInstance().getAppId());
                    user.setMessage(msg);
                    MsgDTO dto = new MsgDTO();
                    dto.setMsgDTO(user);
                    clinet.request(requestUrl, GsonUtil.format(dto));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }
    
    /**
     * Wrapper whose single msgDTO field nests the owner message inside the request body.
     */
    class MsgDTO {
       MsgForAppOwnerDTO msgDTO;

    public MsgForAppOwnerDTO getMsgDTO() {
        return msgDTO;
    }

    public void setMsgDTO(MsgForAppOwnerDTO msgDTO) {
        this.msgDTO = msgDTO;
    }
       
    }
    
    class MsgForAppOwnerDTO { 
        private String AppId;
        private String UserId;
        private String Message;
        public String getAppId() {
            return AppId;
        }
        public void setAppId(String appId) {
            AppId = appId;
        }
        public String getUserId() {
            return UserId;
        }
        public void setUserId(String userId) {
            UserId = userId;
        }
        public String getMessage() {
            return Message;
        }
        public void setMessage(String message) {
            Message = message;
        }
        
    }
}
