/*
 * Receives percentage progress, the finished item, or failure of a download.
 */
package com.jh.pfc.handler;

import com.jh.platformComponentInterface.model.MessageItemModel;

public interface VideoDownloadListener {

	public void update(int pp);
	
	public void success(MessageItemModel model);
	
	public void failed();
}
