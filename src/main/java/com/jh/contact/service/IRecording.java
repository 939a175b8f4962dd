/*
 * Callback with a single no-argument method that starts recording.
 */
package com.jh.contact.service;

public interface IRecording {

	public void startRecording();
	
}
