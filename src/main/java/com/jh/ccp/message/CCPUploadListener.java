/*
 * Drives a chat message's file upload. It reports progress for main uploads that are not audio. On
 * success it wraps the returned URL into type-specific JSON and passes the entity on to be sent.
 * Video (type 3) needs two uploads: the first stores a VideoInfo in the content and starts the
 * thumbnail upload, and that upload's success adds the thumbnail and sends. Failure sets isfail to
 * 1 and calls notifyData.
 */
package com.jh.ccp.message;

import android.text.TextUtils;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.bean.AudioInfo;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.PictrueInfo;
import com.jh.ccp.bean.VideoInfo;
import com.jh.ccp.utils.FileUtils;
import com.jh.common.app.application.AppSystem;
import com.jh.common.upload.UploadListener;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

public class CCPUploadListener implements UploadListener {
	private ChatEntity entity;
	/**
	 * True for the video thumbnail upload, the second of the two.
	 */
	private boolean isTb;
	private float allSize;

	public CCPUploadListener(ChatEntity e, boolean tb) {
		entity = e;
		isTb = tb;

	}

	@Override
	public void setUpAllSize(float allSize) {
		this.allSize = allSize;

	}

	@Override
	public void setUploadedSize(float uploadedSize) {
		int fileType = entity.getFiletype();
		// no progress for audio or thumbnail uploads
		if (1 == fileType || isTb) {
			return;
		}

		// Needs setUpAllSize to have run first; 512 of 2048 gives 25.
		int progress = (int) (100 * uploadedSize / allSize);
		entity.setProgress(progress);
		CCPAppinit.getInstance(AppSystem.getInstance().getContext())
				.notifyData(entity);
	}

	@Override
	public void success(String id, String content) {
		String sendContent = "";
		int fileType = entity.getFiletype();
		if (1 == fileType) {
			AudioInfo audioInfo = new AudioInfo();
			audioInfo.setUrl(content);
			audioInfo.setDuration(entity.getDuration());
			sendContent = GsonUtil.format(audioInfo);
		} else if (2 == fileType) {
			PictrueInfo pictrueInfo = new PictrueInfo();
			pictrueInfo.setUrl(content);
			// When no thumbnail URL is derived, the full image URL serves as the thumbnail.
			String thumbnail = FileUtils.getImageThumbnail(content);
			LogUtil.println(thumbnail);
			if (!TextUtils.isEmpty(thumbnail)) {
				pictrueInfo.setThumbnail(thumbnail);
			} else {
				pictrueInfo.setThumbnail(content);
			}
			sendContent = GsonUtil.format(pictrueInfo);

		} else if (3 == fileType) {
			if (isTb) {
				// Content still holds the VideoInfo JSON saved by the first upload.
				String pathJson = entity.getContent();
				VideoInfo videoInfo = GsonUtil.fromJson(pathJson,
						VideoInfo.class);
				videoInfo.setThumbnail(content);
				sendContent = GsonUtil.format(videoInfo);

			} else {
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.setUrl(content);
				videoInfo.setDuration(entity.getDuration());
				videoInfo.setTotalsize(entity.getTotalsize());

				entity.setContent(GsonUtil.format(videoInfo));
				// video uploaded, now upload its thumbnail
				CCPAppinit.getInstance(AppSystem.getInstance().getContext())
						.executeUploadTask(entity, true);
				// Returns without sending; the message goes out only after the thumbnail upload
				// succeeds.
				return;
			}
		} else {
			// Other types send the returned content as is.
			sendContent = content;
		}
		entity.setContent(sendContent);
		CCPAppinit.getInstance(AppSystem.getInstance().getContext())
				.notifyData(entity);
		CCPAppinit.getInstance(AppSystem.getInstance().getContext())
				.executeSendMessageTask(entity);

	}

	@Override
	public void failed(String id, Exception e) {
		entity.setIsfail(1);
		CCPAppinit.getInstance(AppSystem.getInstance().getContext())
				.notifyData(entity);

	}

}
