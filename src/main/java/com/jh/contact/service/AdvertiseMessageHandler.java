/*
 * Declares one check that reports whether a given advertise message DTO holds a message.
 */
package com.jh.contact.service;

import com.jh.contact.domain.AdvertiseMessageDto;

public interface AdvertiseMessageHandler {
	public boolean hasMessage(AdvertiseMessageDto msg);
}
