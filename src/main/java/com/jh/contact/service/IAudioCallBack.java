/*
 * Callback with a single no-argument method that toggles audio between start and stop.
 */
package com.jh.contact.service;

public interface IAudioCallBack {

	public void startOrStop();
	
}
