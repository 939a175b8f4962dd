/*
 * Callback that receives the chosen audio file's details on success.
 */
package com.jh.webviewcomponent.audio;

public interface IAudioRecordCompleteListener {

	public void onComplete(AudioFileInfo audioFileInfo);
	
}
