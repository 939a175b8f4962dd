/*
 * Plays one local video on a SurfaceView. When the intent extra type is 0, it plays a chat video
 * and shows the sender and date. For any other type it plays a video passed by path, and type 1
 * adds a thumbnail, a send button and a discard prompt on leaving. The MediaPlayer exists only
 * after surfaceCreated, which either starts playback at once or shows the thumbnail paused. When
 * the surface is destroyed, the activity finishes. isPlayComple and setPlayState together decide
 * whether the play button resumes or restarts, and setPlayState starts or stops a handler loop
 * that shows the remaining time every second.
 */
package com.jh.ccp.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.ccp.ActivityManager;
import com.jh.ccp.Constants;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.task.ITaskCallBack;
import com.jh.ccp.dao.task.SaveVideoTask;
import com.jh.ccp.utils.FileUtils;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.MessageUtils;
import com.jh.ccp.utils.TimeUtils;
import com.jh.ccp.view.AlertView;
import com.pelmedor.commonlib.R;

import java.io.File;

@SuppressLint("HandlerLeak")
public class VideoPlayerActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener,
		MediaPlayer.OnCompletionListener {

	private SurfaceView mVideoView;
	private Button mBtnPlay;
	private MediaPlayer mMediaPlayer;
	/**
	 * Total duration, subtracted from MediaPlayer.getCurrentPosition (milliseconds) in the
	 * countdown, so it is used as milliseconds too.
	 */
	private int mTotalTime;
	private TextView mTvShowTime;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * True after completion, or before the first play in type 1. The play button then calls
	 * play(0) to reload the file instead of resuming with start.
	 */
	private boolean isPlayComple = false;
	private ImageView mThumbnailView;
	private TextView mSendName;
	private TextView mSendTime;
	private String mFileName;// 文件名称
	private ChatEntity entity;
	private SaveVideoCallBack callBack;
	private String mThumbnail;
	/**
	 * Set in onPause only when MessageUtils.isForeground is true. onResume then shows the play
	 * button and disables the surface so the user resumes by hand.
	 */
	private boolean isForeBack;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(getString(R.string.str_video_player));
		setContentView(R.layout.activity_video_player);
		initView();
		initData();
		initSurfaceHolder();
	}

	private void initView() {
		mBtnPlay = (Button) findViewById(R.id.btn_play);
		mVideoView = (SurfaceView) findViewById(R.id.surfaceview);
		mTvShowTime = (TextView) findViewById(R.id.tv_remain_time);
		mSendName = (TextView) findViewById(R.id.tv_name);
		mSendTime = (TextView) findViewById(R.id.tv_time);
		mThumbnailView = (ImageView) findViewById(R.id.iv_thumbnail);
		mBtnPlay.setOnClickListener(this);
		mVideoView.setOnClickListener(this);
	}

	private void initData() {
		callBack = new SaveVideoCallBack();
		// Missing extra defaults to 0, the chat-video mode that requires a ChatEntity under
		// "result".
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			entity = (ChatEntity) getIntent().getSerializableExtra("result");
			mTotalTime = entity.getDuration();
			mFileName = entity.getLocalpath();
			mSendTime.setText(TimeUtils.formatDateTime(entity.getDate(),mContext));
			// Issend 1 labels the video as the user's own. Otherwise the name comes from the
			// running ChatActivity found through ActivityManager, which must be registered there.
			if (entity.getIssend() == 1) {
				mSendName.setText(getString(R.string.str_view_pic_myself));
			} else {
				ChatActivity chat = (ChatActivity) ActivityManager
						.getActivity(ChatActivity.class.getName());
				mSendName.setText(chat.getUserName(entity.getFromid()));

			}
		} else {
			mSendName.setVisibility(View.GONE);
			mSendTime.setVisibility(View.GONE);
			mFileName = getIntent().getStringExtra("videopath");
			mThumbnail = getIntent().getStringExtra("thumbnail");
			mTotalTime = getIntent().getIntExtra("duration", 0);
			// Shows total length and file size until playback starts; the countdown then
			// overwrites this text.
			String text = TimeUtils.formatTime(mTotalTime) + "  " + FileUtils.toFileSizeString(mFileName);
			mTvShowTime.setText(text);
		}
	};

	private void initSurfaceHolder() {
		mSurfaceHolder = mVideoView.getHolder();
		mSurfaceHolder.addCallback(this);
	};

	public String getUserName() {
		ChatActivity chat = (ChatActivity) ActivityManager
				.getActivity(ChatActivity.class.getName());
		String name = chat.getUserName(entity.getFromid());

		return name;

	}

	/**
	 * VIDEO_PLAY hides the button and lets taps on the video pause it. VIDEO_PAUSE and
	 * VIDEO_COMPLE show the button and disable those taps.
	 */
	private void setPlayState(int state) {
		switch (state) {
		case Constants.VIDEO_PLAY:
			// 播放
			mBtnPlay.setVisibility(View.GONE);
			mVideoView.setEnabled(true);
			// Message 0xffff starts the countdown loop; each handled message reposts itself one
			// second later.
			sendTime.sendEmptyMessage(0xffff);
			break;
		case Constants.VIDEO_PAUSE:
			mBtnPlay.setVisibility(View.VISIBLE);
			mVideoView.setEnabled(false);
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
			break;
		case Constants.VIDEO_COMPLE:
			mBtnPlay.setVisibility(View.VISIBLE);
			mVideoView.setEnabled(false);
			// Removing pending 0xffff messages is what stops the countdown loop.
			sendTime.removeMessages(0xffff);
			// A stopped MediaPlayer cannot be started again without preparing. This flag routes
			// the next play press through play(0), which resets and prepares.
			isPlayComple = true;
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Type 1 gets a send action view whose TextView becomes btnSend, handled in onClick. Other
		// types get the menu holding the transmit and save items.
		switch (type) {
		case 1:
			getSupportMenuInflater().inflate(R.menu.menu_publish_notice, menu);
			LinearLayout ll = (LinearLayout) menu.findItem(
					R.id.menu_publish_notice).getActionView();
			btnSend = (TextView) ll.findViewById(R.id.menu_btn_send);
			btnSend.setOnClickListener(this);
			break;
		default:
			getSupportMenuInflater().inflate(R.menu.menu_show_more, menu);
			break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBack();
		} else if (itemId == R.id.menu_transmit) {
			startUserInfoList();
		}
		// Checked separately from the chain above, then the item still goes to the superclass.
		if (item.getItemId() == R.id.menu_save) {
			saveVideo();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Type 1 asks before leaving because confirming deletes the recorded file.
		switch (type) {
		case 1:
			exitHint();
			break;
		default:
			super.onBackPressed();
			break;
		}
	}

	private void onBack() {
		switch (type) {
		case 1:
			exitHint();
			break;

		default:
			finish();
			break;
		}
	}

	private void saveVideo() {
		// Reads from entity, so it relies on type 0, where initData set it. SaveVideoCallBack
		// receives the path produced by the task.
		String path = entity.getLocalpath();
		SaveVideoTask task = new SaveVideoTask(path, this);
		task.setCallBack(callBack);
		ConcurrenceExcutor.getInstance().addTaskFirst(task);
	}

	private void startUserInfoList() {
		Intent intent = new Intent(this, RecentContactsActivity.class);
		// Type 3 plus the serialized chat entity tells RecentContactsActivity what to forward.
		intent.putExtra("type", 3);
		Bundle bundle = new Bundle();
		bundle.putSerializable("chatEntity", entity);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		if (isForeBack) {
			isForeBack = false;
			mBtnPlay.setVisibility(View.VISIBLE);
			mVideoView.setEnabled(false);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (MessageUtils.isForeground(this)) {
			// If the surface was never created, mMediaPlayer is still null and the catch absorbs
			// the resulting exception.
			try {
				isForeBack = true;
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sendTime.sendEmptyMessage(0x1);
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		mMediaPlayer.release();
	}

	/**
	 * Drives the remaining-time label while message 0xffff keeps being reposted.
	 */
	private Handler sendTime = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0xffff:
				if (mMediaPlayer != null) {
					try {
						// Example: total 65000 ms at position 3000 gives 62000, then 62 s, m=1,
						// s=2, shown as "01:02".
						int time = mTotalTime - mMediaPlayer.getCurrentPosition();
						time = time / 1000;
						int m = time / 60;
						int s = time % 60;
						// Minutes wrap past an hour: 3725 s gives m=62, shown as "02:05".
						m = m % 60;
						mTvShowTime.setText(String.format("%02d:%02d", m, s));
						sendEmptyMessageDelayed(0xffff, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	private TextView btnSend = null;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh player is built for each created surface and bound to its holder before any data
		// source is set.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDisplay(mSurfaceHolder);
		if (type == 1) {
			mThumbnailView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(mContext).DisplayImage(
					mThumbnail, mThumbnailView, R.drawable.ic_tree_space);
			// The player has no data source yet, so it is marked complete. The first play press
			// then loads the file through play(0) instead of calling start.
			setPlayState(Constants.VIDEO_PAUSE);
			isPlayComple = true;
		} else {
			play(0);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the surface ends the activity, so the player is never rebound to a new surface.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnPlay) {
			// A paused player resumes in place; a completed or never-loaded one is reloaded from
			// the start.
			if (!isPlayComple) {
				mMediaPlayer.start();
				setPlayState(Constants.VIDEO_PLAY);
			} else {
				play(0);
			}
		} else if (v == mVideoView) {
			setPlayState(Constants.VIDEO_PAUSE);
		} else if (v == btnSend) {
			// 发送
			Intent intent = new Intent();
			// Result code 2 hands the recorded video's duration, path and thumbnail back to the
			// caller.
			intent.putExtra("duration", getIntent().getIntExtra("duration", 0));
			intent.putExtra("videopath", mFileName);
			intent.putExtra("thumbnail", getIntent().getStringExtra("thumbnail"));
			setResult(2, intent);
			finish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setPlayState(Constants.VIDEO_COMPLE);
	}

	/**
	 * Resets the player, loads mFileName, prepares synchronously on the calling thread, seeks,
	 * then starts the countdown and playback. Any failure is only printed.
	 */
	private void play(final int position) {
		mThumbnailView.setVisibility(View.GONE);
		try {
			// Cleared before loading so later play presses resume with start instead of reloading.
			isPlayComple = false;
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mFileName);
			mMediaPlayer.prepare(); // 缓冲
			mMediaPlayer.seekTo(position);
			setPlayState(Constants.VIDEO_PLAY);
			mMediaPlayer.start(); // 播放
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Confirming deletes the file at mFileName and finishes; dismissing leaves the activity open.
	 */
	private void exitHint() {
		AlertView alertView = new AlertView(VideoPlayerActivity.this);
		alertView.setTitle(R.string.str_video);
		alertView.setContent(R.string.str_cancel_video);
		alertView.setCanceledOnTouchOutside(true);
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new File(VideoPlayerActivity.this.mFileName).delete();
				finish();
			}
		});
		alertView.show();
	}

	class SaveVideoCallBack extends ITaskCallBack {

		@Override
		public void success(Object obj) {
			// The task reports the saved path as a String; it replaces the entity's local path and
			// is written back through updateVideoInfo.
			entity.setLocalpath((String) obj);

			ChatContentDao.getInstance(mContext).updateVideoInfo(entity);
		}
	}

}
