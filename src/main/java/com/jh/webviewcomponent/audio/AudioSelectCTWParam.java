/*
 * Carries the file info of every uploaded file for the JSON result of a local selection.
 */
package com.jh.webviewcomponent.audio;

import java.util.List;

public class AudioSelectCTWParam {
	private List<AudioFileInfo> fileInfos;

	public List<AudioFileInfo> getFileInfos() {
		return fileInfos;
	}

	public void setFileInfos(List<AudioFileInfo> fileInfos) {
		this.fileInfos = fileInfos;
	}
}
