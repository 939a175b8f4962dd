/*
 * Keeps one shared, lazily created registry of ISendCommentCallback listeners to refresh after a
 * comment is sent. addListener adds each listener once, skipping any already in the list by
 * equals. removeListener removes a listener only if it is present. getListeners hands out the live
 * list itself, and setListeners replaces it wholesale.
 */
package com.jh.news.forum.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 发送评论成功后需要回调刷新的监听管理...
 *
 */
public class ForumSendCommentListenerManager {

    private static ForumSendCommentListenerManager manager;
    private List<ISendCommentCallback> listeners = new ArrayList<ISendCommentCallback>();
    
    private ForumSendCommentListenerManager(){}
    
    public static ForumSendCommentListenerManager getInstance() {
        
        if (manager == null) {
            manager = new ForumSendCommentListenerManager();
        }
        
        return manager;
    }
    
    public void addListener(ISendCommentCallback l) {
        
        if (listeners.contains(l)) {
            return;
        }
        
        listeners.add(l);
    }
    
    public void removeListener(ISendCommentCallback l) {
        
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
    
    public List<ISendCommentCallback> getListeners() {
        return listeners;
    }
    
    public void setListeners(List<ISendCommentCallback> listeners) {
        this.listeners = listeners;
    }
    

}
