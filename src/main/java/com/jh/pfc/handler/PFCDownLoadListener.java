/*
 * Adapts download progress and completion callbacks for one message item. It turns the byte counts
 * into a percentage for video messages and passes progress, success and failure to an optional
 * VideoDownloadListener. On success it writes the saved file path into the item and stores the
 * item in the chat database.
 */
package com.jh.pfc.handler;

import com.jh.common.download.DownloadListener;
import com.jh.pfc.PFCApplication;
import com.jh.platformComponentInterface.model.MessageItemModel;

public class PFCDownLoadListener implements DownloadListener {

	private MessageItemModel itemModel;
	private VideoDownloadListener videoListener;
	/**
	 * Total size set by setDownAllSize. It is used as the divisor for progress, so it must be set
	 * first.
	 */
	private float allSize;

	public PFCDownLoadListener(MessageItemModel itemModel,
			VideoDownloadListener videoListener) {
		this.itemModel = itemModel;
		this.videoListener = videoListener;
	}

	@Override
	public void setDownAllSize(float downLoadAllSize) {
		this.allSize = downLoadAllSize;

	}

	@Override
	public void setDownloadedSize(float downloadedSize) {

		int msgType = itemModel.getMsgType();
		// 5: 视频消息
		if (5 == msgType) {
			// Converts the downloaded size to a whole percent. For example, 2.5 of 10 gives 25. If
			// allSize is still 0, the float division is infinite or NaN, and the cast gives
			// Integer.MAX_VALUE or 0.
			int pp = (int) (downloadedSize * 100 / allSize);
			if (videoListener != null) {
				videoListener.update(pp);
			}
		}

	}

	@Override
	public void success(String srcUrl, String saveLocation) {
		// 3: 视频文件
		if (3 != itemModel.getFiletype()) {
			// Items that are not of file type 3 are marked with isread 0 once their file arrives.
			itemModel.setIsread(0);
		}
		itemModel.setLocalpath(saveLocation);
		if (videoListener != null) {
			videoListener.success(itemModel);
		}
		// The database update runs after the listener callback, so it stores the same updated
		// item, including its local path.
		PFCApplication.getInstance().updateChatDb(itemModel);
	}

	@Override
	public void failed(String srcUrl, Exception e) {
		if (videoListener != null) {
			videoListener.failed();
		}
	}

}
