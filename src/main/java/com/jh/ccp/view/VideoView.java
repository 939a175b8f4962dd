/*
 * Custom view for one video chat message: it shows the thumbnail, duration, size, a progress bar
 * and close/restart controls for the file transfer. setContent stores the ChatEntity, and both
 * click handlers read it, so setContent must run before either button is tapped. Close saves fail
 * state 3 and stops the upload or download by message id. Restart saves state 0 and re-queues only
 * an outgoing upload. The remaining public methods let callers switch which controls are visible
 * and advance the progress bar.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.VideoInfo;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.utils.FileUtils;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.TimeUtils;
import com.jh.common.download.DownloadService;
import com.jh.common.upload.UpLoadService;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

public class VideoView extends FrameLayout {

	private ImageView mPlay;
	private ImageView mThumbnail;
	private ImageView mClose;
	private TextView mSize;
	private TextView mDuration;
	private ProgressBar mProgress;
	private ImageView mRestart;
	/**
	 * Message currently bound by setContent; the close and restart listeners act on this object
	 * and persist changes to it through ChatContentDao.
	 */
	private ChatEntity entity;
	private Context con;

	public VideoView(Context context) {
		super(context);
		initView(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		con = context;
		View view = View.inflate(context, R.layout.ccp_video_view_layout, null);
		mPlay = (ImageView) view.findViewById(R.id.iv_play);
		mThumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
		mClose = (ImageView) view.findViewById(R.id.iv_close);
		mRestart = (ImageView) view.findViewById(R.id.iv_restart);
		mSize = (TextView) view.findViewById(R.id.tv_size);
		mDuration = (TextView) view.findViewById(R.id.tv_duration);
		mProgress = (ProgressBar) view.findViewById(R.id.pb_horizontal);
		addView(view);

		mClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close swaps the controls: restart appears and the container holding the close
				// button is hidden, not just the button itself.
				mRestart.setVisibility(View.VISIBLE);
				((View) mClose.getParent()).setVisibility(View.GONE);
				String guid = entity.getMessageid();
				// State 3 is saved for a transfer stopped here; the restart handler writes 0 back.
				entity.setIsfail(3);
				ChatContentDao.getInstance(con).updateChatSendState(entity);
				// Issend 1 means an outgoing message, so its upload is stopped; any other value
				// stops a download instead.
				if (entity.getIssend() == 1)
					UpLoadService.getInstance().stopUpload(guid);
				else
					DownloadService.getInstance().stopDownload(guid);
			}
		});
		mRestart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRestart.setVisibility(View.GONE);
				((View) mClose.getParent()).setVisibility(View.VISIBLE);
				entity.setIsfail(0);
				ChatContentDao.getInstance(con).updateChatSendState(entity);
				// Only outgoing messages are re-queued here; for a download, restart only resets
				// the state and the controls.
				if (entity.getIssend() == 1)
					CCPAppinit.getInstance(con).executeUploadTask(entity, false);
			}
		});
	}

	public void setContent(ChatEntity entity) {
		setContent(entity, false);
	}

	public void setContent(ChatEntity entity, boolean isScroll) {
		this.entity = entity;
		// 显示缩略图
		String thumbnail = entity.getThumbnail();
		// With no stored thumbnail, the fields are filled from the JSON in the content and saved,
		// so later binds of the same message skip parsing.
		if (TextUtils.isEmpty(thumbnail)) {
			String content = entity.getContent();
			VideoInfo info = GsonUtil.fromJson(content, VideoInfo.class);
			// If parsing yields null, the thumbnail stays empty and the duration shown is whatever
			// the entity already held.
			if (info != null) {
				entity.setLocalpath(info.getUrl());
				thumbnail = info.getThumbnail();
				entity.setThumbnail(thumbnail);
				entity.setDuration(info.getDuration());
				entity.setTotalsize(info.getTotalsize());
				ChatContentDao.getInstance(getContext()).updateVideoInfo(entity);
			}
		}

		mDuration.setText(TimeUtils.formatTime(entity.getDuration()));

		// The no-SD-card image is used only while scrolling; without a card and not scrolling, the
		// thumbnail still loads normally.
		if (!FileUtils.hasSD() && isScroll) {
			mPlay.setImageResource(R.drawable.bg_no_sdcard);
		} else {
			ImageLoader.getInstance(con).DisplayImage(thumbnail, mThumbnail, R.drawable.ic_tree_space);
			int isread = entity.getIsread();
			// A nonzero isread shows the download button and size; integer division by 1000 turns
			// 2,500,000 bytes into "2500KB".
			if (isread != 0) {
				mPlay.setImageResource(R.drawable.video_download_btn);
				// 显示大小
				mSize.setText(entity.getTotalsize() / 1000 + "KB");
			} else {
				showPlayBtn();
			}
		}
	}

	/**
	 * Also clears the size text that the download state set.
	 */
	public void showPlayBtn() {
		mPlay.setImageResource(R.drawable.video_play_btn);
		mSize.setText("");
	}

	/**
	 * Paused layout: restart visible, close container hidden, and restart's container forced
	 * visible.
	 */
	public void setPauseVisible() {
		mRestart.setVisibility(View.VISIBLE);
		((View) mClose.getParent()).setVisibility(View.GONE);
		((View) mRestart.getParent()).setVisibility(View.VISIBLE);
	}

	public void setLoadVisible() {
		mRestart.setVisibility(View.GONE);
		((View) mClose.getParent()).setVisibility(View.VISIBLE);
		((View) mRestart.getParent()).setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a View visibility constant and applies it to the container around the restart button.
	 */
	public void setSendState(int visible) {
		((View) mRestart.getParent()).setVisibility(visible);
	}

	/**
	 * Passed straight to the bar, so the value is read against the bar's own maximum.
	 */
	public void setProgress(int progress) {
		mProgress.setProgress(progress);
	}

}
