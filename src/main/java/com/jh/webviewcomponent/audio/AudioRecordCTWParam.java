/*
 * Wraps the one uploaded recording's file info for the JSON record result.
 */
package com.jh.webviewcomponent.audio;

public class AudioRecordCTWParam {

	private AudioFileInfo fileInfo;

	public AudioFileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(AudioFileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}
}
