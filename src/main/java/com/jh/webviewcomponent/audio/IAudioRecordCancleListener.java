/*
 * Callback run when audio selection ends without a usable file.
 */
package com.jh.webviewcomponent.audio;

public interface IAudioRecordCancleListener {

	public void onCancle();
	
}
