/*
 * Runs a three-screen dialog that records audio, lets the user play the recording back, and then
 * hands it on as an AudioFileInfo. Tapping start on the prepare screen drives the injected record
 * controller, and the controller's stop callback switches to the playback screen and loads the
 * recorded file into the injected play controller. Player progress updates the seek bar and the
 * time labels. The isTracking flag and audioTotleSize are shared with the seek bar listener, so a
 * drag can suspend those updates and map the thumb back to a position. Controllers and listeners
 * must be set through the setters before use. Actions whose controller is null are skipped, and
 * outcomes are only reported to the listeners: the dialog never dismisses itself.
 */
package com.jh.webviewcomponent.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmedor.audioplayinterface.constants.PlayState;
import com.pelmedor.audioplayinterface.interfaces.IAudioPlayControl;
import com.pelmedor.audioplayinterface.listener.OnPlayStateListener;
import com.pelmedor.audiorecordinterface.callback.IRecordSecondUpdateListener;
import com.pelmedor.audiorecordinterface.callback.RecordStatusChangedListener;
import com.pelmedor.audiorecordinterface.callback.VolumeChangeListener;
import com.pelmedor.audiorecordinterface.interfaces.IAudioRecordController;
import com.pelmedor.commonlib.R;
import com.pelmedor.mvpPublicComponentInterface.model.MediaDTO;

import java.util.ArrayList;
import java.util.List;

public class AduioRecordDialog extends Dialog implements View.OnClickListener {

	public AduioRecordDialog(Context context) {
		// The layout must be set before initView, because every findViewById there looks up views
		// in this content.
		super(context, R.style.webviewDialogTheme);
		this.context = context;
		setContentView(R.layout.wvar_layout);
		initView();
	}

	/**
	 * Only one of these three screens is visible at a time, chosen by changeLayout.
	 */
	private LinearLayout preLayout;
	private LinearLayout recordLayout;
	private LinearLayout playLayout;

	private ImageView preStartView;
	private Button preCancleButton;

	private ImageView recordVolumnLeftView;
	private TextView recordTimeView;
	private ImageView recordVolumnRightView;
	private ImageView recordPauseView;
	private ImageView recordStopView;
	private Button recordCancleButton;

	private TextView playCurTimeView;
	private TextView playTotleTimeView;
	private SeekBar playSeekBar;
	private ImageView playStartView;
	private Button playUploadButton;
	private Button playCancleButton;

	private Context context;

	/**
	 * Null until setRecordController is called; while it is null the start button has no effect.
	 */
	private IAudioRecordController recordController;

	/**
	 * Used only after a recording stops, when initPlay loads the recorded file into it.
	 */
	private IAudioPlayControl playControl;

	private void initView() {
		preLayout = (LinearLayout) findViewById(R.id.wvar_pre_layout);
		recordLayout = (LinearLayout) findViewById(R.id.wvar_recording_layout);
		playLayout = (LinearLayout) findViewById(R.id.wvar_play_layout);

		preStartView = (ImageView) findViewById(R.id.wvar_pre_start);
		preCancleButton = (Button) findViewById(R.id.wvar_pre_cancle);

		recordVolumnLeftView = (ImageView) findViewById(R.id.wvar_recording_left);
		recordTimeView = (TextView) findViewById(R.id.wvar_recording_time);
		recordVolumnRightView = (ImageView) findViewById(R.id.wvar_recording_right);
		recordPauseView = (ImageView) findViewById(R.id.wvar_recording_pause);
		recordStopView = (ImageView) findViewById(R.id.wvar_recording_stop);
		recordCancleButton = (Button) findViewById(R.id.wvar_recording_cancle);

		playCurTimeView = (TextView) findViewById(R.id.wvar_play_playtime);
		playTotleTimeView = (TextView) findViewById(R.id.wvar_play_totaltime);
		playSeekBar = (SeekBar) findViewById(R.id.wvar_play_seeker);
		playStartView = (ImageView) findViewById(R.id.wvar_play_start);
		playUploadButton = (Button) findViewById(R.id.wvar_play_upload);
		playCancleButton = (Button) findViewById(R.id.wvar_play_cancle);

		// Starts on the prepare screen, so the record and play screens stay hidden until recording
		// begins.
		initClickListener();
		changeLayout(1);
	}

	private void initClickListener() {
		preStartView.setOnClickListener(this);
		preCancleButton.setOnClickListener(this);
		recordPauseView.setOnClickListener(this);
		recordStopView.setOnClickListener(this);
		recordCancleButton.setOnClickListener(this);
		playStartView.setOnClickListener(this);
		playUploadButton.setOnClickListener(this);
		playCancleButton.setOnClickListener(this);
		playSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
	}

	/**
	 * 切换布局
	 * 
	 * @param type
	 */
	private void changeLayout(int type) {
		// 1 is prepare, 2 is recording and 3 is playback; any other value hides all three screens.
		preLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		recordLayout.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		playLayout.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the seek bar is handled separately by seekBarChangeListener.
		if (v.getId() == R.id.wvar_pre_start) {
			startRecord();
		} else if (v.getId() == R.id.wvar_pre_cancle) {
			cancleDialog();
		} else if (v.getId() == R.id.wvar_recording_pause) {
			pauseRecord();
		} else if (v.getId() == R.id.wvar_recording_stop) {
			stopRecord();
		} else if (v.getId() == R.id.wvar_recording_cancle) {
			cancleRecord();
		} else if (v.getId() == R.id.wvar_play_start) {
			playStart();
		} else if (v.getId() == R.id.wvar_play_upload) {
			complete();
		} else if (v.getId() == R.id.wvar_play_cancle) {
			canclePlay();
		}

	}

	private void startRecord() {
		// The layout switch sits inside this check, so without a controller the prepare screen
		// stays up.
		if (recordController != null) {
			changeLayout(2);
			// All listeners are attached before initRecoder and startRecoder so that no early
			// volume, status or timer callback is missed.
			recordController.setVolumeChangeListener(new VolumeChangeListener() {

				@Override
				public void update(float volume) {
					recordVolumnUpdate(volume);
				}
			});

			recordController.setRecordStatusChangedListener(new RecordStatusChangedListener() {

				@Override
				public void onStop() {
					// Stopping is the only route to the playback screen, and the player is
					// prepared from the controller's recorded file path here.
					changeLayout(3);
					initPlay();
				}

				@Override
				public void onResume() {
					// The pause button shows the pause icon while recording runs again and the
					// play icon while paused, so it reads as a toggle.
					recordPauseView.setImageResource(R.drawable.wvar_recording_pause);
				}

				@Override
				public void onRecording() {

				}

				@Override
				public void onPause() {
					recordPauseView.setImageResource(R.drawable.wvar_recording_play);
				}

				@Override
				public void onInit() {

				}
			});

			recordController.setRecordSecondUpdateListener(new IRecordSecondUpdateListener() {

				@Override
				public void onUpdate(long second, String text) {
					// Only the preformatted text is shown; the second count is not used.
					recordTimeView.setText(text);
				}
			});

			recordController.initRecoder();
			recordController.startRecoder();
		}
	}

	private void pauseRecord() {
		if (recordController != null) {
			// The same call is made whatever icon is showing; the icon only changes through the
			// onPause and onResume callbacks.
			recordController.pauseRecoder();
		}
	}

	private void stopRecord() {
		if (recordController != null) {
			// The controller's onStop callback then moves the dialog to the playback screen.
			recordController.stopRecoder();
		}
	}

	private void playStart() {
		if (playControl != null) {
			// Pauses when already playing and starts in every other state, including paused and
			// stopped.
			if (playControl.getPlayState() == PlayState.Playing) {
				playControl.pausePlay();
			} else {
				playControl.startPlay();
			}
		}
	}

	private void initPlay() {
		if (playControl != null) {
			// Builds a one-item playlist: the id is the current time in milliseconds, there is no
			// URL, and both the name and the file name are the local recorded path.
			MediaDTO media = new MediaDTO();
			media.setId(String.valueOf(System.currentTimeMillis()));
			media.setMediaUrl(null);
			media.setName(recordController.getAudioFilePath());
			media.setMediaType(0);
			media.setMediaFileName(recordController.getAudioFilePath());
			List<MediaDTO> medias = new ArrayList<MediaDTO>();
			medias.add(media);
			playControl.setPlayMedias(medias);
			// Registered here, and unregistered in complete and canclePlay before playback is
			// stopped.
			playControl.registPlayStateListener(playStateListener);
			// Playback ends after the single recording instead of moving on to another item.
			playControl.setAutoPlayNext(false);
		}
	}

	private OnPlayStateListener playStateListener = new OnPlayStateListener() {

		@Override
		public void onProgressChanged(long totle, long current, int second) {
			// While the user drags the seek bar, player updates are ignored so the thumb is not
			// pulled back under the finger.
			if (!isTracking) {
				if (totle != 0) {
					// Kept for the seek bar listener to map progress back to a position; a zero
					// total leaves the previous value in place.
					audioTotleSize = totle;
					// Scales to the 0 to 1000 bar range in long arithmetic, e.g. current 30000 of
					// total 120000 gives 30000 * 1000 / 120000 = 250.
					playSeekBar.setProgress((int) (current * MAX_SEEKBAR_LENGTH / totle));// 动态调节播放进度
					playCurTimeView.setText(formatTime((int) current));

					playTotleTimeView.setText(formatTime((int) (totle)));
				} else {
					// A zero total would divide by zero, so the bar is reset instead and the
					// labels keep their old text.
					playSeekBar.setProgress(0);
				}
			}
		}

		@Override
		public void onPlayStoryChanged(MediaDTO story) {

		}

		@Override
		public void onPlayStateChanged(PlayState state) {
			if (state == PlayState.Playing) {
				// The button shows the pause icon only while playing, and the play icon for every
				// other state.
				playStartView.setImageResource(R.drawable.wvar_recording_pause);
			} else {
				playStartView.setImageResource(R.drawable.wvar_recording_play);
			}
		}

		@Override
		public void onPlayError(MediaDTO story) {
			// Playback errors go to the owner, which decides whether to dismiss.
			if (errorListener != null) {
				errorListener.onError();
			}
		}

		@Override
		public void onPlayCompleted(MediaDTO story) {

		}
	};

	private void complete() {
		if (playControl != null) {
			// The listener is removed and playback stopped before reporting, so no further
			// progress callbacks touch the views.
			playControl.unRegistPlayStateListener(playStateListener);
			playControl.stopPlay();
		}

		AudioFileInfo model = new AudioFileInfo();
		String path = recordController.getAudioFilePath();
		model.setFileLocalPath(path);// 录音生成路径
		// The name is the last path segment plus .mp3, e.g. /sdcard/rec/abc gives abc.mp3; a path
		// without a slash sets no name.
		if (path.indexOf("/") >= 0) {
			String name = path.substring(path.lastIndexOf("/") + 1) + ".mp3";// 录音名字
			model.setFileName(name);
		}
		model.setFileSize(recordController.getRecordSeconds());// 秒数代替大小
		model.setFileType(".mp3");
		// The dialog is not dismissed here; the complete listener has to do that.
		if (completeListener != null) {
			completeListener.onComplete(model);
		}

	}

	private void cancleRecord() {
		// The controller is told to stop before the owner reacts to the cancel.
		stopRecord();// 停止录音
		cancleDialog();
	}

	private void canclePlay() {
		if (playControl != null) {
			// Same teardown as complete, but followed by a cancel instead of a result.
			playControl.unRegistPlayStateListener(playStateListener);
			playControl.stopPlay();
		}
		cancleDialog();
	}

	private void cancleDialog() {
		// Only notifies; dismissing is left to the cancel listener.
		if (cancleListener != null) {
			cancleListener.onCancle();
		}
	}


	private void recordVolumnUpdate(float volume) {
		// Picks one of seven matching left and right images in steps of 5 starting at 50. Below 50
		// is level one, 62 falls in the 60 to 65 band and gives level four, and 75 or more is
		// level seven.
		if (volume < 50) {
			recordVolumnLeftView.setImageResource(R.drawable.wvar_volume_left_one);
			recordVolumnRightView.setImageResource(R.drawable.wvar_volume_right_one);
		} else if (volume < 55) {
			recordVolumnLeftView.setImageResource(R.drawable.wvar_volume_left_two);
			recordVolumnRightView.setImageResource(R.drawable.wvar_volume_right_two);
		} else if (volume < 60) {
			recordVolumnLeftView.setImageResource(R.drawable.wvar_volume_left_three);
			recordVolumnRightView.setImageResource(R.drawable.wvar_volume_right_three);
		} else if (volume < 65) {
			recordVolumnLeftView.setImageResource(R.drawable.wvar_volume_left_four);
			recordVolumnRightView.setImageResource(R.drawable.wvar_volume_right_four);
		} else if (volume < 70) {
			recordVolumnLeftView.setImageResource(R.drawable.wvar_volume_left_five);
			recordVolumnRightView.setImageResource(R.drawable.wvar_volume_right_five);
		} else if (volume < 75) {
			recordVolumnLeftView.setImageResource(R.drawable.wvar_volume_left_six);
			recordVolumnRightView.setImageResource(R.drawable.wvar_volume_right_six);
		} else {
			recordVolumnLeftView.setImageResource(R.drawable.wvar_volume_left_seven);
			recordVolumnRightView.setImageResource(R.drawable.wvar_volume_right_seven);
		}
	}

	/**
	 * True from the start to the end of a drag; the player progress callback skips updates while
	 * it is set.
	 */
	private boolean isTracking;
	/**
	 * Last non-zero total reported by the player; it stays zero until the first progress update,
	 * so a seek before then goes to position 0.
	 */
	private long audioTotleSize;

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) // 停止拖动
		{
			int progress = seekBar.getProgress();
			// Maps the bar back into the player's unit, e.g. progress 250 with total 120000 gives
			// 30000, which the player is then told to seek to.
			int curTime = (int) (audioTotleSize * (progress * 1f / MAX_SEEKBAR_LENGTH));
			playControl.setPlayProgress(curTime);// 设置播放器的播放进度
			// Cleared only after the seek is issued, so player updates resume from the new
			// position.
			isTracking = false;

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) // 开始拖动
		{
			isTracking = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Runs for user drags and for setProgress calls alike, so the current-time label
			// follows the thumb during a drag.
			int curTime = (int) (audioTotleSize * (progress * 1f / MAX_SEEKBAR_LENGTH));
			playCurTimeView.setText(formatTime(curTime));

		}
	};

	private String formatTime(int time)
	{
		// Input is milliseconds truncated to whole seconds, e.g. 3725000 gives 01:02:05 and 65000
		// gives 01:05.
		int h = 0;
		int m = 0;
		int s = 0;
		// Hours appear only strictly above one hour, so 3600000 formats as 60:00.
		if (time / 1000 > (60 * 60))
		{
			h = (time / 1000) / (60 * 60);
			m = ((time / 1000) - h * 60 * 60) / (60);
			s = ((time / 1000) - h * 60 * 60) % (60);
		}
		else
		{
			m = (time / 1000) / (60);
			s = (time / 1000) % (60);

		}
		String str_h = h < 10 ? "0" + h : "" + h;
		String str_m = m < 10 ? "0" + m : "" + m;
		String str_s = s < 10 ? "0" + s : "" + s;
		return (time / 1000) > (60 * 60) ? str_h + ":" + str_m + ":" + str_s : str_m + ":" + str_s;

	}

	/**
	 * Fixed scale shared by both the player-to-bar and the bar-to-player conversions.
	 */
	private static final int MAX_SEEKBAR_LENGTH = 1000;

	/**
	 * Receives the finished recording from complete; when it is null the result goes nowhere.
	 */
	private IAudioRecordCompleteListener completeListener;

	public void setCompleteListener(IAudioRecordCompleteListener l) {
		completeListener = l;
	}

	/**
	 * Notified by every cancel path; when it is null, cancel buttons do nothing visible.
	 */
	private IAudioRecordCancleListener cancleListener;

	public void setCancleListener(IAudioRecordCancleListener l) {
		cancleListener = l;
	}

	/**
	 * Notified when playback of the recording fails.
	 */
	private IAudioRecordErrorListener errorListener;

	public void setErrorListener(IAudioRecordErrorListener l) {
		errorListener = l;
	}

	/**
	 * Must be set before the start button is pressed.
	 */
	public void setRecordController(IAudioRecordController controller) {
		this.recordController = controller;
	}

	public void setPlayControl(IAudioPlayControl controller) {
		this.playControl = controller;
	}
}
