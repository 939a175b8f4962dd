/*
 * Tracks one chat message's download. It stores the total size and turns downloaded bytes into a
 * percent for file type 3. On success it saves the local path, sets isfail to 2, tells the
 * optional video listener and writes the entity to the chat database. Failure only notifies the
 * listener and leaves the entity unchanged.
 */
package com.jh.ccp.message;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.callback.VideoDownloadListener;
import com.jh.common.app.application.AppSystem;
import com.jh.common.download.DownloadListener;

public class CCPDownLoadListener implements DownloadListener {
	private ChatEntity entity;
	private VideoDownloadListener videoListener;
	private float allSize;

	public CCPDownLoadListener(ChatEntity e, VideoDownloadListener listener) {
		entity = e;
		videoListener = listener;
	}

	@Override
	public void setDownAllSize(float allSize) {
		this.allSize = allSize;

	}

	@Override
	public void setDownloadedSize(float uploadedSize) {
		int fileType = entity.getFiletype();
		// only video downloads report progress
		if (3 == fileType) {
			// Relies on setDownAllSize having run first; 250 of 1000 gives (int)(100 * 250 / 1000)
			// = 25.
			int progress = (int) (100 * uploadedSize / allSize);
			entity.setProgress(progress);
			if (videoListener != null) {
				videoListener.update(progress);
			}
		}

	}

	@Override
	public void success(String srcUrl, String filepath) {
		if (Constants.MES_AUDIO != entity.getFiletype()) {
			entity.setIsread(0);
		}
		entity.setLocalpath(filepath);
		entity.setIsfail(2);
		if (videoListener != null) {
			videoListener.success(entity);
		}
		// 改地址
		CCPAppinit.getInstance(AppSystem.getInstance().getContext())
				.updateChatDb(entity);
		

	}

	@Override
	public void failed(String srcUrl, Exception e) {
		if (videoListener != null) {
			videoListener.failed();
		}

	}

}
