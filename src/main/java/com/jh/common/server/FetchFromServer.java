/*
 * Fetches the app key used for sharing. A lazily created single instance is shared by all callers.
 * `getAppId` first checks connectivity and then queues a background task. That task posts the
 * current app id as JSON to the share-app-ids URL and parses the reply into an `AppKey`. Both
 * `success` and `fail` hand the key to the caller's `IGetAppId` callback.
 */
package com.jh.common.server;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dto.AppKey;
import com.jh.common.minterface.IGetAppId;
import com.jh.common.utils.ShareUrls;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

/**
 * 从服务端获取数据的工具方法类（单例模式）
 */
public class FetchFromServer {
    private static FetchFromServer instance;
    
    private static Object lock = new Object();
    
    private FetchFromServer() {}
    
    /**
     * 获取此类的实例对象
     * @return FetchFromServer对象
     */
    public static FetchFromServer getInstance() {
        
        if(instance != null) {
            return instance;
        }
        
        // The check is repeated inside the lock so that two threads which both saw `null` above
        // still create only one instance.
        synchronized(lock) {
            
            if(instance != null) {
                return instance;
            }
            instance = new FetchFromServer();
        }
        return instance;
    }
    

    
    /**
     * 获取分享AppId
     * @param context 
     * @param getAppId 回调类接口
     */
    public void getAppId(Context context,final IGetAppId getAppId) {
        
        if(NetStatus.hasNet(context)) {
            
            BaseTask getAppIdTask = new BaseTask() {
                String response = null;
                AppKey appKey = null;
                @Override
                public void doTask() throws JHException {
                // The endpoint is looked up on the worker thread each time the task runs.
                String url = ShareUrls.GetShareAppIds();
               try{
                    JHHttpClient jhHttpClient;
                
					jhHttpClient = ContextDTO.getWebClient();
				
                   JsonObject obj = new JsonObject();
                   // The request body is a JSON object with a single `appId` property taken from
                   // `AppSystem`.
                   obj.addProperty("appId", AppSystem.getInstance().getAppId());
                    response = jhHttpClient.request(url, obj.toString());
                    appKey = GsonUtil.parseMessage(response, AppKey.class);
               }catch(Exception e){
                	e.printStackTrace();
                	throw new JHException();
                }
                }
                
                @Override
                public void success() {
                    super.success();
                    getAppId.getAppId(appKey);
                }
                
                @Override
                public void fail(JHException e) {
                    // The callback runs before `super.fail`. It receives `appKey`, which is `null`
                    // when `doTask` threw before the parse finished, so callers must handle a
                    // `null` key.
                    getAppId.getAppId(appKey);
                    super.fail(e);
                }     
            };
            ConcurrenceExcutor.getInstance().appendTask(getAppIdTask);
        } else {
            // Without a network nothing is queued and the callback is never called; only this log
            // line is written.
            LogUtil.println("没有网络，获取分享Id失败");
        }
    }
}
