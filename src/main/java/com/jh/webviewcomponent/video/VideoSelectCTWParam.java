/*
 * Result payload for a selection: the uploaded video files in upload-list order, serialized into
 * the JSON sent to the page.
 */
package com.jh.webviewcomponent.video;

import java.util.List;

public class VideoSelectCTWParam {

	private List<VideoFileInfo> infos;

	public List<VideoFileInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<VideoFileInfo> infos) {
		this.infos = infos;
	}

}
