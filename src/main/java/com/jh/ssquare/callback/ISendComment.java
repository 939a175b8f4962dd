/*
 * Sends a comment for the given notice content; implementers carry out the sending.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.NoticeContentDTO;

/**
 * 发送评论
 */
public interface ISendComment {
	
	void send(NoticeContentDTO contentDTO);

}
