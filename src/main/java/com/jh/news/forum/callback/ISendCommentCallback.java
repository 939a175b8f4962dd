/*
 * Implemented by listeners registered with ForumSendCommentListenerManager, and given the comment
 * ID and news ID.
 */
package com.jh.news.forum.callback;

/**
 * 
 * 发送评论成功后，需要回调刷新的接口...
 *
 */
public interface ISendCommentCallback {
    
    public void sendCommentSuccess(String commentId, String newsId);

}
