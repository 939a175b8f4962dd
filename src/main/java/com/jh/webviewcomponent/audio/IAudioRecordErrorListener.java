/*
 * Callback signalling that audio recording failed, without any details.
 */
package com.jh.webviewcomponent.audio;

public interface IAudioRecordErrorListener {

	public void onError();
	
}
