/*
 * Plays a local video file on a SurfaceView, either from a chat message or as a preview before it
 * is sent, with a play button, tap-to-pause and a remaining-time countdown. onCreate reads the
 * intent and registers the surface callback; surfaceCreated then builds the MediaPlayer, and
 * either starts playback or, in preview mode, shows the thumbnail and waits for a press. The flag
 * isPlayComple decides whether pressing play resumes the current player or reloads the file
 * through play(0). The MediaPlayer exists only after the surface is created and is released in
 * onDestroy.
 */
package com.jh.pfc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseToastV;
import com.jh.pfc.dao.MessageDao;
import com.jh.pfc.dao.task.ITaskCallBack;
import com.jh.pfc.handler.MessageUtils;
import com.jh.pfc.util.FileUtils;
import com.jh.ccp.utils.ImageLoader;
import com.jh.pfc.util.ThemeUtils;
import com.jh.pfc.util.TimeUtils;
import com.jh.pfc.view.AlertView;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.pelmedor.commonlib.R;

import java.io.File;

@SuppressLint("HandlerLeak")
public class VideoPlayerActivity extends SherlockActivity implements
		SurfaceHolder.Callback, View.OnClickListener, MediaPlayer.OnCompletionListener {
    
	private MediaPlayer mMediaPlayer;

	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mVideoView;
	private Button mBtnPlay;

	private int type;
	private String mFileName, mThumbnail;
	private ImageView mThumbnailView;
	private int mTotalTime;
	private TextView mTvShowTime, mSendTime;
	private Context mContext;
	
	private boolean isForeBack;
	private MessageItemModel itemModel;
	private SaveVideoCallBack callBack;
	
	private boolean isPlayComple = false;
	/**
	 * Countdown loop: each 0xffff message shows the time left and schedules the next one 1000 ms
	 * later, until setPlayState(2) removes them. For example, mTotalTime 125000 and position 3400
	 * leave 121600 ms, so 121 s, shown as "02:01". Minutes are taken mod 60, so 3700 s shows
	 * "01:40".
	 */
	private Handler sendTime = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0xffff:
				if (mMediaPlayer != null) {
					try {
						int time = mTotalTime - mMediaPlayer.getCurrentPosition();
						time = time / 1000;
						int totalSeconds = time % 60;
						int totalMinutes = time / 60;
						totalMinutes = totalMinutes % 60;
						mTvShowTime.setText(String.format("%02d:%02d", totalMinutes, totalSeconds));
						sendEmptyMessageDelayed(0xffff, 1000);
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.getTheme(this);
		setContentView(R.layout.activity_video_player_pfc);
		mContext = VideoPlayerActivity.this;

		initView();
		initData();
		initSurfaceHolder();
	}
	
	public ActionBar mActionBar;
	
	/**
	 * 设置actionbar样式
	 */
	private void initActionBar() {
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(true);
			
			//设置actionbar左边显示用返回图标
			mActionBar.setDisplayHomeAsUpEnabled(true);
			//标题栏添加标题
			mActionBar.setTitle(getString(R.string.str_video_player));
		}
	}
	
	
	private void initView() {

		initActionBar();
		
		mBtnPlay = (Button) findViewById(R.id.btn_play);
		mVideoView = (SurfaceView) findViewById(R.id.surfaceview);
		mTvShowTime = (TextView) findViewById(R.id.tv_pfc_remain_time);
		mSendTime = (TextView) findViewById(R.id.tv_pfc_time);
		mThumbnailView = (ImageView) findViewById(R.id.iv_thumbnail);

		mBtnPlay.setOnClickListener(VideoPlayerActivity.this);
		mVideoView.setOnClickListener(VideoPlayerActivity.this);
	
	}
    

	private void initData() {
		
		// The callback stores the returned path on itemModel and saves it through
		// MessageDao.updateVideoInfo; itemModel is only set when type is 0.
		callBack = new SaveVideoCallBack();
		
		// Type 0 (the default) is a chat record carried as a MessageItemModel under "result". Any
		// other value takes the preview branch, although only type 1 gets the send menu and the
		// exit confirmation.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			// 聊天记录
			itemModel = (MessageItemModel) getIntent().getSerializableExtra("result");
			mTotalTime = itemModel.getDuration();
			mFileName = itemModel.getLocalpath();
			
			mSendTime.setText(TimeUtils.formatDateTime(itemModel.getCreatetime(), mContext));
		} 
		else {
			// 发送时
			mSendTime.setVisibility(View.GONE);
			mFileName = getIntent().getStringExtra("videopath");
			mThumbnail = getIntent().getStringExtra("thumbnail");
			int totalTime = getIntent().getIntExtra("duration", 0);
			mTotalTime = totalTime;
			String totalSize = FileUtils.toFileSizeString(mFileName);
			String str = TimeUtils.formatTime(totalTime) + "  " + totalSize;
			// In preview mode the time view first shows the total length and file size; the
			// countdown overwrites it once playback starts.
			mTvShowTime.setText(str);
		}
	}

	/**
	 * 初始化SurfaceHolder
	 */
	private void initSurfaceHolder() {
		mSurfaceHolder = mVideoView.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	/**
	 * 设置静态UI
	 * 
	 * @param state
	 */
	private void setPlayState(int state) {
		// State 0 hides the button and lets a tap on the surface pause, then starts the countdown.
		// State 1 shows the button and pauses. State 2 also stops the countdown and sets
		// isPlayComple, so the next play press reloads the file from the start.
		switch (state) {
		case 0:// 播放
			mBtnPlay.setVisibility(View.GONE);
			mVideoView.setEnabled(true);
			sendTime.sendEmptyMessage(0xffff);
			break;

		case 1:// 暂停
			mBtnPlay.setVisibility(View.VISIBLE);
			mVideoView.setEnabled(false);
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
			break;

		case 2:// 播放结束
			mBtnPlay.setVisibility(View.VISIBLE);
			mVideoView.setEnabled(false);
			sendTime.removeMessages(0xffff);
			isPlayComple = true;
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
        default:
			break;
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 发送前预览时，标题栏上放发送按钮
		if (type == 1) {
			getSupportMenuInflater().inflate(R.menu.menu_publish_notice, menu);
			btnSend = (TextView) menu.findItem(R.id.menu_publish_notice).getActionView()
					.findViewById(R.id.menu_btn_send);
			btnSend.setOnClickListener(this);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBack();
		}
		// The home press still reaches the superclass after onBack has run.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		// In preview mode, back asks before leaving, because confirming deletes the recorded file.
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

	class SaveVideoCallBack extends ITaskCallBack{

		@Override
		public void success(Object obj) {
			itemModel.setLocalpath((String)obj);
			MessageDao.getInstance(mContext).updateVideoInfo(itemModel);
		}
	}

	@Override
	protected void onResume() {
		// isForeBack is set by onPause. On return the play button is shown and surface taps are
		// disabled; isPlayComple is left unchanged, so pressing play resumes the paused player.
		if (isForeBack) {
			isForeBack = false;
			mBtnPlay.setVisibility(View.VISIBLE);
			mVideoView.setEnabled(false);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pausing only happens when MessageUtils.isForeground reports true; otherwise the player
		// is left as it is.
		if (MessageUtils.isForeground(this)) {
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
		sendTime.sendEmptyMessage(1);
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// nothing
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 初始化MediaPlayer
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDisplay(mSurfaceHolder);
		if (type == 1) {
			// 发送成功跳入
			mThumbnailView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(mContext).DisplayImage(mThumbnail, mThumbnailView, R.drawable.ic_tree_space);
			// Nothing is loaded yet. Setting isPlayComple makes the first press go through
			// play(0), which sets the data source.
			setPlayState(1);
			isPlayComple = true;
		} 
		else {
			play(0);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the surface ends the activity, so the player is never kept without a display.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnPlay) {
			// False means the player is prepared and paused, so start resumes it where it stopped.
			if (isPlayComple == false) {
				mMediaPlayer.start();
				setPlayState(0);
			} 
			else {
				play(0);
			}
		} 
		else if (v == mVideoView) {
			setPlayState(1);
		} 
		else if (v == this.btnSend) {
			Intent intent = new Intent();
			// Returns result code 2 with the same duration and thumbnail extras that came in, plus
			// the file path, to the activity that started this one.
			intent.putExtra("duration", getIntent().getIntExtra("duration", 0));
			intent.putExtra("videopath", mFileName);
			intent.putExtra("thumbnail", getIntent().getStringExtra("thumbnail"));
			setResult(2, intent);
			finish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setPlayState(2);
	}

	/**
	 * Prepares the file synchronously on the calling thread and seeks to msec before starting. If
	 * setting the source or preparing throws, playback does not start and a short toast about the
	 * format is shown.
	 */
	private void play(int msec) {

		mThumbnailView.setVisibility(View.GONE);
		try {
			isPlayComple = false;
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mFileName);
			mMediaPlayer.prepare();
			mMediaPlayer.seekTo(msec);
			// The state is set before start, so the first countdown tick may read position 0 and
			// show the full length.
			setPlayState(0);
			mMediaPlayer.start();
		}
		catch (Exception e) {
			e.printStackTrace();
			showToast("暂不支持该格式");
		}
	}
	
	private TextView btnSend = null;

	private void exitHint() {

		AlertView alertView = new AlertView(this);
		alertView.setTitle(R.string.str_video);
		alertView.setContent(R.string.str_cancel_video);
		alertView.setCanceledOnTouchOutside(true);
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming removes the file at mFileName before closing; dismissing the dialog
				// keeps the activity open.
				new File(mFileName).delete();
				finish();
			}
		});
		alertView.show();
	}

	private void showToast(String text) {
		BaseToastV.getInstance(this).showToastShort(text);
	}
}
