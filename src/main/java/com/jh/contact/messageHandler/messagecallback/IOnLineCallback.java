/*
 * Receives the shared OnLineDTO after each online reply that OnLineHandler processes.
 */
package com.jh.contact.messageHandler.messagecallback;

import android.content.Context;

import com.jh.common.bean.OnLineDTO;

/**
 * 在线人数数据的回调
 *
 */
public interface IOnLineCallback {
	void hasAdvertisement(Context context,OnLineDTO onLineDTO);
}
