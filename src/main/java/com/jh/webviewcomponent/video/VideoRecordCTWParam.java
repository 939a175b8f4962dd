/*
 * Result payload for a recording: the single uploaded video file, serialized to JSON for the page.
 */
package com.jh.webviewcomponent.video;

public class VideoRecordCTWParam {

	private VideoFileInfo info;

	public VideoFileInfo getInfo() {
		return info;
	}

	public void setInfo(VideoFileInfo info) {
		this.info = info;
	}

}
